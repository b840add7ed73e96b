/*
 * Shows a paged list of members with a checkbox on each row, and toggles picks in the shared
 * ChooseMemberModel within maxCanSelected. onPreLoad reads the arguments and resolves the theme
 * drawables that the adapter's convert needs. sendRequestData maps chooseType to a selectType and
 * loads the next page, using the adapter's current size as the offset. After every load or pick it
 * posts HierarchyListEvent type 1 so the host can show the count again. A type 2 post clears the
 * list and reloads it.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

/**
 * 类说明 所有联系人列表
 */
public class SubcollectionFragment extends ListFragmentBaseEx {


  /**
   * Built in getListAdapter; the size of its data is the offset for the next page, so clearing it
   * restarts loading from the first item.
   */
  private MyListAdapter adapter;
  private String unableOperateMember;
  private int partTimeIdentity=0;
  /**
   * A value of 1 switches the rows to the single-choice radio look.
   */
  private int maxCanSelected = 500;
  private String selectMode="";
  public void onEventMainThread(HierarchyListEvent event){
    switch (event.type) {
      case 2:
        // Clearing the data resets the load offset to 0 before the reload.
        refreshTime= getListView().getHeaderView().getRefreshTime();
        adapter
                .getData()
                .clear();
        refreshByState(0);
        break;
      default:
        break;
    }
  }
  /**
   * A single instance is reused for every type == 1 post.
   */
  private HierarchyListEvent selectEvent;
  private int chooseType;
  private ArrayList<Long> unableMemberIds;
  private String selectDatasource;
  private TypedValue buttonDrawable;
  private TypedValue hadBeenSelectedDrawable;
  private TypedValue canNotSelectDrawable;

  @Override
  protected String getCacheKeyPrefix() {
    // No cache key prefix; onPreLoad also turns caching off.
    return null;
  }

  @Override
  protected MyListAdapter getListAdapter() {
    adapter = new MyListAdapter(getActivity(), R.layout.select_people_listitem, new Group < BaseInfo > (), 0) {

      @Override
      protected void convert(BaseAdapterHelper helper, BaseInfo item) {
        MemberInfo memberInfo = (MemberInfo) item;
        helper.setUserLogo(R.id.ivHead, memberInfo.getUserid());
        helper.setText(R.id.tvDepPosn, memberInfo.getDeptname() + "-" + memberInfo.getPosnname());
        helper.setText(R.id.tvName, memberInfo.getProfname());
        // With a limit of 1 the single-check view is used, otherwise the multi-check view, and
        // only that view is made visible.
        CheckBox cb=(CheckBox) helper.getView(maxCanSelected==1?R.id.cbSingleChecked:R.id.cbMultiChecked);
        cb.setVisibility(View.VISIBLE);
        // Unable members get no button drawable and the had-been-selected background instead;
        // their checked state still comes from getSelected.
        if(unableMemberIds !=null && unableMemberIds.size()>0 && unableMemberIds.contains(memberInfo.getId())) {
          cb.setButtonDrawable(R.color.transparent);
          cb.setBackgroundResource(hadBeenSelectedDrawable.resourceId);
        }
        else {
          cb.setButtonDrawable(buttonDrawable.resourceId);
          cb.setBackgroundResource(R.color.transparent);
        }
        cb.setChecked(!TextUtils.isEmpty(memberInfo.getSelected()));

      }
    };
    return adapter;
  }

  @Override
  public void onFindViews() {
    super.onFindViews();
  }

  @Override
  public void onItemClick(View view,int position, BaseInfo item) {
    final MemberInfo memberInfo = (MemberInfo) item;
    // Taps on unable members are ignored.
    if (unableMemberIds != null && unableMemberIds.size() > 0 && unableMemberIds.contains(memberInfo.getId())) {
      return;
    }
    if (TextUtils.isEmpty(memberInfo.getSelected())) {
      // Example: with a limit of 5 and 5 already picked, 5 + 1 > 5, so the toast shows and nothing
      // changes.
      if((ChooseMemberModel.getInstance().getSelectCount(selectMode)+1)>maxCanSelected) {
        showToast(String.format(getResources().getString(R.string.oa_user_than_selected), maxCanSelected));
        return;
      }
      ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo, true, selectMode);
      // The id is stored as a string; any non-empty value marks the row as picked for convert and
      // for the check above.
      memberInfo.setSelected("" + (memberInfo.getId()));
    }
    else {
      ChooseMemberModel.getInstance().addOrDeleteSelected(memberInfo, false, selectMode);
      memberInfo.setSelected(null);
    }
    adapter.notifyDataSetChanged();
    selectEvent.type = 1;
    AppContextBase.getInstance().getEventBus().post(selectEvent);
  }

  @Override
  public void onPostLoad() {
    // Pull-to-refresh is off and the first page loads right away.
    getListView().setPullRefreshEnable(false);
    getListView().setDividerHeight(0);
    sendRequestData();
  }

  @Override
  public void onPreLoad() {
    super.onPreLoad();

    // No cache and no reload on resume, so picks shown in the list are only refreshed by explicit
    // reloads.
    setResumeNeedRefresh(false);
    setNeedCache(false);
    this.setErrorType(0x7);
    selectEvent=new HierarchyListEvent();
    partTimeIdentity=this.getArguments().getInt("parttime_identity");
    maxCanSelected=this.getArguments().getInt("maxCanSelected");
    // Same rule as the host activity: 0 becomes 500.
    maxCanSelected=maxCanSelected==0?500:maxCanSelected;
    chooseType=this.getArguments().getInt("chooseTyoe");
    selectMode=this.getArguments().getBoolean("frommyself",false)==true?"usualgroup":"";
    this.unableOperateMember = this.getArguments().getString("unable_operate_member");
    if (!TextUtils.isEmpty(this.unableOperateMember)) {
      // Stays null when no unable members are passed in, and then every unableMemberIds check in
      // this class skips.
      unableMemberIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(this.unableOperateMember, partTimeIdentity != 1);
    }
    this.selectDatasource = this.getArguments().getString("select_datasource");

      //获取checkbox状态的drawable
      buttonDrawable = new TypedValue();
      // Resolved once here; convert reads resourceId from these values, so they must exist before
      // any row binds.
      getActivity().getTheme().resolveAttribute(
              maxCanSelected==1 ? R.attr.oaRadioButtonDrawable: R.attr.oaCheckBoxButtonDrawable, buttonDrawable, true);
      hadBeenSelectedDrawable = new TypedValue();
      getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedDrawable, true);
      canNotSelectDrawable = new TypedValue();
      getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, canNotSelectDrawable, true);
  }

  /**
   * Goes back to page 1 and empties the data so the next request starts at offset 0.
   */
  public void refreshList() {
    pageIndex = 1;
    loadType = LOAD_REFRESH;
    refreshTime= getListView().getHeaderView().getRefreshTime();
    adapter
        .getData()
        .clear();
    sendRequestData();
  }
  @Override
  protected void sendRequestData() {
    getHandler().onStart();
    MyTaskItem taksItem = new MyTaskItem(new MyTaskListener() {
      Group < BaseInfo > results = new Group < BaseInfo > ();
      @Override
      public void get() {
        // chooseType maps as 4 to 1, 5 to 2, 6 to 3, 7 to 5 and 8 to 8, and type 8 also sets
        // isOwnerDataType; every other type, including 0, loads with selectType 0.
        int selectType=0;
        boolean isOwnerDataType=false;
        switch (SubcollectionFragment.this.chooseType) {
          case 4: {
            selectType=1;
            break;
          }
          case 5: {
            selectType=2;
            break;
          }
          case 6: {
            selectType=3;
            break;
          }
          case 7: {
            selectType=5;
            break;
          }
          case 8: {
            selectType=8;
            isOwnerDataType=true;
            break;
          }
          default: {
            break;
          }
        }

        // The query is scoped to the current user's department, starts at the adapter's current
        // size and asks for pageSize rows; the last flag argument is true unless partTimeIdentity
        // is 1.
        results
                .addAll(ChooseMemberModel.getInstance().loadMemberListByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
                        adapter.getData().size(), pageSize, selectType,
                        isOwnerDataType,(partTimeIdentity != 1),selectDatasource, selectMode));
      }

      @Override
      public void update() {
        // After the results reach the list, a type 1 post lets the host update the selected count.
        getHandler().onSuccess(results);
        adapter.notifyDataSetChanged();
        selectEvent.type=1;
        AppContextBase.getInstance().getEventBus().post(selectEvent);
      }
    });
    new MyTask().execute(new MyTaskItem[]{taksItem});
  }
}
