/*
 * Lets the user pick people for a form field from a header of group shortcuts (direct
 * subordinates, direct superior, same department, by department, usual groups, select-all options
 * and self) placed above a paged, letter-sectioned member list. Every pick is written to
 * ChooseMemberModel under databaseKey and checked against maxCanSelected, then the header
 * checkboxes and list are redrawn from that stored state. onPreLoad reads the arguments and theme
 * drawables, onFindViews builds the bottom bar and letter sidebar, onPostLoad adds the header and
 * starts loading, and sendRequestData fills the index maps that the adapter and sidebar read. The
 * confirm button returns the result to the calling activity. A shared HierarchyListEvent on the
 * event bus drives the selected-count label (type 1) or a reload (type 2).
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class SelectPeopleFragment extends ListFragmentBaseEx {
	/**
	 * 1 - 全员 0-不是全员
	 */
	private int allUser=0;
	/**
	 * 1 - 本期成员 0-不是
	 */
	private int allUserForNow =0;
	/**
	 * 兼职身份
	 */
	private int partTimeIdentity=0;
	/**
	 * 默认不显示，只选人员信息
	 */ 
	private int mySelfFlag=0;
	/**
	 * 是否来自个人信息
	 */
	private boolean fromMySelf = false;
	/**
	 * 最大可选人员数  
	 */
	private int maxCanSelected = 0;
	/**
	 * 来自那个表单控件
	 */
	private String formItem = "";
	/**
	 * 我的直接上司
	 */
	private CheckBox superiorCheckBox;
	/**
	 * Entry into the subordinate sub-list; refreshHeadViewCheckBox disables it while every direct
	 * subordinate is selected.
	 */
	private TextView superiorEntrance;
	/**
	 * 我的下属
	 */
	private CheckBox subordinateCheckBox;
	/**
	 * Entry into the superior sub-list; disabled while the superior group is fully selected.
	 */
	private TextView subordinateEntrance;
	/**
	 * 同部门员工
	 */
	private CheckBox myDeptCheckBox;
	/**
	 * Entry into the same-department sub-list; disabled while that group is fully selected.
	 */
	private TextView myDeptEntrance;
	/**
	 * 表与表之间隔离标识符
	 */

	private String databaseKey = "";
	/**
	 * Theme drawables resolved in onPreLoad: the normal radio or checkbox button, the mark for
	 * members already chosen elsewhere, and the background shown while a select-all option locks
	 * the list.
	 */
	private TypedValue buttonDrawableValue,hadBeenSelectedValue,cannotSelectValue;
	/**
	 * 用来记录那些记录不可操作(已经选过的状态)
	 */
	private ArrayList<Long> unableOperateMemberIds;
	/**
	 * 不可操作人员
	 */
	private String  unableOperateMember;
	/**
	 * With a non-null root, LayoutInflater.inflate attaches the layout and returns the root, so
	 * this holds the activity's bottom bar itself.
	 */
	private  LinearLayout bottomLayout;
	/**
	 * Shows "selected/max"; hidden while a select-all option is checked, and tapping it opens the
	 * selected-members screen.
	 */
	private TextView selectedText;
	/**
	 * A single event object reused for every post; its type field is overwritten before posting,
	 * so the select-all handlers repost whatever type was set last.
	 */
	private HierarchyListEvent hierarchyEvent=new HierarchyListEvent();
	/**
	 * 按首字母的分组信息
	 */
	private HashMap<Integer, String> sectionMap=new HashMap<>();
	/**
	 * 记录每个首字母对应的起始位置
	 */
	private HashMap<String, Integer> sectionIndexMap = new HashMap<>();
	/**
	 * Cached count of stored selections, refreshed only by a type 1 event while canOperate() is
	 * true; the header group rows add to this value when they check the limit.
	 */
	private int selectedCount=0;
	/**
	 * 成员id与列表位置的对应
	 */
	private HashMap<Long, Integer> memberIndexMap = new HashMap<>();
	/**
	 * Letter index on the right edge, created in onFindViews and kept hidden until sendRequestData
	 * has built at least one section.
	 */
	private SideBar sideBar;
	/**
	 * selectAllCheckBox and selectAllForNowCheckBox stay null when fromMySelf is set, which is why
	 * every reader checks them for null.
	 */
	private CheckBox selectAllCheckBox,selectAllForNowCheckBox,mySelfCheckBox;
	/**
	 * Header rows found in getHeadView; their visibility depends on fromMySelf, the alluser
	 * arguments and mySelfFlag.
	 */
	private View selectAllLayout,selectAllForNowLayout,mySelfLayout;

	/**
	 * Builds the list header once, assigns the header checkbox fields and attaches all click
	 * handlers. It must run after onPreLoad because it reads fromMySelf, allUser, allUserForNow
	 * and mySelfFlag to decide which rows to show.
	 */
	private View getHeadView(){
		ViewGroup headView = (ViewGroup)getInflater().inflate(R.layout.select_people_fragment_listhead, null);
		
		// Each group row uses the same item layout: the checkbox toggles the whole group,
		// tvChildEntrance opens the group for single picks, and the count view is hidden.
		View subordinateLay=headView.findViewById(R.id.subordinateItem);
		subordinateCheckBox = subordinateLay.findViewById(R.id.checkbox);
		subordinateEntrance = subordinateLay.findViewById(R.id.tvChildEntrance);
		//hide num
		View view = subordinateLay.findViewById(R.id.tvCount);
		view.setVisibility(View.GONE);
		subordinateLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked box means the whole group is stored, so this click removes it. The
				// unable-operate members are passed along so they are left untouched.
				if(subordinateCheckBox.isChecked())//取消全选下属节点
				{	ChooseMemberModel.getInstance().deleteSubordinate(databaseKey,unableOperateMember);
				}else{
					// The group is added only if its member count plus the cached selectedCount
					// fits. For example, with maxCanSelected 10, selectedCount 7 and 4
					// subordinates, 11 > 10 shows the toast and nothing is stored.
					if((ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							1, partTimeIdentity == 0?1:0, "", unableOperateMember,databaseKey)+selectedCount)>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected),maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							1, partTimeIdentity==0?1:0, unableOperateMember,databaseKey);	
				}
				// The header checkboxes are recomputed from the model rather than toggled, so they
				// also reflect overlaps between groups.
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		TextView title = subordinateLay.findViewById(R.id.tvTitle);
		title.setText("我的直接下属");
		
		// 我的直接下属
		subordinateEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the sub-collection screen with code 4 and an empty list; the result is
				// handled in onActivityResult.
				UIHelper.startSubcollectionActivity( getActivity(),maxCanSelected,
						4, "我的直接下属",partTimeIdentity,fromMySelf, new ArrayList<>(),unableOperateMember,"",0);
			}
		});
		
		View myDeptartmentOnly = headView
				.findViewById(R.id.myDeparmentItem);
		
		myDeptCheckBox = (CheckBox) myDeptartmentOnly
				.findViewById(R.id.checkbox);
		myDeptEntrance = (TextView) myDeptartmentOnly
				.findViewById(R.id.tvChildEntrance);
		//hide num
		View numView = myDeptartmentOnly.findViewById(R.id.tvCount);
		numView.setVisibility(View.GONE);
		myDeptartmentOnly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the subordinate row, using the current user's department and
				// condition 3.
				if(myDeptCheckBox.isChecked()){
					ChooseMemberModel.getInstance().deleteSelectedMemberByDeptid(
							AppContextBase.getInstance().getCurrUserInfo().getDeptid(),databaseKey,unableOperateMember);
				}else{
					
					
					if((ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							3, partTimeIdentity == 0?1:0, "", unableOperateMember,databaseKey)+selectedCount)>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected),maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							3, partTimeIdentity==0?1:0, unableOperateMember,databaseKey);					
				}
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		TextView titleM = (TextView) myDeptartmentOnly
				.findViewById(R.id.tvTitle);
		titleM.setText("同部门人员");
		
		myDeptEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startSubcollectionActivity(getActivity(),maxCanSelected,
					6, "同部门人员",partTimeIdentity,fromMySelf,new ArrayList<>(),unableOperateMember,"",0);
			}
		});
		
		
		// 直接上司
		View superiorLay = headView.findViewById(R.id.superiorItem);
		
		superiorCheckBox = superiorLay.findViewById(R.id.checkbox);
		superiorEntrance = (TextView) superiorLay
				.findViewById(R.id.tvChildEntrance);
		//hide num
		View objNum = superiorLay.findViewById(R.id.tvCount);
		objNum.setVisibility(View.GONE);
		// Same pattern as the subordinate row, using condition 2 for the count and insert and
		// deleteSuperior for removal.
		superiorLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				if(superiorCheckBox.isChecked()){
					ChooseMemberModel.getInstance().deleteSuperior(databaseKey,unableOperateMember);
				}else{
					if((ChooseMemberModel.getInstance().countMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							2, partTimeIdentity == 0?1:0, "", unableOperateMember,databaseKey)+selectedCount)>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected),maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().insertSelectedMemberByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
							2, partTimeIdentity==0?1:0, unableOperateMember,databaseKey);	
				}
				refreshHeadViewCheckBox();
				refreshList();
			}
		});
		TextView titleUpper = superiorLay.findViewById(R.id.tvTitle);
		titleUpper.setText("我的直接上司");
		
		superiorEntrance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startSubcollectionActivity(
						getActivity(),
						maxCanSelected,
						5, "我的直接上司",partTimeIdentity,fromMySelf,new ArrayList<>(),unableOperateMember,"",0);
			}
		});
		
		// 按部门选择
		View ntnPutInDeparmentLay = headView.findViewById(R.id.organizationItem);
		TextView NoEntrance = ntnPutInDeparmentLay.findViewById(R.id.tvChildEntrance);
		View vv = ntnPutInDeparmentLay.findViewById(R.id.tvCount);
		vv.setVisibility(View.GONE);
		// The by-department row is styled as a plain navigation entry: the checkbox area and
		// divider are hidden, an arrow is shown, and the text is indented 16.66dp to make up for
		// the missing checkbox.
		ntnPutInDeparmentLay.findViewById(R.id.leftlay).setVisibility(View.GONE);
		ntnPutInDeparmentLay.findViewById(R.id.verticalDivider).setVisibility(View.GONE);
		ntnPutInDeparmentLay.findViewById(R.id.rightIcon).setVisibility(View.VISIBLE);
		NoEntrance.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)ntnPutInDeparmentLay.findViewById(R.id.contentLay).getLayoutParams();
		lp.setMargins(ViewUtil.dip2px(getActivity(), 16.66f), 0, 0, 0);
		
		ntnPutInDeparmentLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startSubcollectionActivity(
						getActivity(),maxCanSelected, 3, "按部门选择",partTimeIdentity,fromMySelf,new ArrayList<>(),unableOperateMember,"",0);
			}
		});
		TextView noCheckBox = ntnPutInDeparmentLay.findViewById(R.id.tvTitle);
		noCheckBox.setText("按部门选择");
		
		
		// 常用分组
		View groupLay = headView.findViewById(R.id.groupItem);
		selectAllLayout= headView.findViewById(R.id.selectAllLay);
		selectAllForNowLayout= headView.findViewById(R.id.selectAllForNowLay);
		mySelfLayout= headView.findViewById(R.id.mySelfLay);
		
		// When picking for a usual group, the group entry, both select-all rows and their dividers
		// are hidden, so the select-all checkbox fields are never assigned.
		if(fromMySelf){
			groupLay.setVisibility(View.GONE);
			selectAllLayout.setVisibility(View.GONE);
			selectAllForNowLayout.setVisibility(View.GONE);
			headView.findViewById(R.id.groupItemDivider).setVisibility(View.GONE);
			headView.findViewById(R.id.superiorItemDivider).setVisibility(View.GONE);
			headView.findViewById(R.id.selectAllDivider).setVisibility(View.GONE);
			headView.findViewById(R.id.selectAllForNowDivider).setVisibility(View.GONE);
		} else{
			TextView inPutInDeparmentLay = groupLay.findViewById(R.id.tvChildEntrance);
			View v = groupLay.findViewById(R.id.tvCount);
			v.setVisibility(View.GONE);
			groupLay.findViewById(R.id.leftlay).setVisibility(View.GONE);
			groupLay.findViewById(R.id.verticalDivider).setVisibility(View.GONE);
			groupLay.findViewById(R.id.rightIcon).setVisibility(View.VISIBLE);
			inPutInDeparmentLay.setVisibility(View.GONE);
			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams)groupLay.findViewById(R.id.contentLay).getLayoutParams();
			llp.setMargins(ViewUtil.dip2px(getActivity(), 16.66f), 0, 0, 0);
			
			groupLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startSubcollectionActivity(getActivity(),maxCanSelected,
						9, "常用分组",0,fromMySelf,new ArrayList<>(),unableOperateMember,"",0);										
				}
			});
			TextView groupChecked = (TextView) groupLay
					.findViewById(R.id.tvTitle);
			groupChecked.setText("常用分组");
			
			
			// Debug builds show both select-all rows regardless of the alluser arguments.
			if(AppData.DEBUG){
				selectAllLayout.setVisibility(View.VISIBLE);
				selectAllForNowLayout.setVisibility(View.VISIBLE);
			}else{
				// selectAllLayout follows allUserForNow and selectAllForNowLayout follows allUser.
				selectAllLayout.setVisibility(allUserForNow==1?View.VISIBLE:View.GONE);
				headView.findViewById(R.id.selectAllDivider).setVisibility(allUserForNow==1?View.VISIBLE:View.GONE);
				
				selectAllForNowLayout.setVisibility(allUser==1?View.VISIBLE:View.GONE);
				headView.findViewById(R.id.selectAllForNowDivider).setVisibility(allUser==1?View.VISIBLE:View.GONE);
			}
			
			selectAllCheckBox= selectAllLayout.findViewById(R.id.cbSelectAll);
			selectAllForNowCheckBox= selectAllForNowLayout.findViewById(R.id.cbSelectAllForNow);
			//选择全部
			selectAllLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox is toggled first, so passing !isChecked() disables every other
					// header row while it is checked. Only direct children of the header are
					// compared with the excepted row.
					selectAllCheckBox.setChecked(!selectAllCheckBox.isChecked());
					setViewState(headView, !selectAllCheckBox.isChecked(), selectAllLayout);
					// Redrawing the list lets convert show the locked background on every member
					// row.
					listAdapter.notifyDataSetChanged();
					AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
				}
			});
			
			//仅本次有效
			selectAllForNowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAllForNowCheckBox.setChecked(!selectAllForNowCheckBox.isChecked());
					setViewState(headView, !selectAllForNowCheckBox.isChecked(), selectAllForNowLayout);
					listAdapter.notifyDataSetChanged();
					AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
				}
			});		
		}
		
		//选择本人
		mySelfLayout.setVisibility(mySelfFlag == 1?View.VISIBLE:View.GONE);
		headView.findViewById(R.id.mySelfDivider).setVisibility(mySelfFlag == 1?View.VISIBLE:View.GONE);
		mySelfCheckBox= mySelfLayout.findViewById(R.id.cbMySelf);
		mySelfCheckBox.setChecked(ChooseMemberModel.getInstance().isContainMyself());
		mySelfLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In multi-select mode the limit is checked only when adding. For example, with a
				// max of 5 and 5 already stored, 6 > 5 is refused; unchecking always goes through.
				if(maxCanSelected!=1){
					if(!mySelfCheckBox.isChecked()&&(ChooseMemberModel.getInstance().getSelectCount(databaseKey)+1)>maxCanSelected){
						showToast(String.format(getResources().getString(R.string.oa_user_than_selected),maxCanSelected));
						return;
					}
					ChooseMemberModel.getInstance().addOrDeleteSelected(AppContextBase.getInstance().getCurrUserInfo(),!mySelfCheckBox.isChecked(),databaseKey);									
				}else{
					// In single-select mode all stored picks are cleared first, and self is added
					// back only if it was not already checked, so tapping a checked self leaves
					// nothing selected.
					singleSelect(null);	
					if(!mySelfCheckBox.isChecked())
						ChooseMemberModel.getInstance().addOrDeleteSelected(AppContextBase.getInstance().getCurrUserInfo(),true,databaseKey);									
				}
				// The checkbox is flipped after the model update because the branches above read
				// its old state.
				mySelfCheckBox.setChecked(!mySelfCheckBox.isChecked());							
				listAdapter.notifyDataSetChanged();
				AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
			}
		});	
		return headView;
	}
	/**
	 * 刷新头部各模块的勾选状态
	 */
	private void refreshHeadViewCheckBox() {	
		// Each group checkbox mirrors whether the model holds the whole group, and its entry is
		// disabled while it does. The null checks let this run before getHeadView has assigned the
		// views.
		boolean subordinateIsSelected= ChooseMemberModel.getInstance().getSubordinateSelected(partTimeIdentity==1?false:true,databaseKey);
		if(subordinateCheckBox!=null)
			subordinateCheckBox.setChecked(subordinateIsSelected);
		if(subordinateEntrance!=null)
			subordinateEntrance.setEnabled(!subordinateIsSelected);
		
		boolean superiorSelected= ChooseMemberModel.getInstance().getSuperiorSelected(partTimeIdentity==1?false:true,databaseKey);
		if(superiorCheckBox!=null)
			superiorCheckBox.setChecked(superiorSelected);
		if(superiorEntrance != null)
			superiorEntrance.setEnabled(!superiorSelected);
		
		
		boolean myDeptIsSelected= ChooseMemberModel.getInstance().getMyDepartmentSelected(AppContextBase.getInstance().
				getCurrUserInfo().getDeptid(),partTimeIdentity==1?false:true,databaseKey);
		if(myDeptCheckBox != null)
			myDeptCheckBox.setChecked(myDeptIsSelected);
		if(myDeptEntrance != null)
			myDeptEntrance.setEnabled(!myDeptIsSelected);
		
		if(null != mySelfCheckBox){
			mySelfCheckBox.setChecked(ChooseMemberModel.getInstance().isContainMyself());
		}
	}
	
	/**
	 * 设置所有子类控件的选择状态
	 * @param v
	 * @param viewState
	 */
	private void setViewState(View v ,boolean viewState,View exceptView){
		// Recurses through the header: containers and leaves both get viewState. exceptView is
		// compared only among the direct children of the starting view, since the recursion passes
		// null.
		if(v instanceof ViewGroup){
			ViewGroup view = (ViewGroup) v;
			view.setEnabled(viewState);
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if(child == exceptView)
					continue;
				setViewState(child, viewState,null);
			}
		}else{
			if(v instanceof CheckBox){
				CheckBox checkBox = (CheckBox) v;
				// A disabled checkbox has its button replaced by a transparent color and gets the
				// cannot-select background; enabling restores the themed button.
				checkBox.setButtonDrawable(viewState?buttonDrawableValue.resourceId:R.color.transparent);
				checkBox.setBackgroundResource(viewState?R.color.transparent:cannotSelectValue.resourceId);
			}
			v.setEnabled(viewState);
		}
	}
	/**
	 * Makes item the only selection under databaseKey, or clears all selections when item is null.
	 * It first removes the selected mark from the loaded adapter rows whose ids are in
	 * memberIndexMap and are returned by the extra model query.
	 */
	private void singleSelect(MemberInfo item) {
		if(memberIndexMap.size()>0){
			int from = listAdapter.getData().size();
			Group<MemberInfo> result = ChooseMemberModel.getInstance().loadMemberListByCondition(AppContextBase.getInstance().getCurrUserInfo().getDeptid(),
					from, Integer.MAX_VALUE,5,false ,partTimeIdentity==1?false:true,"",databaseKey);
			for(MemberInfo m:result){
				if(memberIndexMap.containsKey(m.getId())){
					int i = memberIndexMap.get(m.getId());//取索引值 	 	
					((MemberInfo)listAdapter.getData().get(i)).setSelected(null);
				}
			}			
		}
		// All stored picks under databaseKey are removed before adding, so at most one member
		// remains.
		ChooseMemberModel.getInstance().deleteByKey(databaseKey);
		if(item!=null){
			ChooseMemberModel.getInstance().addOrDeleteSelected(item,true,databaseKey);
			item.setSelected(item.getId() + "");//设置单选中
		}
	}
	/**
	 * False while either select-all option is checked; single picks and the selected-members
	 * screen are blocked in that state.
	 */
	public boolean canOperate() {
		return !((selectAllCheckBox != null && selectAllCheckBox
				.isChecked())
				|| (selectAllForNowCheckBox != null && selectAllForNowCheckBox
						.isChecked()));
	}
	/**
	 * Created in getListAdapter and also read by the header click handlers, the event handler and
	 * the load callbacks.
	 */
	MyListAdapter listAdapter;
	@Override
	protected MyListAdapter getListAdapter() {
		listAdapter = new MyListAdapter(getActivity(), R.layout.select_people_listitem,
				new Group<BaseInfo>(), 0) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo memberk) {
				// The row position comes from indexOf on the adapter data, so sectionMap, which is
				// keyed by position, decides whether the letter header is shown above this row.
				int position = listAdapter.getData().indexOf(memberk);

				if(sectionMap.containsKey(position)){
					helper.setText(R.id.tvSection, sectionMap.get(position));
					helper.setVisible(R.id.tvSection, true);
				}else{
					helper.setVisible(R.id.tvSection, false);
				}
				
				MemberInfo member = (MemberInfo)memberk;
				helper.setUserLogo(R.id.ivHead, member.getUserid());
				helper.setText(R.id.tvDepPosn, member.getDeptname()+"-"+member.getPosnname());
				helper.setText(R.id.tvName, member.getProfname());
				// Single-select uses the radio-style checkbox and multi-select the multi checkbox,
				// matching the drawable picked in onPreLoad.
				CheckBox checkBox = maxCanSelected==1?(CheckBox)helper.getView(R.id.cbSingleChecked):(CheckBox)helper.getView(R.id.cbMultiChecked);
				checkBox.setVisibility(View.VISIBLE);
				
				boolean cannotsetcheckstate = ((selectAllCheckBox!=null&&selectAllCheckBox.isChecked()) 
						|| (selectAllForNowCheckBox!=null&&selectAllForNowCheckBox.isChecked()));
				// While a select-all option is checked the row shows the locked background, and
				// its checked state is not updated.
				if(cannotsetcheckstate){
					checkBox.setButtonDrawable(R.color.transparent);
					checkBox.setBackgroundResource(cannotSelectValue.resourceId);
				}else{
					checkBox.setButtonDrawable(cannotsetcheckstate?R.color.transparent:buttonDrawableValue.resourceId);
					checkBox.setBackgroundResource(cannotsetcheckstate?cannotSelectValue.resourceId:R.color.transparent);
					// A member counts as selected when its selected string is non-empty;
					// onItemClick and singleSelect set it to the id or null.
					checkBox.setChecked(!TextUtils.isEmpty(member.getSelected()));
					
					//判断被选项是否有过选
					if(unableOperateMemberIds!=null&&unableOperateMemberIds.size()>0&&unableOperateMemberIds.contains(member.getId())){
						checkBox.setButtonDrawable(R.color.transparent);
						checkBox.setBackgroundResource(hadBeenSelectedValue.resourceId);
					}
				}		
			}
		};
		return listAdapter;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshList();
		refreshHeadViewCheckBox();
	}
	/**
	 * Type 1 updates the counter label and the cached selectedCount; type 2 reloads the list. For
	 * example, with 3 stored and a max of 10, the label is formatted with (3, 10).
	 */
	public void onEventMainThread(HierarchyListEvent event){
		switch (event.type) {
		case 1:
			if(!canOperate()){
				selectedText.setVisibility(View.GONE);
			}else{
				selectedText.setVisibility(View.VISIBLE);
				selectedCount=ChooseMemberModel.getInstance().getSelectCount(databaseKey);
				selectedText.setText(String.format(getString(R.string.selected_format),selectedCount,maxCanSelected));
			}
			break;
		case 2:
			refreshList();
			break;
		}
	}
	@Override
	public void onFindViews() {
		super.onFindViews();
		// Must run before onSetListensers, which attaches a listener to selectedText.
		bottomLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.bottomlay_selectmember, getActivityBase().getAbBottomBar());
		selectedText=  bottomLayout.findViewById(R.id.tvSelected);
		bottomLayout.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//确认按钮事件传递
				Intent intent = new Intent();
				intent.putExtra("formitem", formItem);
				Bundle bundle = getArguments();
				// getArguments() is read again here to pass choose_permission through unchanged.
				intent.putExtra("choose_permission",bundle.getString("choose_permission"));
				intent.putExtra("sprtind", partTimeIdentity);
				
				//全员、本期成员
				if(selectAllCheckBox != null && selectAllCheckBox.isChecked()){
					intent.putExtra("cn.oa.android.app.component.choose.ui.Home", 20381007);// 全员
				}else if(selectAllForNowCheckBox != null && selectAllForNowCheckBox.isChecked()){
					intent.putExtra("cn.oa.android.app.component.choose.ui.Home", 20381008);// 本期成员
				}
				//常用分组
				if(fromMySelf){
					intent.putExtra("database_key",databaseKey);
				}
				getActivity().setResult(getActivity().RESULT_OK, intent);
				getActivity().finish();
			}
		});
		
		//创建导航条
		sideBar = new SideBar(getActivity());
		sideBar.setVisibility(View.GONE);
		sideBar.setBackgroundResource(R.color.transparent);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtil.dip2px(getActivity(), 30), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		sideBar.setLayoutParams(params);
		sideBar.setInit();
		sideBar.setId(R.id.sidebar);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				if(sectionIndexMap.containsKey(s)){
					// sectionIndexMap holds adapter positions; the +1 shifts by a header row so
					// the list lands on that letter's first member.
					getListView().setSelection(sectionIndexMap.get(s) + 1);
				}
			}
		});
		getParentContainer().addView(sideBar);
	
	}
	@Override
	public void onItemClick(View view, int position, BaseInfo info) {
		// Taps are ignored while a select-all option is checked, matching the locked rows drawn by
		// convert.
		if((selectAllCheckBox!=null&&selectAllCheckBox.isChecked())||(selectAllForNowCheckBox!=null&&selectAllForNowCheckBox.isChecked())){
			return;
		}
		// Positions below the header count are header rows; for example, with 2 headers, positions
		// 0 and 1 return here.
		if(position<=getListView().getHeaderViewsCount()-1){
			return;
		}
		MemberInfo item = (MemberInfo)info;
		if(unableOperateMemberIds!=null&&unableOperateMemberIds.size()>0&&unableOperateMemberIds.contains(item.getId())) return;//被选过的内容不能修改		
		
		if(maxCanSelected==1){
			singleSelect(item);	
		}else{
			if(TextUtils.isEmpty(item.getSelected())){
				// Unlike the header rows, this asks the model for the live count. For example,
				// with max 3 and 3 stored, 4 > 3 is refused.
				if((ChooseMemberModel.getInstance().getSelectCount(databaseKey)+1)>maxCanSelected){
					showToast(String.format(getResources().getString(R.string.oa_user_than_selected),maxCanSelected));
					return;
				}
				ChooseMemberModel.getInstance().addOrDeleteSelected(item,true,databaseKey);
				item.setSelected(item.getId()+"");	
			}else{
				ChooseMemberModel.getInstance().addOrDeleteSelected(item,false,databaseKey);
				item.setSelected(null);
			}
		}
		// A single pick can complete or break a group, so the header checkboxes are recomputed,
		// and the type 1 event updates the counter.
		refreshHeadViewCheckBox();
		listAdapter.notifyDataSetChanged();
		hierarchyEvent.type=1;
		AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
	}
	
	@Override
	public void onPostLoad() {
		// Pull-to-refresh is turned off, and the header is added before the first load so header
		// positions are already in place when onItemClick runs.
		getListView().setPullRefreshEnable(false);
		getListView().addHeaderView(getHeadView());
		getListView().setDividerHeight(0);
		sendRequestData();
		refreshHeadViewCheckBox();
	}
	@Override
	public void onPreLoad() {
		// Arguments are read here, before getHeadView and the first load use them.
		super.onPreLoad();
		setResumeNeedRefresh(false);
		setNeedCache(false);
		pageSize = 50;
			
		allUser=getArguments().getInt("alluser",0);
		allUserForNow=getArguments().getInt("alluser_fornow",0);
		fromMySelf=getArguments().getBoolean("frommyself",false);
		partTimeIdentity = getArguments().getInt("parttime_identity",0);
		mySelfFlag=getArguments().getInt("myself",0);
		// With no maxCanSelected argument the limit is 0, so every add attempt fails the count + 1
		// > max check.
		maxCanSelected = getArguments().getInt("maxCanSelected");
		formItem = getArguments().getString("formitem");
		
		// Picks made for a usual group are stored under a separate key so they stay apart from
		// form selections.
		databaseKey = fromMySelf?"usualgroup":"";
		unableOperateMember=getArguments().getString("unable_operate_member");
		// The unable-operate ids are looked up only when the argument is non-empty; otherwise the
		// list stays null, which every check allows for.
		if(!TextUtils.isEmpty(unableOperateMember))
			unableOperateMemberIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(unableOperateMember,partTimeIdentity==1?false:true);
		
		buttonDrawableValue=new TypedValue();
		// Single-select resolves the radio drawable and multi-select the checkbox drawable; both
		// convert and setViewState use the result.
		getActivity().getTheme().resolveAttribute(maxCanSelected==1?R.attr.oaRadioButtonDrawable:R.attr.oaCheckBoxButtonDrawable, buttonDrawableValue, true);
		hadBeenSelectedValue=new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedValue, true);
		cannotSelectValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, cannotSelectValue, true);
	}
	@Override
	public void onSetListensers() {
		super.onSetListensers();

		// Relies on onFindViews having assigned selectedText. The selected-members screen opens
		// only when something is stored and no select-all option is checked.
		selectedText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChooseMemberModel.getInstance().getSelectCount(databaseKey)==0)
					return;
				if(!canOperate())
					return;
				UIHelper.startSubcollectionActivity(getActivity(),maxCanSelected,
						7, "已选",partTimeIdentity,fromMySelf,new ArrayList<>(),unableOperateMember,"",0);
			}
		});
	}
	public void refreshList(){
		// Resets the paging fields and reloads. sendRequestData clears memberIndexMap when pageIndex is 1.
		pageIndex=1;
		loadType=LOAD_REFRESH;
		refreshTime=(getListView().getHeaderView()).getRefreshTime();
		sendRequestData();
	}
	@Override
	protected void sendRequestData() {
		MyTaskItem item = new MyTaskItem(new MyTaskListener() {
			Group<BaseInfo> result = new Group<BaseInfo>();
			@Override
			public void get() {
				getHandler().onStart();
				// The partTimeIdentity flag is inverted the same way as in the other model calls:
				// 1 passes false, anything else passes true.
				result.addAll(ChooseMemberModel.getInstance().loadMemberList("",pageIndex, pageSize,false ,partTimeIdentity==1?false:true,"",databaseKey));
				if(pageIndex==1){
					memberIndexMap.clear();
				}
			}
			@Override
			public void update() {
				listAdapter.getData().size();
				// Positions are looked up only after onSuccess has handed the page to the adapter,
				// so indexOf finds the rows just delivered.
				getHandler().onSuccess(result);
				Iterator<BaseInfo> iterator = result.iterator();
				while (iterator.hasNext()) {
					BaseInfo curMember = iterator.next();
					MemberInfo member = (MemberInfo)curMember;
					int position = listAdapter.getData().indexOf(member);
					// The first position seen for an id is kept, and the map is cleared only when
					// the first page loads.
					if(!memberIndexMap.containsKey(member.getId())){
						memberIndexMap.put(member.getId(), position);
					}
					// Members whose uppercased first pinyin character matches the pattern get
					// their own letter section, and all others share "#". Only the first position
					// for each letter is recorded, because of the containsValue check.
					String sectionIndex = member.getPinyinfirst().toUpperCase();
					if(sectionIndex.matches("^[a-z,A-Z].*$")){
						if(!sectionMap.containsValue(sectionIndex)){
							sectionMap.put(position, sectionIndex);
							sectionIndexMap.put(sectionIndex, position);
						}
					}else{
						if(!sectionMap.containsValue("#")){
							sectionMap.put(position, "#");
							sectionIndexMap.put("#", position);
						}
					}
				}
				if(sideBar != null && sectionMap.size() > 0){
					sideBar.setVisibility(View.VISIBLE);
					// The letters are sorted as strings, so "#" comes before "A". For example,
					// sections Z, L and # become [#, L, Z].
					String[] sections = sectionMap.values().toArray(new String[sectionMap.size()]);
					Arrays.sort(sections);
					sideBar.setLetterList(sections);
				}
				listAdapter.notifyDataSetChanged();
				// Posting type 1 after every load keeps the selected-count label in step with the
				// model.
				hierarchyEvent.type = 1;
				AppContextBase.getInstance().getEventBus().post(hierarchyEvent);
			}
		});
		MyTask _task = new MyTask();
		_task.execute(item);
		
	}
	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}
}
