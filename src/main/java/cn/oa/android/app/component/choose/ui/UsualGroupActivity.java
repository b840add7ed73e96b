/*
 * Hosts a UsualGroupListFragment of usual groups, with save and create buttons in the title bar.
 * Save writes the fragment's selected udps to ChooseMemberModel under the formitem key, replacing
 * earlier rows, and finishes with RESULT_OK and an empty intent, so callers read the selection
 * from that store. Create opens the group creation screen, and a successful return reloads the
 * list.
 */
package cn.oa.android.app.component.choose.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;
import java.util.List;

public class UsualGroupActivity extends ActivityBase {
	private Button saveButton;
	private Button createButton;

	private UsualGroupListFragment groupListFragment;

	private String formKey;
	private int maxSelectNum = 1;

	private static final int REQUEST_CODE_CREATE_GROUP = 100;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from either request code, REQUEST_CODE_CREATE_GROUP or 10007, reloads the
		// fragment's data; other codes are ignored.
		if (requestCode == REQUEST_CODE_CREATE_GROUP) {
			if (resultCode == Activity.RESULT_OK) {
				groupListFragment.sendRequestData();
			}
		}else if(requestCode==10007) {
			if (resultCode == Activity.RESULT_OK) {
				groupListFragment.sendRequestData();
			}
		}
	}

	@Override
	public void onFindViews() {
		// The buttons come from an inflated header set as the title bar's right view;
		// onSetListensers uses these fields, so they must be assigned first.
		View view = LayoutInflater.from(this).inflate(R.layout.create_usual_group_head_btn, null);
		saveButton = view.findViewById(R.id.btnSave);
		createButton = view.findViewById(R.id.btnCreate);
		setRightView(view);

	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText("常用分组");
		// The fragment receives the activity's intent extras unchanged.
		groupListFragment = FragmentBase.newInstance(this, UsualGroupListFragment.class, getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(R.id.layparent, groupListFragment)
				.commitAllowingStateLoss();

	}

	@Override
	public void onPreLoad() {
		formKey = getIntent().getStringExtra("formitem");
		maxSelectNum = getIntent().getIntExtra("maxCanSelected", 1);

	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_webview);
	}

	@Override
	public void onSetListensers() {
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTaskItem task = new MyTaskItem(new MyTaskListener() {

					// The result intent carries no extras; the selection travels through
					// ChooseMemberModel instead.
					Intent intent = new Intent();

					@Override
					public void get() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProgressDialog("");
							}
						});
						// The old rows for formKey are deleted before saving, so the stored set
						// equals the fragment's current selection.
						ChooseMemberModel.getInstance().deleteByKey(formKey);
						List<ChooseMemberInfo> members = new ArrayList<ChooseMemberInfo>();
						for (String udp : groupListFragment.getSelectedList()) {
							ChooseMemberInfo cui = new ChooseMemberInfo();
							cui.setKey(formKey);
							cui.setUdp(udp);
							members.add(cui);
						}
						ChooseMemberModel.getInstance().save(members);
					}

					@Override
					public void update() {
						removeProgressDialog();
						UsualGroupActivity.this.setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});

				// The save runs on a new MyTask, and update() then finishes the activity with the
				// result.
				new MyTask().execute(task);
			}
		});
		
		this.createButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// REQUEST_CODE_CREATE_GROUP routes the result to onActivityResult, which reloads
				// the list on success.
				UIHelper.pushCreateUsualGroupActivity(UsualGroupActivity.this, 0L, 0L, 0L, null, "", REQUEST_CODE_CREATE_GROUP);
			}
		});

	}

}
