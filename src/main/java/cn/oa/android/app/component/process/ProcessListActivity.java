package cn.oa.android.app.component.process;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;

/**
 * Hosts one list of the workflow by its "list_type": 1 the next nodes, 2 the limited-time turn, 3 the
 * applicant's identities, 4 the node control. The intent's extras are the list's arguments; the list sets
 * the title, the OK button and the result. The lists start their pickers from this activity, so the pickers'
 * results are handed on to the list.
 */
public class ProcessListActivity extends ActivityBase {

	private Fragment fragment;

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
	}

	@Override
	public void onPostLoad() {
		Class<? extends Fragment> cls;
		switch (getIntent().getIntExtra("list_type", 0)) {
			case 1:
				cls = NextNodeListFragment.class;
				break;
			case 2:
				cls = LimitTurnListFragment.class;
				break;
			case 3:
				cls = ApplicantListFragment.class;
				break;
			case 4:
				cls = NodeControlListFragment.class;
				break;
			default:
				finish();
				return;
		}
		fragment = FragmentBase.newInstance(this, cls, getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.layContent, fragment).commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
