/*
 * Holds one upload's progress for a post: doneSize bytes sent of fileLen, with progress stored as
 * the sender computed it, since the constructor only copies values and derives nothing.
 */
package cn.oa.android.support.app.component.updown;

/**
 * Upload progress of one file while its blocks are sent.
 */
public class InnerUploadedEvent {

	public long cid;
	public String filename;
	public String filepath;
	public long fileLen;
	public long doneSize;
	public long progress;

	public InnerUploadedEvent(long cid, String filename, String filepath, long fileLen, long doneSize,
			long progress) {
		this.cid = cid;
		this.filename = filename;
		this.filepath = filepath;
		this.fileLen = fileLen;
		this.doneSize = doneSize;
		this.progress = progress;
	}
}
