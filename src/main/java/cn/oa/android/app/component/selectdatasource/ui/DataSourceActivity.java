/*
 * Lets the user drill through five levels of data-source lists, pick rows from the last level, and
 * hands the picks back to the caller. Level 1 and levels 4 and 5 are fetched through ApiClient,
 * while levels 2 and 3 are copied out of the row the user tapped. Each setter fills its own list
 * and then calls refreshListData, which records the level and swaps that list into the shared
 * DataSourceAdapter. The adapter calls back into this activity for the current level, the back
 * flag and the two selection lists, and it edits those lists in place. A formid extra skips
 * straight to level 4, and going back from there closes the screen instead of showing level 3.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceFormTypeListInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportListInfo;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.EmptyLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择数据源页面<br/>
 * 分五层,分别指定参数进入某一层的页面<br/>
 */
public class DataSourceActivity extends ActivityBase {

	private final static int selectRequestCode = 100;// 跳转到大选择界面

	/**
	 * Title-bar view holding the search button; refreshListData shows it only at level 5.
	 */
	private View titleBarButtons;
	private PullListView listView;
	private DataSourceAdapter adapter;
	private EmptyLayout emptyLayout;
	/**
	 * Read once in onPreLoad and passed to every server request made here, together with
	 * enterpriseNo.
	 */
	private long userNo;
	private long enterpriseNo;

	/**
	 * Read from the istab extra and passed only to the level-4 report request; moduleId below is
	 * used the same way.
	 */
	private String isTab;

	private long moduleId;

	/** 第一层 */
	private ArrayList<DataSourceFormTypeListInfo> topLevelList = new ArrayList<DataSourceFormTypeListInfo>();
	/** 第二层 **/
	private ArrayList<DataSourceFormTypeInfo> secondLevelList = new ArrayList<DataSourceFormTypeInfo>();
	/** 第三层 */
	private ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo> thirdLevelList = new ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo>();
	/** 第四层 */
	private ArrayList<DataSourceReportListInfo> fourthLevelList = new ArrayList<DataSourceReportListInfo>();
	/** 第五层 */
	private ArrayList<DataSourceListDataInfo> fifthLevelList = new ArrayList<DataSourceListDataInfo>();

	/** 已经选择的 */
	private ArrayList<DataSourceListDataInfo> selectedList = new ArrayList<DataSourceListDataInfo>();
	/** 已经选择的 */
	private ArrayList<Long> selectedIds = new ArrayList<Long>();

	/** 布局当前的使用者传过来的 */
	private String formItem = "";
	/** 四层条件看当前的种类 ,如果不为空，则直接从第四层开始 */
	private String formId = "";
	/** 当前标题是否可以返回上一层的标识 ,默认至少有一层了，就可以返回上一层 */
	private boolean canBack = true;
	/** 当前所在层的标识 */
	private int currentLevel = 1;

	/** 选择单个还是多个 */
	private int maxSelectCount;

	/**
	 * Bottom bar that lists selectedList; it only shows a change to the selection after
	 * refreshBottomList is called.
	 */
	private SelectedPeopleBar selectedBar;

	private DataSourceSearchDialog searchDialog;

	/** 共用的ReportId，第四层进入第五层使用 */
	private long reportId = 0;

	/** 当前的页数 */
	private int pageIndex = 1;

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.selectdatasource_activity);
	}

	@Override
	public void onFindViews() {
		listView = (PullListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.emptylay);
		selectedBar = (SelectedPeopleBar) findViewById(R.id.selectedbar);
		listView.setPullRefreshEnable(false);
		listView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		// The dialog gets reportId and the selection when it is built, but the search button hands
		// over the current values on each open, because reportId changes with each level-4 row and
		// onPreLoad replaces the selectedList object.
		searchDialog = new DataSourceSearchDialog(DataSourceActivity.this, reportId, maxSelectCount, selectedList, selectedIds);
		setSearchView();
	}

	private void setSearchView() {
		titleBarButtons = inflater.inflate( R.layout.oa_titlebar_button, null);
		Button btnSearch = (Button) titleBarButtons.findViewById(R.id.btnSearch);
		titleBarButtons.findViewById(R.id.btnAdd).setVisibility(View.GONE);
		btnSearch.setVisibility(View.VISIBLE);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (searchDialog != null) {
					/** 设置已经选择的数据 */
					searchDialog.setSelectedList(selectedList);
					searchDialog.setReportid(reportId);
					searchDialog.showSearchDialog(AppModule.ModuleCode.UNKOWN, "");
				}
			}
		});
		// Stays hidden until refreshListData reaches level 5.
		titleBarButtons.setVisibility(View.GONE);
		setRightView(titleBarButtons);
	}

	@Override
	public void onPreLoad() {
		userNo = AppContextBase.getInstance().getUserNo();
		enterpriseNo = AppContextBase.getInstance().getEnterpriseNo();
		/** 获取布局上的form */
		formItem = getIntent().getStringExtra("formitem");
		/** 选择最大个数 */
		maxSelectCount = getIntent().getIntExtra("max_select_count", 1);
		/** 获取formid 如果为空就从第一层加载，否则从第四层加载 */
		formId = getIntent().getStringExtra("formid");
		isTab = getIntent().getStringExtra("istab");
		moduleId = getIntent().getLongExtra("moduleid", 0);

		/** 默认选中的列表 */
		String mDefaultDatas = getIntent().getStringExtra("default_list");
		// The default selection is the array under the list key of the default_list JSON, turned
		// into data rows; selectedIds is filled from the same rows so both lists start in step.
		if (!TextUtils.isEmpty(mDefaultDatas)) {
			JSONArray list_json = JSONUtils.getJSONArray(mDefaultDatas,
					AppData.RET.LIST, null);
			try {
				selectedList = (ArrayList<DataSourceListDataInfo>) JSONUtils.fromJson(list_json.toString(),
						new TypeToken<ArrayList<DataSourceListDataInfo>>() {
						}.getType());
				/** 默认选中的列表 */
				for (DataSourceListDataInfo data : selectedList) {
					selectedIds.add(data.getId());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onPostLoad() {
		selectedBar.setCategoryMode(true);
		// A formid extra must parse as a long for Long.valueOf below; without one, level 1 is
		// fetched from the server.
		if (TextUtils.isEmpty(formId)) {
			/** formid为空则直接从第一层加载 */
			refreshListData(1);
		} else {
			/** formid不为空则直接从第四层加载 */
			adapter = new DataSourceAdapter(DataSourceActivity.this,
					fourthLevelList, maxSelectCount);
			listView.setAdapter(adapter);
			setFourthLevel(Long.valueOf(formId));
		}

		// Shows any default selection from onPreLoad straight away.
		refreshBottomList();

	}

	/**
	 * 刷新底部的展示
	 */
	public void refreshBottomList() {
		selectedBar.setNodes(selectedList);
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

		selectedBar.setPeopleBarCallBack(new SelectedPeopleBar.PeopleBarCallBack() {

			@Override
			public void onSubmitClick() {
				// The formitem extra is returned unchanged with the picks, so the caller can tell
				// which form item they belong to.
				Intent i = new Intent();
				i.putExtra("formitem", formItem);
				i.putExtra("selected_datasource_infos", selectedList);
				setResult(Activity.RESULT_OK, i);
				finish();

			}

			@Override
			public void onNumTextViewClick() {
				/** 进入大选择去显示已经选择 */
				if (selectedList != null && selectedList.size()>0) {
					UIHelper.startOuterActivity(DataSourceActivity.this,
							maxSelectCount, 7,
							"已选", selectedList, selectRequestCode);
				}
			}

			@Override
			public void delete(Node node) {
			}
		});

		listView.setAbOnListViewListener(new OnListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Each load-more asks for the next page of the current report; setFifthLevel steps
				// pageIndex back if that page fails.
				pageIndex++;
				setFifthLevel(reportId, pageIndex);
			}
		});

		searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// The search dialog edits the shared selection lists, so the bar and the rows are
				// redrawn when it closes.
				refreshBottomList();
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Read by the adapter to decide on the back row and on auto-entry, and to find the level a
	 * back row returns to.
	 */
	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Returns the live list; the adapter adds and removes ids on it directly, as it does with
	 * getSelectedList.
	 */
	public ArrayList<Long> getSelectedId() {
		return selectedIds;
	}

	public ArrayList<DataSourceListDataInfo> getSelectedList() {
		return selectedList;
	}

	public boolean isCanBack() {
		return canBack;
	}

	/**
	 * 切换到指定层的列表，第一层从服务器加载
	 * 
	 * @param fragementIndex 层数
	 */
	public synchronized void refreshListData(int fragementIndex) {
		// Load-more is switched off on every change of level and only turned on again at level 5
		// when rows exist.
		listView.setPullLoadEnable(false);
		// currentLevel has to be set before adapter.setList runs below, because setList reads it.
		currentLevel = fragementIndex;
		/** 默认至少有了一层了，让返回按钮返回上一层 */
		canBack = true;
		/** 在第五层显示搜索的按钮 */
		titleBarButtons.setVisibility(fragementIndex == 5 ? View.VISIBLE
				: View.GONE);
		switch (fragementIndex) {
		case 1:

			// Level 1 is fetched again on every visit, including when backing out of level 2, and
			// a fresh adapter is made from the answer.
			ApiClient.getInstance().getDataSelection(userNo, enterpriseNo,
					new HttpCallBack() {

						@Override
						public void onStart() {
							showProgressDialog();
						}

						@Override
						public void onSuccess(Object data) {
							// Answers arriving after the screen has started closing are dropped.
							if (isFinishing())
								return;
							removeProgressDialog();
							DataSourceInfo mDataSourceInfo = (DataSourceInfo) data;
							// Only a non-null answer with ret 1000 fills the list; anything else
							// keeps the old rows and sets error type 3.
							if (mDataSourceInfo != null
									&& mDataSourceInfo.getRet() == 1000) {
								/** 如果有数据则隐藏emptyview */
								emptyLayout
										.setErrorType(4);
								
								topLevelList.clear();
								topLevelList.addAll(mDataSourceInfo
									.getList());
								
								adapter = new DataSourceAdapter(
										DataSourceActivity.this,
										topLevelList,
										maxSelectCount);
								listView.setAdapter(adapter);
							} else {
								emptyLayout
										.setErrorType(3);

							}
						}

						@Override
						public void onFailure(Throwable data) {
							removeProgressDialog();
							emptyLayout.setErrorType(1);

						}
					});
			break;
		case 2:
			// Error type 4 is set only when this level has rows; an empty level keeps whatever
			// state was shown before.
			if (secondLevelList.size() > 0) {
				emptyLayout.setErrorType(4);
			}
			adapter.setList(secondLevelList);
			listView.setSelection(listView.getTop());
			break;
		case 3:
			if (thirdLevelList.size() > 0) {
				emptyLayout.setErrorType(4);
			}
			adapter.setList(thirdLevelList);
			listView.setSelection(listView.getTop());
			break;
		case 4:
			// Back is allowed here only when the screen did not start at level 4 from a formid;
			// with canBack false the adapter adds no back row and the back key closes the screen.
			canBack = TextUtils.isEmpty(formId);
			if (fourthLevelList.size() > 0) {
				emptyLayout.setErrorType(4);
			}
			adapter.setList(fourthLevelList);
			listView.setSelection(listView.getTop());
			
			break;
		case 5:
			// Load-more is enabled only when the level already has rows, so an empty first page
			// can't request page 2.
			if (fifthLevelList.size() > 0)
			{
				emptyLayout.setErrorType(4);
				listView.setPullLoadEnable(true);
			}
			adapter.setList(fifthLevelList);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks up one level and closes the screen at level 1 or when canBack is
		// false, which only happens after level 4 was shown for a formid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentLevel == 1) {
				// 真正退出
				finish();
			} else {
				if (canBack) {
					refreshListData(currentLevel - 1);
				} else {
					finish();
				}
			}
			// The back key is handled here in every case and never reaches super.onKeyDown.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only answers from the selected-items screen that carry data are taken.
		if (requestCode == selectRequestCode && resultCode == Activity.RESULT_OK
				&& data != null) {
			ArrayList<DataSourceListDataInfo> selectedDatas = (ArrayList<DataSourceListDataInfo>) data
					.getSerializableExtra("select_datasource");
			if (selectedDatas != null) {
				/** ids */
				selectedIds.clear();
				for (DataSourceListDataInfo mDS : selectedDatas) {
						selectedIds.add(mDS.getId());
				}

				selectedList.clear();
				selectedList.addAll(selectedDatas);
				refreshBottomList();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 设置第三层 */
	public void setThirdLevel(
			ArrayList<DataSourceFormTypeInfo.DataSourceFormListInfo> thirdLevelList) {
		this.thirdLevelList.clear();
		this.thirdLevelList.addAll(thirdLevelList);
		// A level of one form type moves on while its row is bound; the list is changed after that layout.
		listView.post(new Runnable() {
			@Override
			public void run() {
				refreshListData(3);
			}
		});
	}

	/** 设置第二层 */
	public void setSecondLevel(ArrayList<DataSourceFormTypeInfo> secondLevelList) {
		// Level 2 comes from the tapped level-1 row, not from the server.
		this.secondLevelList.clear();
		this.secondLevelList.addAll(secondLevelList);
		refreshListData(2);
	}

	/** 设置fifth的数据 */
	public void setFifthLevel(final long reportId, int pageIndex) {
		// Kept so that load-more and the search dialog use the report that was opened last.
		this.reportId = reportId;
		this.pageIndex = pageIndex;
		
		// Page 1 starts a report afresh, so earlier rows are dropped; later pages append.
		if(pageIndex==1)
		{
			fifthLevelList.clear();
		}

		ApiClient.getInstance().getDataSelectionListData(userNo, enterpriseNo,
				reportId, pageIndex, "", new HttpCallBack() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object data) {
						if (isFinishing())
							return;
						removeProgressDialog();
						DataSourceListResultInfo mDataSourceListDataInfo = (DataSourceListResultInfo) data;
						// A missing list undoes the page step: if load-more moved pageIndex from 2
						// to 3, it goes back to 2 and the next load-more asks for page 3 again; on
						// page 1, error type 3 is shown.
						if (mDataSourceListDataInfo == null
								|| mDataSourceListDataInfo.getList() == null) {
							if (DataSourceActivity.this.pageIndex > 1) {
								DataSourceActivity.this.pageIndex--;
							} else {
								emptyLayout.setErrorType(3);
							}
							return;
						}
						fifthLevelList.addAll(mDataSourceListDataInfo
								.getList());
						
						//如果是第一页 并且列表为空则设置EmptyView
						if(DataSourceActivity.this.pageIndex==1 && fifthLevelList.size()==0)
						{
							emptyLayout.setErrorType(3);
						}
						
						// Redraws from the whole accumulated list, which setList copies again.
						refreshListData(5);
					}

					@Override
					public void onFailure(Throwable data) {
						if (isFinishing())
							return;
						removeProgressDialog();
						// Same page step-back as above; a failed page 1 leaves the screen as it
						// was.
						if (DataSourceActivity.this.pageIndex > 1) {
							DataSourceActivity.this.pageIndex--;
						}
					}
				});

	}

	/** 获取当前模块第四层的列表 */
	public void setFourthLevel(long formId) {
		// Earlier reports are dropped before the request is sent.
		fourthLevelList.clear();
		ApiClient.getInstance().getDataSelectionReportList(userNo, enterpriseNo, formId,moduleId,isTab,
				new HttpCallBack() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object data) {
						if (isFinishing())
							return;
						removeProgressDialog();
						DataSourceReportInfo mDataSourceReportInfo = (DataSourceReportInfo) data;
						if (mDataSourceReportInfo != null
								&& mDataSourceReportInfo.getRet() == 1000) {
							/** 如果有数据则隐藏emptyview */
							emptyLayout.setErrorType(4);
							// Rows are added after type 4 is set; an empty list then switches to
							// type 3 but still calls refreshListData(4).
							fourthLevelList.addAll(mDataSourceReportInfo
									.getList());

							/** 如果列表数据为0，则显示無内容 */
							if (fourthLevelList.size() == 0) {
								emptyLayout.setErrorType(3);
							}
							refreshListData(4);
						} else {
							emptyLayout.setErrorType(3);
						}
					}

					@Override
					public void onFailure(Throwable data) {
						if (isFinishing())
							return;
						removeProgressDialog();
						emptyLayout.setErrorType(1);
					}
				});

	}
}
