package cn.oa.android.support.app.formwizard.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.oa.android.lib.global.PageItem;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.view.SlidingTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen: one object ("objid" extra) of one module ("moduleid" extra) shown as a form. A basic
 * step sits on top; the other steps (and any custom pages) are tabs below it. The screen holds the
 * form's steps, which its form pages read, and hands picker results on to those pages.
 */
public abstract class AppDetailFormActivityBase extends ActivityBase implements JsonApi {

	private final JsonFormInfo jsonFormInfo = new JsonFormInfo();
	private long objId;
	private long moduleId;
	private FrameLayout basicContainer;
	private SlidingTabView tabView;
	private final List<Fragment> pages = new ArrayList<Fragment>();

	/** The form page that shows the step of this name. */
	public abstract JsonFormFragment getFormFragment(String stepName);

	public abstract String getTitleText();

	@Override
	public void onPreLoad() {
		objId = getIntent().getLongExtra("objid", 0);
		moduleId = getIntent().getLongExtra("moduleid", 0);
	}

	@Override
	public void onSetContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		basicContainer = new FrameLayout(this);
		basicContainer.setId(R.id.basic_container);
		root.addView(basicContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tabView = new SlidingTabView(this);
		tabView.setVisibility(View.GONE);
		root.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setMainContentView(root);
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onSetListensers() {
	}

	@Override
	public void onPostLoad() {
		setTitleText(getTitleText());
	}

	@Override
	public JsonFormInfo getJsonFormInfo() {
		return jsonFormInfo;
	}

	public long getObjId() {
		return objId;
	}

	public long getModuleId() {
		return moduleId;
	}

	/** Shows the basic step's page at the top, replacing the one shown before. */
	public void setBasicFragment(JsonFormFragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(basicContainer.getId(), fragment)
				.commitAllowingStateLoss();
		setTitleText(getTitleText());
	}

	/** Shows the pages as tabs under the basic step; none hides the tabs. */
	public void setFragmentPages(List<PageItem> items) {
		List<String> titles = new ArrayList<String>();
		pages.clear();
		for (PageItem item : items) {
			titles.add(item.getTitle());
			pages.add(item.getFragment());
		}
		tabView.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
		tabView.setPages(titles, new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
	}

	/** A text button at the right of the title bar that opens the comments. */
	public void setRightViewForCommentButton(String btnText, int statusType, View.OnClickListener listener) {
		setRightViewForNewButton(btnText, listener);
	}

	/** Pickers are started by the activity; their results go to the form pages that started them. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof JsonFormFragment && f.isAdded()) {
				f.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
