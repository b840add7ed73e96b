package cn.oa.android.support.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;

/**
 * Tab activity: a row of tabs over a container; each tab is a fragment added under the tab's
 * tag, and only the selected one is shown. The subclass gives the tabs in onLoadTabs.
 */
public abstract class TabActivityBase extends ActivityBase {

	private LinearLayout tabLayout;
	private final List<Navigation> navigations = new ArrayList<Navigation>();
	private final List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();
	private int currentTab = -1;

	/** Gives the tabs, by setTabViews or setViews. */
	protected abstract void onLoadTabs();

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		tabLayout = new LinearLayout(this);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		tabLayout.setBackgroundResource(R.color.oa_white);
		root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.oa_tab_height)));
		FrameLayout tabContent = new FrameLayout(this);
		tabContent.setId(R.id.tab_content);
		root.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setMainContentView(root);
	}

	@Override
	public void onFindViews() {
		onLoadTabs();
	}

	@Override
	public void onSetListensers() {
	}

	/**
	 * A result for a screen that a tab's fragment started through the activity goes on to the tab
	 * shown (the support library hands on only those the fragment started itself).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode >> 16) == 0 && currentTab >= 0) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(navigations.get(currentTab).getTag());
			if (f != null) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/** The row of tabs. */
	public LinearLayout getTabLayout() {
		return tabLayout;
	}

	/** Contacts sync: the progress shows while the colleagues sync (1 start, 2 done, 3 failed). */
	public void onEventMainThread(SyncColleagueEvent event) {
		if (event.what == 1) {
			showProgressDialog();
		} else {
			removeProgressDialog();
		}
	}

	/** Tabs whose navigations carry their fragment classes; the first is shown. */
	public void setTabViews(List<Navigation> tabs) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Navigation tab : tabs) {
			classes.add(tab.getFragmentClass());
		}
		setTabs(tabs, 0, classes);
	}

	/** Tabs with the fragment classes given apart, the tab at index selected shown. */
	public void setViews(List<Navigation> tabs, int selected, Class[] fragments) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class c : fragments) {
			classes.add(c);
		}
		setTabs(tabs, selected, classes);
	}

	private void setTabs(List<Navigation> tabs, int selected, List<Class<?>> classes) {
		navigations.clear();
		navigations.addAll(tabs);
		fragmentClasses.clear();
		fragmentClasses.addAll(classes);
		tabLayout.removeAllViews();
		// A single tab needs no strip: the title bar names the page.
		tabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < tabs.size(); i++) {
			View tab = d.inflate(R.layout.oa_sliding_tab_item, tabLayout, false);
			((TextView) tab.findViewById(R.id.tvTabTitle)).setText(tabs.get(i).getTitle());
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		currentTab = -1;
		if (!tabs.isEmpty()) {
			setCurrentTab(Math.max(0, Math.min(selected, tabs.size() - 1)));
		}
	}

	/** Shows the tab at index, creating its fragment the first time. */
	public void setCurrentTab(int index) {
		if (index == currentTab || index < 0 || index >= navigations.size()) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < navigations.size(); i++) {
			Fragment f = fm.findFragmentByTag(navigations.get(i).getTag());
			if (i == index) {
				if (f == null) {
					Bundle args = navigations.get(i).getArgs();
					if (args == null) {
						args = getIntent().getExtras();
					}
					f = Fragment.instantiate(this, fragmentClasses.get(i).getName(),
							args == null ? new Bundle() : new Bundle(args));
					ft.add(R.id.tab_content, f, navigations.get(i).getTag());
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
			((TextView) tabLayout.getChildAt(i).findViewById(R.id.tvTabTitle)).setTextColor(
					getResources().getColor(i == index ? R.color.oa_main : R.color.oa_text_secondary));
		}
	}
}
