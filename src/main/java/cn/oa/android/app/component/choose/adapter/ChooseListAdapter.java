/*
 * Renders a flattened tree of Node rows (members, positions, departments, data sources and
 * parameters) for a chooser list, and records each tick in selection lists held by the hosting
 * activity. getView picks a row layout from the node type, and each row's check state is re-read
 * from the host's lists on every bind, so the adapter itself keeps no checked flags. A checkbox
 * click goes through ExecutivecheckChange to onItemClick, which dispatches on chooseMode and node
 * type to the add/remove helpers. Those helpers mutate OuterActivity or HomeActivity lists
 * directly, and notifyDataSetChanged then redraws rows from them. A selectionType of 1 means
 * single choice, where helpers clear a list before adding.
 */
package cn.oa.android.app.component.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.choose.ui.HomeActivity;
import cn.oa.android.app.component.choose.ui.OuterActivity;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseListAdapter extends BaseAdapter {

	/**
	 * The host activity; helper getters cast it to OuterActivity or HomeActivity, so the selection
	 * state lives there and not in the adapter.
	 */
	private	Context context;
	/**
	 * Ten dp in pixels; a row's left padding is (level + 1) * paddingUnit, so a node at level 2 is
	 * indented by 30dp.
	 */
	private int paddingUnit;
	private int selectionType=1 /**1 为单选，其他为多选*/;
	private int chooseMode = 0; /**选择模式*/
	private boolean disableCompared = true;	// 为false时禁用已对比的联系人,默认true
	/**
	 * UDP strings read once at construction from the OuterActivity's fragment; only assigned when
	 * the context is an OuterActivity, and only read when disableCompared is false.
	 */
	private ArrayList<String> comparedUdps;
	/**
	 * Rows in display order; a node's level gives its indentation depth and bounds its subtree in
	 * getSameLevelPosition.
	 */
	private ArrayList<Node> nodes;
	private TypedValue checkDrawable;	// 可选时CheckBox背景
	private TypedValue disabledDrawable;	// 不可选时CheckBox背景
	private TypedValue radioDrawable;	// RadioButton背景
	/**
	 * Theme attributes are resolved once here, so every bound row reuses the same resource ids
	 * instead of resolving them per row.
	 */
	public ChooseListAdapter(Context context, ArrayList<Node> nodes,int chooseMode,int selectionType,boolean disCompared){
		this.nodes = nodes;
		this.context = context;
		this.selectionType=selectionType;
		this.chooseMode = chooseMode;
		disableCompared = disCompared;

		paddingUnit = ViewUtil.dip2px(context, 10);
		if(context instanceof OuterActivity){
			comparedUdps = ( (OuterActivity)context).getSupChooseListFragment().getSelectedUDP_ForCompare();
		}
		checkDrawable = new TypedValue();
		// In single selection the enabled "check" drawable is the radio drawable, so member and
		// department rows look like radio buttons.
		context.getTheme().resolveAttribute(selectionType == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, checkDrawable, true);
		disabledDrawable = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, disabledDrawable, true);
		radioDrawable = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaRadioButtonDrawable, radioDrawable, true);
	}

	/**
	 * 判断是返回首页还是外层Activity
	 */
	private void addOrDelDepartment(boolean isCheck,DepartmentInfo dept){
		// OuterActivity tracks only DepartmentInfo objects (ids stays null), while HomeActivity
		// also keeps a parallel list of department ids that must change in step with it.
		ArrayList<DepartmentInfo> deptinfos;
		ArrayList<Long> ids;
		if(context instanceof OuterActivity){
			 deptinfos=getWitchDepartmentlist();
			 ids=null;
		}else {
			 deptinfos=getHomeActivityInstance().getCheckDepartmentlist();
			 ids=((HomeActivity)context).getSelectedDepartmentID();
		}
		if(isCheck){
			// Presence is tested by deptid, not object equality, so a different DepartmentInfo
			// instance with the same id counts as already chosen.
			int foundIndex=-1;
			for(int i=0;i<deptinfos.size();i++){
				if(deptinfos.get(i).getDeptid()==dept.getDeptid()){
					foundIndex=i;
					break;
				}
			}
			// A department already in the list is ignored; otherwise single mode clears first, so
			// at most one department remains.
			if(foundIndex==-1){
				/* 单选,只能选一个部门 */
				if(selectionType == 1) {
					deptinfos.clear();
				}
				deptinfos.add(dept);
				// The id list is checked on its own, so an id that is already there is not added
				// twice even if the object list lacked it.
				if(ids!=null&&!ids.contains(dept.getDeptid())){
					/* 单选,只能选一个部门 */
					if(selectionType == 1) {
						ids.clear();
					}
					ids.add(dept.getDeptid());
				}
			}
		}else{
			int foundIndex=-1;
			for(int i=0;i<deptinfos.size();i++){
				if(deptinfos.get(i).getDeptid()==dept.getDeptid()){
					foundIndex=i;
					break;
				}
			}
			// The id is only removed when the object was found; an uncheck for a department not in
			// the list changes nothing.
			if(foundIndex!=-1){
				deptinfos.remove(foundIndex);
				if(ids!=null&&ids.contains(dept.getDeptid())){
					// Boxing with Long.valueOf makes remove(Object) run instead of remove(int
					// index), which would treat the id as a position.
					ids.remove(Long.valueOf(dept.getDeptid()));
				}
			}
		}
	}
	private void addOrDelMember(boolean isCheck,MemberInfo member){
		// Reads both lists from OuterActivity, so this method requires the context to be an
		// OuterActivity.
		ArrayList<MemberInfo> members=getWitchMemberList();
		ArrayList<String> udps=getOuterActivityInstance().getSelectedUsers();
		if(isCheck){
			/* 单选,只能选一个人 */
			if(selectionType == 1) {
				// Single mode replaces both lists with just this member, keeping
				// getCheckMemberlist and getSelectedUsers paired one to one.
				getOuterActivityInstance().getSelectedUsers().clear();
				getOuterActivityInstance().getCheckMemberlist().clear();
				//加载udp
				getOuterActivityInstance().getCheckMemberlist().add(member);
				getOuterActivityInstance().getSelectedUsers().add(member.getUdp());
			}else {
				//多选
				if(HomeActivity.addOrDelMember((ActivityBase)context,members, member,isCheck,selectionType )){
					// The UDP is recorded only when HomeActivity.addOrDelMember returns true, and
					// the contains check keeps it from being added twice.
					if(udps!=null&&!udps.contains(member.getUdp())){
						udps.add(member.getUdp());
					}
					// In chooseMode 3, picking an individual member drops every department pick
					// and the children they had disabled.
					if(chooseMode==3){
						getOuterActivityInstance().getSelectedDepartmentId().clear();
						getOuterActivityInstance().getCannotSelecteDepartmentId().clear();
					}
				}
			}
		}else{
			// In chooseMode 3, unchecking a member clears the department selection and removes
			// the member from both member lists.
			if(chooseMode==3){
				getOuterActivityInstance().getSelectedDepartmentId().clear();
				getOuterActivityInstance().getCannotSelecteDepartmentId().clear();
				HomeActivity.addOrDelMember((ActivityBase)context, members, member, isCheck,selectionType);
				if(udps!=null){
					udps.remove(member.getUdp());
				}
			}else{
				//单选
				if(selectionType == 1) {
					// In single mode, unticking any member empties both lists, since at most one
					// member was held.
					getOuterActivityInstance().getSelectedUsers().clear();
					getOuterActivityInstance().getCheckMemberlist().clear();
				}else {
					HomeActivity.addOrDelMember((ActivityBase)context, members, member, isCheck,selectionType);//多选
					if(udps!=null&&udps.contains(member.getUdp())){
						udps.remove(member.getUdp());
					}
				}
			}
		}
	}
	private void addOrDelPosition(boolean isCheck,PositionInfo posn){
		// Works on whichever host's position list applies; the actual add or remove is done by
		// HomeActivity.addOrDelPosn.
		ArrayList<PositionInfo> posnlists=getWitchPositionList();
		String st="beforcheck--"+posnlists.toString();
		if(isCheck){
			HomeActivity.addOrDelPosn(posnlists,posn , true);
		}else{
			// Removal is skipped when the list is already empty.
			if(posnlists.size()>0){
				HomeActivity.addOrDelPosn(posnlists,posn , false);
			}
		}
		String afterCheckLog="aftercheck--"+posnlists.toString();
	}

	/**
	 * Applies isCheck to every descendant of root but not to root itself; each child's own subtree
	 * is handled before the child, so leaves change first.
	 */
	public void addOrdelChildDept(DepartmentInfo root,boolean isCheck){
		if(root.getDepartmentInfoList()!=null&&root.getDepartmentInfoList().size()>0){
			for(int i=0;i<root.getDepartmentInfoList().size();i++){
				addOrdelChildDept(root.getDepartmentInfoList().get(i),isCheck);
				addOrDelDepartment(isCheck, root.getDepartmentInfoList().get(i));
			}
		}
	}

	private List<MemberInfo> getAllMemberOfDept(DepartmentInfo dept){
		// Members of this department come first, then each child's members recursively in list
		// order; a null result becomes an empty list so addAll can extend it.
		List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByDeptId(dept.getDeptid());
		if(members == null){
			members = new ArrayList<MemberInfo>();
		}
		if(dept.getDepartmentInfoList()!=null&&dept.getDepartmentInfoList().size()>0){
			for(int i=0;i<dept.getDepartmentInfoList().size();i++){
				DepartmentInfo child = dept.getDepartmentInfoList().get(i);
				List<MemberInfo> sub = getAllMemberOfDept(child);
				members.addAll(sub);
			}
		}
		return members;
	}

	/**
	 * 建立数据源选中list
	 */
	public void addOrDeleteDS(boolean isAdd,DataSourceListDataInfo datasource){
		// Single mode always clears first, so an uncheck there leaves the list empty and a check
		// leaves exactly this item.
		if(selectionType == 1){		// 单选模式
			getOuterActivityInstance().getDatasourceInfos().clear();
			if(isAdd){
				getOuterActivityInstance().getDatasourceInfos().add(datasource);
			}
		}else{				// 多选模式
			if(isAdd){
				// Multi mode appends without a contains check, so callers add an item only when it
				// is not already selected; removal matches by equals.
				getOuterActivityInstance().getDatasourceInfos().add(datasource);
			}else{
				if(getOuterActivityInstance().getDatasourceInfos().contains(datasource)){
					getOuterActivityInstance().getDatasourceInfos().remove(datasource);
				}
			}
		}
	}
	
	/*建立参数选中list*/
	public void addOrDeleteCG(boolean isAdd,ParamInfo datasource){
		// Same single/multi rules as addOrDeleteDS, applied to the host's ParamInfo list.
		if(selectionType == 1){		// 单选模式
			getOuterActivityInstance().getParamInfos().clear();
			if(isAdd){
				getOuterActivityInstance().getParamInfos().add(datasource);
			}
		}else{				// 多选模式
			if(isAdd){
				getOuterActivityInstance().getParamInfos().add(datasource);
			}else{
				if(getOuterActivityInstance().getParamInfos().contains(datasource)){
					getOuterActivityInstance().getParamInfos().remove(datasource);
				}
			}
		}
	}
	/*建立成员选中list*/
	public void addOrDeleteMB(boolean isAdd,MemberInfo member){
		// Keeps getCheckMemberlist and getSelectedUsers paired; unlike the other list builders it
		// refreshes the rows itself.
		if(selectionType == 1){		// 单选模式
			getOuterActivityInstance().getCheckMemberlist().clear();
			getOuterActivityInstance().getSelectedUsers().clear();
			if(isAdd){
				getOuterActivityInstance().getCheckMemberlist().add(member);
				getOuterActivityInstance().getSelectedUsers().add(member.getUdp());
			}
		}else{				// 多选模式
			if(isAdd){
				getOuterActivityInstance().getCheckMemberlist().add(member);
				getOuterActivityInstance().getSelectedUsers().add(member.getUdp());
			}else{
				getOuterActivityInstance().getCheckMemberlist().remove(member);
				getOuterActivityInstance().getSelectedUsers().remove(member.getUdp());
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Binds one node to a checkbox click; a new instance is created on each bind, so a recycled
	 * row always reports its current node.
	 */
	class ExecutivecheckChange implements View.OnClickListener{
		Node node = null;

		public ExecutivecheckChange(Node node){
			this.node = node;
		}
		
		@Override
		public void onClick(View v) {
			// The view must be a CheckBox; isChecked already reflects the toggle that this click
			// made.
			boolean checked = ((CheckBox)v).isChecked();
			onItemClick(checked, node);
		}
		
	}
	public void onItemClick(boolean check, Node node) {
		 // Mode 7 mixes row kinds: type 0 is a member, 1 a position, 2 a department; it returns
		 // here, so no other mode block runs.
		 if(chooseMode == 7){
			 switch(node.type){
			 case 0:
				 addOrDelMember(check, (MemberInfo) node.data);
				 break;
			 case 1:
				 addOrDelPosition(check, (PositionInfo) node.data);
				 break;
			 case 2:
				 addOrDelDepartment(check, (DepartmentInfo) node.data);
				 break;
			 }
			 notifyDataSetChanged();
			 return;
		 }
		// In chooseMode 3 a chosen department covers all its descendants, which become
		// unselectable instead of being selected.
		if (chooseMode == 3 ) {
			switch(node.type){
			case 2:
				DepartmentInfo dpt=(DepartmentInfo)node.data;
				ArrayList<Long> alreadyList = getOuterActivityInstance().getSelectedDepartmentId();
				ArrayList<Long> disableList = getOuterActivityInstance().getCannotSelecteDepartmentId();
				if(check){//选择了部门
					// Re-checking a selected department breaks out of the switch, which still
					// refreshes the list.
					if(alreadyList.contains(dpt.getDeptid())){
						break;
					}
					alreadyList.add(dpt.getDeptid());//添加当前选择部门
					// Descendant ids leave the selected list and join the disabled list, so
					// choosing parent A after its child B was chosen replaces B by A.
					ArrayList<Long> disableIds = ChoosePrefUtil.getInstance(context).getDeptAllChildrenIds(dpt);
					alreadyList.removeAll(disableIds);
					disableList.addAll(disableIds);
				}else{//取消了部门
					// A department disabled by a chosen ancestor cannot be unticked alone; this
					// returns without refreshing.
					if(disableList.contains(dpt.getDeptid())){
						return;
					}
					if(alreadyList.contains(dpt.getDeptid())){
						alreadyList.remove( Long.valueOf(dpt.getDeptid()));
						// Un-picking a department re-enables all of its descendants.
						disableList.removeAll( ChoosePrefUtil.getInstance(context).getDeptAllChildrenIds( dpt ) );
					}
				}
				break;
			case 0:
				addOrDelMember(check, (MemberInfo)node.data);
				break;	
			}
			
			notifyDataSetChanged();
		}
		if(chooseMode == 1){
			switch(node.type){
			case 2:
				DepartmentInfo dpt=(DepartmentInfo)node.data;
				// Single choice clears the host's lists first, so addOrDelDepartment then leaves
				// only this department.
				if(selectionType == 1){//单选
					if((context instanceof OuterActivity)){//外层
						getWitchDepartmentlist().clear();
						
					}else{//首页
						getHomeActivityInstance().getCheckDepartmentlist().clear();
						 ((HomeActivity)context).getSelectedDepartmentID().clear();
					}
				}
				addOrDelDepartment(check, dpt);
				notifyDataSetChanged();
				break;
			}
		}
		if(chooseMode == 2){
			// Positions are only collected in multi mode; single-mode position rows show no
			// checkbox.
			if(selectionType == 1) return; //单选时不处理
			switch(node.type){
				case 1:
					addOrDelPosition(check, (PositionInfo)node.data);
					break;
			}
		}
		if(chooseMode==4||chooseMode==5||chooseMode==6){
			switch(node.type){
				case 0:
					addOrDelMember(check, (MemberInfo)node.data);
					notifyDataSetChanged();
					break;
			}
		}
	}

	/**
	 * Three layouts are recycled: member (0), position (1) and the department layout (2), which
	 * data source and parameter rows share.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Node.type serves as the view type, so a recycled row is only handed back to a row of the
		// same layout. Data source (100) and parameter (101) rows use the department layout, so they share type 2.
		return nodes.get(position).type >= 100 ? 2 : nodes.get(position).type;
	}
	
	@Override
	public int getCount() {
		return nodes.size();
	}

	@Override
	public Node getItem(int position) {
		return nodes.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches a row's child views in its tag; fields stay null when a layout lacks them, as member
	 * rows have no expandIcon or topText.
	 */
	public class ViewHolder{
		ImageView expandIcon;
		CheckBox checkBox;
		TextView topText;
		TextView nameText;
		TextView deptPosnText;
		CircularImageView headImage;
	}
	
	/**
	 * Unchecked cast; callers must already know the host is a HomeActivity.
	 */
	public HomeActivity getHomeActivityInstance(){
		return (HomeActivity)this.context;
	}
	
	public OuterActivity getOuterActivityInstance(){
		return (OuterActivity)this.context;
	}
	
	public ArrayList<DepartmentInfo> getWitchDepartmentlist(){
		return getOuterActivityInstance().getCheckDepartmentlist();
	}
	
	public ArrayList<MemberInfo> getWitchMemberList(){
		return getOuterActivityInstance().getCheckMemberlist();
	}
	
	/**
	 * Unlike the department and member getters, this picks the host from the context, so it works
	 * under both activities.
	 */
	public ArrayList<PositionInfo> getWitchPositionList() {
		if(!(context instanceof OuterActivity)){//首页
			return getHomeActivityInstance().getCheckPositionlist();
		}
		return getOuterActivityInstance().getCheckPositionlist();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Node type picks the binder; a type outside 0, 1, 2, 100 and 101 returns convertView
		 // unchanged, which may be null.
		 Node node = getItem(position);
		 switch(node.type) {
		 case 0:
			 return getPeopleView(node, convertView);
		 case 2:
			 return getDepartmentView(node, convertView);
		 case 1 :
			 return getPosnView(node, convertView);
		 case 100 :
			 return getDataSourceView(node, convertView);
		 case 101 :
			 return getCategoryView(node, convertView);
		}
		return convertView;
	}
	
	private View getPeopleView(Node node, View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_people_listitem, null);
			holder = new ViewHolder();
			// The checkbox id is chosen only when the row is inflated, so selectionType must stay
			// fixed for the adapter's lifetime or recycled rows would keep the wrong box.
			holder.checkBox = convertView.findViewById(selectionType == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.deptPosnText = convertView.findViewById(R.id.tvDepPosn);
			holder.headImage = convertView.findViewById(R.id.ivHead);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MemberInfo mb = (MemberInfo) node.data;
		holder.checkBox.setVisibility(View.VISIBLE);
		// Fresh 40dp square layout params on every bind, right-aligned and vertically centred;
		// mode 3 below zeroes the right margin.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewUtil.dip2px(context, 40),ViewUtil.dip2px(context, 40));
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp.setMargins(0, 0, ViewUtil.dip2px(context, 6.66f), 0);
		// Mode 8 only displays members; the box cannot be clicked.
		if(chooseMode == 8){
			holder.checkBox.setClickable(false);
		}else if(chooseMode == 3){
			rlp.setMargins(0, 0, 0, 0);
			holder.checkBox.setClickable(false);
			// A member whose department is chosen or disabled is covered by that department, so
			// the box shows the disabled background with no button image.
			if(getOuterActivityInstance().getSelectedDepartmentId().contains(mb.getDeptid())||getOuterActivityInstance().getCannotSelecteDepartmentId().contains(mb.getDeptid())){
				//不可选择的也是disabled 背景，只是表示不能点击
				holder.checkBox.setButtonDrawable(R.color.transparent);
				holder.checkBox.setBackgroundResource(disabledDrawable.resourceId);
			}else{
				holder.checkBox.setBackgroundResource(checkDrawable.resourceId);
				holder.checkBox.setChecked(getOuterActivityInstance().getSelectedUsers().contains(mb.getUdp()));
			}
		}else{
			// When disableCompared is false, contacts already in comparedUdps get the disabled
			// look and are made non-clickable below.
			if(!disableCompared){
				if(comparedUdps.contains(mb.getUdp())){
					holder.checkBox.setButtonDrawable(R.color.transparent);
					holder.checkBox.setBackgroundResource(disabledDrawable.resourceId);
				}else{
					holder.checkBox.setButtonDrawable(checkDrawable.resourceId);
					holder.checkBox.setBackgroundResource(R.color.transparent);
					holder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
				}
			}
			holder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			if(!disableCompared) holder.checkBox.setClickable( ! comparedUdps.contains(mb.getUdp()));
		}
		holder.nameText.setText(mb.getProfname());
		if(!TextUtils.isEmpty(mb.getDeptname())){
			((TextView) holder.deptPosnText).setText(mb.getDeptname());
			holder.deptPosnText.setVisibility(View.VISIBLE);
		}else{
			holder.deptPosnText.setVisibility(View.GONE);
		}
		// With no logo URL, the resource id of a default drawable, turned into a string, is handed
		// to the image loader.
		String logo = StringUtil.isEmpty(mb.getLogo()) ? R.drawable.thumb_1_0 + "" : mb.getLogo();
		AppContextBase.getInstance().getFinalBitmap().display(holder.headImage, logo);
		if(chooseMode != 3) holder.checkBox.setChecked(getOuterActivityInstance().getSelectedUsers().contains(mb.getUdp()));
		// Modes 7 and 8 keep the layout's own padding; other modes indent by tree level.
		if(chooseMode != 8 && chooseMode != 7)	convertView.setPadding(node.level * paddingUnit + paddingUnit, paddingUnit, paddingUnit, paddingUnit);
		holder.checkBox.setLayoutParams(rlp);
		return convertView;
	}
	
	private View getDepartmentView(Node node, View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			holder = new ViewHolder();
			holder.expandIcon = convertView.findViewById(R.id.ivListExpend);
			holder.checkBox = convertView.findViewById(R.id.cbChecked);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.topText = convertView.findViewById(R.id.tvTopimg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DepartmentInfo dept = (DepartmentInfo) node.data;
		((TextView) holder.nameText).setText(dept.getDeptname());
		
		if(!TextUtils.isEmpty(dept.getDeptname())){
			// Badge text comes from StringUtil.cutString(name, 1); an empty name clears it so a
			// recycled row shows no old text.
			String cutString = StringUtil.cutString(dept.getDeptname(), 1);
			holder.topText.setText(cutString);
		}else{
			holder.topText.setText("");
		}
		
		// In single selection a department row has a radio button only in chooseMode 1; other
		// modes hide it.
		if(selectionType == 1){
			if(chooseMode != 1){
				holder.checkBox.setVisibility(View.GONE);
			}
			else{
				holder.checkBox.setButtonDrawable(radioDrawable.resourceId);
				holder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
				if((context instanceof OuterActivity)){//外层选择
					// The outer host matches by DepartmentInfo equality while the home host
					// matches by department id.
					holder.checkBox.setChecked(getWitchDepartmentlist().contains((DepartmentInfo) node.data));
				}else{//首页
					holder.checkBox.setChecked(getHomeActivityInstance().getSelectedDepartmentID().contains(((DepartmentInfo) node.data).getDeptid()));
				}
			}
		}else{
			/* 多选的时候部门后面应该显示复选按钮 */
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			// In mode 3 the button image is transparent and state is shown through the background:
			// chosen, disabled by an ancestor, or free.
			if(chooseMode == 3 ){
				holder.checkBox.setButtonDrawable(R.color.transparent);
				if(getOuterActivityInstance().getSelectedDepartmentId()!=null){
					if(getOuterActivityInstance().getSelectedDepartmentId().contains(dept.getDeptid())){
						holder.checkBox.setClickable(true);
						holder.checkBox.setBackgroundResource(checkDrawable.resourceId);
						holder.checkBox.setChecked(getOuterActivityInstance().getSelectedDepartmentId().contains(dept.getDeptid()));
					}else if(getOuterActivityInstance().getCannotSelecteDepartmentId().contains(dept.getDeptid())){
						holder.checkBox.setClickable(false);
						holder.checkBox.setBackgroundResource(disabledDrawable.resourceId);
					}else{
						holder.checkBox.setClickable(true);
						holder.checkBox.setBackgroundResource(checkDrawable.resourceId);
						holder.checkBox.setChecked(getOuterActivityInstance().getSelectedDepartmentId().contains(dept.getDeptid()));
					}
				}else{
					holder.checkBox.setChecked(false);
				}
			}
			else if(chooseMode == 1 || chooseMode == 7){
				if((context instanceof OuterActivity)){//外层选择
					holder.checkBox.setChecked(getWitchDepartmentlist().contains((DepartmentInfo) node.data));
				}else{//首页
					holder.checkBox.setChecked(getHomeActivityInstance().getSelectedDepartmentID().contains(((DepartmentInfo) node.data).getDeptid()));
				}
			}
		}
		// Mode 7 is a flat list, so the expand icon is hidden and the badge gets a fixed 10dp left
		// margin.
		if( chooseMode == 7 ){
			((RelativeLayout.LayoutParams)holder.topText.getLayoutParams()).leftMargin = ViewUtil.dip2px(context, 10);
			holder.expandIcon.setVisibility(View.GONE);
		}else{
			holder.expandIcon.setVisibility(View.VISIBLE);
			if(node.expanded){
				holder.expandIcon.setImageResource(R.drawable.choose_list_expand);
			}else{
				holder.expandIcon.setImageResource(R.drawable.choose_list_packup);
			}
		}
		// Right padding is 0 here, unlike member rows, which pad on all sides.
		convertView.setPadding(node.level * paddingUnit + paddingUnit, paddingUnit, 0, paddingUnit);
		
		return convertView;
	}
	
	private View getPosnView(Node node, View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_posn_listitem, null);
			holder = new ViewHolder();
			holder.checkBox = convertView.findViewById(R.id.cbChecked);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.topText = convertView.findViewById(R.id.tvTopimg);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PositionInfo posn = (PositionInfo) node.data;
		// Single-mode position rows hide the box; multi mode checks it when the position is in the
		// host's list.
		if(selectionType == 1){
			holder.checkBox.setVisibility(View.GONE);
		}else{
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setOnClickListener(new ExecutivecheckChange(node));
			holder.checkBox.setChecked(getWitchPositionList().contains((PositionInfo) node.data));
		}
		((TextView) holder.nameText).setText(posn.getPosnname());		
		if(!TextUtils.isEmpty(posn.getPosnname())){
			String cutString = StringUtil.cutString(posn.getPosnname(), 1);
			holder.topText.setText(cutString);
		}else{
			holder.topText.setText("");
		}
		
		convertView.setPadding(node.level * paddingUnit + paddingUnit, paddingUnit, 0, paddingUnit);
		return convertView;
	}
	
	/**
	 * Reuses the department layout with the expand icon and badge hidden.
	 */
	private View getDataSourceView(Node node, View convertView){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			holder = new ViewHolder();
			holder.expandIcon = convertView.findViewById(R.id.ivListExpend);
			holder.checkBox = convertView.findViewById(R.id.cbChecked);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.topText = convertView.findViewById(R.id.tvTopimg);
			holder.topText.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DataSourceListDataInfo posn = (DataSourceListDataInfo) node.data;
		holder.expandIcon.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setFocusable(false);
		// The box can be neither focused nor clicked, so it only mirrors whether this item is in
		// getDatasourceInfos.
		holder.checkBox.setClickable(false);
		// An empty node name shows the fallback label instead.
		String name = TextUtils.isEmpty(node.name) ? "未知" : node.name;
		((TextView) holder.nameText).setText(name);
		holder.checkBox.setClickable(false);
		holder.checkBox.setChecked(getOuterActivityInstance().getDatasourceInfos().contains(posn));
		return convertView;
	}
	/**
	 * 显示参数
	 * */
	private View getCategoryView(Node node, View convertView){
		// Same layout and rules as getDataSourceView, but the check state mirrors getParamInfos.
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_department_listitem, null);
			holder = new ViewHolder();
			holder.expandIcon = convertView.findViewById(R.id.ivListExpend);
			holder.checkBox = convertView.findViewById(R.id.cbChecked);
			holder.nameText = convertView.findViewById(R.id.tvName);
			holder.topText = convertView.findViewById(R.id.tvTopimg);
			holder.topText.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ParamInfo posn = (ParamInfo) node.data;
		holder.expandIcon.setVisibility(View.GONE);
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setFocusable(false);
		holder.checkBox.setClickable(false);
		String name = TextUtils.isEmpty(node.name) ? "未知" : node.name;
		((TextView) holder.nameText).setText(name);
		holder.checkBox.setClickable(false);
		holder.checkBox.setChecked(getOuterActivityInstance().getParamInfos().contains(posn));
		return convertView;
	}
	public int getSameLevelPosition(int level,int i){/*获取i之后第一个层级不深于level的节点位置*/
		// For levels [0, 1, 2, 1, 0] and i = 1 (level 1), j = 2 has level 2 and is skipped, then j
		// = 3 has level 1 and is returned, marking the end of node 1's subtree.
		int nodeSize=nodes.size();
		for(int j=i+1;j<nodeSize;j++){
			if(getItem(j).level <= level){
				return j;
			}
		}
		return nodes.size();
	}
}
