package cn.oa.android.app.component.comment.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.comment.adapter.ParentCommentListAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;

import java.util.ArrayList;

/**
 * 评论列表: the top-level comments of one object, each with its first replies, read from the local DB after a
 * sync with the server. The title bar offers writing a comment when commenting is allowed.
 */
public class ParentCommentListFragment extends FragmentBase {

	/** Comments of the top level have type 1 (replies 0). */
	private static final int TYPE_TOP = 1;
	private static final int PAGE_SIZE = 20;

	private final ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();
	private ParentCommentListAdapter adapter;
	private ListView listView;
	private TextView emptyView;
	private long moduleId;
	private long objId;
	private long ownerId;
	private long canViewUserId;
	private boolean canComment;
	private boolean isPublic;

	@Override
	public void onPreLoad() {
		moduleId = getArguments().getLong("moduleid", 0);
		objId = getArguments().getLong("objid", 0);
		ownerId = getArguments().getLong("ownerid", 0);
		canViewUserId = getArguments().getLong("canViewUsersID", 0);
		canComment = getArguments().getBoolean("canComment", true);
		isPublic = getArguments().getBoolean("isPublic", true);
	}

	@Override
	public void onSetContentView() {
		FrameLayout layout = new FrameLayout(getActivity());
		listView = new ListView(getActivity());
		listView.setDivider(getResources().getDrawable(R.color.form_line));
		listView.setDividerHeight(1);
		emptyView = new TextView(getActivity());
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setText("暂无评论");
		emptyView.setTextColor(getResources().getColor(R.color.text_3));
		layout.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		layout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setMainContentView(layout);
	}

	@Override
	public void onFindViews() {
		// The rows reply to this object (module, object, viewer) and may be deleted by their author.
		adapter = new ParentCommentListAdapter(getActivity(), comments, objId, moduleId, canViewUserId, canComment,
				true);
		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onSetListensers() {
		if (canComment) {
			getActivityBase().setRightViewForNewButton(getString(R.string.comment_reply_title_parent),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.startCommentReplyActivity(getActivity(), null, moduleId, objId, canViewUserId,
									null, ownerId, -1);
						}
					});
		}
	}

	@Override
	public void onPostLoad() {
		refreshFromDB();
		// The first opening of the list fetches everything, later ones only what changed since the last sync.
		CommentListActivity activity = getActivity() instanceof CommentListActivity ? (CommentListActivity) getActivity()
				: null;
		boolean first = activity == null || activity.isFirst();
		CommentInfoModel.getInstance().getCommentJob(0, PAGE_SIZE, moduleId, objId, first, isPublic);
		if (activity != null) {
			activity.setFirst(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshFromDB();
	}

	/**
	 * A comment job (sync, reply or delete) started, ended or failed: the list is read again. A reply kept by the
	 * server is fetched back with the whole list, so it shows as the server keeps it.
	 */
	public void onEventMainThread(PostedDataEvent event) {
		if (event.what == PostedDataEvent.WHAT_START || event.what == PostedDataEvent.WHAT_DONE
				|| event.what == PostedDataEvent.WHAT_FAILED) {
			refreshFromDB();
		}
		if (event.what == PostedDataEvent.WHAT_DONE && "comment_reply".equals(event.title)
				&& event.moduleid == moduleId) {
			CommentInfoModel.getInstance().getCommentJob(0, PAGE_SIZE, moduleId, objId, true, isPublic);
		}
	}

	private void refreshFromDB() {
		if (adapter == null) {
			return;
		}
		comments.clear();
		comments.addAll(CommentInfoModel.getInstance().loadListByType(TYPE_TOP, moduleId, objId, isPublic));
		adapter.notifyDataSetChanged();
	}
}
