/*
 * Shows a searchable, paged list of data-source records for one report id and lets the user pick
 * one row (selectType 1) or several. The selection is kept in two parallel lists, one of ids and
 * one of record objects, and these may be the caller's own lists passed to the constructor or
 * setters, so picks made here change those lists directly. onSearchGo fetches rows through
 * ApiClient and hands them to setListData, which stores them and shows the bottom bar only when
 * rows exist. The adapter draws each row's check box from selectedIds, and onItemClick edits both
 * lists and redraws.
 */
package cn.oa.android.app.component.selectdatasource.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;

import java.util.ArrayList;

/**
 * 数据源Dialog
 */
public class DataSourceSearchDialog extends SearchDialogBase {
    /** 选择的数据列表 */
    private ArrayList<DataSourceListDataInfo> selectedList = new ArrayList<DataSourceListDataInfo>();
    /** 选择的数据id列表 */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();
    /**
     * 1 means single choice; any other value lets several rows be checked.
     */
    private int selectType;
    private long reportId;

    private MyListAdapter listAdapter;
    private TextView selectedCountView;

    /**
     * Non-null lists replace the empty defaults by reference, not by copy, so later adds and
     * removes also change the caller's lists; a null argument keeps the dialog's own empty list.
     */
    public DataSourceSearchDialog(Context context, long reportid, int selectType, ArrayList<DataSourceListDataInfo> selectedDataSourceList, ArrayList<Long> selectedDataSourceId) {
        super(context);

        this.reportId = reportid;
        this.selectType = selectType;

        if (selectedDataSourceList != null) {
            selectedList = selectedDataSourceList;
        }

        if (selectedDataSourceId != null) {
            selectedIds = selectedDataSourceId;
        }

        getSearchListView().setFooterDividersEnabled(true);

        findViewById(R.id.bottomRootLay).setBackgroundResource(R.color.color_1);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        selectedCountView = (TextView) findViewById(R.id.tvSelected);
    }

    @Override
    public MyListAdapter getListAdapter() {
        // Check state is not stored on the rows: each bind reads selectedIds, so after any
        // selection change notifyDataSetChanged is enough to refresh every visible box.
        listAdapter = new MyListAdapter(getContext(), R.layout.dataselection_item, getListData(), R.drawable.oa_item_selector) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                DataSourceListDataInfo data = (DataSourceListDataInfo) item;

                helper.setText(R.id.tvName, data.getFormtitle());

                CheckBox checkBox;
                // 1: single selection
                if (selectType == 1) {
                    // Each row shows only one of the two check box styles: the single-choice one
                    // for type 1 and the multiple-choice one otherwise.
                    checkBox = (CheckBox) helper.getView(R.id.checkBoxSingle);
                    helper.setVisible(R.id.checkBoxMultiple, false);
                } else {
                    checkBox = (CheckBox) helper.getView(R.id.checkBoxMultiple);
                    helper.setVisible(R.id.checkBoxSingle, false);
                }

                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(selectedIds.contains(data.getId()));

                helper.setVisible(R.id.checkBoxLay, true);
                helper.setVisible(R.id.layNormal, true);
                helper.setVisible(R.id.layBack, false);
                helper.setVisible(R.id.ivRightArrow, false);
            }
        };
        return listAdapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every view, then confirm only closes the dialog; the picks
        // are already in the shared lists, so nothing else is handed back here.
        if (v.getId() == R.id.btnConfirm) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo object) {
        DataSourceListDataInfo data = (DataSourceListDataInfo) object;
        // Single choice empties both lists and then adds the tapped item, so it becomes the only
        // selection, and tapping the same row again keeps it selected.
        if (selectType == 1) {
            selectedIds.clear();
            selectedList.clear();

            if (!selectedIds.contains(data.getId())) {
                selectedIds.add(data.getId());
                selectedList.add(data);
            }
        } else {
            // Multiple choice toggles the row in both lists together so they keep the same
            // members; boxing the id makes remove match it as an object rather than use it as a
            // list position.
            if (selectedIds.contains(data.getId())) {
                selectedIds.remove(Long.valueOf(data.getId()));
                selectedList.remove(data);
            } else {
                selectedIds.add(data.getId());
                selectedList.add(data);
            }
        }

        listAdapter.notifyDataSetChanged();

        // The count comes from selectedList, e.g. three checked rows give "已选 3".
        selectedCountView.setText("已选 " + selectedList.size());
    }

    @Override
    public void onSearchGo() {
        // Requests the current page (getPageIndex), filtered by the search box text for this
        // reportId, with the user and enterprise numbers from AppContextBase.
        ApiClient.getInstance().getDataSelectionListData(AppContextBase.getInstance().getUserNo(), AppContextBase.getInstance().getEnterpriseNo(), reportId, getPageIndex(), getSearchEditViewText(), new HttpCallBack() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable e) {
                e.printStackTrace();
                // A failed request clears the list, which also hides the bottom bar through
                // setListData.
                setListData(null);
            }

            @Override
            public void onSuccess(Object info) {
                DataSourceListResultInfo result = (DataSourceListResultInfo) info;

                // The result's rows are copied into a new Group, the type that setListData takes.
                Group<DataSourceListDataInfo> group = new Group<DataSourceListDataInfo>();
                group.addAll(result.getList());
                setListData(group);
            }

        });
    }

    @Override
    public void setListData(Group<? extends BaseInfo> listData) {
        super.setListData(listData);
        // The confirm bar shows only when there is at least one row; null or empty data hides it.
        if (getListData() != null && getListData().size() > 0) {
            findViewById(R.id.bottomRootLay).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottomRootLay).setVisibility(View.GONE);
        }
    }

    public void setReportid(long reportid) {
        this.reportId = reportid;
    }

    /**
     * Null is ignored and the current list is kept; a non-null list is shared, not copied, as in
     * the constructor.
     */
    public void setSelectedId(ArrayList<Long> selectedDataSourceId) {
        if (selectedDataSourceId != null) {
            selectedIds = selectedDataSourceId;
        }
    }

    public void setSelectedList(ArrayList<DataSourceListDataInfo> selectedDataSourceList) {
        if (selectedDataSourceList != null) {
            selectedList = selectedDataSourceList;
        }
    }

}
