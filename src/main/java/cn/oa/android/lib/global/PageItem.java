/*
 * Immutable holder for one page of a tabbed view: a name, a display title and the support-library
 * Fragment shown for it.
 */
package cn.oa.android.lib.global;

import android.support.v4.app.Fragment;

/**
 * 分页（标签页）的一页：名称、标题和显示的 Fragment。
 */
public class PageItem {

	private final String name;
	private final String title;
	private final Fragment fragment;

	/** 名称与标题相同。 */
	public PageItem(String title, Fragment fragment) {
		this(title, title, fragment);
	}

	public PageItem(String name, String title, Fragment fragment) {
		this.name = name;
		this.title = title;
		this.fragment = fragment;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
