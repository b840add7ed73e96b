/*
 * Builds a vertical stack: a white box holding the horizontal title row with a thin indicator view
 * beneath it, then a ViewPager filling the remaining height. The pager drives the rest.
 * onPageScrolled slides the indicator, onPageSelected recolors the titles, and title taps call
 * setCurrentItem on the pager. setPages fills the titles and sets the adapter; title i is tied to
 * page i.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.oa.android.support.app.R;

/**
 * Sliding tabs: a row of tab titles with an indicator under the selected one, over a ViewPager.
 * Tapping a title shows its page; the title of the page shown is highlighted.
 */
public class SlidingTabView extends LinearLayout {

	private final LinearLayout tabLayout;
	private final View indicator;
	private final ViewPager viewPager;
	private int normalColor;
	private int selectedColor;
	/** The tab width last given to the indicator here; another width was set by a caller. */
	private int tabWidth;

	public SlidingTabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		normalColor = getResources().getColor(R.color.oa_text_secondary);
		selectedColor = getResources().getColor(R.color.oa_main);

		LinearLayout tabBox = new LinearLayout(context);
		tabBox.setOrientation(VERTICAL);
		tabBox.setBackgroundResource(R.color.oa_white);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		tabBox.addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.oa_tab_height)));
		indicator = new View(context);
		indicator.setBackgroundResource(R.color.oa_main);
		// The indicator width starts at 0; moveIndicator sets it to the tab width at the first
		// layout, since 0 equals the initial tabWidth.
		tabBox.addView(indicator, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.oa_tab_indicator)));
		addView(tabBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// the tab strip hides with its indicator
		tabLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				indicator.setVisibility(tabLayout.getVisibility());
				// Re-aligns the indicator after each layout of the row, since tab positions and
				// widths are only known then.
				moveIndicator(viewPager.getCurrentItem(), 0f);
			}
		});

		viewPager = new ViewPager(context);
		// Gives the pager a generated unique id, as it is created in code rather than from XML.
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 lets the pager take all the height left below the tab box.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				moveIndicator(position, offset);
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/** The row of titles. */
	public LinearLayout getTabLayout() {
		return tabLayout;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public View getIndicator() {
		return indicator;
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
		// Recolors directly as well as through onPageSelected, which the pager fires only when the
		// page actually changes.
		selectTab(index);
	}

	public void setPages(List<String> titles, PagerAdapter adapter) {
		// Old titles are dropped, so repeated calls replace the row rather than append to it.
		tabLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < titles.size(); i++) {
			View tab = inflater.inflate(R.layout.oa_sliding_tab_item, tabLayout, false);
			((TextView) tab.findViewById(R.id.tvTabTitle)).setText(titles.get(i));
			// A final copy of i for the click listener to capture.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 shares the row equally: three titles on a 360 px row get 120
			// px each.
			tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		viewPager.setAdapter(adapter);
		// Highlights whichever page the pager holds after the adapter is set.
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView title = tabLayout.getChildAt(i).findViewById(R.id.tvTabTitle);
			title.setTextColor(i == position ? selectedColor : normalColor);
		}
	}

	/** Puts the indicator under the tab at position, moved by offset toward the next one. */
	void moveIndicator(int position, float offset) {
		int count = tabLayout.getChildCount();
		// There is nothing to place before titles exist, or when the pager reports a page beyond
		// the last title.
		if (count == 0 || position >= count) {
			return;
		}
		View tab = tabLayout.getChildAt(position);
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		// Follows the tab width only while the indicator still has the width set here. Once a
		// caller gives it another width through getIndicator, that width is kept and only
		// centered.
		if (lp.width == tabWidth && lp.width != tab.getWidth()) {
			lp.width = tabWidth = tab.getWidth();
			indicator.setLayoutParams(lp);
		}
		// Centers the indicator under the tab, shifted by the scroll fraction. With tab left 120,
		// tab width 120, indicator width 60 and offset 0.5, left is 120 + 60 + 30 = 210.
		float left = tab.getLeft() + offset * tab.getWidth() + (tab.getWidth() - lp.width) / 2f;
		indicator.setTranslationX(left);
	}
}
