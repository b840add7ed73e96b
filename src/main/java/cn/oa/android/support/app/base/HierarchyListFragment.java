package cn.oa.android.support.app.base;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;

/**
 * Hierarchy list (organisation tree, groups): one level at a time. LoadData(currentDeptId) runs off the
 * main thread and fills the list; opening a child pushes its id on deptIdPath, going back pops it.
 * With checkAllEnabled a "select all" row sits above the list and follows the rows' checks.
 */
public abstract class HierarchyListFragment extends ListFragmentBaseEx {

	/** the level shown; 0 is the root */
	protected long currentDeptId = 0;
	/** ids of the levels opened, the root first */
	protected List<Long> deptIdPath = new ArrayList<Long>();
	/** the rows of the level shown (the adapter's data) */
	protected Group<BaseInfo> dataList = new Group<BaseInfo>();
	protected ArrayList<Long> departmentInfoIds = new ArrayList<Long>();
	protected ArrayList<Long> memberIds = new ArrayList<Long>();
	protected boolean needDisplayAllMimeItem = true;
	protected int maxSelectCount = Integer.MAX_VALUE;
	protected int selectedCount = 0;
	protected boolean checkAllEnabled = true;
	protected HierarchyListEvent hierarchyListEvent = new HierarchyListEvent();

	private View headView;
	private CheckBox headCheckBox;
	private boolean settingHeadCheck;

	/** Loads the rows of a level (called off the main thread); null on error. */
	protected abstract Group<BaseInfo> LoadData(long deptid);

	/** The "select all" row was changed for the level. */
	protected abstract void onCheckAll(long deptid, boolean isCheck);

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		pageSize = 500;
	}

	@Override
	public void onFindViews() {
		super.onFindViews();
		headView = getInflater().inflate(R.layout.oa_hierarchy_check_all, null);
		headCheckBox = headView.findViewById(R.id.cbCheckAll);
		getListView().addHeaderView(headView);
	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		headCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!settingHeadCheck) {
					onCheckAll(currentDeptId, isChecked);
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		headView.setVisibility(checkAllEnabled ? View.VISIBLE : View.GONE);
		headCheckBox.setVisibility(checkAllEnabled ? View.VISIBLE : View.GONE);
		sendRequestOnMyTask();
	}

	/** A level's rows come from LoadData each time: nothing is cached. */
	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}

	@Override
	protected void sendRequestData() {
		sendRequestOnMyTask();
	}

	/** Loads the page pageIndex of the level currentDeptId off the main thread, then posts type 1 (recount). */
	public void sendRequestOnMyTask() {
		final long deptId = currentDeptId;
		getHandler().onStart();
		new MyTask().execute(new MyTaskItem(new MyTaskListener() {
			private Group<BaseInfo> result;

			@Override
			public void get() {
				result = LoadData(deptId);
			}

			@Override
			public void update() {
				if (result == null) {
					getHandler().onFailure(new Exception("load level " + deptId + " failed"));
				} else {
					getHandler().onSuccess(result);
				}
				refreshHeadCheckBox();
				hierarchyListEvent.type = 1;
				AppContextBase.getInstance().getEventBus().post(hierarchyListEvent);
			}
		}));
	}

	/** Reloads the level shown from its first page. */
	public void refreshCurrentPage() {
		pageIndex = 1;
		loadType = LOAD_REFRESH;
		sendRequestOnMyTask();
	}

	/** A department row's entrance: opens its level. */
	protected void onChildClick(BaseInfo child) {
		if (child instanceof DepartmentInfo) {
			currentDeptId = ((DepartmentInfo) child).getDeptid();
			deptIdPath.add(currentDeptId);
			refreshCurrentPage();
		}
	}

	/** Back to the parent level; false at the root. */
	public boolean goBackToLastLevel() {
		if (currentDeptId == 0 && deptIdPath.size() <= 1) {
			return false;
		}
		if (!deptIdPath.isEmpty() && deptIdPath.get(deptIdPath.size() - 1) == currentDeptId) {
			deptIdPath.remove(deptIdPath.size() - 1);
		}
		currentDeptId = deptIdPath.isEmpty() ? 0 : deptIdPath.get(deptIdPath.size() - 1);
		refreshCurrentPage();
		return true;
	}

	public void setMax(int max) {
		maxSelectCount = max <= 0 ? Integer.MAX_VALUE : max;
	}

	/** Checks the "select all" row when every row of the level is checked. */
	public void refreshHeadCheckBox() {
		if (headCheckBox == null || !checkAllEnabled) {
			return;
		}
		boolean all = false;
		if (listAdapter instanceof HierarchyListAdapter && listAdapter.getCount() > 0) {
			all = true;
			HierarchyListAdapter adapter = (HierarchyListAdapter) listAdapter;
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!adapter.isChecked(adapter.getItem(i))) {
					all = false;
					break;
				}
			}
		}
		settingHeadCheck = true;
		headCheckBox.setChecked(all);
		settingHeadCheck = false;
	}
}
