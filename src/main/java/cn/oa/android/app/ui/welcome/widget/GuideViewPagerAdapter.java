/*
 * Pager adapter over a fixed list of prebuilt views. Each index maps to the view at that index,
 * which is added to the container when its page is created and removed when it is destroyed. The
 * view itself is returned as the page key, which isViewFromObject matches by identity.
 */
package cn.oa.android.app.ui.welcome.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> views;// 界面列表

	public GuideViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int index, Object object) {
		container.removeView(views.get(index));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		View v = views.get(index);
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
