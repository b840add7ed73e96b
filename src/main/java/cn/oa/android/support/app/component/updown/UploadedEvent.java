package cn.oa.android.support.app.component.updown;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * Upload event of an attachment upload. what: 1 started, 2 done, 3 failed.
 */
public class UploadedEvent extends EventBase {

	public long cid;
	public long attachmentid;
	public String filePath;

	public UploadedEvent(int what, long cid, String filePath, long attachmentid) {
		super(what);
		this.cid = cid;
		this.filePath = filePath;
		this.attachmentid = attachmentid;
	}
}
