package cn.oa.android.support.app.model;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dao.PostDataInfoDao;
import cn.oa.android.support.app.job.AppPostDataJob;
import cn.oa.android.support.app.job.PostDataJob;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of the upload and download lists (POST_DATA_INFO) of the current user and enterprise.
 * Each row keeps its job serialized, so a failed or stopped row can be run again by its cid.
 */
public class PostDataModel extends BaseModel<PostDataInfo> {

	private static PostDataModel instance;
	private PostDataInfoDao postDataInfoDao;

	public static PostDataModel getInstance() {
		if (instance == null) {
			instance = new PostDataModel();
		}
		return instance;
	}

	public PostDataModel() {
		postDataInfoDao = mDaoSession.getPostDataInfoDao();
	}

	public long save(PostDataInfo info) {
		return postDataInfoDao.insertOrReplace(info);
	}

	public void delete(List<Long> cids) {
		postDataInfoDao.queryBuilder().where(PostDataInfoDao.Properties.Cid.in(cids))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/** Null when no row has this cid. */
	public PostDataInfo loadInfobyCid(long cid) {
		List<PostDataInfo> list = postDataInfoDao.queryBuilder()
				.where(PostDataInfoDao.Properties.Cid.eq(cid)).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * One page of the download (isdown) or upload list, finished rows (done) or the others, newest
	 * first. pageno starts at 1.
	 */
	public List<PostDataInfo> loadDataList(boolean isdown, boolean done, int pageno, int pagesize) {
		int offset = pageno > 1 ? (pageno - 1) * pagesize : 0;
		QueryBuilder<PostDataInfo> qb = postDataInfoDao.queryBuilder();
		qb.where(PostDataInfoDao.Properties.Isdown.eq(isdown),
				PostDataInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				PostDataInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		if (done) {
			qb.where(PostDataInfoDao.Properties.State.eq(AppData.Status.POST_DONE.value()));
		} else {
			qb.where(PostDataInfoDao.Properties.State.notEq(AppData.Status.POST_DONE.value()));
		}
		qb.orderDesc(PostDataInfoDao.Properties.Crtime);
		return qb.offset(offset).limit(pagesize).list();
	}

	/**
	 * Keeps a row for the post in the upload list and queues its job. type is reserved for the kind
	 * of post; every post so far submits form data.
	 * @return the row's cid
	 */
	public long postAppDataJob(int type, long moduleid, String title, AjaxParams params,
			HashMap<String, List<String>> files) {
		long cid = buildCid();
		AppPostDataJob job = new AppPostDataJob(cid, moduleid, title, params, files);
		PostDataInfo info = new PostDataInfo();
		info.setCid(cid);
		info.setTitle(title);
		info.setParams(params.toJsonString());
		info.setFiles(files != null ? JSONUtils.toJson(files) : "");
		info.setIsfile(files != null && !files.isEmpty());
		info.setIsdown(false);
		info.setModuleid(moduleid);
		info.setErrormsg("");
		info.setUploadedfiles("");
		info.setState(AppData.Status.POST_UNSTART.value());
		info.setCrtime(System.currentTimeMillis());
		info.setUptime(info.getCrtime());
		info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
		info.setUserid(AppContextBase.getInstance().getUserNo());
		info.setJob(serialize(job));
		save(info);
		AppContextBase.getInstance().getJobManager().addJobInBackground(job);
		return cid;
	}

	/** Queues the job kept in the row again; a row without a readable job is marked failed. */
	public void rePostDataJob(long cid) {
		PostDataInfo info = loadInfobyCid(cid);
		if (info == null) {
			return;
		}
		PostDataJob job = deserialize(info.getJob());
		if (job == null) {
			info.setState(AppData.Status.POST_FAILED.value());
			save(info);
			return;
		}
		info.setState(AppData.Status.POST_WAITTING.value());
		info.setErrormsg("");
		save(info);
		AppContextBase.getInstance().getJobManager().addJobInBackground(job);
	}

	private byte[] serialize(PostDataJob job) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(job);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			Logger.getLogger().e("PostDataModel#serialize#" + e);
			return null;
		}
	}

	private PostDataJob deserialize(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return (PostDataJob) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.getLogger().e("PostDataModel#deserialize#" + e);
			return null;
		}
	}
}
