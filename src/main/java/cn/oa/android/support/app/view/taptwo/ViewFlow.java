/*
 * Wraps a list Adapter as the ViewPager's PagerAdapter: each page is built by adapter.getView and
 * removed when the pager destroys it. A DataSetObserver on the adapter forwards changes to the
 * pager and the indicator. The page-change listener keeps the indicator's current dot in step with
 * swipes.
 */
package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Sideways pages: each item of its adapter is a page, swiped sideways; a CircleFlowIndicator follows
 * the page shown.
 */
public class ViewFlow extends FrameLayout {

	private final ViewPager pager;
	private Adapter adapter;
	private CircleFlowIndicator indicator;

	private final PagerAdapter pages = new PagerAdapter() {
		@Override
		public int getCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// convertView is null, so every page is a fresh view from the adapter.
			View page = adapter.getView(position, null, container);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so changed items appear.
			return POSITION_NONE;
		}
	};

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pages.notifyDataSetChanged();
			updateIndicator();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		pager.setId(View.generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.setCurrent(position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Detaches the observer from the old adapter, so that adapter's changes no longer
			// reach this view.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// The same PagerAdapter is set again so the pager reloads from the new list adapter.
		pager.setAdapter(pages);
		updateIndicator();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		updateIndicator();
	}

	private void updateIndicator() {
		if (indicator != null) {
			// Count and current are pushed together, so a newly set indicator or a changed list
			// matches the pager at once.
			indicator.setCount(pages.getCount());
			indicator.setCurrent(pager.getCurrentItem());
		}
	}
}
