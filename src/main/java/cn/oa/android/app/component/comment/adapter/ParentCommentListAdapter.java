/*
 * Feeds a list of top-level comments to a ListView. Each row is a ParentItemViewHolder built with
 * the shared ids and flags, and rows are recycled through the view tag.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class ParentCommentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list is kept as the same object, so the caller must call notifyDataSetChanged
	 * after changing it.
	 */
	private ArrayList<CommentInfo> comments;
	long ownerId;
	long targetId;
	long threadId;
	boolean replyEnabled, deleteEnabled;

	public ParentCommentListAdapter(Context context, ArrayList<CommentInfo> comments, long ownerId, long targetId,
			long threadId, boolean replyEnabled, boolean deleteEnabled) {
		super();
		this.context = context;
		this.comments = comments;
		this.ownerId = ownerId;
		this.targetId = targetId;
		this.threadId = threadId;
		this.replyEnabled = replyEnabled;
		this.deleteEnabled = deleteEnabled;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the comment id, so it changes when items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParentItemViewHolder parentItemViewHolder;
		if (convertView == null) {
			parentItemViewHolder = new ParentItemViewHolder(context, ownerId, targetId, threadId, replyEnabled,
					deleteEnabled);
			// The holder is its own tag, so a recycled convertView is cast straight back to the
			// holder.
			parentItemViewHolder.setTag(parentItemViewHolder);
		} else {
			parentItemViewHolder = (ParentItemViewHolder) convertView.getTag();
		}
		// Every row is rebound on every call, whether it is new or recycled.
		parentItemViewHolder.setData(comments.get(position));
		return parentItemViewHolder;
	}

}
