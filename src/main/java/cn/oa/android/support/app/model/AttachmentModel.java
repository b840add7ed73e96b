/*
 * Keeps local AttachmentInfo rows in step with attachment uploads and downloads. The download and
 * upload requests return at once and do their work in a MyTask. That work builds and stores a row
 * keyed by a freshly generated cid, then hands a DownloadJob or UploadJob to the app's job
 * manager. startDownload and the cid form of startUpload load that row by cid, run the transfer
 * and mark it POST_DONE on success, while the update methods change a row's state, progress or
 * error text and do nothing when no row has the cid. All queries go through the DaoSession set up
 * by BaseModel, reached through a lazily created shared instance.
 */
package cn.oa.android.support.app.model;

import android.os.Handler;
import android.text.TextUtils;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UploadInfo;
import cn.oa.android.support.app.component.updown.Download;
import cn.oa.android.support.app.component.updown.DownloadJob;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.component.updown.Upload;
import cn.oa.android.support.app.component.updown.UploadJob;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.AttachmentInfoDao;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dao.PostDataInfoDao;
import cn.oa.android.support.app.job.AppPostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttachmentModel extends BaseModel<AttachmentInfo> {

	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static AttachmentModel instance;
	private AttachmentInfoDao attachmentInfoDao;

	public static AttachmentModel getInstance() {
		if (instance == null) {
			instance = new AttachmentModel();
		}
		return instance;
	}

	/**
	 * mDaoSession is already set here because BaseModel's constructor runs first.
	 */
	public AttachmentModel() {
		attachmentInfoDao = mDaoSession.getAttachmentInfoDao();
	}

	/**
	 * Bulk delete of every row carrying this attachment id; entities already loaded stay attached
	 * to the session.
	 */
	public void deleteByAtt(long att) {
		attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.eq(att))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	/**
	 * The id string is parsed by StringUtil.splitIds, and the resulting list goes through the list
	 * overload in one query.
	 */
	public void deleteByAtts(String ids) {
		deleteByAtts(StringUtil.splitIds(ids));
	}

	public void deleteByAtts(List<Long> ids) {
		attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.in(ids))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteByObjId(long objid) {
		attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Objids.eq(objid))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	public void deleteInfo(long id) {
		attachmentInfoDao.deleteByKey(id);
	}

	/**
	 * The work runs in AttJobListener on a MyTask. When moduleCallback is true, no PostDataInfo row
	 * is written.
	 */
	public void downloadJob(long pid, long objid, long attachmentid,
							String title, long filesize, String url, String path, boolean resume,
							boolean silent, boolean moduleCallback) {

		MyTaskItem item = new MyTaskItem();
		item.listener = new AttJobListener(attachmentid, url, title, path,
				silent, filesize, pid, objid, moduleCallback, resume);
		// Returns before any database or network work; AttJobListener either finds a finished copy
		// or stores the rows and queues a DownloadJob.
		new MyTask().execute(item);
	}

	/**
	 * Size unknown (0), not silent and moduleCallback false, so a PostDataInfo row is written for
	 * the download.
	 */
	public void downloadJob(long pid, long objid, long attachmentid,
							String title, String url, String path, boolean resume) {
		downloadJob(pid, objid, attachmentid, title, 0L, url, path, resume, false,
				false);
	}

	public void downloadJob(long pid, long objid, long attachmentid,
							String title, String url, String path) {
		downloadJob(pid, objid, attachmentid, title, url, path, false);
	}

	/**
	 * Not original, empty remark and coordinates 0, 0.
	 */
	public void uploadJob(long pid, long objid, long attachmentid,
						  String path, boolean silent) {
		uploadJob(pid, objid, attachmentid, path, false, "", 0, 0, silent);
	}

	public void uploadJob(final long pid, final long objid,
						  final long attachmentid, final String path, final boolean original,
						  final String remark, final double latitude, final double longitude,
						  final boolean silent) {

		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {

			@Override
			public void update() {
			}

			@Override
			public void get() {
				// The size is read by opening the file; if that fails, for example because the
				// file is missing, the size falls back to 0 and the upload is still queued.
				File file = new File(path);
				long filesize = 0L;
				RandomAccessFile raf = null;
				try {
					raf = new RandomAccessFile(file, "r");
					filesize = raf.length();
				} catch (Exception e) {
					e.printStackTrace();
					filesize = 0L;
				} finally {
					if (raf != null) {
						try {
							raf.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				String filename = file.getName();
				String extname = FileUtil.getExtensionName(filename);
				// File.hashCode depends on the path, not the content, so loadInfoByHashcode finds
				// this row by path.
				int pathHash = file.hashCode();

				AttachmentInfo info = new AttachmentInfo();
				info.setCrtime(System.currentTimeMillis());
				// A new cid identifies the row; UploadJob receives the same cid, which the cid
				// form of startUpload uses to load the row.
				info.setCid(StringUtil.getLongUUID());
				info.setFilename(filename);
				info.setFilepath(path);
				info.setFilesize(filesize);
				info.setIsimage(FileUtil.isImage(filename));
				info.setModules("" + pid);
				info.setObjids("" + objid);
				info.setIsupload(true);
				info.setState(AppData.Status.POST_UNSTART.value());
				info.setUptime(System.currentTimeMillis());
				info.setRemark("");
				info.setFiletype(extname);
				info.setHashcode(pathHash);
				info.setIslocal(true);
				info.setUserid(AppContextBase.getInstance().getUserNo());
				info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
				// The attachmentid argument is stored in the pid column; the attachment id itself
				// is filled in by startUpload from the server's reply.
				info.setPid(attachmentid);
				// Stored before the job is queued so a lookup by cid finds it.
				insertOrReplace(info);
				AppContextBase.getInstance().getJobManager().addJob(
						new UploadJob(info.getCid(), filename, path, original,
								remark, latitude, longitude, silent, Priority.HIGH_NORM));
			}
		};
		new MyTask().execute(item);
	}

	/**
	 * Keeps at most one row per non-zero attachment id even when primary keys differ: with a row
	 * of key 5 and attachment 77 stored, inserting key 9 with attachment 77 deletes the first,
	 * leaving one row. Zero means no server id yet, so nothing is deleted. Returns the row key
	 * from the DAO.
	 */
	public long insertOrReplace(AttachmentInfo em) {
		if (em.getAttachmentid() != 0)
			deleteByAtt(em.getAttachmentid());
		return attachmentInfoDao.insertOrReplace(em);
	}

	/**
	 * Same rule for a batch: non-zero attachment ids are collected for one bulk delete, then the
	 * whole list is written in one transaction. A null or empty list does nothing.
	 */
	public void insertOrReplaceTx(List<AttachmentInfo> list) {
		if (list == null || list.size() == 0)
			return;
		List<Long> ids = new ArrayList<>();
		for (AttachmentInfo item : list) {
			if (0 != item.getAttachmentid())
				ids.add(item.getAttachmentid());
		}
		if (ids.size() > 0) {

			deleteByAtts(ids);
		}
		attachmentInfoDao.insertOrReplaceInTx(list);
	}

	public void pause(long cid) {
	}

	public AttachmentInfo loadInfo(long id) {
		return attachmentInfoDao.load(id);
	}

	/**
	 * Several rows may share an attachment id; only the first found is returned, or null when none
	 * match.
	 */
	public AttachmentInfo loadInfoByAttId(long attid) {
		List<AttachmentInfo> infos = attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.eq(attid))
				.limit(1).list();
		return infos == null || infos.size() == 0 ? null : infos.get(0);
	}

	/**
	 * The modules column holds the module id as text, so pid is turned into a string to compare.
	 */
	public AttachmentInfo loadInfoByAttIdAndMouleId(long attid, long pid) {
		List<AttachmentInfo> infos = attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.eq(attid))
				.where(AttachmentInfoDao.Properties.Modules.eq("" + pid))
				.limit(1).list();
		return infos == null || infos.size() == 0 ? null : infos.get(0);
	}

	/**
	 * Null when no row has this cid; more than one match makes unique() throw, so cids must stay
	 * unique.
	 */
	public AttachmentInfo loadInfoByCid(long cid) {
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Cid.eq(cid)).unique();
	}

	public AttachmentInfo loadInfoByHashcode(long code) {
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Hashcode.eq(code)).unique();
	}

	/**
	 * 分页获取附件列表
	 * 
	 * @param isUpload
	 *            否上传类型的附件
	 * @param pageIndex
	 *            页 从1开始，如果不是则返回第0页数据
	 * @param pageSize
	 *            页量，为0时取100
	 */
	public List<AttachmentInfo> loadList(boolean isUpload, int pageIndex,
			int pageSize) {

		// pageIndex 0 and 1 both give offset 0. With pageIndex 3 and pageSize 20 the offset is 40,
		// giving rows 41 to 60; pageSize 0 becomes 100. Rows are limited to the current user and
		// enterprise.
		if (pageSize == 0)
			pageSize = 100;
		int offset = 0;
		if (pageIndex > 1) {
			offset = (pageIndex - 1) * pageSize;
		}
		return attachmentInfoDao
				.queryBuilder()
				.where(AttachmentInfoDao.Properties.Isupload.eq(isUpload),
						AttachmentInfoDao.Properties.Entid
								.eq(AppContextBase.getInstance()
										.getEnterpriseNo()),
						AttachmentInfoDao.Properties.Userid.eq(AppContextBase
								.getInstance().getUserNo())).offset(offset)
				.limit(pageSize).list();
	}

	/**
	 * Unfiltered: every row of every user and enterprise.
	 */
	public List<AttachmentInfo> loadList() {
		return attachmentInfoDao.loadAll();
	}

	public List<AttachmentInfo> loadListByAtts(String ids) {
		ArrayList<Long> list = StringUtil.splitIds(ids);
		return attachmentInfoDao.queryBuilder()
				.where(AttachmentInfoDao.Properties.Attachmentid.in(list))
				.list();
	}

	public void restart(long cid) {
	}

	/**
	 * 开始下载
	 * 
	 * @return 返回下载的文件
	 */
	public File startDownload(long entid, long cid, String savePath,
	boolean silent, boolean moduleCallback) throws Throwable {

		// Returns null before any network work when no row has the cid, or when moduleCallback is
		// false and no PostDataInfo row exists for it.
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return null;
		PostDataInfo postInfo = PostDataModel.getInstance().loadInfobyCid(cid);
		if (!moduleCallback) {
			if (null == postInfo) {
				return null;
			}
		}
		// On success the result's obj holds the downloaded File; on failure null is returned and
		// both rows keep their state.
		ResultInfo result = new Download(entid, cid, info.getDownloadurl(),
				info.getFilename(), savePath, silent).startDownload();
		File file = null;
		if (result != null && result.isSuccess()) {
			file = (File) result.getObj();
			// The size measured on disk replaces the size given when the download was queued.
			info.setFilesize(FileUtil.getFileSizes(file));
			info.setState(AppData.Status.POST_DONE.value());
			attachmentInfoDao.insertOrReplace(info);

			// The PostDataInfo row is updated only in the mode where AttJobListener created it.
			if (!moduleCallback) {
				postInfo.setFilesize(FileUtil.getFileSizes(file));
				postInfo.setState(AppData.Status.POST_DONE.value());
				PostDataModel.getInstance().save(postInfo);
			}
		}

		return file;
	}

	/**
	 * Returns -1 when info is null, 0 when the upload fails, otherwise the attachment id from the
	 * server.
	 */
	public long startUpload(AttachmentInfo info, boolean original,
							String remark, double latitude, double longitude)
			throws Throwable {
		if (info == null) {
			Logger.getLogger().e("startUpload#info is null#");
			return -1L;
		}
		Logger.getLogger().d("startUpload:" + JSONUtils.toJson(info));
		Upload up = new Upload(info.getCid(), info.getEntid(),
				info.getFilepath(), info.getFilename(), info.getModules(),
				original, remark, longitude, latitude, "");

		ResultInfo result = up.startUpload();
		Logger.getLogger().d("startUpload#result is #", result.isSuccess(),
				result.getMessage());
		long attid = 0L;
		if (result != null && result.isSuccess()) {
			UploadInfo upload = (UploadInfo) result.getObj();
			Logger.getLogger().d("startUpload", info.getCid(),
					info.getFilepath(), upload.getAttachmentid());
			attid = upload.getAttachmentid();
			// If another row already holds the returned attachment id, that row gets the done
			// state and the server's path and name, and the passed row is left unchanged.
			AttachmentInfo exist = loadInfoByAttId(attid);
			if (exist == null)
				exist = info;
			exist.setAttachmentid(attid);
			exist.setState(AppData.Status.POST_DONE.value());
			exist.setFilepath(upload.getFilepath());
			exist.setFilename(upload.getFilename());
			// The DAO is called directly, so the delete-by-attachment-id step of insertOrReplace
			// does not run.
			attachmentInfoDao.insertOrReplace(exist);
		}
		return attid;
	}

	public long startUpload(long cid, boolean original, String remark,
			double latitude, double longitude) throws Throwable {
		// -1 when no row has the cid, matching the null-info case of the other overload.
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null) {
			Logger.getLogger().e("startUpload#info is null#", cid);
			return -1L;
		}
		return startUpload(info, original, remark, latitude, longitude);
	}

	public void stop(long cid) {
	}

	/**
	 * 下载完成更新信息，附件状态表不抛事件
	 */
	public void updateDownloadDone(long cid, String path) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setState(AppData.Status.POST_DONE.value());
		info.setFilepath(path);
		info.setUptime(System.currentTimeMillis());
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	public void updateErrorMsg(long cid, String msg) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setState(AppData.Status.POST_FAILED.value());
		info.setErrormsg(msg);
		info.setUptime(System.currentTimeMillis());
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	/**
	 * Unlike the state-changing updates, progress writes leave uptime untouched.
	 */
	public void updateProgress(long cid, long done, long progress) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setProgress(progress);
		info.setDone(done);
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	/**
	 * 更新状态
	 */
	public void updateStatus(long cid, AppData.Status status) {
		AttachmentInfo info = loadInfoByCid(cid);
		if (info == null)
			return;
		info.setState(status.value());
		info.setUptime(System.currentTimeMillis());
		attachmentInfoDao.insertOrReplaceInTx(info);
	}

	/**
	 * Runs in a MyTask: get either detects a finished copy of the same URL or stores a new row,
	 * plus a PostDataInfo row unless moduleCallback, and queues a DownloadJob; update posts a
	 * delayed event only for the finished-copy case.
	 */
	private class AttJobListener extends MyTaskListener {

		boolean silent;

		boolean resume;

		boolean moduleCallback;
		/**
		 * Set by get and read by update; update acts only when get has set it.
		 */
		boolean isDownloaded = false;

		long pid;
		long objid;
		long attid;
		long filesize;

		String title;
		String url;
		String path;
		AttachmentInfo info;

		public AttJobListener(long attid, String url, String title,
							  String path, boolean silent, long filesize, long pid,
							  long objid, boolean moduleCallback, boolean resume) {
			this.silent = silent;
			this.pid = pid;
			this.objid = objid;
			this.attid = attid;
			this.title = title;
			this.filesize = filesize;
			this.url = url;
			this.path = path;
			this.resume = resume;
			this.moduleCallback = moduleCallback;
		}

		@Override
		public void get() {
			// A stored row counts as downloaded only with the same URL, a non-empty file path and
			// POST_DONE state; otherwise a fresh row replaces it, since insertOrReplace deletes
			// rows with a non-zero attid.
			info = loadInfoByAttId(attid);
			if (null != info) {
				if (url.equals(info.getDownloadurl())
						&& !TextUtils.isEmpty(info.getFilepath())
						&& info.getState() == AppData.Status.POST_DONE.value())
					isDownloaded = true;
				else
					isDownloaded = false;
			}
			if (isDownloaded) {
				return;
			}
			String extName = FileUtil.getExtensionName(title);
			long cid = StringUtil.getLongUUID();
			// For an unavailable URL a DownloadedEvent with first argument 3 is posted for the new
			// cid and nothing is stored.
			if (!StringUtil.FileUrlAvailable(url)) {
				AppContextBase
						.getInstance()
						.getEventBus()
						.post(new DownloadedEvent(3, cid, title, url, path,
								silent, false));
				return;
			}
			info = new AttachmentInfo();
			info.setAttachmentid(attid);
			info.setFilename(title);
			info.setDownloadurl(url);
			info.setFilesize(filesize);
			info.setIsimage(FileUtil.isImage(title));
			info.setModules("" + pid);
			info.setObjids("" + objid);
			info.setCid(cid);
			info.setState(AppData.Status.POST_UNSTART.value());
			info.setCrtime(System.currentTimeMillis());
			info.setUptime(info.getCrtime());
			info.setUserid(AppContextBase.getInstance().getUserNo());
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
			info.setIsupload(false);
			info.setRemark("");
			info.setFiletype("." + extName);
			insertOrReplace(info);

			// startDownload refuses to run without this row when moduleCallback is false.
			if (!moduleCallback) {

				PostDataInfo postInfo = new PostDataInfo();
				postInfo.setAttid(attid);
				postInfo.setCid(cid);
				postInfo.setCrtime(System.currentTimeMillis());
				postInfo.setEntid(AppContextBase.getInstance()
						.getEnterpriseNo());
				postInfo.setErrormsg("");
				postInfo.setErrorno(0);
				postInfo.setFiles("");
				postInfo.setFilesize(info.getFilesize());
				postInfo.setModuleid(pid);
				postInfo.setParams("");
				postInfo.setProgress(0L);
				postInfo.setState(AppData.Status.POST_UNSTART.value());
				postInfo.setTitle(title);
				postInfo.setUploadedfiles("");
				postInfo.setUptime(System.currentTimeMillis());
				postInfo.setUserid(AppContextBase.getInstance().getUserNo());
				postInfo.setIsfile(true);
				postInfo.setIsdown(true);

				// not use post job here
				AppPostDataJob job = new AppPostDataJob(cid, pid, title,
						new AjaxParams(),
						new HashMap<String, List<String>>());
				// If serializing fails, the record is still saved without a job.
				try {
					postInfo.setJob(FileUtil.serialize(job));
				} catch (IOException e) {

					e.printStackTrace();
				}
				PostDataModel.getInstance().save(postInfo);
			}

			// Queued after the rows are saved, so they can be found by cid.
			AppContextBase.getInstance().getJobManager()
					.addJob(
							new DownloadJob(attid, cid, info.getFilename(), url,
									path, resume, silent, moduleCallback));
		}

		@Override
		public void update() {
			if (isDownloaded) {
				// new Handler() binds to the calling thread's Looper, so update must run on a
				// thread that has one; the event, with first argument 1 and the stored row's cid,
				// goes out one second later.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						AppContextBase
								.getInstance()
								.getEventBus()
								.post(new DownloadedEvent(1, info.getCid(),
										title, url, path, false, false));
					}
				}, 1000L);
			}
		}
	}
}
