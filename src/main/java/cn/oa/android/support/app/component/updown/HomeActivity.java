package cn.oa.android.support.app.component.updown;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * Upload and download manager (action ...updown.HomeAction; extras is_down, is_done): hosts the ListFragment
 * with its in-progress and finished lists. Back goes to the list shown, which leaves its
 * selection mode or closes the screen.
 */
public class HomeActivity extends ActivityBase {

	private ListFragment listFragment;

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_updown_home);
		boolean down = getIntent().getBooleanExtra("is_down", false);
		getTitleBar().setTitleText(down ? R.string.oa_loader_downloader : R.string.oa_loader_uploader);
	}

	@Override
	public void onFindViews() {
		Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
		listFragment = FragmentBase.newInstance(this, ListFragment.class, args);
		getSupportFragmentManager().beginTransaction().replace(R.id.layUpdownContent, listFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onSetListensers() {
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !isGusturelockShowing() && listFragment != null
				&& listFragment.getSlidingTabView() != null) {
			boolean doneShown = listFragment.getSlidingTabView().getViewPager().getCurrentItem() == 1;
			getAppContext().getEventBus().post(new OnBackEvent("back", doneShown));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
