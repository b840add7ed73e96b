package cn.oa.android.lib.view.swipeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 行里带 SwipeLayout 的列表适配器：子类用 generateView 建行、fillValues 填数据，
 * 并告诉行里 SwipeLayout 的 id。回收重用一行时会先收起它。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

	/** 行里 SwipeLayout 的 id */
	public abstract int getSwipeLayoutResourceId(int position);

	/** 新建一行 */
	public abstract View generateView(int position, ViewGroup parent);

	/** 把第 position 项的数据填进这一行 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = generateView(position, parent);
		}
		View swipe = view.findViewById(getSwipeLayoutResourceId(position));
		if (swipe instanceof SwipeLayout) {
			if (convertView != null) {
				((SwipeLayout) swipe).close(false);
			}
		}
		fillValues(position, view);
		return view;
	}
}
