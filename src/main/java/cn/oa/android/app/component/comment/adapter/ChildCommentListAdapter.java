/*
 * Adapter that draws each child comment as a ChildItemViewHolder, which is itself the row view.
 * The owner, reply target, article ids and the reply and delete flags given to the constructor are
 * passed to every holder it creates.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class ChildCommentListAdapter extends MyListAdapter {
	private Context context;
	long ownerId ;
	long replyToId ;
	long articleId ;
	boolean canReply;
	boolean canDelete;
	private ArrayList<CommentInfo> comments;

	public ChildCommentListAdapter(Context context,long ownerId ,long replyToId,long articleId,boolean canReply,boolean canDelete) {
		super(context, 0);
		this.context = context;
		this.ownerId = ownerId;
		this.replyToId = replyToId;
		this.articleId = articleId;
		this.canReply = canReply;
		this.canDelete = canDelete;
	}

	/**
	 * A new holder is built only when there is no recycled view. Otherwise the holder is fetched
	 * from the view's tag, and in both cases it is rebound to the comment at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildItemViewHolder childItemViewHolder;
		if (convertView == null) {
			childItemViewHolder = new ChildItemViewHolder(context,this.ownerId, this.replyToId,this.articleId,this.canReply,this.canDelete);
			// The holder is its own tag, so getTag on a recycled convertView returns the same
			// object.
			childItemViewHolder.setTag(childItemViewHolder);
		} else {
			childItemViewHolder = (ChildItemViewHolder) convertView.getTag();
		}
		// 给holder绑定数据
		childItemViewHolder.setData((CommentInfo) getItem(position));
		return childItemViewHolder;
	}

	@Override
	protected void convert(BaseAdapterHelper helper, BaseInfo item) {
		
	}

	
}
