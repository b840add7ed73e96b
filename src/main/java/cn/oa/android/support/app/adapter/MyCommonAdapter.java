package cn.oa.android.support.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common adapter: one row layout bound by convert for each item of its list; the optional drawable
 * is the rows' background (a selector).
 */
public abstract class MyCommonAdapter<T> extends BaseAdapter {

	protected final Context context;
	protected final int layoutResId;
	private final List<T> data;
	/**
	 * The items as the list last heard of them, copied at each notification: what the list shows
	 * changes only when the adapter says so, also while its owner refills data off the main thread.
	 */
	private List<T> shown;
	private final int itemBackgroundResId;

	public MyCommonAdapter(Context context, int layoutResId, int itemBackgroundResId) {
		this(context, layoutResId, null, itemBackgroundResId);
	}

	public MyCommonAdapter(Context context, int layoutResId, List<T> data, int itemBackgroundResId) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : data;
		this.shown = new ArrayList<T>(this.data);
		this.itemBackgroundResId = itemBackgroundResId;
	}

	protected abstract void convert(BaseAdapterHelper helper, T item, int position);

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return position >= 0 && position < shown.size() ? shown.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		if (itemBackgroundResId != 0) {
			helper.getView().setBackgroundResource(itemBackgroundResId);
		}
		convert(helper, getItem(position), position);
		return helper.getView();
	}

	/** A list that takes the adapter shows the items as they are then. */
	@Override
	public void registerDataSetObserver(android.database.DataSetObserver observer) {
		shown = new ArrayList<T>(data);
		super.registerDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		shown = new ArrayList<T>(data);
		super.notifyDataSetChanged();
	}

	public List<T> getData() {
		return data;
	}

	public void add(T item) {
		data.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<T> items) {
		if (items != null) {
			data.addAll(items);
		}
		notifyDataSetChanged();
	}

	public void set(int position, T item) {
		data.set(position, item);
		notifyDataSetChanged();
	}

	public boolean contains(T item) {
		return data.contains(item);
	}

	public void remove(T item) {
		data.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
