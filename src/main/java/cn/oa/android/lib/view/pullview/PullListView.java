/*
 * Extends ListView with a pull-down header and a load-more footer, driven by two flags, refreshing
 * and loadingMore. Touch moves at the top of the list resize the header, and on release the header
 * either starts a refresh or collapses. The list listens to its own scroll events, starts a load
 * when scrolling stops on the last row, and forwards every event to any listener the caller has
 * set. Each start sets its flag, so the listener is called only once until stopRefresh or
 * stopLoadMore clears it.
 */
package cn.oa.android.lib.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.support.app.R;

/**
 * 可下拉刷新、上拉加载更多的列表。在顶部往下拉过一定距离后松开时回调 onRefresh；
 * 滚到底部或点底部的“加载更多”时回调 onLoadMore。数据取完后调用 stopRefresh/stopLoadMore 复位。
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	private static final float DRAG_RATE = 0.5f;

	private final ListViewHeader headerView;
	private final ListViewFooter footerView;
	private final int refreshDistance;

	private OnListViewListener listViewListener;
	private OnScrollListener userScrollListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean footerAdded;
	/**
	 * -1 means no gesture is in progress.
	 */
	private float lastY = -1;

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp truncated, e.g. 180px at density 3; the header must reach this height for a release
		// to start a refresh.
		refreshDistance = (int) (60 * getResources().getDisplayMetrics().density);

		headerView = new ListViewHeader(context);
		headerView.setId(R.id.lib_pull_header);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerView.setTextColor(getResources().getColor(R.color.lib_pull_text));
		headerView.setText(R.string.lib_pull_to_refresh);
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);

		footerView = new ListViewFooter(context);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Registered through super because the override below only stores the caller's listener.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		// 底部视图要在设置适配器前加入
		if (!footerAdded && pullLoadEnable) {
			addFooterView(footerView, null, false);
			footerAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setAbOnListViewListener(OnListViewListener listener) {
		this.listViewListener = listener;
	}

	public ListViewFooter getFooterView() {
		return footerView;
	}

	public ListViewHeader getHeaderView() {
		return headerView;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			refreshing = false;
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			if (!footerAdded) {
				addFooterView(footerView, null, false);
				footerAdded = true;
			}
			footerView.setVisibility(View.VISIBLE);
			// Re-enabling shows whichever state loadingMore still holds.
			footerView.setLoading(loadingMore);
		} else {
			loadingMore = false;
			footerView.setLoading(false);
			footerView.setVisibility(View.GONE);
			if (footerAdded) {
				removeFooterView(footerView);
				footerAdded = false;
			}
		}
	}

	/** 刷新完成 */
	public void stopRefresh() {
		refreshing = false;
		headerView.markRefreshed();
		headerView.setText(R.string.lib_pull_to_refresh);
		setHeaderHeight(0);
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		loadingMore = false;
		footerView.setLoading(false);
	}

	private void startRefresh() {
		// This guard keeps a second release during a refresh from calling onRefresh again.
		if (refreshing || !pullRefreshEnable) {
			return;
		}
		refreshing = true;
		headerView.setText(R.string.lib_refreshing);
		setHeaderHeight(refreshDistance);
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more is refused while a refresh runs, so the two callbacks never overlap.
		if (loadingMore || refreshing || !pullLoadEnable) {
			return;
		}
		loadingMore = true;
		footerView.setLoading(true);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
		if (params == null) {
			// The header has no layout params on the first call from the constructor, which comes
			// before the header is added.
			params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0));
		} else {
			params.height = Math.max(height, 0);
		}
		// 高度为 0 时 ListView 会按内容重新量高，故用 1 像素代替
		if (params.height == 0) {
			params.height = 1;
		}
		headerView.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts measuring from here, so the first delta is zero.
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				// The header grows by half the finger's travel, e.g. a 300px drag adds 150px.
				int height = headerView.getHeight() + (int) (deltaY * DRAG_RATE);
				// A collapsed header ignores upward moves and leaves them to normal scrolling.
				if (height > 1 || deltaY > 0) {
					setHeaderHeight(height);
					headerView.setText(height >= refreshDistance ? R.string.lib_release_to_refresh
							: R.string.lib_pull_to_refresh);
					// Keeps the list pinned to the top while the header grows.
					setSelection(0);
				}
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			lastY = -1;
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
				if (headerView.getHeight() >= refreshDistance) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count from getAdapter() here includes the header and footer rows, so with 10 data
		// rows it is 12 and the load starts when position 11 is visible; the last test requires at
		// least one data row.
		if (scrollState == SCROLL_STATE_IDLE && pullLoadEnable && getAdapter() != null
				&& getLastVisiblePosition() == getAdapter().getCount() - 1
				&& getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (userScrollListener != null) {
			userScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null) {
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
