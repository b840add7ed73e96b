/*
 * Lets the user pick one or more categories from a tree of ParamInfo rows and returns the picks to
 * the caller. Intent extras set the mode and any preselected ids. Rows come either from the intent
 * in local mode, or from ParamModel through refreshList, which keeps every row in allParamInfos
 * and shows the level-0 rows. Clicking a row that has children narrows visibleParamInfos to those
 * children and puts a back row with paramid "-1" on top. Clicking a leaf, or any row's checkbox,
 * toggles it in selectedParamInfos, matched by paramid; the bottom SelectedPeopleBar mirrors that
 * list, and its submit returns it under "paramInfos".
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.job.event.FetchParamEvent;
import cn.oa.android.support.app.model.ParamModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends ActivityBase {
	private ListView listView;
	// 底下已选列表的容器
	private SelectedPeopleBar selectedPeopleBar;
	/**
	 * visibleParamInfos, handed to the adapter, holds the rows of the level on screen plus any
	 * back row; allParamInfos holds every loaded row and is searched when changing level.
	 */
	private ArrayList<ParamInfo> allParamInfos, selectedParamInfos, visibleParamInfos;
	/**
	 * Collects each loaded parentid other than "0"; a row whose own paramid is listed here has
	 * children, so it shows an arrow and drills down on click. Ids are only added, never removed.
	 */
	private ArrayList<String> parentIds;
	private MyCommonAdapter<ParamInfo> paramAdapter;

	private String viewTag = "";
	private long moduleId = 0, formId = 0;
	private String itemName = "";
	/**
	 * 1 means single mode: the single-choice checkbox is shown, and a click replaces the selection
	 * rather than toggling it.
	 */
	private int maxSelectCount = 1;
	private final String rootParamId = "-1";

	/**
	 * 是否只展示本地数据
	 */
	private boolean localMode = false;

	@Override
	public void onPreLoad() {
		parentIds = new ArrayList<String>();
		allParamInfos = new ArrayList<ParamInfo>();
		selectedParamInfos = new ArrayList<ParamInfo>();
		visibleParamInfos = new ArrayList<ParamInfo>();

		viewTag = getIntent().getStringExtra("formitem");

		maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
		moduleId = getIntent().getLongExtra("moduleid", 0);
		formId = getIntent().getLongExtra("formid", 0);
		itemName = getIntent().getStringExtra("itemname");
		localMode = getIntent().getBooleanExtra("local_mode", false);
		showAdd = getIntent().getBooleanExtra("show_add", false);
		level = getIntent().getIntExtra("is_level", 0);

		if (localMode) {
			// Here the intent supplies the rows and no load starts, so parentIds stays empty and
			// no row counts as a parent until refreshList runs.
			visibleParamInfos = (ArrayList<ParamInfo>) getIntent().getSerializableExtra("item_resource");
		}

		String selectedParamInfoIds = getIntent().getStringExtra("selected_paramInfos");
		if (!TextUtils.isEmpty(selectedParamInfoIds)) {
			try {
				// A string containing "id" anywhere is read as a JSON array whose first object
				// holds comma-joined ids and names, e.g. [{"id":"3,7","name":"A,B"}] gives (3,A)
				// and (7,B); pairs form by position, so differing counts preselect nothing.
				// Otherwise "3,7" gives ids only, and refreshList later fills in names from loaded
				// rows with the same paramid.
				if (selectedParamInfoIds.indexOf("id") != -1) {
					// 传value和name
					JSONObject object = new JSONArray(selectedParamInfoIds).getJSONObject(0);
					String id = JSONUtils.getString(object, "id", "");
					String name = JSONUtils.getString(object, "name", "");
					String ids[] = id.split(",");
					String names[] = name.split(",");
					if (ids.length == names.length) {
						for (int i = 0; i < ids.length; i++) {
							ParamInfo paramInfo = new ParamInfo();
							paramInfo.setParamid(ids[i]);
							paramInfo.setName(names[i]);
							selectedParamInfos.add(paramInfo);
						}
					}
				} else {
					// 只传了value
					String ids[] = selectedParamInfoIds.split(",");
					for (String id : ids) {
						ParamInfo paramInfo = new ParamInfo();
						paramInfo.setParamid(id);
						selectedParamInfos.add(paramInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPostLoad() {
		refreshBottomList();
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.selectcategory_activity);
	}

	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.exlv);
		selectedPeopleBar = (SelectedPeopleBar) findViewById(R.id.selectedbar);
		paramAdapter = new MyCommonAdapter<ParamInfo>(CategoryActivity.this,
				R.layout.dataselection_item, visibleParamInfos, 0) {
			CheckBox checkBox;

			@Override
			protected void convert(BaseAdapterHelper helper, final ParamInfo info, int position) {
				if ("-1".equals(info.getParamid())) {
					helper.setVisible(R.id.layBack, true);
					helper.setVisible(R.id.layNormal, false);
				} else {
					helper.setVisible(R.id.layBack, false);
					helper.setVisible(R.id.layNormal, true);
					if (parentIds.contains(info.getParamid())) {
						helper.setVisible(R.id.ivRightArrow, true);
					} else {
						helper.setVisible(R.id.ivRightArrow, false);
					}

					helper.setText(R.id.tvName, info.getName());

					// The checkBox field is reassigned on every bind to the widget for the current
					// mode, so it always refers to the row being bound.
					if (maxSelectCount == 1) {
						helper.setVisible(R.id.checkBoxMultiple, false);
						checkBox = (CheckBox) helper.getView(R.id.checkBoxSingle);
					} else {
						helper.setVisible(R.id.checkBoxSingle, false);
						checkBox = (CheckBox) helper.getView(R.id.checkBoxMultiple);
					}
					RelativeLayout layCheckBox = (RelativeLayout) helper.getView(R.id.checkBoxLay);
					helper.setVisible(R.id.checkBoxLay, true);
					checkBox.setVisibility(View.VISIBLE);
					if (containsParamInfo(info)) {
						checkBox.setChecked(true);
					} else {
						checkBox.setChecked(false);
					}
					// The checkbox area always toggles, so a parent row can be picked; tapping the
					// rest of a parent row drills in instead.
					layCheckBox.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							checkLayOnClick(info);
						}
					});
				}

			}
		};

		listView.setAdapter(paramAdapter);
	}

	@Override
	public void onSetListensers() {
		getTitleBar().setTitleText("请选择");
		setLeftView(1);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ParamInfo info = visibleParamInfos.get(position);

				// The back row goes up a level, a row listed in parentIds drills in, and only a
				// row without children toggles.
				if ("-1".equals(info.getParamid())) {
					getParamInfosByInfo(info, false);
				} else if (parentIds.contains(info.getParamid())) {
					getParamInfosByInfo(info, true);
				} else {
					checkLayOnClick(info);
				}
			}
		});

		selectedPeopleBar.setCategoryMode(true);
		// Select-all is offered only for the CASES module with multi-select, and it copies every
		// visible row but the back row.
		selectedPeopleBar.setShowSelectAllButton(moduleId == AppModule.ModuleCode.CASES.value()
				&& maxSelectCount > 1);
		selectedPeopleBar.setPeopleBarCallBack(new SelectedPeopleBar.PeopleBarCallBack() {

			@Override
			public void onSubmitClick() {
				Intent intent = new Intent();
				intent.putExtra("formitem", viewTag);
				intent.putExtra("paramInfos", selectedParamInfos);
				intent.putExtra("view_index", getIntent().getIntExtra("view_index", 0));
				intent.putExtra("cmptid", getIntent().getStringExtra("cmptid"));
				setResult(RESULT_OK, intent);
				finish();

			}

			@Override
			public void onNumTextViewClick() {
				// Request 1102 opens the selected-items screen; its answer replaces the selection
				// in onActivityResult.
				UIHelper.startOuterActivity(CategoryActivity.this, maxSelectCount,
						7, "已选", selectedParamInfos,
						1102);

			}

			@Override
			public void delete(Node node) {
			}
		});

		selectedPeopleBar.setPeopleBarListener(new SelectedPeopleBar.PeopleBarListener() {

			@Override
			public void onSelectedAll() {
				// Clearing first drops picks made at other levels.
				selectedParamInfos.clear();
				for (ParamInfo visibleInfo : visibleParamInfos) {
					if (!"-1".equals(visibleInfo.getParamid())) {
						selectedParamInfos.add(visibleInfo);
					}
				}
				paramAdapter.notifyDataSetChanged();
				refreshBottomList();
			}

			@Override
			public void onUnSelectedAll() {
				selectedParamInfos.clear();
				paramAdapter.notifyDataSetChanged();
				refreshBottomList();
			}
		});

		// 是否从网络获取数据
		if (!localMode) {
			refreshList(true, false);
		}

		if (showAdd) {
			setRightViewForCreateButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// refreshList drops everything from the first ☉, so a name ending in "☉child"
					// still loads under the same item name.
					String name = itemName + "☉child";
					UIHelper.statrAddCategoryActivity(CategoryActivity.this, moduleId, formId, name,
							level, 1103);
				}
			});
		}
	}

	private void checkLayOnClick(final ParamInfo info) {
		if (maxSelectCount == 1) {
			clearParamInfos();
			addParamInfo(info);
		} else {
			if (containsParamInfo(info)) {
				removeParamInfo(info);
			} else {
				addParamInfo(info);
			}
		}
		paramAdapter.notifyDataSetChanged();
		refreshBottomList();
	}

	/**
	 * 加载层级分类
	 * 
	 * @param fromRoot
	 *            (true 清空列表后重新填充)
	 * @param refresh
	 *            (true 清空列表在刷新)
	 */
	public void refreshList(final boolean fromRoot, final boolean refresh) {
		// get() loads from ParamModel using itemName cut at the first ☉, then posts the list
		// rebuild with runOnUiThread; update() only rebinds the rows. The bottom bar is redrawn
		// once before names are filled into the picks and again after.
		MyTaskItem task = new MyTaskItem();
		task.listener = new MyTaskListener() {
			List<ParamInfo> loadedParamInfos = new ArrayList<ParamInfo>();

			@Override
			public void get() {
				String itemNmae = itemName.contains("☉") ? itemName.split("☉")[0] : itemName;
				loadedParamInfos.addAll(ParamModel.getInstance().loadParamList(moduleId, formId,
						itemNmae, fromRoot));
				refreshBottomList();

				runOnUiThread(new Runnable() {
					public void run() {
						// An empty load leaves every list and the adapter as they were.
						if (loadedParamInfos != null && loadedParamInfos.size() > 0) {

							if (allParamInfos == null) {
								allParamInfos = new ArrayList<ParamInfo>();
							}

							allParamInfos.clear();
							allParamInfos.addAll(loadedParamInfos);
							// Each call in this class sets one of the two flags, so after a load
							// the screen always returns to the level-0 rows.
							if (fromRoot || refresh) {
								visibleParamInfos.clear();
							}
							if (allParamInfos.size() > 0) {
								for (ParamInfo paramInfo : allParamInfos) {
									if (paramInfo.getLevel() == 0) {
										visibleParamInfos.add(paramInfo);
									}
									if (!paramInfo.getParentid().equals("0")
											&& !parentIds.contains(paramInfo.getParentid())) {
										parentIds.add(paramInfo.getParentid());
									}
									if (selectedParamInfos == null || selectedParamInfos.size() == 0) {
										continue;
									}
									for (ParamInfo selectedParamInfo : selectedParamInfos) {
										// 给已选项补上名称
										if (paramInfo.getParamid().equals(selectedParamInfo.getParamid())) {
											// Fills names for picks that came from the intent as
											// ids only.
											selectedParamInfo.setName(paramInfo.getName());
										}
									}
								}

								refreshBottomList();
							}
							paramAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void update() {
				paramAdapter.notifyDataSetChanged();
			}
		};
		getMyTaskQueue().execute(task);
	}

	public void refreshBottomList() {
		runOnUiThread(new Runnable() {
			public void run() {
				selectedPeopleBar.setCategoryNodes(selectedParamInfos);
			}
		});
	}

	/**
	 * 添加到已选列表，已存在相同paramid时不添加
	 * 
	 * @param info
	 *            要添加的实体
	 */
	public void addParamInfo(ParamInfo info) {
		if (selectedParamInfos == null) {
			return;
		}

		for (int i = 0; i < selectedParamInfos.size(); i++) {
			if (selectedParamInfos.get(i).getParamid().equals(info.getParamid())) {
				return;
			}
		}

		selectedParamInfos.add(info);
	}

	/**
	 * 清空已选列表
	 */
	public void clearParamInfos() {
		if (selectedParamInfos == null || selectedParamInfos.size() == 0) {
			return;
		}
		selectedParamInfos.clear();
	}

	/**
	 * 已选列表中是否有相同paramid的项目
	 */
	public boolean containsParamInfo(ParamInfo info) {

		if (selectedParamInfos == null || selectedParamInfos.size() == 0) {
			return false;
		}

		for (ParamInfo pinfo : selectedParamInfos) {
			if (pinfo.getParamid().equals(info.getParamid())) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<ParamInfo> getParamInfos() {

		return allParamInfos;
	}

	/**
	 * 删除已经添加到列表的项目
	 */
	public void removeParamInfo(ParamInfo info) {
		if (selectedParamInfos == null || selectedParamInfos.size() == 0) {
			return;
		}
		int paramid = 0;
		// checkLayOnClick calls this only after containsParamInfo returned true, so there a
		// matching index is always found.
		for (int i = 0; i < selectedParamInfos.size(); i++) {
			if (selectedParamInfos.get(i).getParamid().equals(info.getParamid())) {
				paramid = i;
				break;
			}
		}
		selectedParamInfos.remove(paramid);
	}

	/**
	 * 设置已选列表
	 * 
	 * @param selectedParamInfos
	 */
	public void setParamInfos(ArrayList<ParamInfo> selectedParamInfos) {
		// containsParamInfo and refreshBottomList read the field on each call, so a list set here
		// shows at the next rebind.
		this.selectedParamInfos = selectedParamInfos;
	}

	public ArrayList<ParamInfo> getSelectedParamInfos() {

		return selectedParamInfos;
	}

	public String getViewTag() {
		return viewTag;
	}

	private void getParamInfosByInfo(ParamInfo info, boolean isGetDrilldown) {
		// Drilling shows rows whose parentid is the clicked paramid, topped by a back row carrying
		// the clicked row's level and parentid; going back shows rows matching the back row's
		// level and parentid. Example: entering row 9 (level 1, parent 5) lists the children of 9;
		// back then lists level-1 rows under 5 and, as 1 > 0, a new back row taking param 5's
		// level and parentid. With nothing loaded, the visible list is left as is.
		if (allParamInfos != null && allParamInfos.size() > 0) {
			visibleParamInfos.clear();
			for (ParamInfo paramInfo : allParamInfos) {

				if (isGetDrilldown) {
					if (info.getParamid().equals(paramInfo.getParentid())) {
						visibleParamInfos.add(paramInfo);
					}
				} else {
					if ((paramInfo.getLevel() == info.getLevel())
							&& info.getParentid().equals(paramInfo.getParentid())) {
						visibleParamInfos.add(paramInfo);
					}
				}
			}
			// 返回上一级的条目
			ParamInfo infoBack = new ParamInfo();
			infoBack.setParamid("-1");

			if (isGetDrilldown) {
				infoBack.setLevel(info.getLevel());
				infoBack.setParentid(info.getParentid());
				visibleParamInfos.add(0, infoBack);
			} else {
				// Level 0 gets no back row. If the lookup finds nothing, the back row keeps
				// ParamInfo's default level and parentid; an unparsable parentid is looked up as
				// 0.
				if (info.getLevel() > 0) {
					String name = itemName.contains("☉") ? itemName.split("☉")[0] : itemName;
					ParamInfo parentInfo = ParamModel.getInstance().loadInfoByParamId(moduleId, formId, name,
							StringUtil.getLong(info.getParentid(), 0));
					if (parentInfo != null) {
						infoBack.setLevel(parentInfo.getLevel());
						infoBack.setParentid(parentInfo.getParentid());
					}
					visibleParamInfos.add(0, infoBack);
				}
			}

		}
		paramAdapter.notifyDataSetChanged();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1102) {
			switch (resultCode) {
			case RESULT_OK:
				if (null != data) {
					@SuppressWarnings("unchecked")
					ArrayList<ParamInfo> paramInfos = (ArrayList<ParamInfo>) data
							.getSerializableExtra("select_category");
					if (paramInfos != null) {
						// The selection is refilled in place rather than replaced by the returned
						// list.
						selectedParamInfos.clear();
						selectedParamInfos.addAll(paramInfos);
						paramAdapter.notifyDataSetChanged();
						refreshBottomList();
					}
				}
			}
		} else if (requestCode == 1103
				&& resultCode == RESULT_OK) {
			// 1103 is the add-category screen's answer; on success the list reloads from the root.
			refreshList(true, false);
		}
	}

	private boolean showAdd = false;

	private int level = 0;

	public void onEventMainThread(FetchParamEvent event) {

		// 2 hides the dialog and reloads with refresh set; 1 and 3 only show or hide it.
		switch (event.what) {
		case 1:
			showProgressDialog();
			break;
		case 2:
			removeProgressDialog();
			refreshList(false, true);
			break;
		case 3:
			removeProgressDialog();
			break;
		default:
			break;
		}
	}

}
