/*
 * Member-selection screen with a single page, shown with its tab bar hidden, that hosts
 * SelectPeopleFragment and hands it the intent's extras. Before the page loads, onPreLoad
 * normalises the selection limit and builds the search dialog. It also seeds the shared
 * ChooseMemberModel with already-selected and non-operable members under a key that is either
 * empty or "usualgroup". onSetListensers then wires the title bar and relies on the dialog built
 * in onPreLoad. Closing the search dialog posts a HierarchyListEvent of type 2 on the app event
 * bus.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends TabActivityBase {

	private String choosePermission;
	private MySearchDialog searchDialog;
	
	private int partTimeIdentity = 0;

	public static final String TAG = HomeActivity.class.getSimpleName();
	/**
	 * Limit used when maxCanSelected is absent or given as 0.
	 */
	public static final int DEFAULT_MAX_SELECTED = 500;

	@Override
	protected void onLoadTabs() {
		List<Navigation> tableViews = new ArrayList<Navigation>();
		tableViews.add(new Navigation("member", "选人", SelectPeopleFragment.class, getIntent().getExtras()));
		setTabViews(tableViews);
		getTabLayout().setVisibility(View.GONE);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		List<String> ids = new ArrayList<String>();
		List<String> nethods = new ArrayList<String>();
		String formItem = getIntent().getStringExtra("formitem");
		int maxCanSelected = getIntent().getIntExtra("maxCanSelected", DEFAULT_MAX_SELECTED);

		// 0 is treated as no limit given, and 500 is written back into the intent so code that
		// reads the extra afterwards sees 500 rather than 0.
		if (maxCanSelected == 0) {
			maxCanSelected = DEFAULT_MAX_SELECTED;
			getIntent().putExtra("maxCanSelected", maxCanSelected);
		}
		choosePermission = getIntent().getStringExtra("choose_permission");
		partTimeIdentity = getIntent().getIntExtra("parttime_identity",0);
		String typeTab = "";
		boolean isFromMyself = getIntent().getBooleanExtra("frommyself", false);
		if (isFromMyself) {
			typeTab = "usualgroup";
		}
		String unableOperateMember = getIntent().getStringExtra("unable_operate_member");
		searchDialog = new MySearchDialog(this,maxCanSelected,partTimeIdentity,unableOperateMember, typeTab);

		String selectedMember = getIntent().getStringExtra("select_member");
		String groupName = "";
		// Earlier selections stored under this key are cleared before seeding, so each opening
		// starts from the intent's values alone.
		ChooseMemberModel.getInstance().deleteByKey(typeTab);
		// The extra must be an ArrayList of strings or the cast fails; when a list is given it
		// takes priority, and the select_member text is parsed only when no list is present.
		ArrayList<String> selectedMemberIds = (ArrayList<String>) getIntent().getSerializableExtra("select_member_id");
		if(selectedMemberIds != null){
			String mIds = StringUtils.listToString(selectedMemberIds);
			ChooseMemberModel.getInstance().insertSelectedMemberById(typeTab,mIds);
			
		}else if (!TextUtils.isEmpty(selectedMember)) {
			String mIds = StringUtils.getMemberIds(selectedMember);
			// A partTimeIdentity of 1 is passed on as 0, and any other value as 1; when the extra
			// is absent it defaults to 0, so 1 is passed.
			ChooseMemberModel.getInstance().insertSelectedMemberByCondition(0, 6, partTimeIdentity == 1 ? 0 : 1, mIds, groupName, typeTab);
		}
		
		// The same extra already given to the search dialog is also stored in the model under the
		// same key.
		String unableSelectedMemberIds = getIntent().getStringExtra("unable_operate_member");
		
		if(!TextUtils.isEmpty(unableSelectedMemberIds)){
			ChooseMemberModel.getInstance().insertSelectedMemberByCondition(0, 7, partTimeIdentity == 1 ? 0 : 1, unableSelectedMemberIds, typeTab);
		}
		

	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();

		// 左上角的返回按钮
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Of the title bar buttons only search stays visible; add and sync are hidden.
		View rightView = inflater.inflate(R.layout.oa_titlebar_button, null);
		setRightView(rightView);

		 
		Button btnSearch = rightView.findViewById(R.id.btnSearch);
		rightView.findViewById(R.id.btnAdd).setVisibility(View.GONE);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
			}
		});
		Button btnSyn = rightView.findViewById(R.id.btnSyn);
		btnSyn.setVisibility(View.GONE);
		searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				HierarchyListEvent event = new HierarchyListEvent();
				event.type = 2;
				AppContextBase.getInstance().getEventBus().post(event);
			}
		});
	}

	@Override
	public void onPostLoad() {
	}

}
