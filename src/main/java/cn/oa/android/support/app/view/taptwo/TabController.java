package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tab switching: pairs tab buttons (in the tab row) with content views (in the content frame); a tap on
 * a tab shows its view, selects the tab and hides the other views.
 */
public class TabController {

	private final FrameLayout content;
	private final LinearLayout tabs;
	private final Map<Integer, Integer> tabViews = new LinkedHashMap<Integer, Integer>();

	public TabController(Context context, FrameLayout content, LinearLayout tabs) {
		this.content = content;
		this.tabs = tabs;
	}

	public void addTabAndView(final int tabId, int viewId) {
		tabViews.put(tabId, viewId);
		View tab = tabs.findViewById(tabId);
		if (tab != null) {
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(tabId);
				}
			});
		}
	}

	public void setCurrentTab(int tabId) {
		for (Map.Entry<Integer, Integer> e : tabViews.entrySet()) {
			boolean current = e.getKey() == tabId;
			View tab = tabs.findViewById(e.getKey());
			if (tab != null) {
				tab.setSelected(current);
			}
			View view = content.findViewById(e.getValue());
			if (view != null) {
				view.setVisibility(current ? View.VISIBLE : View.GONE);
			}
		}
	}
}
