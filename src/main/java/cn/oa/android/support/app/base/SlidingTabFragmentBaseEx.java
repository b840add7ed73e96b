/*
 * The content view is created in onSetContentView, and the pages are requested in onFindViews, so
 * slidingTabView already exists when onLoadPages calls setFragmentPages. The pager adapter reads
 * the fragments field on each call, and it uses the child fragment manager, so the pages are
 * nested inside this fragment.
 */
package cn.oa.android.support.app.base;

import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.support.app.view.SlidingTabView;

/**
 * Sliding tab fragment: its content is a SlidingTabView whose pages the subclass gives in
 * onLoadPages through setFragmentPages.
 */
public abstract class SlidingTabFragmentBaseEx extends FragmentBase {

	private SlidingTabView slidingTabView;
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	/** Gives the pages, by setFragmentPages. */
	protected abstract void onLoadPages();

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		slidingTabView = new SlidingTabView(getActivity());
		setMainContentView(slidingTabView);
	}

	@Override
	public void onFindViews() {
		// This runs after onSetContentView, so setFragmentPages can reach slidingTabView.
		onLoadPages();
	}

	@Override
	public void onSetListensers() {
	}

	public SlidingTabView getSlidingTabView() {
		return slidingTabView;
	}

	public void setFragmentPages(List<PageItem> pages) {
		List<String> titles = new ArrayList<String>();
		List<Fragment> list = new ArrayList<Fragment>();
		// Titles and fragments are built side by side, so tab i shows the title of the fragment at
		// index i.
		for (PageItem page : pages) {
			titles.add(page.getTitle());
			list.add(page.getFragment());
		}
		setFragmentPages(titles, list);
	}

	public void setFragmentPages(List<String> titles, List<Fragment> pages) {
		// The list is refilled in place because the adapter below reads this field rather than the
		// list passed in.
		fragments.clear();
		fragments.addAll(pages);
		slidingTabView.setPages(titles, new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// Listeners are added, not replaced, so each call keeps the earlier ones.
		slidingTabView.getViewPager().addOnPageChangeListener(listener);
	}

	/** Makes the indicator as wide as the title (view id titleId) of the tab at position. */
	protected void adjustIndicatorWidth(SlidingTabView view, int position, int titleId) {
		// A position past the last tab is ignored.
		if (position >= view.getTabLayout().getChildCount()) {
			return;
		}
		TextView title = view.getTabLayout().getChildAt(position).findViewById(titleId);
		if (title == null) {
			return;
		}
		Paint paint = title.getPaint();
		// measureText gives the text's width in pixels for the title's own paint (size and
		// typeface); the cast truncates it.
		int width = (int) paint.measureText(title.getText().toString());
		ViewGroup.LayoutParams lp = view.getIndicator().getLayoutParams();
		// A zero width, such as for an empty title, leaves the indicator as it is, and an
		// unchanged width skips the layout update.
		if (width > 0 && lp.width != width) {
			lp.width = width;
			view.getIndicator().setLayoutParams(lp);
		}
	}
}
