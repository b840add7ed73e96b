/*
 * Loads the calendar entries of a selected day page by page from ApiClient.getTodayList into a
 * list it shares with CollapseListAdapter. onPreLoad sets the date to now and onPostLoad makes the
 * first request. todayListCallBack merges each page in one of three ways, depending on whether the
 * date is today, in the past or in the future. It also sets the header count and enables load-more
 * while fewer rows than the server total are shown. The onEventMainThread handlers clear the list,
 * reset paging and reload when a date is picked or related data changes.
 */
package cn.oa.android.app.component.calendar;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.generic.types.PostCrmDataEvent;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.lib.view.listener.OnListViewListener;
import cn.oa.android.lib.view.pullview.PullListView;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Date;

public class CollapseListFragment extends FragmentBase{
    private PullListView listView;
    private TextView titleView;
    private EmptyLayout emptyLayout;
    private CollapseListAdapter adapter;
    /**
     * Reset to 1 by initTodayList and by a date change; raised only after a page that leaves more
     * to load.
     */
    private int pageIndex = 1, pageSize = 10;
    private ArrayList<TodayInfo> todayList;
    /**
     * Milliseconds; divided by 1000 when sent to getTodayList.
     */
    private long selectDate;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.fragment_collapse_list);
    }

    @Override
    public void onFindViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
        initListView();

    }

    @Override
    public void onPreLoad() {
        selectDate = System.currentTimeMillis();
    }

    @Override
    public void onPostLoad() {
        showProgressDialog(getString(R.string.load_data));
        // The same request as getTodayList, but with a progress dialog that the callback removes.
        ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectDate / 1000, 0, todayListCallBack);
    }

    @Override
    public void onSetListensers() {

    }

    private void getTodayList() {
        // Uses the current pageIndex; called for load-more and by initTodayList.
        ApiClient.getInstance().getTodayList(pageIndex, pageSize, selectDate / 1000, 0, todayListCallBack);

    }

    private void initListView() {
        listView = (PullListView) findViewById(R.id.listview);
        // Load-more stays off until a page reports fewer rows than the total.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        // This same instance is handed to the adapter, which also inserts into it after a quick
        // add.
        todayList = new ArrayList<>();
        adapter = new CollapseListAdapter(getActivity(), todayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the list index, so 1 is subtracted. Only rows
                // flagged today open here; past-day rows open from their title in the adapter.
                TodayInfo info = todayList.get(position - 1);
                if (info.isToday()) {
                    UIHelper.pushModelActivity(getActivity(), info);
                }
            }
        });
        // Load-more runs taskItem through MyTask: get requests the next page and update stops the
        // list's load-more state.
        final MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            @Override
            public void get() {
                getTodayList();
            }

            @Override
            public void update() {
                listView.stopLoadMore();
            }
        };
        listView.setAbOnListViewListener(new OnListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                new MyTask().execute(taskItem);
            }
        });

    }

    HttpCallBack todayListCallBack = new HttpCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            removeProgressDialog();
            // The dialog is removed before this check so it does not stay up after the fragment is
            // detached.
            if (!isAdded()) {
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            TodayListInfo info = (TodayListInfo) obj;
            // A null result still shows the add row and a count of 0.
            if (info == null) {
                TodayInfo todayInfo = new TodayInfo();
                todayInfo.setToday(true);
                todayList.add(0, todayInfo);
                String titleStr = String.format(getString(R.string.events), "0");
                adapter.notifyDataSetChanged();
                titleView.setText(titleStr);
                return;
            }
            ArrayList<TodayInfo> list = info.getList();
            if (list == null) {
                list = new ArrayList<>();
            }
            String titleStr = "";
            int currentCount = 0;
            // Today: new items not already present are appended (contains relies on TodayInfo
            // equality). Rows without objid, temp rows and more rows are then removed, and a fresh
            // add row goes to index 0. currentCount leaves out the add row.
            if (DateUtils.isToday(selectDate)) {
                for (TodayInfo item : list) {
                    if (!todayList.contains(item)) {
                        item.setToday(true);
                        todayList.add(item);
                    }
                }
                ArrayList<TodayInfo> removeList = new ArrayList<TodayInfo>();
                for (TodayInfo item : todayList) {
                    if (StringUtil.isEmpty(item.getObjid()) || item.isTemp() || item.isMore()) {
                        removeList.add(item);
                    }
                }
                todayList.removeAll(removeList);
                TodayInfo todayInfo = new TodayInfo();
                todayInfo.setToday(true);
                todayList.add(0, todayInfo);
                currentCount = todayList.size() - 1;
                titleStr = String.format(getString(R.string.today_events), info.getTotal() + "");
                // Example: total 25, first page 10 entries gives size 11 and currentCount 10. 10 <
                // 25, so a more row is appended and currentCount stays 10 (size 12 minus 2), which
                // enables load-more with pageIndex 2.
                if (currentCount < info.getTotal()) {
                    TodayInfo moreRow = new TodayInfo();
                    moreRow.setMore(true);
                    todayList.add(moreRow);
                    currentCount = todayList.size() - 2;
                }


            } else if (DateUtils.beforeDate(DateUtil.getStringByFormat(selectDate, DateUtil.dayFormat))) {
                // list was already replaced when null, so only the empty case reaches here; an
                // empty past day shows the empty layout instead of the list.
                if (list == null || list.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    emptyLayout.setErrorType(3);
                    titleStr = String.format(getString(R.string.history_events), "0");
                    currentCount = 0;
                } else {
                    boolean amFlag = true, pmFlag = true;
                    // Rows from earlier pages keep their headers; new morning rows go before the
                    // first afternoon row already shown.
                    int pmIndex = todayList.size();
                    // getAmPm true marks an afternoon row. Any existing row of a half clears that
                    // half's label flag, so a label is given at most once per half.
                    for (int i = 0; i < todayList.size(); i++) {
                        if (DateUtils.getAmPm(todayList.get(i).getPlantime_start())) {
                            if (pmFlag) {
                                pmIndex = i;
                            }
                            pmFlag = false;
                        } else {
                            amFlag = false;
                        }
                    }
                    ArrayList<TodayInfo> amList = new ArrayList<TodayInfo>();
                    ArrayList<TodayInfo> pmList = new ArrayList<TodayInfo>();
                    // Each new item goes to the morning or afternoon batch, and the first item of
                    // a half still unlabeled gets the label.
                    for (int i = 0; i < list.size(); i++) {
                        TodayInfo item = list.get(i);
                        boolean ampm = DateUtils.getAmPm(item.getPlantime_start());
                        if (ampm) {
                            if (pmFlag) {
                                item.setFlag("下午");
                                pmFlag = false;
                            }
                            pmList.add(item);
                        } else {
                            if (amFlag) {
                                item.setFlag("上午");
                                amFlag = false;
                            }
                            amList.add(item);
                        }
                    }
                    // Example: shown [am1, pm1] gives pmIndex 1; a new page [am2, pm2] becomes
                    // [am1, am2, pm1, pm2] with no new labels.
                    todayList.addAll(pmIndex, amList);
                    todayList.addAll(pmList);
                    // Past-day lists have no add row, so every row counts.
                    currentCount = todayList.size();
                    titleStr = String.format(getString(R.string.history_events), info.getTotal() + "");

                }

            } else {

                // Future dates: same merge as today, but only the old add row is removed and no
                // more marker is added.
                if (!todayList.isEmpty() && StringUtil.isEmpty(todayList.get(0).getObjid())) {
                    todayList.remove(0);
                }
                for (TodayInfo item : list) {
                    if (!todayList.contains(item)) {
                        item.setToday(true);
                        todayList.add(item);
                    }
                }
                TodayInfo todayInfo = new TodayInfo();
                todayInfo.setToday(true);
                todayList.add(0, todayInfo);
                currentCount = todayList.size() - 1;
                titleStr = String.format(getString(R.string.events), info.getTotal() + "");
            }
            // Load-more and the page counter follow the shown count against the server total, for
            // all three date cases.
            if (currentCount < info.getTotal()) {
                listView.setPullLoadEnable(true);
                pageIndex++;
            } else {
                listView.setPullLoadEnable(false);
            }
            adapter.notifyDataSetChanged();
            titleView.setText(titleStr);
        }

        @Override
        public void onFailure(Throwable t) {
            removeProgressDialog();

        }
    };

    /**
     * Reloads from page 1 without a progress dialog.
     */
    private void initTodayList(){
        if(todayList!=null) {
            todayList.clear();
        }
        pageIndex=1;
        getTodayList();
    }

    /**
     * 1126 and 1129 reload the current date; 1127 carries a new date as a dateFormat string.
     */
    public void onEventMainThread(EventSupporter supporter) {
        int what = supporter.what;
        if (what == 1126) {
            initTodayList();
        }else if(what==1129){
            initTodayList();
        }else if(what==1127){
            // Padding and divider are reset first; a past date then gets no divider and 10dp top
            // padding.
            listView.setPadding(0,0,0,0);
            listView.setDividerHeight(1);
           Date date= DateUtil.getDateByFormat(supporter.getStr(), DateUtil.dateFormat);
            // If the string cannot be parsed, the previous selectDate is kept.
            if(date!=null){
                selectDate=date.getTime();
            }
            adapter.setSelectDate(selectDate);
            if (!DateUtils.isToday(selectDate) && DateUtils.beforeDate(DateUtil.getStringByFormat(selectDate, DateUtil.dayFormat))) {
                listView.setDividerHeight(0);
                listView.setPadding(0, ViewUtil.dip2px(getActivity(), 10.0F), 0, 0);
            }
            if (todayList != null) {
                todayList.clear();
            }
            pageIndex=1;
            showProgressDialog(getString(R.string.load_data));
            // This request passes 0 as the page index, while pageIndex is set to 1 for later
            // load-more calls.
            ApiClient.getInstance().getTodayList(0, pageSize, selectDate / 1000, 0, todayListCallBack);


        }
    }
    /**
     * what 2 reloads only for sub type 20032010, 3 shows the failure text with event.data, and 101
     * reloads.
     */
    public void onEventMainThread(PostCrmDataEvent event) {
        switch (event.what) {
            case 2:
                switch (event.subType) {
                    case 20032010:
                        initTodayList();
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                showToast("操作失败," + event.data);
                break;
            case 101:
                initTodayList();
                break;
        }
    }

    public void onEventMainThread(PostedDataEvent event) {
        // Only events from the task module are handled; 2 reloads and 3 shows the error message.
        if (event.moduleCode != AppModule.ModuleCode.TASK.value()) {
            return;
        }
        switch (event.what) {
            case 2:
                initTodayList();
                break;
            case 3:
                showToast("操作失败," + event.errorMessage);
                break;
        }
    }
}
