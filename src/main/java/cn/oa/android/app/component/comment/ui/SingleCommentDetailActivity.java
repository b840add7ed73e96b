/*
 * Shows one top-level comment followed by its replies. onPreLoad reads the parent comment and ids
 * from the intent, the view is a bare ListView, and refreshList fills it with the parent first and
 * then the children loaded from the local comment store. The list is rebuilt in onPostLoad, on
 * every resume, and whenever a posted job starts, ends or fails, so a reply written in the reply
 * screen shows on return. Without a parent comment the activity closes itself.
 */
package cn.oa.android.app.component.comment.ui;

import android.view.View;
import android.widget.ListView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.comment.adapter.SingleCommentDetailAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;

import java.util.ArrayList;

/**
 * 评论详情: one top-level comment followed by all its replies; the title bar button writes a reply to it.
 */
public class SingleCommentDetailActivity extends ActivityBase {

	/**
	 * The same list object is handed to the adapter and is only cleared and refilled, never
	 * replaced.
	 */
	private final ArrayList<CommentInfo> commentInfoList = new ArrayList<CommentInfo>();
	private CommentInfo parentComment;
	private long moduleId;
	private long objId;
	private long canViewUserId;
	private ListView listView;
	private SingleCommentDetailAdapter adapter;

	@Override
	public void onPreLoad() {
		// Null when the extra is missing, which onPostLoad treats as nothing to show.
		parentComment = (CommentInfo) getIntent().getSerializableExtra("ParentCommentInfo");
		moduleId = getIntent().getLongExtra("moduleid", 0);
		objId = getIntent().getLongExtra("objid", 0);
		canViewUserId = getIntent().getLongExtra("canViewUsersID", 0);
	}

	@Override
	public void onSetContentView() {
		listView = new ListView(this);
		listView.setDividerHeight(0);
		setMainContentView(listView);
	}

	@Override
	public void onFindViews() {
		adapter = new SingleCommentDetailAdapter(this, commentInfoList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText(getString(R.string.oa_reply));
		setLeftView(1);
		setRightViewForNewButton(getString(R.string.oa_reply), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reply is attached to the parent comment, and the parent's author is passed
				// as the owner.
				UIHelper.startCommentReplyActivity(SingleCommentDetailActivity.this, parentComment, moduleId, objId,
						canViewUserId, null, parentComment.getUserid(), -1);
			}
		});
	}

	@Override
	public void onPostLoad() {
		if (parentComment == null) {
			// Returns right after finish so the list is not built.
			finish();
			return;
		}
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each return to the screen, such as after the reply screen closes.
		refreshList();
	}

	/** A reply or delete job started, ended or failed: the replies are read again. */
	public void onEventMainThread(PostedDataEvent event) {
		if (event.what == PostedDataEvent.WHAT_START || event.what == PostedDataEvent.WHAT_DONE
				|| event.what == PostedDataEvent.WHAT_FAILED) {
			refreshList();
		}
	}

	private void refreshList() {
		// Guards calls that arrive before onFindViews created the adapter or when no parent was
		// passed.
		if (parentComment == null || adapter == null) {
			return;
		}
		commentInfoList.clear();
		// The parent is always row 0, so three replies give four rows.
		commentInfoList.add(parentComment);
		commentInfoList.addAll(CommentInfoModel.getInstance().loadChildList(parentComment.getCommentid()));
		adapter.notifyDataSetChanged();
	}

	/** The comment and its replies shown, the comment first. */
	public ArrayList<CommentInfo> getCommentInfoList() {
		return commentInfoList;
	}
}
