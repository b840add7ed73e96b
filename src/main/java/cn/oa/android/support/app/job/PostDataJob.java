package cn.oa.android.support.app.job;

import android.text.TextUtils;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.StringUtil;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A post to the server run on the job queue. onRun goes through the steps: onPrePostData, upload
 * of every local file in files (each key is a parameter name, its value the list of file paths;
 * the uploaded attachment ids are put into the parameter, joined by commas), onPostingData with the
 * filled parameters, then the outcome. Each step is reported as a PostedDataEvent (1 started,
 * 4 posting, 2 done, 3 failed), and a PostDataInfo row with this job's cid follows the same states.
 * A throw from any step ends the job: the queue then cancels it and onCancelPostData gets the cause.
 * A post the server refuses (or leaves unanswered) fails for good too: onCancelPostData gets its message.
 */
public abstract class PostDataJob extends Job {

	private static final long serialVersionUID = 1L;

	protected long cid;
	protected long objid;
	protected long moduleid;
	protected String title;
	protected AjaxParams ajaxParams;
	protected HashMap<String, List<String>> files;
	protected boolean needLocation;
	protected String address;
	protected double longitude;
	protected double latitude;

	/** Cause of the last failed run, handed to onCancelPostData. */
	private String lastError;

	public PostDataJob(long cid, long objid, long moduleid, String title, AjaxParams ajaxParams,
			HashMap<String, List<String>> files, boolean needLocation, String address, double longitude,
			double latitude, int priority) {
		super(new Params(priority));
		this.cid = cid;
		this.objid = objid;
		this.moduleid = moduleid;
		this.title = title;
		this.ajaxParams = ajaxParams != null ? ajaxParams : new AjaxParams();
		// A copy: the caller may reuse its map and lists for the next job before this one runs.
		if (files != null) {
			this.files = new HashMap<String, List<String>>();
			for (Map.Entry<String, List<String>> entry : files.entrySet()) {
				this.files.put(entry.getKey(), entry.getValue() == null ? null : new ArrayList<String>(entry.getValue()));
			}
		}
		this.needLocation = needLocation;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public PostDataJob(long moduleid, long objid, String title, AjaxParams ajaxParams,
			HashMap<String, List<String>> files, int priority) {
		this(0L, objid, moduleid, title, ajaxParams, files, false, "", 0.0, 0.0, priority);
	}

	public PostDataJob(long moduleid, String title, AjaxParams ajaxParams, HashMap<String, List<String>> files) {
		this(0L, 0L, moduleid, title, ajaxParams, files, false, "", 0.0, 0.0, Priority.NORMAL);
	}

	/** Runs before anything is sent. */
	public abstract void onPrePostData();

	/**
	 * Sends the data, once every file is uploaded; postParams holds the attachment ids.
	 * @return the server's answer: success when its ret is AppData.RetCode.SUCCESS
	 */
	public abstract ResultInfo onPostingData(long moduleid, String title, AjaxParams postParams) throws Throwable;

	/** The job failed for good: cause tells why. */
	public abstract void onCancelPostData(String cause);

	public long getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public AjaxParams getAjaxParams() {
		return ajaxParams;
	}

	@Override
	public void onAdded() {
		updateRow(AppData.Status.POST_WAITTING.value(), null);
	}

	@Override
	public void onRun() throws Throwable {
		lastError = null;
		try {
			updateRow(AppData.Status.POST_DOING.value(), null);
			post(new PostedDataEvent(PostedDataEvent.WHAT_START, cid, objid, moduleid, title, ajaxParams));
			onPrePostData();
			uploadFiles();
			post(new PostedDataEvent(PostedDataEvent.WHAT_POSTING, cid, objid, moduleid, title, ajaxParams));
			ResultInfo result = onPostingData(moduleid, title, ajaxParams);
			boolean ok = result != null && result.getRet() == AppData.RetCode.SUCCESS.value();
			String message = ok || result == null ? null : result.getMessage();
			updateRow(ok ? AppData.Status.POST_DONE.value() : AppData.Status.POST_FAILED.value(), message);
			if (!ok) {
				onCancelPostData(message != null ? message : "");
			}
			PostedDataEvent done = new PostedDataEvent(ok ? PostedDataEvent.WHAT_DONE : PostedDataEvent.WHAT_FAILED,
					cid, objid, moduleid, title, ajaxParams);
			done.result = result;
			done.errorMessage = message;
			post(done);
		} catch (Throwable t) {
			lastError = t.getMessage() != null ? t.getMessage() : t.toString();
			throw t;
		}
	}

	@Override
	protected void onCancel() {
		String cause = lastError != null ? lastError : "";
		updateRow(AppData.Status.POST_FAILED.value(), cause);
		onCancelPostData(cause);
		PostedDataEvent failed = new PostedDataEvent(PostedDataEvent.WHAT_FAILED, cid, objid, moduleid, title, ajaxParams);
		failed.errorMessage = cause;
		post(failed);
	}

	/** A failed post is not retried by the queue; the user restarts it from the upload list. */
	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return false;
	}

	/**
	 * Uploads each file and puts the attachment ids into its parameter. A value the parameter
	 * already holds is kept in front of the new ids.
	 */
	protected void uploadFiles() throws Throwable {
		if (files == null || files.isEmpty()) {
			return;
		}
		long entid = StringUtil.getLong(ajaxParams.getValue("entid"), 0L);
		if (entid <= 0) {
			entid = AppContextBase.getInstance().getEnterpriseNo();
		}
		for (Map.Entry<String, List<String>> entry : files.entrySet()) {
			List<String> paths = entry.getValue();
			if (paths == null || paths.isEmpty()) {
				continue;
			}
			List<String> ids = new ArrayList<String>();
			String before = ajaxParams.getValue(entry.getKey());
			if (!TextUtils.isEmpty(before)) {
				ids.add(before);
			}
			for (String path : paths) {
				File file = new File(path);
				AttachmentInfo att = new AttachmentInfo();
				long rowCid = StringUtil.getLongUUID();
				att.setCid(rowCid);
				att.setFilename(file.getName());
				att.setFilepath(path);
				att.setFilesize(file.length());
				att.setFiletype(FileUtil.getExtensionName(file.getName()));
				att.setIsimage(FileUtil.isImage(file.getName()));
				att.setModules("" + moduleid);
				att.setObjids("" + objid);
				att.setIsupload(true);
				att.setIslocal(true);
				att.setState(AppData.Status.POST_DOING.value());
				att.setCrtime(System.currentTimeMillis());
				att.setUptime(att.getCrtime());
				att.setUserid(AppContextBase.getInstance().getUserNo());
				att.setEntid(entid);
				AttachmentModel.getInstance().insertOrReplace(att);
				// The upload names its progress (InnerUploadedEvent) by the cid it is given, which
				// callers read as this job's cid (PhotoClickManager: the page's local id); the row
				// keeps a cid of its own, as a job may upload several files.
				att.setCid(cid != 0 ? cid : rowCid);
				long attid = AttachmentModel.getInstance().startUpload(att, needLocation, address, latitude, longitude);
				att.setCid(rowCid);
				AttachmentModel.getInstance().insertOrReplace(att);
				if (attid <= 0) {
					AttachmentModel.getInstance().updateErrorMsg(att.getCid(), "upload failed");
					throw ApiError.uploadError(file.getName(), "upload failed");
				}
				ids.add(String.valueOf(attid));
			}
			ajaxParams.put(entry.getKey(), TextUtils.join(",", ids));
		}
	}

	private void updateRow(int state, String errormsg) {
		if (cid == 0) {
			return;
		}
		PostDataInfo row = PostDataModel.getInstance().loadInfobyCid(cid);
		if (row == null) {
			return;
		}
		row.setState(state);
		if (errormsg != null) {
			row.setErrormsg(errormsg);
		}
		if (state == AppData.Status.POST_DONE.value()) {
			row.setProgress(100);
		}
		row.setUptime(System.currentTimeMillis());
		PostDataModel.getInstance().save(row);
	}

	private void post(PostedDataEvent event) {
		AppContextBase.getInstance().getEventBus().post(event);
	}
}
