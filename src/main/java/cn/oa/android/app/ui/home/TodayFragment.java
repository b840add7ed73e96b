/*
 * Home tab list of today's items, built on BaseListFragment paging. sendRequestData asks ApiClient
 * for page pageIndex of size pageSize at the current time and hands the base class's handler a
 * plain list. getListAdapter supplies the row binding for that list, and tapping any row opens the
 * day's detail screen for now. setListView separately fills a given ListView with four fixed
 * sample rows through its own adapter.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AppData;
import cn.oa.android.api.ApiClient;
import cn.oa.android.app.base.BaseListFragment;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;

import java.util.ArrayList;

public class TodayFragment extends BaseListFragment {

	private ListViewAdapter adapter;

	/** Today's items: the user's items of today, a page at a time. */
	@Override
	protected void sendRequestData() {
		final HttpCallBack handler = getHandler();
		// The time is read when each request is sent, so every page or refresh asks for the day it
		// is at that moment.
		ApiClient.getInstance().getTodayList(pageIndex, pageSize, System.currentTimeMillis(), 0, new HttpCallBack() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onSuccess(Object obj) {
				TodayListInfo info = (TodayListInfo) obj;
				// Unwraps the reply to a bare list and turns a null reply or null list into an
				// empty list, so the base handler always receives a list.
				handler.onSuccess(info == null || info.getList() == null ? new ArrayList<TodayInfo>() : info.getList());
			}

			@Override
			public void onFailure(Throwable t) {
				handler.onFailure(t);
			}
		});
	}

	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.item_oa_today_task) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				TodayInfo today = (TodayInfo) item;
				helper.setText(R.id.tvListTime, DateUtil.getStringByFormat(today.getPlantime_start(), DateUtil.i));
				helper.setText(R.id.tvListTitle, today.getTitle());
				// Only the running state gets its own icon. Every other opstate, done included,
				// shows the to-do icon.
				helper.setImageResource(R.id.ivListState, AppData.TODAY_TYPE_RUNNING.equals(today.getOpstate())
						? R.drawable.ic_today_running : R.drawable.ic_today_todo);
			}
		};
	}

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}
	
	@Override
	public void onSetListensers() {

		super.onSetListensers();
	}
	public void setListView(ListView list){
		// Builds four sample rows, each with today's date as text and a numbered mark, "测试0" to
		// "测试3". The click listener only toasts the row position.
		ArrayList<MenuItem> items = new ArrayList<MenuItem>();
		for (int i = 0; i < 4; i++) {
			MenuItem menu = new MenuItem();
			menu.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));
			menu.setMark("测试"+i);
			items.add(menu);
		}
		adapter = new ListViewAdapter(getActivity(), items);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(getActivity(), position + "", Toast.LENGTH_SHORT).show();

			}
		});
	}

	class ListViewAdapter extends BaseAdapter {

		ArrayList<MenuItem> items;
		Context context;

		public ListViewAdapter(Context context, ArrayList<MenuItem> items) {
			this.context = context;
			this.items = items;

		}

		private void bindView(int position, ViewHolder holder) {

			MenuItem menu = items.get(position);
			holder.timeView.setText(menu.getText());

			SpannableString spannableString = new SpannableString(
					menu.getMark());

			// The strike span covers the whole mark, from index 0 to its length.
			spannableString.setSpan(new StrikethroughSpan(), 0, menu.getMark()
					.length(), 33);

			holder.titleView.setText(spannableString);

		}

		private View initView() {

			ViewHolder holder = new ViewHolder();
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.item_oa_today_task, null);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tvListTime);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvListTitle);
			holder.stateView = (ImageView) convertView
					.findViewById(R.id.ivListState);
			convertView.setTag(holder);
			return convertView;

		}

		class ViewHolder {

			private TextView timeView, titleView;
			private ImageView stateView;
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

			// Views are inflated only when none is recycled, and the holder kept in the tag avoids
			// repeated view lookups.
			if (convertView == null)
				convertView = initView();
			ViewHolder holder = (ViewHolder) convertView.getTag();

			bindView(position, holder);

			return convertView;
		}
	}

	/**
	 * The tapped position and item are ignored, so every row opens the same screen with the
	 * current time.
	 */
	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		// the day's detail
		UIHelper.pushTodayDetailActivity(getActivity(), System.currentTimeMillis());
	}

	@Override
	public void onPostLoad() {
		
	}
}
