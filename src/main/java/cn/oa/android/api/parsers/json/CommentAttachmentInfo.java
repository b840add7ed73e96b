/*
 * Carries four independent values, each filled by its setter: a comment list, an attachment list,
 * a sync time and a total. Nothing links the two lists to each other or checks that total matches
 * their sizes. The lists stay null until set, and the getters return the stored objects
 * themselves.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

/**
 * A page of comments of an object, their attachments, the total count and the server's sync time.
 */
public class CommentAttachmentInfo extends BaseInfo {

	private ArrayList<CommentInfo> commentInfos;
	private ArrayList<AttachmentInfo> attachmentInfos;
	private long synctime;
	/**
	 * A long, so the total is not bounded by the size of one page; it reads 0 until setTotal is
	 * called.
	 */
	private long total;

	public ArrayList<CommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public void setCommentInfos(ArrayList<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	public ArrayList<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public long getSynctime() {
		return synctime;
	}

	public void setSynctime(long synctime) {
		this.synctime = synctime;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
