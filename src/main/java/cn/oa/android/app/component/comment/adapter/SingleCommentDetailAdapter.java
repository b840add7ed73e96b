/*
 * Feeds a list of comments to a ListView, drawing each one with a CommentDetailItemViewHolder and
 * recycling rows through the view tag.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class SingleCommentDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentInfo> comments;

	public SingleCommentDetailAdapter(Context context, ArrayList<CommentInfo> comments) {
		super();
		this.context = context;
		this.comments = comments;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentDetailItemViewHolder commentDetailItemViewHolder;
		if (convertView == null) {
			// The anonymous subclass supplies an empty onViewClick, so a click does nothing beyond
			// the holder's own handling.
			commentDetailItemViewHolder = new CommentDetailItemViewHolder(context) {
				@Override
				protected void onViewClick(View v) {
				}
			};
			commentDetailItemViewHolder.setTag(commentDetailItemViewHolder);
		} else {
			commentDetailItemViewHolder = (CommentDetailItemViewHolder) convertView.getTag();
		}
		// Every row is rebound on each call, so a recycled holder always shows the comment at this
		// position.
		commentDetailItemViewHolder.setData(comments.get(position));
		return commentDetailItemViewHolder;
	}

}
