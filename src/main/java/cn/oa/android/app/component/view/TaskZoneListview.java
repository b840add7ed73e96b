/*
 * Shows a task's dynamic feed in a nested list with a "more" link and an empty-state layout, and
 * handles praise and comment actions on its items. setData stores the module and object ids,
 * builds the list adapter and loads the first page through getBlog. Later reloads come from
 * event-bus events that this view receives while attached. The adapter, the item list, the
 * application context and the praised item's position are static, so the static popup and praise
 * code can reach them. That state is shared by every instance, and the most recent setData or
 * construction replaces it.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.generic.types.PostCrmDataEvent;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.toolkit.ToolkitBean;
import cn.oa.android.app.component.view.toolkit.ToolkitProducer;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ZoneItemInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskZoneListview extends LinearLayout {
	/**
	 * Static and assigned only in setData, so getBlog's success path and the praise callback
	 * assume setData has already run on some instance.
	 */
	private static MyListAdapter adapter;
	private static Context context;
	private NestListView listView;
	/**
	 * Replaced with a fresh Group by each constructor; praiseCallBack looks up the praised item by
	 * index in this list.
	 */
	private static Group<BaseInfo> dataList;
	private TextView moreView;
	private LinearLayout noDataLayout;
	/**
	 * Page size sent to the server; getBlog treats a full page of 10 as a sign that more items
	 * exist.
	 */
	private int pageSize = 10;
	private long moduleId, objId;
	/**
	 * Index of the item being praised, written when the praise menu entry is clicked and read in
	 * praiseCallBack.onSuccess to find which item to update.
	 */
	private static int position;

	public TaskZoneListview(Context context) {
		this(context, null, 0);
	}

	private void init() {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_zone_listview, this, true);
		noDataLayout = v.findViewById(R.id.layNoData);
		listView = v.findViewById(R.id.mNestListView);
		moreView = v.findViewById(R.id.tvMore);
		dataList = new Group<BaseInfo>();
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the full zone screen for the current ids, so the view's context must be an
				// Activity.
				UIHelper.pushZoneActivity((Activity) getContext(), moduleId, objId);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Subscribes this view to the event bus only while it is attached, so the
		// onEventMainThread handlers below run only for views on screen; detaching unsubscribes
		// it.
		AppContextBase.getInstance().getEventBus().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppContextBase.getInstance().getEventBus().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * 评论对话框
	 */
	public static void showChatDialog(final Activity activity,
			final cn.oa.android.api.parsers.json.ZoneItemInfo zoneItem,
			final long objId, final long moduleId, long cuid) {

		// Opens a bottom comment dialog for replying to zoneItem. Sending a reply adds a blog at
		// the item's level plus one and reports progress through an EventSupporter on the event
		// bus: what 1 on start, 3 on failure, and 1124 with "addblog" on success, which also
		// closes the dialog. Three toolkit entries are offered; picking one closes the dialog and
		// opens the zone create screen for a reply at the next level, with request code 88.
		final BottomCommentDialog dialog = new BottomCommentDialog(
				activity, 0L, objId, 4, true, true, cuid);
		ArrayList<ToolkitBean> toolkitList = new ArrayList<ToolkitBean>();
		toolkitList.add(new ToolkitBean(1, 10000, false));
		toolkitList.add(new ToolkitBean(0, 10001, false));
		toolkitList.add(new ToolkitBean(2, 10002, false));
		dialog.initTools(toolkitList);
		dialog.setSendListener(new ChatBottomLay.SentListener() {

			@Override
			public void sent(String text) {
				ApiClient.getInstance().addBlog(
						ApiClient.ReplyType.REPLY, objId, moduleId,
						zoneItem.getBlogid(), text, new JSONObject(), "",
						zoneItem.getLevel() + 1, new HttpCallBack() {
							// Each reply request gets its own EventSupporter, and the start,
							// failure and success posts all reuse it.
							EventSupporter eventSupporter = new EventSupporter();

							@Override
							public void onFailure(Throwable t) {
								eventSupporter.what = 3;
								AppContextBase.getInstance().getEventBus()
										.post(eventSupporter);
							}

							@Override
							public void onStart() {
								eventSupporter.what = 1;
								AppContextBase.getInstance().getEventBus()
										.post(eventSupporter);
							}

							@Override
							public void onSuccess(Object data) {
								eventSupporter.what = 1124;
								eventSupporter.setStr("addblog");
								AppContextBase.getInstance().getEventBus()
										.post(eventSupporter);
								dialog.dismiss();
							}
						});
			}
		});
		dialog.setToolkitOnClickCallback(new ToolkitProducer.ToolkitOnItemClickCallback() {
			@Override
			public void onToolkitItemClick(ToolkitBean t) {
				UIHelper.pushZoneCreateActivity(activity,
						zoneItem.getModuleid(), zoneItem.getObjid(),
						zoneItem.getLevel() + 1, zoneItem.getBlogid(), t, 88);
				dialog.dismiss();
			}
		});
		dialog.show(0L, false);
	}

	@SuppressLint("NewApi")
	public static PopupWindow showPopupWindow(final Activity activity,
			View view,
			final cn.oa.android.api.parsers.json.ZoneItemInfo zoneItem,
			final long objId, final long moduleId) {
		// Builds and shows a small popup with praise and comment actions next to an anchor view,
		// and returns it so the caller can keep or dismiss it. The praise label reads "赞" when the
		// user may still praise, and the cancel string otherwise.
		View viewPopup = LayoutInflater.from(activity).inflate(
				R.layout.laypopupmore, null);
		final PopupWindow popupWindow = new PopupWindow(viewPopup,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set together with setOutsideTouchable so that a touch outside
		// the popup closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView tvPopupPraise = (TextView) viewPopup
				.findViewById(R.id.tvPopupPraise);
		tvPopupPraise
				.setText(zoneItem.getPraisepermit() ? "赞" : activity
						.getResources().getString(R.string.cancel));
		View layPopupPraise = viewPopup.findViewById(R.id.layPopupPraise);
		layPopupPraise.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Records the item's index in the shared list before the request starts, because
				// praiseCallBack has no other link to the item.
				position = dataList.indexOf(zoneItem);
				ApiClient.getInstance().praiseBlog("" + zoneItem.getBlogid(),
						praiseCallBack);
				popupWindow.dismiss();
			}
		});
		viewPopup.findViewById(R.id.layPopupComment).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showChatDialog(activity, zoneItem, objId, moduleId,
								zoneItem.getUserid());
						popupWindow.dismiss();
					}
				});
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Places the popup to the left of the anchor: x is the anchor's screen x minus 202dp, and
		// y is the anchor's vertical centre minus 20dp. For example, an anchor at (900, 500) that
		// is 60px tall, at density 2, puts the popup at (496, 490).
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
				location[0] - ViewUtil.dip2px(activity, 202), location[1]
						+ view.getMeasuredHeight() / 2
						- ViewUtil.dip2px(activity, 20));
		return popupWindow;
	}

	/**
	 * 加载动态列表
	 */
	public void getBlog(long objId, String dynamic, String sorttype,
			String regkey, long lastid, boolean isSend, long moduleid) {

		// Requests the list from the server, then replaces the shared list with the returned
		// items. Ten or more items show the list and the "more" link. None shows only the
		// empty-state layout. One to nine items show the list without "more". A non-success result
		// or a failure leaves the list as it was.
		noDataLayout.setVisibility(View.GONE);
		ApiClient.getInstance().getBlogList(ApiClient.SelectType.LIST,
				ApiClient.ReplyType.DYNAMIC, objId, 0L, sorttype, pageSize,
				dynamic, regkey, new JSONObject().toString(), lastid, moduleid,
				new HttpCallBack() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(Throwable t) {
						t.printStackTrace();
					}

					@Override
					public void onSuccess(Object data) {
						ZoneInfo info = (ZoneInfo) data;
						if (info.getRet() == AppData.RET.SUCCESS) {
							dataList.clear();
							if (info.getList() != null
									&& info.getList().size() > 0) {
								dataList.addAll(info.getList());
							}
							if (dataList.size() >= 10) {
								listView.setVisibility(View.VISIBLE);
								moreView.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
							} else {
								if (dataList.size() == 0) {
									listView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.VISIBLE);
								} else {
									listView.setVisibility(View.VISIBLE);
									moreView.setVisibility(View.GONE);
									noDataLayout.setVisibility(View.GONE);
								}
							}
							adapter.clear();
							adapter.addData(dataList);
						}
					}
				});
	}

	/**
	 * Shared by every popup. Its single eventSupporter is reused by the start and failure posts, so
	 * each overwrites its what field.
	 */
	static HttpCallBack praiseCallBack = new HttpCallBack() {
		// Holds the latest delayed-notice thread; each successful praise replaces it.
		Thread thread;

		@Override
		public void onStart() {
			eventSupporter.what = 1;
			AppContextBase.getInstance().getEventBus().post(eventSupporter);
		}

		@Override
		public void onSuccess(Object data) {
			// The server returns value 1 for a new praise, -1 for a withdrawn one, and 0 for no
			// change. value is added to the praise count, and the current user id is added to or
			// removed from the praise user list. That list is then rebuilt as
			// {"user":[{"u":"ids"}]}. For example, users 5 and 8 with value -1 from user 8 give
			// count minus one and "u":"5".
			ZoneItemInfo zoneItemInfo = (cn.oa.android.api.parsers.json.ZoneItemInfo) dataList
					.get(position);
			ResultInfo resultInfo = (ResultInfo) data;
			if (resultInfo.getRet() == AppData.RET.SUCCESS) {
				int value = JSONUtils.getInt(resultInfo.getResData(), "value",
						0);
				zoneItemInfo.setPraisecount(zoneItemInfo.getPraisecount()
						+ value);
				if (value != 0) {
					try {
						List<Long> users = cn.oa.android.app.component.util.JSONUtils
								.parserUsers(zoneItemInfo.getPraise());
						if (value == -1) {
							if (users.contains(AppContextBase.getInstance()
									.getUserNo())) {
								users.remove(Long.valueOf(AppContextBase
										.getInstance().getUserNo()));
							}
							zoneItemInfo.setPraisepermit(true);
						} else if (value == 1) {
							if (!users.contains(AppContextBase.getInstance()
									.getUserNo())) {
								users.add(Long.valueOf(AppContextBase
										.getInstance().getUserNo()));
							}
							zoneItemInfo.setPraisepermit(false);
						}
						StringBuilder stringBuilder = new StringBuilder();
						for (Long uid : users) {
							stringBuilder.append(uid).append(",");
						}
						// Removes the trailing comma; with no users left, the string stays empty.
						if (stringBuilder.length() > 0) {
							stringBuilder.deleteCharAt(stringBuilder
									.lastIndexOf(","));
						}
						JSONObject jPraise = new JSONObject();
						JSONObject u = new JSONObject();
						u.put("u", stringBuilder.toString());
						JSONArray jArray = new JSONArray();
						jArray.put(u);
						jPraise.put("user", jArray);
						zoneItemInfo.setPraise(jPraise.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Posts a what 1124 notice on the event bus after a one-second sleep, on a new
				// background thread, once the list has been refreshed.
				thread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							EventSupporter doneSupporter = new EventSupporter();
							doneSupporter.what = 1124;
							AppContextBase.getInstance().getEventBus()
									.post(doneSupporter);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			} else {
				// Uses the static application context, which holds even though this callback
				// belongs to no view.
				Toast.makeText(context, resultInfo.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable t) {
			eventSupporter.what = 3;
			AppContextBase.getInstance().getEventBus().post(eventSupporter);
		}

		// Initialized when the anonymous callback is created, so it exists before any callback
		// method can use it.
		EventSupporter eventSupporter = new EventSupporter();

	};

	/**
	 * Reloads only when what is 2 and subType is 20032070.
	 */
	public void onEventMainThread(PostCrmDataEvent event) {
		switch (event.what) {
		case 2:
			if (event.subType == 20032070) {
				// Reloads the first page (lastid 0) with the ids stored by setData.
				getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, false,
						moduleId);
			}
			break;
		default:
			break;
		}
	}

	public void setData(long moduleId, long objId) {
		this.moduleId = moduleId;
		this.objId = objId;
		// The view's context must be an ActivityBase. The new adapter replaces the static one that
		// every instance uses.
		adapter = ViewUtils.getZoneListAdapter(
				(ActivityBase) getContext(), false);
		listView.setAdapter(adapter);
		getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, false,
				moduleId);
	}

	public TaskZoneListview(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskZoneListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stores the application context rather than the activity so the static field does not
		// keep an activity alive; it is used only for toasts.
		TaskZoneListview.context = context.getApplicationContext();
		init();
	}

	public void onEventMainThread(ZoneEvent zoneEvent) {
		// Codes 2 and 15 reload the first page. Code 16 opens the praise and comment popup, with a
		// as the anchor view and b as the item. Code 17 shows a as a toast. Code 18 shows the
		// toast and then reloads. Other codes are ignored.
		switch (zoneEvent.what) {
		case 2:
		case 15:
			getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, true,
					moduleId);
			break;
		case 16:
			// 赞，评论
			ViewUtils.showZonePopupWindow((ActivityBase) getContext(),
					(View) zoneEvent.a,
					(cn.oa.android.api.parsers.json.ZoneItemInfo) zoneEvent.b,
					adapter, moduleId, objId);
			break;
		case 17:
			Toast.makeText(context, (String) zoneEvent.a, Toast.LENGTH_SHORT)
					.show();
			break;
		case 18:
			Toast.makeText(context, (String) zoneEvent.a, Toast.LENGTH_SHORT)
					.show();
			getBlog(objId, ApiClient.Method.ALL.value(), "0", "", 0, true,
					moduleId);
			break;
		default:
			break;
		}
	}
}
