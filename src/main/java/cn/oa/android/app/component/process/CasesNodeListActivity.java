/*
 * Hosts CaseNodelListFragment in the layContent container of choose_outer_activity. The intent's
 * extras are passed on whole as the fragment's arguments. The title is set in onSetListensers and
 * the fragment is added in onPostLoad.
 */
package cn.oa.android.app.component.process;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * 审批记录: all approval records of one node of a case ("caseID", "nodetagid"), titled with the node's label.
 */
public class CasesNodeListActivity extends ActivityBase {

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
		setLeftView(1);
		// The "nodetagid" extra doubles as the title text; when it is absent or empty, the title
		// is 审批记录.
		String label = getIntent().getStringExtra("nodetagid");
		getTitleBar().setTitleText(TextUtils.isEmpty(label) ? "审批记录" : label);
	}

	@Override
	public void onPostLoad() {
		Fragment fragment = FragmentBase.newInstance(this, CaseNodelListFragment.class, getIntent().getExtras());
		// commitAllowingStateLoss does not throw if the activity's state has already been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.layContent, fragment).commitAllowingStateLoss();
	}
}
