/*
 * Lists the items for one day, given as a millisecond time in the "selectDate" intent extra (0
 * when absent). onPostLoad binds an empty list to the adapter and requests one page of up to 100
 * items for that date. The callback refills that same list object in place and notifies the
 * adapter, so the activity and adapter share todayList. When the chosen day is today, each item is
 * flagged as today and drawn with the full row layout; otherwise items use the simpler row.
 */
package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.api.AppData;
import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;

import java.util.ArrayList;

public class TodayDetailActivity extends BaseActivity {

	private NestListView listView;
	private ArrayList<TodayInfo> todayList;
	private Context context = this;
	private ListAdapter adapter;
	/**
	 * Millisecond timestamp of the day being shown. It decides both which items the server returns
	 * and how rows are drawn.
	 */
	private long selectDate;
	private int offset = 0;
	private int pageSize = 100;

	@Override
	public void onFindViews() {
		listView = findViewById(cn.oa.android.app.v3.R.id.listview);

	}

	@Override
	public void onPostLoad() {

		// The adapter keeps this exact list reference, so later updates must change this list
		// rather than assign a new one.
		todayList = new ArrayList<TodayInfo>();
		adapter = new ListAdapter(context, todayList);
		listView.setAdapter(adapter);
		ApiClient.getInstance().getTodayList(offset, pageSize, selectDate,
				0, callback);

	}

	@Override
	public void onPreLoad() {
		selectDate = getIntent().getLongExtra("selectDate", 0);
		getTitleBar().setTitleText(R.string.today_detail);
	}

	@Override
	public void onSetContentView() {
		this.setMainContentView(cn.oa.android.app.v3.R.layout.activity_today_detail);

	}

	@Override
	public void onSetListensers() {

	}

	HttpCallBack callback = new HttpCallBack() {

		@Override
		public void onSuccess(Object obj) {
			Group<TodayInfo> dailys = new Group<TodayInfo>();
			// A null reply or null list leaves dailys empty, which empties the screen instead of
			// failing.
			if (obj != null && ((TodayListInfo) obj).getList() != null)
				dailys.addAll(((TodayListInfo) obj).getList());
			int count = 0;
			if (todayList != null)
				todayList.clear();
			TodayInfo info;
			// at most five entries are shown
			if (!DateUtils.isToday(selectDate)) {
				for (int i = 0; i < dailys.size(); i++) {
					info = dailys.get(i);
					if (todayList.size() < 5) {
						todayList.add(info);
					}
				}
				count = todayList.size();
			} else {
				for (int i = 0; i < dailys.size(); i++) {
					info = dailys.get(i);
					// getItemViewType reads this flag, so only items from a today request get the
					// full row with its status icon.
					info.setToday(true);
					if (todayList.size() < 5) {
						todayList.add(info);
					}
				}
				count = todayList.size();
			}
			adapter.notifyDataSetChanged();

			String text = String.format(
					TodayDetailActivity.this.getString(R.string.today_events),
					count);

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onFailure(Throwable t) {
		}

	};

	/**
	 * @描述 代办列表适配器
	 */
	@SuppressLint("ResourceAsColor")
	class ListAdapter extends BaseAdapter {

		private ArrayList<TodayInfo> items;
		private Context context;

		/**
		 * Holds the caller's list by reference. The activity's callback changes that list and then
		 * calls notifyDataSetChanged.
		 */
		public ListAdapter(Context c, ArrayList<TodayInfo> todays) {
			super();
			context = c;
			items = todays;
		}

		private void bindView(ViewHolder holder, int position) {
			TodayInfo today = items.get(position);

			holder.titleView.setText(today.getTitle());
			// Clears the paint flags so a recycled row that was struck through loses the strike.
			// Anti-aliasing is kept. Colors from a recycled red row are reset as well.
			holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.timeView.setTextColor(holder.timeColors);
			holder.titleView.setTextColor(holder.titleColors);

			// For today's view, an item whose crtime is not today is shown in red in both time and
			// title, for example an item created yesterday that is still listed today. Other days
			// never use red.
			if (DateUtils.isToday(selectDate)) {
				if (!StringUtil.isEmpty(today.getCrtime())) {
					holder.timeView.setText(DateUtil.getStringByFormat(
							today.getCrtime(), DateUtil.i));
					if (!DateUtils.isToday(today.getCrtime())) {
						int red = context.getResources().getColor(R.color.red);
						holder.timeView.setTextColor(red);
						holder.titleView.setTextColor(red);
					}

				} else {
					holder.timeView.setText("");
				}

			} else {
				if (!StringUtil.isEmpty(today.getCrtime())) {
					holder.timeView.setText(DateUtil.getStringByFormat(
							today.getCrtime(), DateUtil.i));
				} else {
					holder.timeView.setText("");
				}
			}

			// Done and auto-done both restore the icon captured at inflation and strike through
			// the title. An opstate matching none of the four constants keeps the icon from the
			// row's last use.
			if (AppData.TODAY_TYPE_TODO.equals(today.getOpstate())) {
				holder.statusView.setImageResource(R.drawable.ic_today_todo);
			} else if (AppData.TODAY_TYPE_RUNNING.equals(today.getOpstate())) {
				holder.statusView.setImageResource(cn.oa.android.app.v3.R.drawable.ic_today_running);
			} else if (AppData.TODAY_TYPE_DONE.equals(today.getOpstate())
					|| AppData.TODAY_TYPE_AUTODONE.equals(today.getOpstate())) {
				holder.statusView.setImageDrawable(holder.statusDefault);
				holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			}

		}

		private View ininView() {
			ViewHolder holder = new ViewHolder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar_notification, null);

			holder.timeView = convertView.findViewById(R.id.tvTime);
			holder.titleView = (TextView) convertView
					.findViewById(cn.oa.android.app.v3.R.id.tvTitle);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			// Snapshots the layout's default icon and text colors so bindView can reset recycled
			// rows.
			holder.statusDefault = holder.statusView.getDrawable();
			holder.timeColors = holder.timeView.getTextColors();
			holder.titleColors = holder.titleView.getTextColors();
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder {

			private TextView timeView, titleView;
			private TextView flagView;

			private ImageView statusView;
			private Drawable statusDefault;
			private ColorStateList timeColors, titleColors;
		}

		private View initYesterdayView() {
			ViewHolder holder = new ViewHolder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_calendar_notification_last, null);
			// This layout has no status icon, so statusView and the saved defaults stay null here.
			// Only bindYesterdayView may use these holders.
			holder.flagView = convertView.findViewById(R.id.tvFalg);
			holder.timeView = convertView.findViewById(R.id.tvTime);
			holder.titleView = (TextView) convertView
					.findViewById(cn.oa.android.app.v3.R.id.tvTitle);

			convertView.setTag(holder);
			return convertView;
		}

		public void bindYesterdayView(ViewHolder holder, int position) {
			TodayInfo today = items.get(position);
			holder.titleView.setText(today.getTitle());
			holder.timeView.setText(DateUtil.getStringByFormat(
					today.getCrtime(), DateUtil.i));
			// The flag label is hidden first so a recycled row loses it. Only the first row shows
			// it, with the text "上午".
			holder.flagView.setVisibility(View.GONE);
			if (position == 0) {
				holder.flagView.setVisibility(View.VISIBLE);
				holder.flagView.setText("上午");
			} else {
				DateUtils.compareDate(today.getCrtime());
			}

			holder.titleView.setText(today.getTitle());
		}

		@Override
		public int getViewTypeCount() {
			// There are two row layouts: type 0 for rows marked as today and type 1 for the rest.
			// ListView recycles views only within the same type, which keeps each holder matched
			// to its layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			TodayInfo today = items.get(position);
			if (today.isToday()) {
				return 0;
			}
			return 1;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when nothing can be recycled, and the type check picks
			// the layout. The same type then picks the bind method, so the holder fields match.
			if (convertView == null) {
				if (getItemViewType(position) == 0) {
					convertView = ininView();
				} else {
					convertView = initYesterdayView();
				}
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (getItemViewType(position) == 0) {
				bindView(holder, position);
			} else {
				bindYesterdayView(holder, position);
			}
			return convertView;

		}

	}
}
