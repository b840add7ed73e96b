/*
 * A stand-alone chooser screen started for a result. It reads preset selections and restrictions
 * from intent extras in a background task, then hosts a single SupChooseListFragment configured
 * from those extras. The fragment reaches the shared lists through this activity's getters and
 * setters. The OK button calls finishActivity, which sends every selection back in the result
 * intent. When more than 300 udps are selected, the udps are saved to ChooseMemberModel under the
 * form key instead of putting the members in the intent, and the activity finishes once that save
 * ends.
 */
package cn.oa.android.app.component.choose.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.List;

public class OuterActivity extends ActivityBase {

	public static final String TAG = HomeActivity.class.getSimpleName();

	private String outerTitle;

	/**
	 * These lists are created in the background get() of onPreLoad. chooseFragment is set only
	 * afterwards in update(), so finishActivity's null check also guards these lists.
	 */
	private ArrayList<MemberInfo> checkedMembers;
	private ArrayList<PositionInfo> checkedPositions;
	private ArrayList<DepartmentInfo> checkedDepartments;
	private ArrayList<String> selectedUsers;
	private ArrayList<DataSourceListDataInfo> datasourceInfos;
	private ArrayList<ParamInfo> paramInfos;
	/**
	 * Stays null when its intent extra is absent, as do datasourceInfos and paramInfos.
	 */
	private ArrayList<String> cannotChooseUdps;
	private ArrayList<MemberInfo> cannotSelectMembers; 
	private SupChooseListFragment chooseFragment;
	private ArrayList<Long> selectedDepartmentIds;
	private ArrayList<Long> cannotSelectDepartmentIds;

	private String formKey;
	private int maxSelectNum = 1;
	private int chooseType = 0;
	private int partTimeIdentity = 0;
	private boolean canChooseSelected = true;

	public void finishActivity() {
		if (chooseFragment == null) {
			// selection lists are not loaded yet
			return;
		}
		final Intent intent = new Intent();
		// Department ids are returned only for choose type 3.
		if (chooseType == 3) {
			intent.putExtra("selected_department", selectedDepartmentIds); 
		}
		intent.putExtra("select_position", checkedPositions);	
		intent.putExtra("select_department", checkedDepartments);
		intent.putExtra("select_datasource", datasourceInfos);
		intent.putExtra("select_category", paramInfos);
		// For example, 250 udps put the members in the intent and finish at once. With 301 udps
		// select_member is left out and the udps are written under formKey, while the other extras
		// are still returned.
		if (selectedUsers.size() <= 300) {
			intent.putExtra("select_member", checkedMembers);
			this.setResult(Activity.RESULT_OK, intent);
			this.finish();
		} else {
			// large selections are stored under the form key instead of the intent
			showProgressDialog("正在保存数据");
			MyTaskItem task = new MyTaskItem(new MyTaskListener() {

				@Override
				public void get() {
					// Rows for formKey are deleted first, so the store holds exactly the current
					// selection rather than a merge with an earlier one.
					ChooseMemberModel.getInstance().deleteByKey(formKey);
					List<ChooseMemberInfo> members = new ArrayList<ChooseMemberInfo>();
					for (String udp : selectedUsers) {
						ChooseMemberInfo cui = new ChooseMemberInfo();
						cui.setKey(formKey);
						cui.setUdp(udp);
						members.add(cui);

					}
					ChooseMemberModel.getInstance().save(members);

				}

				// Runs after get() has saved the rows; it closes the dialog and returns the intent
				// built above.
				@Override
				public void update() {
					removeProgressDialog();
					OuterActivity.this.setResult(Activity.RESULT_OK, intent);
					OuterActivity.this.finish();
				}
			});
			this.getMyTaskQueue().execute(task);
		}
	}

	/**
	 * The getters return the fields themselves, so a caller that changes a returned list changes
	 * what finishActivity sends.
	 */
	public ArrayList<String> getCanNotChooseUDP() {
		return cannotChooseUdps;
	}
	public ArrayList<MemberInfo> getCanNotSelectedMemberInfos() {
		return cannotSelectMembers;
	}

	public ArrayList<Long> getCannotSelecteDepartmentId() {
		return this.cannotSelectDepartmentIds;
	}

	public ArrayList<DepartmentInfo> getCheckDepartmentlist() {
		return checkedDepartments;
	}

	public ArrayList<MemberInfo> getCheckMemberlist() {
		return checkedMembers;
	}

	public ArrayList<PositionInfo> getCheckPositionlist() {
		return checkedPositions;
	}

	public ArrayList<DataSourceListDataInfo> getDatasourceInfos() {
		return datasourceInfos;
	}

	public String getKey() {
		return formKey;
	}

	public int getMaxSelectNum() {
		return maxSelectNum;
	}

	public ArrayList<ParamInfo> getParamInfos() {
		return paramInfos;
	}

	public ArrayList<Long> getSelectedDepartmentId() {
		return this.selectedDepartmentIds;
	}

	public ArrayList<String> getSelectedUsers() {
		return selectedUsers;
	}

	public SupChooseListFragment getSupChooseListFragment() {
		return chooseFragment;
	}

	@Override
	public void onFindViews() {
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onPreLoad() {
		outerTitle = getIntent().getStringExtra("outertitle");
		// A missing outertitle extra leaves an empty title.
		getTitleBar().setTitleText(TextUtils.isEmpty(outerTitle) ? "" : outerTitle);

		MyTaskItem myTask = new MyTaskItem(new MyTaskListener() {

			@Override
			public void get() {
				// The progress dialog is shown through runOnUiThread so it is created on the main
				// thread, whatever thread runs get().
				OuterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog("正在获取数据");
					}
				});
				// New lists are made on each load, so defaults never pile up on top of an earlier
				// load.
				checkedDepartments = new ArrayList<DepartmentInfo>();
				checkedPositions = new ArrayList<PositionInfo>();
				checkedMembers = new ArrayList<MemberInfo>();
				selectedUsers = new ArrayList<String>();
				selectedDepartmentIds = new ArrayList<Long>();
				cannotSelectDepartmentIds = new ArrayList<Long>();

				formKey = getIntent().getStringExtra("formitem");
				maxSelectNum = getIntent().getIntExtra("maxCanSelected", 1);
				canChooseSelected = getIntent().getBooleanExtra("canchooseselected", true);
				chooseType = getIntent().getIntExtra("chooseTyoe", 0);
				partTimeIdentity = getIntent().getIntExtra("parttime_identity",
						0);
				
				ArrayList<MemberInfo>defaultMembers = (ArrayList<MemberInfo>) getIntent().getSerializableExtra("select_member");
				ArrayList<String> defaults =(ArrayList<String>) getIntent().getSerializableExtra("default_list");
			
				ArrayList<PositionInfo> posi = (ArrayList<PositionInfo>) getIntent().getSerializableExtra(
						"select_position");
				ArrayList<DepartmentInfo> dep = (ArrayList<DepartmentInfo>) getIntent().getSerializableExtra(
						"select_department");
				ArrayList<DataSourceListDataInfo> dataInfos = (ArrayList<DataSourceListDataInfo>) getIntent()
						.getSerializableExtra("select_datasource");
				ArrayList<ParamInfo> paramInfos = (ArrayList<ParamInfo>) getIntent().getSerializableExtra(
						"select_category");
				ArrayList<String> cannotchooseUdps = (ArrayList<String>) getIntent().getSerializableExtra(
						"cannot_choose_string_list");
				
				ArrayList<MemberInfo> cannotChooseMembers = (ArrayList<MemberInfo>) getIntent().getSerializableExtra(
						"cannot_choose_memberinfo_list");
				 
				if (posi != null) {
					checkedPositions.addAll(posi);
				}
				if (dep != null) {
					checkedDepartments.addAll(dep);
				}
				// Choose type 3 loads no default members. Type 8 takes only the member objects.
				// Otherwise default_list supplies udps plus members. Failing that, a non-empty
				// formKey reads udps from ChooseMemberModel and resolves them through
				// ColleagueModel, which reverses the large-selection save in finishActivity.
				if (chooseType == 3) {
					// no default members are loaded for this choose type
				} else if (chooseType == 8) {
					if (defaultMembers != null) {
						checkedMembers.addAll(defaultMembers);
					}
				} else if (defaults != null) {
					selectedUsers.addAll(defaults);
					if (defaultMembers != null) {
						checkedMembers.addAll(defaultMembers);
					}
				} else if (!TextUtils.isEmpty(formKey)) {
					selectedUsers.clear();

					selectedUsers.addAll(ChooseMemberModel.getInstance().getUdpColumn(formKey));
					checkedMembers.clear();

					checkedMembers.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
				}
				
				// Each restriction list is copied into a new field list only when its extra is
				// present.
				if (cannotchooseUdps != null) {
					cannotChooseUdps = new ArrayList<String>();
					cannotChooseUdps.addAll(cannotchooseUdps);
				}
				
				if(cannotChooseMembers!=null){
					cannotSelectMembers = new ArrayList<MemberInfo>();
					cannotSelectMembers.addAll(cannotChooseMembers);
				}
				
				if (dataInfos != null) {
					datasourceInfos = new ArrayList<DataSourceListDataInfo>();
					datasourceInfos.addAll(dataInfos);
				}
				if (paramInfos != null) {
					// The local paramInfos hides the field of the same name, so the field must be
					// named through OuterActivity.this.
					OuterActivity.this.paramInfos = new ArrayList<ParamInfo>();
					OuterActivity.this.paramInfos.addAll(paramInfos);
				}

			}

			@Override
			public void update() {
				// If the activity is already finishing, for example because it was closed during
				// the load, no fragment is attached.
				if (!isFinishing()) {
					removeProgressDialog();
					FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
					Bundle bundle = new Bundle();
					// The chooser fragment is configured only through these bundle values, read
					// from the intent in get().
					bundle.putInt("max_select_count", maxSelectNum);
					bundle.putInt("chooseTyoe", chooseType);
					bundle.putInt("parttime_identity", partTimeIdentity);
					bundle.putBoolean("canchooseselected", canChooseSelected);
					chooseFragment = FragmentBase.newInstance(OuterActivity.this, SupChooseListFragment.class,
							bundle);
					fTransaction.replace(R.id.layContent, chooseFragment);
					fTransaction.commit();
				}
			}
		});
		getMyTaskQueue().execute(myTask);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_outer_activity);
	}

	@Override
	public void onSetListensers() {
		// Before the fragment exists, finishActivity returns early, so a tap on OK does nothing.
		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

	}

	/**
	 * The setters replace the whole list reference, so later getter calls and finishActivity use
	 * the new list.
	 */
	public void setCheckDepartmentlist(ArrayList<DepartmentInfo> checkDepartmentlist) {
		this.checkedDepartments = checkDepartmentlist;
	}

	public void setCheckMemberlist(ArrayList<MemberInfo> checkMemberlist) {
		this.checkedMembers = checkMemberlist;
	}

	public void setCheckPositionlist(ArrayList<PositionInfo> checkPositionlist) {
		this.checkedPositions = checkPositionlist;
	}

	public void setDatasourceInfos(ArrayList<DataSourceListDataInfo> datasourceInfos) {
		this.datasourceInfos = datasourceInfos;
	}

	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}

	public void setParamInfos(ArrayList<ParamInfo> paramInfos) {
		this.paramInfos = paramInfos;
	}

}
