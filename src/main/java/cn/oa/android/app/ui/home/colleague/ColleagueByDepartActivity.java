/*
 * Hosts one ColleagueByDepartFragment in a FrameLayout built in code. The container's id comes
 * from View.generateViewId and is saved with the instance state. After recreation the restored
 * fragment therefore finds its container under the same id, and onPostLoad sees it is already
 * attached and does not add a second one. The title follows the "flag" extra, which defaults to 1.
 */
package cn.oa.android.app.ui.home.colleague;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.ui.home.ColleagueByDepartFragment;
import cn.oa.android.app.v3.R;

/**
 * 按部门查看同事 (action cn.oa.android.app.ui.home.colleague.ColleagueByDepartAction): the
 * department tree of ColleagueByDepartFragment. The extra "flag" tells which entry of the
 * colleague list opened it: 1 the organisation, 2 the departments, 3 the staff.
 */
public class ColleagueByDepartActivity extends BaseActivity {

	private int contentId = View.generateViewId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the old id is back in contentId before the content view
		// is built and restored fragments look for it.
		if (savedInstanceState != null) {
			contentId = savedInstanceState.getInt("contentId", contentId);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("contentId", contentId);
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		FrameLayout content = new FrameLayout(this);
		content.setId(contentId);
		setMainContentView(content);
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onSetListensers() {
	}

	@Override
	public void onPostLoad() {
		int flag = getIntent().getIntExtra("flag", 1);
		// Flag 3 shows the staff title and 2 the department title. Any other value shows the
		// organisation title.
		getTitleBar().setTitleText(flag == 3 ? R.string.staff_colleague
				: flag == 2 ? R.string.depart_colleague : R.string.home_colleague_org);
		if (getSupportFragmentManager().findFragmentById(contentId) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(contentId, new ColleagueByDepartFragment()).commitAllowingStateLoss();
		}
	}
}
