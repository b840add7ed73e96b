/*
 * Runs one attachment download on the job queue and reports the outcome twice: into the attachment
 * record through AttachmentModel, and onto the event bus for the screens. A missing file ends the
 * job quietly with a failure that is not retryable. A null result gives a retryable failure. Any
 * other throwable goes to the queue, which reruns the job only when resume is set and otherwise
 * cancels it into onCancel.
 */
package cn.oa.android.support.app.component.updown;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.File;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;

/**
 * Download job on the job queue: downloads the attachment record cid and tells the screens
 * (DownloadedEvent 1, then 2 or 3).
 */
public class DownloadJob extends Job {

	private final long attid;
	private final long cid;
	private final String fileName;
	private final String url;
	private final String path;
	private final boolean resume;
	private final boolean needOpen;
	private final boolean moduleCallback;

	public DownloadJob(long attid, long cid, String fileName, String url, String path, boolean resume,
			boolean needOpen, boolean moduleCallback) {
		// Grouping by "download" makes the queue run these jobs one after another rather than side
		// by side, and requireNetwork holds them until a connection is up.
		super(new Params(Priority.HIGH_NORM).requireNetwork().groupBy("download"));
		this.attid = attid;
		this.cid = cid;
		this.fileName = fileName;
		this.url = url;
		this.path = path;
		this.resume = resume;
		this.needOpen = needOpen;
		this.moduleCallback = moduleCallback;
	}

	@Override
	public void onAdded() {
	}

	@Override
	public void onRun() throws Throwable {
		AppContextBase app = AppContextBase.getInstance();
		app.getEventBus().post(new DownloadedEvent(1, cid, fileName, url, path, needOpen, true));
		File file;
		try {
			file = AttachmentModel.getInstance().startDownload(app.getEnterpriseNo(), cid, path, needOpen,
					moduleCallback);
		} catch (java.io.FileNotFoundException gone) {
			// the server has no such attachment: another try gets the same answer
			AttachmentModel.getInstance().updateErrorMsg(cid, gone.getMessage());
			app.getEventBus().post(new DownloadedEvent(3, cid, fileName, url, path, needOpen, true));
			return;
		}
		// A null file counts as a failure, and its event is marked retryable, unlike the
		// missing-file case above.
		if (file != null) {
			AttachmentModel.getInstance().updateDownloadDone(cid, file.getPath());
			// The done event carries the returned file's path, which can differ from the path
			// asked for, and that file's length as the byte count at 100 percent.
			app.getEventBus().post(new DownloadedEvent(2, cid, fileName, url, file.getPath(), needOpen, true)
					.progress(file.length(), 100));
		} else {
			AttachmentModel.getInstance().updateErrorMsg(cid, "download failed: " + attid);
			app.getEventBus().post(new DownloadedEvent(3, cid, fileName, url, path, needOpen, true).retryable());
		}
	}

	@Override
	protected void onCancel() {
		AttachmentModel.getInstance().updateErrorMsg(cid, "download cancelled");
		AppContextBase.getInstance().getEventBus().post(
				new DownloadedEvent(3, cid, fileName, url, path, needOpen, true).retryable());
	}

	@Override
	protected boolean shouldReRunOnThrowable(Throwable throwable) {
		return resume;
	}
}
