/*
 * Adds reply previews to the base comment row. On each bind it loads the comment's child list from
 * CommentInfoModel. It shows up to two replies in child holders, plus a count link when there are
 * more than two. The reply button is hidden for id -1. A tap on the parent area opens the detail
 * screen only when replies exist, and a long press by the author opens a menu with delete. The
 * listeners are set up again on each bind so that they capture the comment now bound.
 */
package cn.oa.android.app.component.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ParentItemViewHolder extends ItemViewHolder {
	public RelativeLayout childCommentLayout;
	public TextView childCommentText;
	public ParentItemChildViewHolder firstChildHolder;
	public ParentItemChildViewHolder secondChildHolder;
	public View parentLayout;

	public ParentItemViewHolder(Context context, long ownerId, long targetId, long threadId, boolean replyEnabled,
			boolean deleteEnabled) {
		this(context, null, ownerId, targetId, threadId, replyEnabled, deleteEnabled);
	}

	public ParentItemViewHolder(Context context, AttributeSet attrs, long ownerId, long targetId, long threadId,
			boolean replyEnabled, boolean deleteEnabled) {
		super(context, attrs, ownerId, targetId, threadId, replyEnabled, deleteEnabled);
	}

	@Override
	public void onViewClick(View v) {

	}

	/**
	 * The chosen item is matched by its label text, so it works only while the menu is built from
	 * the same oa_delete string.
	 */
	private void functionFilter(int which, String[] items, final CommentInfo comment) {
		if (items[which].equals(getResources().getString(R.string.oa_delete))) {
			((ActivityBase) context).showDialog(getResources().getString(R.string.prompt),
					getResources().getString(R.string.confirm_delete),

					getResources().getString(R.string.ok), getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CommentInfoModel.getInstance().deleteCommentJob(comment);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	private void setParentOnClickListener(final CommentInfo comment) {
		parentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The child list is loaded again on each tap rather than cached from setData, so
				// the check sees the current data.
				List<CommentInfo> dbComment = CommentInfoModel.getInstance().loadChildList(comment.getCommentid());
				int length = dbComment.size();
				if (length > 0) {
					UIHelper.startCommentDetailActivity(((Activity) context), targetId, ownerId, threadId, comment);
				}
			}
		});

		parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (AppContextBase.getInstance().getUserNo() == comment.getUserid()) {
					ArrayList<String> menuNameList = new ArrayList<String>();
					menuNameList.add(getResources().getString(R.string.oa_delete));
					showMenuDialog(comment, menuNameList);
				}

				// Returns true even when no menu is shown, so a long press by anyone but the
				// author never also fires the normal click.
				return true;
			}
		});
	}

	private void showMenuDialog(final CommentInfo comment, ArrayList<String> menuNameList) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		// The items array is final so the click handler can map the chosen index back to its
		// label.
		final String[] items = (String[]) menuNameList.toArray(new String[menuNameList.size()]);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				functionFilter(which, items,  comment);
			}
		});
		builder.show();
	}

	 @Override
	protected void initView() {
		// super.initView must come first because it inflates the layout whose ids are looked up
		// here. Clicks on the count link and its text reach ItemViewHolder.onClick, which matches
		// neither id and passes them on to onViewClick.
		super.initView();
		parentLayout = findViewById(R.id.parentLay);
		childCommentLayout = findViewById(R.id.layToChildComment);
		childCommentLayout.setOnClickListener(this);
		childCommentText = findViewById(R.id.tvChildComment);
		childCommentText.setOnClickListener(this);
		childCommentText.setVisibility(View.VISIBLE);

		firstChildHolder = findViewById(R.id.holderChildOne);
		secondChildHolder = findViewById(R.id.holderChildTwo);
	}

	@Override
	public void setData(CommentInfo comment) {
		super.setData(comment);
		List<CommentInfo> dbComment = CommentInfoModel.getInstance().loadChildList(comment.getCommentid());
		if (dbComment != null && dbComment.size() > 0) {
			childLayout.setVisibility(View.VISIBLE);
			// With 5 replies, the link is formatted with 5 and the first two replies are shown;
			// with 1 or 2, the link is hidden and that many holders are shown.
			if (dbComment.size() > 2) {
				childCommentLayout.setVisibility(View.VISIBLE);
				childCommentText.setText(String.format(resources.getString(R.string.comment_listitem_replys),
						dbComment.size()));
				firstChildHolder.setVisibility(View.VISIBLE);
				secondChildHolder.setVisibility(View.VISIBLE);
				firstChildHolder.setData(dbComment.get(0));
				secondChildHolder.setData(dbComment.get(1));
			} else {
				childCommentLayout.setVisibility(View.GONE);
				if (dbComment.size() == 1) {
					firstChildHolder.setVisibility(View.VISIBLE);
					secondChildHolder.setVisibility(View.GONE);
					firstChildHolder.setData(dbComment.get(0));
				} else if (dbComment.size() == 2) {
					firstChildHolder.setVisibility(View.VISIBLE);
					secondChildHolder.setVisibility(View.VISIBLE);
					firstChildHolder.setData(dbComment.get(0));
					secondChildHolder.setData(dbComment.get(1));
				}
			}
		} else {
			childLayout.setVisibility(View.GONE);
		}

		// An id of -1 hides the reply button, the same marker onClick uses to allow a resend.
		if (comment.getCommentid() == -1) {
			replyButton.setVisibility(View.GONE);
		} else {
			replyButton.setVisibility(View.VISIBLE);
		}

		// Replacing the listeners here keeps a recycled row from acting on the comment it showed
		// before.
		this.setParentOnClickListener(comment);
	}

}
