package cn.oa.android.app.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.app.component.util.CheckUpdateTask;
import cn.oa.android.app.ui.home.dialog.ChatDialog;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen (action cn.oa.android.app.MainAction): the home fragments under a row of tabs, messages,
 * today, apps, colleagues and the H5 page. The title bar's menu searches the tab shown (chats,
 * colleagues), edits the apps menu, and opens the personal settings, the settings and about.
 * On start the colleagues are synced and the version is checked; opened from a push notification,
 * it shows the notification's message.
 */
public class MainActivity extends BaseActivity {

	public static final int TAB_MSG = 0;
	public static final int TAB_TODAY = 1;
	public static final int TAB_APP = 2;
	public static final int TAB_COLLEAGUE = 3;
	public static final int TAB_INVEST = 4;

	private static final int REQUEST_CODE_SETTINGS = 1;

	private static final Class<?>[] TAB_FRAGMENTS = {MsgFragment.class, TodayFragment.class,
			AppFragment.class, ColleagueByAllFragment.class, InvestFragment.class};
	private static final int[] TAB_TITLES = {R.string.home_tab_msg, R.string.home_tab_today,
			R.string.home_tab_app, R.string.home_tab_colleague, R.string.home_tab_invest};

	private LinearLayout tabLayout;
	private int currentTab = -1;

	@Override
	public void onPreLoad() {
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_main);
		setLeftView(0);
	}

	@Override
	public void onFindViews() {
		tabLayout = findViewById(R.id.layMainTabs);
	}

	@Override
	public void onSetListensers() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			final int index = i;
			tabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentTab(index);
				}
			});
		}
		setRightViewForNewButton(getString(R.string.home_menu), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}

	@Override
	public void onPostLoad() {
		setCurrentTab(getIntent().getIntExtra("tab", TAB_MSG));
		// Sync the contacts (at most once in the sync interval)
		ColleagueModel.getInstance().syncColleagueJobTx(PhoneTools.getVersionName(this), false);
		checkUpdate();
		showPushClicked();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showPushClicked();
	}

	/** Push click: the message of the notification that opened the main screen is shown. */
	private void showPushClicked() {
		String content = XGPushServiceHelper.onActivityStarted(this);
		if (content != null) {
			UIHelper.pushSystemMessageDetailActivity(this, content, DateUtil.getCurrentDate(DateUtil.f));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the H5 tab's pickers are started by this screen: their answers go on to its page
		Fragment invest = getTabFragment(TAB_INVEST);
		if (invest != null) invest.onActivityResult(requestCode, resultCode, data);
	}

	public int getCurrentTab() {
		return currentTab;
	}

	/** Shows the tab at index, creating its fragment the first time. */
	public void setCurrentTab(int index) {
		if (index == currentTab || index < 0 || index >= TAB_FRAGMENTS.length) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			Fragment f = fm.findFragmentByTag(tag(i));
			if (i == index) {
				if (f == null) {
					f = Fragment.instantiate(this, TAB_FRAGMENTS[i].getName(), new Bundle());
					ft.add(R.id.layMainContent, f, tag(i));
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commitAllowingStateLoss();
		currentTab = index;
		getTitleBar().setTitleText(TAB_TITLES[index]);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == index);
		}
	}

	/** The fragment of the tab, null before the tab was first shown. */
	public Fragment getTabFragment(int index) {
		return getSupportFragmentManager().findFragmentByTag(tag(index));
	}

	private static String tag(int index) {
		return "main_tab_" + index;
	}

	/** The title bar's menu: what the tab shown offers, then the pages every tab offers. */
	private void showMenu() {
		final List<String> items = new ArrayList<String>();
		if (currentTab == TAB_MSG || currentTab == TAB_COLLEAGUE) {
			items.add(getString(R.string.oa_search));
		}
		if (currentTab == TAB_APP) {
			items.add(getString(R.string.new_manage));
		}
		items.add(getString(R.string.person_setting));
		items.add(getString(R.string.tab_item_setting));
		items.add(getString(R.string.slidingmenu_about));
		showSheetActionDialog(items.toArray(new String[items.size()]), new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				onMenuItem(items.get(index));
			}

			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		});
	}

	private void onMenuItem(String item) {
		if (item.equals(getString(R.string.oa_search))) {
			if (currentTab == TAB_MSG) {
				new ChatDialog(this).showSearchDialog(null, "");
			} else {
				new ColleagueSearchDialog(this).showSearchDialog(null, "");
			}
		} else if (item.equals(getString(R.string.new_manage))) {
			UIHelper.pushNewManageActivity(this);
		} else if (item.equals(getString(R.string.person_setting))) {
			UIHelper.pushPersonalSettingsActivity(this);
		} else if (item.equals(getString(R.string.tab_item_setting))) {
			UIHelper.pushSettingsActivity(this, REQUEST_CODE_SETTINGS);
		} else if (item.equals(getString(R.string.slidingmenu_about))) {
			UIHelper.pushAboutActivity(this);
		}
	}

	/** Check for updates: a newer version opens the upgrade page. */
	private void checkUpdate() {
		new CheckUpdateTask(this, getIntent()).doTask(new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				UpdateResultInfo info = (UpdateResultInfo) result;
				if (info != null && !TextUtils.isEmpty(info.getUrl()) && !isFinishing()) {
					cn.oa.android.api.types.UpdateResultInfo upgrade = new cn.oa.android.api.types.UpdateResultInfo();
					upgrade.setUrl(info.getUrl());
					UIHelper.pushUpdateActivity(MainActivity.this, upgrade, false);
				}
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});
	}
}
