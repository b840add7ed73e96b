/*
 * Keeps a list of RecentInfo rows current by reloading it on every resume and every UnreadEvent.
 * loadData runs a MyTask in two steps. The get step reads the sessions from IMSessionManager into
 * a local list. The update step lets a subclass add its own entries through onLoadOtherData, then
 * replaces the adapter's contents and switches the empty view on or off. A tap passes the tapped
 * RecentInfo to onItemClick, which subclasses override to handle their own entries.
 */
package cn.oa.android.app.im.ui.fragment;

import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.im.R;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.im.manager.IMSessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent chats: the chat sessions of the user, newest first, each with its latest message. Subclasses
 * add their own entries (onLoadOtherData) and handle a tap on them (onItemClick); a tap on a
 * session opens its chat.
 */
public class RecentChatFragment extends FragmentBase {

	private ListView listView;
	private TextView emptyView;
	private MyListAdapter adapter;

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.im_fragment_recent_chat);
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
	}

	@Override
	public void onSetListensers() {
		// The adapter starts with an empty group, and loadData fills it. Every row hides the
		// unread badge and the group portrait and shows a single head image.
		adapter = new MyListAdapter(getActivity(), R.layout.im_fragment_recent_chat_group_item,
				new Group<BaseInfo>(), R.drawable.oa_item_selector) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				RecentInfo info = (RecentInfo) item;
				helper.setText(R.id.shop_name, info.getName());
				helper.setText(R.id.message_time, DateUtil.getSessionTime(info.getUpdateTime()));
				String hint = info.getLatestMsgData();
				// The latest message may carry HTML. Html.fromHtml(...).toString() strips the
				// markup so the row shows plain text, and an empty message shows nothing.
				helper.setText(R.id.message_body, StringUtil.isEmpty(hint) ? "" : Html.fromHtml(hint).toString());
				helper.setVisible(R.id.message_count_notify, false);
				helper.setVisible(R.id.contact_portrait_group, false);
				ImageView logo = (ImageView) helper.getView(R.id.ivSingleHead);
				logo.setVisibility(View.VISIBLE);
				// Only the first avatar url is shown. A null or empty avatar list falls back to
				// the default head.
				if (info.getAvatar() != null && info.getAvatar().size() > 0) {
					AppContextBase.getInstance().getFinalBitmap().display(logo, info.getAvatar().get(0));
				} else {
					logo.setImageResource(R.drawable.ic_default_n);
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds because loadData only adds RecentInfo items, and onLoadOtherData
				// also works on a List<RecentInfo>.
				RecentChatFragment.this.onItemClick((RecentInfo) adapter.getItem(position));
			}
		});
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/** New messages: the list is read again. */
	public void onEventMainThread(UnreadEvent event) {
		loadData();
	}

	/** Reads the sessions from the chat database, adds the subclass's entries, and shows them. */
	public void loadData() {
		// Each call builds a new list that get and update share through the closure. Two calls
		// close together each fill and show their own list.
		final List<RecentInfo> list = new ArrayList<RecentInfo>();
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			@Override
			public void get() {
				try {
					list.addAll(IMSessionManager.getInstance().getRecentListInfo(null));
				} catch (RuntimeException e) {
					logger.e("RecentChatFragment", "recent sessions: " + e);
				}
			}

			@Override
			public void update() {
				// The fragment may have been detached while the task ran. In that case no view or
				// adapter is touched.
				if (getActivity() == null) {
					return;
				}
				// Subclass entries are added before the emptiness check, so they alone can hide
				// the empty view.
				onLoadOtherData(list);
				adapter.clear();
				adapter.addData(list);
				emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
			}
		};
		new MyTask().execute(item);
	}

	/** Opens the chat of the session. */
	protected void onItemClick(RecentInfo info) {
		UIHelper.pushChatActivity(getActivity(), info);
	}

	/** Adds entries of the subclass's own to the sessions read (on the main thread). */
	protected void onLoadOtherData(List<RecentInfo> list) {
	}
}
