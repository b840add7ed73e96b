/*
 * Binds a reply row through the parent setData, then hides the nested-reply layout and the reply
 * button, so a child comment offers no further replies. Its own click hook does nothing.
 */
package cn.oa.android.app.component.comment.adapter;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.CommentInfo;

/**
 * 子回复用
 */
public class ChildItemViewHolder extends ItemViewHolder {

	public ChildItemViewHolder(Context context,long ownerId ,long targetId,long threadId,boolean canReply,boolean canDelete) {
		super(context,ownerId,targetId,threadId,canReply,canDelete);
	}

	@Override
	public void setData(CommentInfo info) {
		super.setData(info);
		childLayout.setVisibility(View.GONE);
		replyButton.setVisibility(View.GONE);
		long currentUserId = AppContextBase.getInstance().getUserNo();
		
		if(currentUserId == info.getUserid()){
		}
	}
	
	@Override
	protected void onViewClick(View v) {
	}

}
