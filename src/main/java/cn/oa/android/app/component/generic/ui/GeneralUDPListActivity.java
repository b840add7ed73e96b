package cn.oa.android.app.component.generic.ui;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * The read-only member ("u") or department ("d") list of the ids in "custom_datasource"
 * (UIHelper.goGeneralList): the intent's extras become GeneralSimpleListFragment's arguments.
 */
public class GeneralUDPListActivity extends ActivityBase {

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_outer_activity);
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onSetListensers() {
	}

	@Override
	public void onPostLoad() {
		getSupportFragmentManager().beginTransaction().replace(R.id.layContent,
				FragmentBase.newInstance(this, GeneralSimpleListFragment.class, getIntent().getExtras())).commitAllowingStateLoss();
	}
}
