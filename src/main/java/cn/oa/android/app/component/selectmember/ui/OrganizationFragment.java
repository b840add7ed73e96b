/*
 * Lets the user browse the organization tree department by department and pick members, with a
 * breadcrumb bar above the list. pathDepartments and the PathTextView children of pathLayout stay
 * in step: entering a child department appends to both, tapping a crumb cuts both back to it, and
 * going back drops the last entry of each. Each page lists child departments first, and members
 * fill the rest of the page; childLoadedCount and memberOffset carry the paging across loads.
 * Checking a department adds or removes all its members in ChooseMemberModel, and checking a
 * member toggles that member, both within maxSelectCount. Every change posts HierarchyListEvent
 * type 1, and a received type 2 reloads from the first page.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFragment extends HierarchyListFragment {
	private static final long serialVersionUID = 0L;

	private LinearLayout directoryLayout;

	private LinearLayout pathLayout;

	private TextView pathHint;

	private List<DepartmentInfo> pathDepartments;

	/**
	 * Read from the parttime_identity argument; it decides the boolean that model queries receive
	 * (parttimeIdentity != 1) and is the adapter's type.
	 */
	private int parttimeIdentity = 0; // 第二个身份的兼职

	private OrganizationFragmentAdapter organizationAdapter;

	/**
	 * Ids of members that cannot be toggled, parsed from unable_operate_member; null when that
	 * argument is empty.
	 */
	private ArrayList<Long> unableOperateMemberIds;

	private String unableOperateMember;

	// 已加载的子部门数
	private int childLoadedCount = 0;

	private String formItem = "";

	/**
	 * Gives the last crumb text_2 and every earlier crumb main_3; with three crumbs, positions 0
	 * and 1 get main_3 and position 2 gets text_2.
	 */
	private void RefreshPathsTextColor() {
		for (int position = 0; position < pathLayout.getChildCount(); position++) {
			View view = pathLayout.getChildAt(position);
			if (view instanceof PathTextView) {
				(((PathTextView) view).getContent())
						.setTextColor(getResources().getColor(
								position == (pathLayout.getChildCount() - 1) ? R.color.text_2
										: R.color.main_3));
			}
		}
	}

	private DepartmentInfo getRootDepartMentInfo() {
		DepartmentInfo departmentInfo_Root = new DepartmentInfo();
		// Id 0 marks the root. Path views for id 0 get no arrow.
		departmentInfo_Root.setDeptid((long) 0);
		departmentInfo_Root.setDeptname("组织架构");

		return departmentInfo_Root;
	}

	private void goSpecifyLevel(DepartmentInfo departmentInfo) {
		// Does nothing for a department that is not in the path; the match uses DepartmentInfo
		// equality.
		if (pathDepartments.contains(departmentInfo)) {
			// The index is looked up in deptIdPath, so that list must hold the department's id at
			// the same depth as pathDepartments.
			int index = deptIdPath.indexOf(departmentInfo.getDeptid());
			currentDeptId = departmentInfo.getDeptid();
			// Keeps the target id and drops everything after it from the id path. For a path of 4
			// entries where the target is at location 1, the views at 2 and 3 are removed (4 - 1 -
			// 1 = 2 views).
			deptIdPath = deptIdPath.subList(0, index + 1);

			// Jumping to a level restarts at the first page before the new request is sent.
			pageIndex = 1;
			sendRequestOnMyTask();

			int location = pathDepartments.indexOf(departmentInfo);
			// Trims the department list to the same depth as the id path, so both lists end with
			// the chosen crumb.
			pathDepartments = pathDepartments.subList(0, location + 1);
			pathLayout.removeViews(location + 1, pathLayout.getChildCount()
					- 1 - location);

			RefreshPathsTextColor();
		}
	}

	private int memberOffset = 0;

	/**
	 * Lets the next load tell whether it is still paging the same department.
	 */
	private long lastDeptId = 0;

	/**
	 * "usualgroup" when the frommyself argument is true, otherwise empty; it is passed to every
	 * selection query.
	 */
	private String groupFilter = "";

	/**
	 * With pageSize 500, page 1 of a department with 120 children loads those 120
	 * (childLoadedCount becomes 120) and then up to 380 members from offset 0. On page 2, the
	 * department query from offset 120 returns none, and memberOffset becomes list size minus
	 * childLoadedCount, for example 500 − 120 = 380, so members continue where they stopped. A
	 * full page of departments loads no members.
	 */
	private Group<BaseInfo> loadDepartmentMemberList(long deptid)
			throws Exception {
		// Going to a new department, or loading the first page, restarts department paging from zero.
		if (pageIndex == 1 || lastDeptId != deptid) {
			// 说明点击了path部门,或者切换了, 需要重置部门树
			childLoadedCount = 0;
		}

		Group<BaseInfo> group = new Group<BaseInfo>();

		// 1.查询子部门
		List<DepartmentInfo> departmentInfoList = ColleagueModel.getInstance()
				.loadChildDeptList(deptid, pageSize, childLoadedCount);

		group.addAll(departmentInfoList);
		childLoadedCount += departmentInfoList.size();

		if (departmentInfoList.size() < pageSize) {
			// 2.部门数不足一页时,再加载成员
			if (pageIndex == 1) {
				memberOffset = 0;
			} else {
				// 成员偏移量 = 已加载项数 - 已加载部门数
				memberOffset = lastDeptId == deptid ? listAdapter.getData().size()
						- childLoadedCount : 0;
				if (memberOffset < 0) {
					memberOffset = 0;
				}
			}
			// The member query asks only for the room left on the page after departments (pageSize
			// − departments loaded).
			group.addAll(ChooseMemberModel.getInstance()
					.loadMemberListByCondition(
							deptid,
							memberOffset,
							pageSize - departmentInfoList.size(),
							0,
							true,
							parttimeIdentity != 1,
							groupFilter));
		}
		// Recorded after both queries so that the offset calculation above compares against the
		// previous call's department.
		lastDeptId = deptid;
		return group;
	}

	@Override
	protected Group<BaseInfo> LoadData(long deptid) {
		try {
			// Any exception is printed, and null is returned to the base class instead of a group.
			return loadDepartmentMemberList(deptid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected MyListAdapter getListAdapter() {
		// maxSelectCount is passed as the adapter's drawableType, so a limit of exactly 1 gives
		// radio drawables; the unable-operate ids are passed as its selectedMemberIds and are
		// drawn as already chosen.
		organizationAdapter = new OrganizationFragmentAdapter(
				getActivityBase(), dataList, departmentInfoIds, memberIds, needDisplayAllMimeItem, parttimeIdentity,
				maxSelectCount, unableOperateMemberIds);

		// Tapping a row's child entrance goes through onChildClick, so the breadcrumb is updated
		// the same way as for any other entry.
		organizationAdapter
				.setOnChildEntranceClick(new HierarchyListAdapter.onChildEntranceClick() {

					@Override
					public void OnClick(BaseInfo child) {
						onChildClick(child);
					}
				});
		return organizationAdapter;
	}

	@Override
	public boolean goBackToLastLevel() {
		// At the root crumb, this returns false without asking the base class to go back.
		if (pathDepartments.size() == 1) {
			return false;
		} else {
			boolean b = super.goBackToLastLevel();
			// The crumb is removed only when the base class actually went back, which keeps the
			// path and the shown level in step.
			if (b) {
				pathDepartments.remove(pathDepartments.size() - 1);
				pathLayout.removeViewAt(pathLayout.getChildCount() - 1);
				RefreshPathsTextColor();
			}
			return b;
		}
	}

	@Override
	protected void onChildClick(BaseInfo child) {
		// Only departments are entered; a department already in the path is ignored so no crumb
		// appears twice.
		if (child instanceof DepartmentInfo) {
			DepartmentInfo childDept = (DepartmentInfo) child;
			if (pathDepartments.contains(childDept)) {
				return;
			} else {
				super.onChildClick(childDept);
				pathDepartments.add(childDept);
				pathLayout.addView(new PathTextView(getActivity(), childDept));
				RefreshPathsTextColor();
			}
		}
	}

	/**
	 * Called on the main thread for HierarchyListEvent posts; only type 2 acts here.
	 */
	public void onEventMainThread(HierarchyListEvent event) {
		if (event.type == 2) {
			pageIndex = 1;
			memberOffset = 0;
			childLoadedCount = 0;
			// The list is cleared before the request because the member offset is computed from
			// the adapter's item count.
			listAdapter.getData().clear();
			sendRequestOnMyTask();
		}
	}

	@Override
	public void onFindViews() {
		super.onFindViews();

		// Inflated without a parent, so its layout params are set here before it is added to the
		// parent container.
		directoryLayout = (LinearLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.layout_directory, null);

		pathLayout = (LinearLayout) directoryLayout
				.findViewById(R.id.layDirectory);

		// 挂载到父布局中
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		directoryLayout.setLayoutParams(params);
		getParentContainer().addView(directoryLayout);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) getListView()
				.getLayoutParams();
		// Places the list below the view with id pathRootLay so the bar at the top does not cover
		// it.
		param.addRule(RelativeLayout.BELOW, R.id.pathRootLay);
		getListView().setLayoutParams(param);
	}

	@Override
	public void onItemClick(View v, int position, BaseInfo item) {
		// The check box still shows the state before this tap, which decides between removing and
		// adding.
		CheckBox checkBox = v.findViewById(R.id.checkbox);
		if (item instanceof DepartmentInfo) {
			DepartmentInfo itemDept = (DepartmentInfo) item;
			if (checkBox.isChecked()) {
				// Unchecking a department removes its members from the selection, with
				// unableOperateMember passed along.
				ChooseMemberModel.getInstance().deleteSelectedMemberByDeptid(
						itemDept.getDeptid(), groupFilter, unableOperateMember);
			} else {
				// 如果超过限制
				if (selectedCount
						+ ChooseMemberModel
								.getInstance()
								.getChildDeptMemberSum(itemDept.getDeptid(),
										parttimeIdentity != 1) > maxSelectCount) {
					// Refuses when current picks plus the department's members exceed the limit;
					// for example, 3 picked plus 10 members with a limit of 10 gives 13 > 10, so a
					// toast appears and nothing is stored.
					showToast(String.format(
							getResources().getString(
									R.string.oa_user_than_selected), maxSelectCount));
					return;
				}
				ChooseMemberModel.getInstance()
						.insertSelectedMemberByCondition(
								itemDept.getDeptid(),
								4,
								parttimeIdentity == 0 ? 1 : 0,
								unableOperateMember, groupFilter);
			}
			// Re-read from the model after either branch so the next department check starts from
			// the stored count.
			selectedCount = ChooseMemberModel
					.getInstance().getSelectCount(groupFilter);

		} else if (item instanceof MemberInfo) {
			MemberInfo itemMemberInfo = (MemberInfo) item;
			// 如果不可以被操作
			if (unableOperateMemberIds != null
					&& unableOperateMemberIds.size() > 0
					&& unableOperateMemberIds.contains(itemMemberInfo.getId())) {
				// Locked members return before any event is posted or the list is redrawn.
				return;
			}
			if (TextUtils.isEmpty(itemMemberInfo.getSelected())) {
				// 如果超过限制
				if (ChooseMemberModel
						.getInstance().getSelectCount(groupFilter) + 1 > maxSelectCount) {
					showToast(String.format(
							getResources().getString(
									R.string.oa_user_than_selected), maxSelectCount));
					return;
				}
				ChooseMemberModel
						.getInstance().addOrDeleteSelected(
								itemMemberInfo, true, groupFilter);
				itemMemberInfo.setSelected(itemMemberInfo.getId() + "");
			} else {
				ChooseMemberModel
						.getInstance().addOrDeleteSelected(
								itemMemberInfo, false, groupFilter);
				itemMemberInfo.setSelected(null);
			}
		}

		// Runs after both department and member changes so other listeners and this list show the
		// new selection.
		hierarchyListEvent.type = 1;
		AppContextBase.getInstance().getEventBus().post(hierarchyListEvent);
		listAdapter.notifyDataSetChanged();

		refreshHeadCheckBox();
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		// 加载根数据时候，加入根数据(组织结构)
		DepartmentInfo departmentInfo_Root = getRootDepartMentInfo();
		// Adds the root crumb with id 0 to both the department list and the id path, so later
		// navigation has a level 0.
		pathDepartments.add(departmentInfo_Root);
		deptIdPath.add(departmentInfo_Root.getDeptid());

		pathLayout.addView(new PathTextView(getActivity(),
				departmentInfo_Root));
		RefreshPathsTextColor();
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();

		// Created before any load, because onPostLoad and the navigation methods write to it.
		pathDepartments = new ArrayList<DepartmentInfo>();

		setResumeNeedRefresh(false);
		setNeedCache(false);
		setErrorType(7);

		checkAllEnabled = false;

		// The same size drives both the department query and the leftover member count in
		// loadDepartmentMemberList.
		pageSize = 500;// 每页加载数量

		setMax(getArguments().getInt("maxCanSelected"));
		parttimeIdentity = getArguments()
				.getInt("parttime_identity");
		groupFilter = getArguments().getBoolean("frommyself", false) ? "usualgroup"
				: "";
		unableOperateMember = getArguments().getString("unable_operate_member");
		// 不可操作的成员ID列表
		if (!TextUtils.isEmpty(unableOperateMember)) {
			// The boolean matches the one the member queries receive.
			unableOperateMemberIds = ChooseMemberModel.getInstance()
					.getMemberIdsByUserids(
							unableOperateMember,
							parttimeIdentity != 1);
		}

		formItem = getArguments().getString("formitem");
		// 不加载我的、常用组
		needDisplayAllMimeItem = false;
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
	}

	@Override
	protected void onCheckAll(long deptid, boolean isCheck) {
	}

	@Override
	public void refreshHeadCheckBox() {
		// 直接返回
	}

	/**
	 * One breadcrumb entry: an arrow then the department name for every level except the root,
	 * which shows only its name; tapping the name jumps to that level.
	 */
	private class PathTextView extends LinearLayout {
		// 构造方法
		public PathTextView(Context context) {
			super(context);

			// Kept because initView builds its children with this context; only the two-argument
			// constructor calls initView.
			this.context = context;
			setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			setGravity(Gravity.CENTER_VERTICAL);
			setOrientation(LinearLayout.HORIZONTAL);
		}

		public PathTextView(Context context,
				DepartmentInfo departmentInfoArg) {
			this(context);
			department = departmentInfoArg;
			initView();
		}

		private DepartmentInfo department;

		public TextView getContent() {
			return contentView;
		}

		private TextView contentView;
		private ImageView arrowView;
		private Context context;

		private void initView() {
			contentView = new TextView(context);
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			contentView.setTextSize(16);
			contentView.setTextColor(getResources().getColor(R.color.main_3));
			contentView.setText(department.getDeptname());
			contentView.setBackgroundResource(R.drawable.path_textview_item_selector);

			arrowView = new ImageView(context);
			arrowView.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			arrowView.setScaleType(ImageView.ScaleType.CENTER);
			arrowView.setPadding(ViewUtil.dip2px(context, 10), 0,
					ViewUtil.dip2px(context, 10), 0);
			arrowView.setImageResource(R.drawable.arrow_nextlevel);

			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the crumb of the level already shown does nothing, which avoids a
					// needless reload.
					if (currentDeptId == department.getDeptid()) {
						// 重复点击，不处理
						return;
					} else {
						goSpecifyLevel(department);
						return;
					}
				}
			});

			// The arrow goes before the name, so a path reads as root, then each deeper level
			// preceded by an arrow.
			if (department.getDeptid() != 0) {
				addView(arrowView);
			}
			addView(contentView);
		}
	}
}
