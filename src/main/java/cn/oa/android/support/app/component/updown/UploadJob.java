/*
 * Runs one attachment upload on the job queue: after a start event, AttachmentModel.startUpload
 * does the work and returns the new attachment id, and a positive id is the only sign of success.
 * path and fileName never reach startUpload; they only label the events and the error message.
 */
package cn.oa.android.support.app.component.updown;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.model.AttachmentModel;

/**
 * Upload job on the job queue: uploads the attachment record cid in blocks (Upload) and tells the
 * screens (UploadedEvent 1, then 2 or 3).
 */
public class UploadJob extends Job {

	private final long cid;
	private final String fileName;
	private final String path;
	private final boolean original;
	private final String remark;
	private final double latitude;
	private final double longitude;
	private final boolean silent;

	public UploadJob(long cid, String fileName, String path, boolean original, String remark,
			double latitude, double longitude, boolean silent, int priority) {
		// The caller picks the priority, and grouping by "upload" runs these jobs one at a time.
		super(new Params(priority).requireNetwork().groupBy("upload"));
		this.cid = cid;
		this.fileName = fileName;
		this.path = path;
		this.original = original;
		this.remark = remark;
		this.latitude = latitude;
		this.longitude = longitude;
		this.silent = silent;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		AppContextBase app = AppContextBase.getInstance();
		app.getEventBus().post(new UploadedEvent(1, cid, path, 0));
		long attid = AttachmentModel.getInstance().startUpload(cid, original, remark, latitude, longitude);
		if (attid > 0) {
			app.getEventBus().post(new UploadedEvent(2, cid, path, attid));
		} else {
			AttachmentModel.getInstance().updateErrorMsg(cid, "upload failed: " + fileName);
			app.getEventBus().post(new UploadedEvent(3, cid, path, 0));
		}
	}

	@Override
	protected void onCancel() {
		AttachmentModel.getInstance().updateErrorMsg(cid, "upload cancelled: " + fileName);
		AppContextBase.getInstance().getEventBus().post(new UploadedEvent(3, cid, path, 0));
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		// Silent jobs are not rerun after a throwable, so the queue cancels them at once and
		// onCancel records the failure.
		return !silent;
	}
}
