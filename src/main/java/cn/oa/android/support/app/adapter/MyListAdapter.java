package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;

/**
 * List adapter: one row layout bound by convert for each BaseInfo of its data; the optional
 * drawable is the rows' background (a selector).
 */
public abstract class MyListAdapter extends BaseAdapter {

	private final Context mContext;
	protected final int layoutResId;
	private final Group<BaseInfo> data;
	private final int itemBackgroundResId;
	private Runnable refreshTask;

	public MyListAdapter(Context context, int layoutResId) {
		this(context, layoutResId, new Group<BaseInfo>(), 0);
	}

	public MyListAdapter(Context context, int layoutResId, Group<BaseInfo> data, int itemBackgroundResId) {
		this.mContext = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new Group<BaseInfo>() : data;
		this.itemBackgroundResId = itemBackgroundResId;
	}

	protected abstract void convert(BaseAdapterHelper helper, BaseInfo item);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BaseInfo getItem(int position) {
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, layoutResId);
		if (itemBackgroundResId != 0) {
			helper.getView().setBackgroundResource(itemBackgroundResId);
		}
		convert(helper, getItem(position));
		return helper.getView();
	}

	/** The rows (the list given to the constructor). */
	public Group<BaseInfo> getData() {
		return data;
	}

	public void addData(List<? extends BaseInfo> items) {
		if (items != null) {
			data.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		if (position >= 0 && position < data.size()) {
			data.remove(position);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	/** Reloads the rows (pull to refresh): runs the list's load task. */
	protected void refresh() {
		if (refreshTask != null) {
			refreshTask.run();
		}
	}

	/** Asks for the rows again (pull to refresh): runs refresh(). */
	public final void requestRefresh() {
		refresh();
	}

	/** The load that refresh() runs; the list that shows this adapter sets it. */
	public void setRefreshTask(Runnable refreshTask) {
		this.refreshTask = refreshTask;
	}
}
