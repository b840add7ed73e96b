package cn.oa.android.support.app.api.types;

import android.os.Bundle;

/**
 * One tab: its tag (also the tag of its fragment), its title, and the fragment class with the
 * arguments it is created with.
 */
public class Navigation {

	private final String tag;
	private final String title;
	private final Class<?> fragmentClass;
	private final Bundle args;

	public Navigation(String tag, String title) {
		this(tag, title, null, null);
	}

	public Navigation(String tag, String title, Class<?> fragmentClass, Bundle args) {
		this.tag = tag;
		this.title = title;
		this.fragmentClass = fragmentClass;
		this.args = args;
	}

	public String getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}

	public Class<?> getFragmentClass() {
		return fragmentClass;
	}

	public Bundle getArgs() {
		return args;
	}
}
