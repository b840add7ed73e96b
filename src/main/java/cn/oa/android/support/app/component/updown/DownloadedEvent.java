package cn.oa.android.support.app.component.updown;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Download event. what: 1 started (or already there), 2 done, 3 failed, 4 progress. The same values are
 * kept under the names the screens read: b/cid the record, g the address, h/filePath/openFilePath
 * the local file, c the bytes so far, e/progress the percentage, i/needOpen/openAfterDownload
 * whether the file opens when done, j whether a failed download may be started again.
 */
public class DownloadedEvent extends EventBase {

	public long cid;
	public long b;
	public String title;
	public String fileName;
	public String g;
	public String h;
	public String filePath;
	public String openFilePath;
	public long c;
	public long e;
	public long progress;
	public boolean i;
	public boolean needOpen;
	public boolean openAfterDownload;
	public boolean j;
	public boolean showNotify;

	public DownloadedEvent(int what, long cid, String title, String url, String path, boolean needOpen,
			boolean showNotify) {
		super(what);
		this.cid = cid;
		this.b = cid;
		this.title = title;
		this.fileName = title;
		this.g = url;
		this.h = path;
		this.filePath = path;
		this.openFilePath = path;
		this.i = needOpen;
		this.needOpen = needOpen;
		this.openAfterDownload = needOpen;
		this.showNotify = showNotify;
	}

	/** Sets the bytes so far and the percentage. */
	public DownloadedEvent progress(long done, long percent) {
		this.c = done;
		this.e = percent;
		this.progress = percent;
		return this;
	}

	/** Marks a failure after which the download may be started again. */
	public DownloadedEvent retryable() {
		this.j = true;
		return this;
	}
}
