/*
 * Shows the replies under one parent comment, read only from the local comment store using the
 * "parentid" argument. onPreLoad reads the display options from the arguments, and getListAdapter
 * passes them to ChildCommentListAdapter. Every request and every handled posted-data event
 * reloads the whole list from the database and hands it to the handler.
 */
package cn.oa.android.app.component.comment.ui;

import android.text.TextUtils;
import android.view.View;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.comment.adapter.ChildCommentListAdapter;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.util.StringUtil;

public class ChildCommentListFragment extends ListFragmentBaseEx {

	private Group<CommentInfo> comments = new Group<CommentInfo>();
	private long objId = 0;
	private long moduleId = 0;
	private boolean isPublic = true;
	private boolean canComment = true;
	private long canViewUserId = 0;

	@Override
	protected String getCacheKeyPrefix() {
		return "";
	}

	@Override
	protected MyListAdapter getListAdapter() {
		return new ChildCommentListAdapter(getActivity(), objId, moduleId,
				canViewUserId, isPublic, canComment);
	}

	private void refreshListFromDB() {
		// The list is rebuilt from scratch, so rows removed from the store since the last load do
		// not linger.
		comments.clear();

		comments.addAll(CommentInfoModel.getInstance().loadChildList(
				getArguments().getLong("parentid")));
		getHandler().onSuccess(comments);
	}

	@Override
	public void onItemClick(View view, int index, BaseInfo item) {
	}

	@Override
	public void onPreLoad() {
		// isPublic and canViewUsersID arrive here as strings. Absent or empty values keep the
		// defaults true and 0, and 0 is also the fallback given to StringUtil.getLong.
		if (!TextUtils.isEmpty(getArguments().getString("isPublic"))) {
			isPublic = Boolean.valueOf(getArguments().getString("isPublic"));
		}
		objId = getArguments().getLong("objid", 0);
		moduleId = getArguments().getLong("moduleid", 0);
		if (!TextUtils.isEmpty(getArguments().getString("canViewUsersID"))) {
			canViewUserId = StringUtil.getLong(
					getArguments().getString("canViewUsersID"), 0);
		}
	}

	@Override
	protected void sendRequestData() {
		refreshListFromDB();
	}

	public void onEventMainThread(PostedDataEvent event) {
		// Event kinds 1, 2 and 3 all trigger the same reload. Any other value is ignored.
		switch (event.what) {
		case 1:
			refreshListFromDB();
			break;
		case 2:
			refreshListFromDB();
			break;
		case 3:
			refreshListFromDB();
			break;
		}
	}
}
