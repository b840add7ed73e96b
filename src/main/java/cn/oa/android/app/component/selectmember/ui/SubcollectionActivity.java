/*
 * Hosts the member picker and returns once the user confirms. onPreLoad reads the intent extras,
 * and onPostLoad uses chooseType to put one list fragment into layContent. onFindViews,
 * onSetListensers and onPostLoad all read chooseType, so they depend on onPreLoad running first;
 * onSetListensers also needs selectedText from onFindViews and searchDialog from onPreLoad. The
 * picks live in the ChooseMemberModel singleton, which this activity shares with its fragments.
 * The activity and its fragments signal each other through HierarchyListEvent posts on the app
 * event bus.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;

public class SubcollectionActivity extends ActivityBase {

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode and resultCode are not checked, so any activity started from here refreshes the
    // hosted list when it returns, as long as that list is a HierarchyListFragment.
    super.onActivityResult(requestCode, resultCode, data);
    if (currentFragment instanceof HierarchyListFragment) {
      ((HierarchyListFragment) currentFragment).refreshCurrentPage();
    }
  }

  /**
   * SubcollectionFragment posts type == 1 after every load and every pick. For chooseType 7 the
   * bottom count is hidden (see onFindViews), so the count goes to the title instead.
   */
  public void onEventMainThread(HierarchyListEvent event) {
    switch (event.type) {
      case 1: {
        if (chooseType==7) {
          // selected_format receives the current count and the limit; for example, with 3 picked
          // and no limit passed in, the arguments are (3, 500).
          getTitleBar().setTitleText(String.format(getString(R.string.selected_format), ChooseMemberModel.getInstance().getSelectCount(selectMode), maxCanSelected));
        } else {
          selectedText.setText(String.format(getString(R.string.selected_format), ChooseMemberModel.getInstance().getSelectCount(selectMode), maxCanSelected));
        }
        break;
      }
    }
  }

    /** 请求代码 */
    public static final int REQUEST_CODE = 0x01;
    /**
     * Set only in onPostLoad, to the one fragment placed in layContent; onActivityResult is its
     * only reader.
     */
    private FragmentBase currentFragment;
    /**
     * At most one of these three fragment fields is non-null, as picked by chooseType in
     * onPostLoad; onKeyDown checks only the first two.
     */
    private OrganizationFragment organizationFragment;
    private UsualGroupListFragment usualGroupListFragment;
    private SubcollectionFragment subcollectionFragment;
    private TextView selectedText;
    /**
     * Replaced in onPreLoad, where a missing or zero extra becomes 500.
     */
    private int maxCanSelected = 1;
    private int chooseType = 0;
    private int partTimeIdentity = 0;
    /**
     * "usualgroup" when frommyself is set, otherwise empty; every ChooseMemberModel count here
     * passes it, so the count follows that mode.
     */
    private String selectMode = "";
    private boolean fromMyself = false;
    private MySearchDialog searchDialog;
    private String unableOperateMember;
    private String selectDatasource;

    @Override
    public void onFindViews() {
        LinearLayout bottombar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottomlay_selectmember, getAbBottomBar());
        selectedText = bottombar.findViewById(R.id.tvSelected);
        Button btnConfirm = bottombar.findViewById(R.id.btnConfirm);

        // For types 7 and 8 the count label is hidden and confirm becomes a centred 180x40 dp
        // button; the addRule call with 0 drops the right-align rule from the inflated layout so
        // that CENTER_IN_PARENT can take effect.
        if (this.chooseType==7 || this.chooseType==8) {
          selectedText.setVisibility(View.GONE);
          btnConfirm = bottombar.findViewById(R.id.btnConfirm);
          RelativeLayout.LayoutParams btnConfirmLayoutParams = (RelativeLayout.LayoutParams) btnConfirm.getLayoutParams();
          btnConfirmLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
          btnConfirmLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
          btnConfirmLayoutParams.width = ViewUtil.dip2px(this,180);
          btnConfirmLayoutParams.height = ViewUtil.dip2px(this,40);
        }

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No Intent goes back with the result; the picks stay in ChooseMemberModel.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // The bottom bar is a fixed 48 dp tall and pinned to the bottom of its parent.
        RelativeLayout.LayoutParams bottomlayoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(SubcollectionActivity.this, 48));
        bottomlayoutparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottombar.setLayoutParams(bottomlayoutparam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            boolean hasBack = false;
            // When organizationFragment exists but has no upper level to go back to, the break
            // skips the usual-group check and the key falls through to the default back handling.
            if (organizationFragment != null) {
                hasBack = organizationFragment.goBackToLastLevel();
                if(hasBack) {
                    return true;
                }
                break;
            }
            // A true result means the fragment climbed one level, so the key is consumed; false
            // lets back close the activity.
            if (usualGroupListFragment != null) {
                hasBack = usualGroupListFragment.goBackToLastLevel();
                if(hasBack) {
                    return true;
                }
            }
            break;
        }
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostLoad() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle bundle=getIntent().getExtras();

        // Type 3 shows the organization tree, type 9 shows usual groups, and every other type
        // shows SubcollectionFragment; each one gets the whole intent extras bundle as its
        // arguments.
        if (chooseType == 3) {
          organizationFragment = FragmentBase.newInstance(this, OrganizationFragment.class,bundle);
          ft.replace(R.id.layContent, organizationFragment);
          currentFragment = organizationFragment;
        }
        else if (chooseType == 9) {
          usualGroupListFragment = FragmentBase.newInstance(this, UsualGroupListFragment.class,bundle);
          ft.replace(R.id.layContent, usualGroupListFragment);
          currentFragment = usualGroupListFragment;
        }
        else {
            subcollectionFragment = FragmentBase.newInstance(this, SubcollectionFragment.class,bundle);
          ft.replace(R.id.layContent, subcollectionFragment);
          currentFragment = subcollectionFragment;
        }

        ft.commit();
    }

    @Override
    public void onPreLoad() {
        // A missing or zero limit becomes 500, while a positive value such as 5 is kept;
        // SubcollectionFragment applies the same rule to the same bundle.
        maxCanSelected = getIntent().getIntExtra("maxCanSelected", 0);
        maxCanSelected=maxCanSelected==0?500:maxCanSelected;
        // The key "chooseTyoe" must match the one the fragments read from their arguments.
        chooseType = getIntent().getIntExtra("chooseTyoe", 0);
        partTimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
        String outerTitle = getIntent().getStringExtra("outertitle");
        getTitleBar().setTitleText(TextUtils.isEmpty(outerTitle) ? "" : outerTitle);
        fromMyself=this.getIntent().getBooleanExtra("frommyself", false);
        selectMode=fromMyself?"usualgroup":"";
        this.unableOperateMember = this.getIntent().getStringExtra("unable_operate_member");
        this.selectDatasource = this.getIntent().getStringExtra("select_datasource");
        // The dialog gets the same limits and mode as the list; onSetListensers later attaches its
        // dismiss listener.
        searchDialog = new MySearchDialog(this, maxCanSelected, partTimeIdentity, chooseType,selectDatasource,unableOperateMember,selectMode);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_outer_activity);

    }

    @Override
    public void onSetListensers() {
        View rightView = d.inflate(R.layout.oa_titlebar_button, null);
        Button btnSearch = rightView.findViewById(R.id.btnSearch);
        Button btnCreate = rightView.findViewById(R.id.btnAdd);
        Button btnSync = rightView.findViewById(R.id.btnSyn);

        // Type 7 sets no right view, so the title has no buttons.
        switch (this.chooseType) {
        case 7:
        {
            break;
        }
        case 9:
        {
            // Type 9 shows only the create button; whatever that screen returns triggers the
            // onActivityResult refresh.
            btnSearch.setVisibility(View.GONE);
            btnSync.setVisibility(View.GONE);
            btnCreate.setVisibility(View.VISIBLE);
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startCreateUsualGroupActivity(SubcollectionActivity.this,0,0,0,"","",1);
                }
            });
            this.setRightView(rightView);
            break;
        }
        default:
        {
            // Every type except 7 and 9 gets only the search button.
            this.setRightView(rightView);
            btnCreate.setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
                }
            });
            btnSync.setVisibility(View.GONE);
            // Dismissing search posts type == 2. SubcollectionFragment answers by clearing and
            // reloading, so picks made in the search dialog show in the list.
            this.searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    HierarchyListEvent event = new HierarchyListEvent();
                    event.type = 2;
                    AppContextBase.getInstance().getEventBus().post(event);
                }
            });
            break;
        }
        }
        // Tapping the count opens a nested SubcollectionActivity of type 7 that lists the current
        // picks, with the same limit, part-time flag, mode and unable members. Nothing happens
        // when the count is zero.
        selectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentSelectedNumber= ChooseMemberModel.getInstance().getSelectCount(selectMode);
                if(currentSelectedNumber==0){
                    return;
                }
                UIHelper.startSubcollectionActivity(SubcollectionActivity.this, maxCanSelected, 7, "\u5df2\u9009", partTimeIdentity,fromMyself,new ArrayList<Long>(),unableOperateMember,"",0);

            }
        });

    }

}
