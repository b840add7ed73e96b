package cn.oa.android.lib.view.listener;

/**
 * PullListView 的下拉刷新和上拉加载更多。
 */
public interface OnListViewListener {

	/** 下拉后松开，要刷新数据 */
	void onRefresh();

	/** 滚到底部或点了“加载更多”，要加载下一页 */
	void onLoadMore();
}
