package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * State of an upload in blocks: the server's next action for the file (add, continue, finish), its file id,
 * blocks in all and received (ready), bytes handled, and once finished the attachment.
 */
public class UploadInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String action;
	private long fid;
	private int blocks;
	private int ready;
	private int handle;
	private long attachmentid;
	private String filename;
	private String filepath;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getFid() {
		return fid;
	}

	public int getBlocks() {
		return blocks;
	}

	public void setBlocks(int blocks) {
		this.blocks = blocks;
	}

	public int getReady() {
		return ready;
	}

	public void setReady(int ready) {
		this.ready = ready;
	}

	public int getHandle() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	public long getAttachmentid() {
		return attachmentid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}
}
