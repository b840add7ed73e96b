/*
 * Lists all colleagues. loadData runs a background task whose get() builds the rows and whose
 * update() copies them into the list the adapter was built on. The order comes from the saved
 * order_flag preference and is flipped by event code 1125. When sortByPinyin is false, the letter
 * side bar is shown and get() also builds the letter-to-position maps it needs, moving '#' members
 * to the end. The letter overlay is a separate window, added in onPostLoad and removed in
 * onDestroy. A delayed runnable hides it once scrolling stops. onPreLoad must run before
 * onFindViews, which hands the adapter to the list.
 */
package cn.oa.android.app.ui.home;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.app.ui.home.colleague.adapter.ColleagueAdapter;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部同事
 *
 */
public class ColleagueByAllFragment extends FragmentBase {

    private ListView listView;
    private ColleagueAdapter adapter;
    private SideBar sideBar;
    private TextView overlayText;
    /**
     * Kept equal to sortByPinyin. When true, the side bar is gone and the overlay is not updated
     * on scroll.
     */
    private boolean sideBarHidden = true;

    private boolean sortByPinyin = true;
    private String orderFlagKey = "order_flag";// 排序方式

    private RelativeLayout listLayout;
    private EmptyLayout emptyLayout;
    private WindowManager windowManager;
    private ArrayList<MemberInfo> memberList;
    /**
     * Maps a letter to the first index of that letter in the loaded list, counted before '#'
     * members are moved. Filled only when sortByPinyin is false.
     */
    private HashMap<String, Integer> letterToIndex = new HashMap<String, Integer>();
    private HashMap<Integer, String> indexToLetter = new HashMap<Integer, String>();
    private DisapearThread disappearThread;
    private int scrollState;
    private Handler handler = new Handler();
    /**
     * Set only when sortByPinyin is false, and used to offset the scroll position.
     */
    private int memberCount = 0;
    private View placeholderView;
    private TextView tipText;
    /**
     * Zero in pinyin order, since no members are moved there.
     */
    private int hashItemCount = 0;

    private void initData() {
        sortByPinyin = (Boolean) SharedPreferencesUtils.getParam(getActivity(), orderFlagKey, true);
        if (!sortByPinyin) {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setInit();

            sideBarHidden = false;
        } else {
            sideBar.setVisibility(View.GONE);

            sideBarHidden = true;
        }
        loadData(true, sortByPinyin);
    }

    /**
     * 获取同事数据
     */
    private synchronized void loadData(boolean sync, final boolean isSortPinyin) {
        // Each call builds a new listener with its own rows, so overlapping loads never share one
        // rows list. Whichever update() runs last decides what is shown.
        MyTaskItem task = new MyTaskItem();
        AsyncTask<MyTaskItem, Integer, MyTaskItem> myTask = new MyTask();
        task.listener = new MyTaskListener() {
            Thread thread = null;
            final ArrayList<MemberInfo> rows = new ArrayList<MemberInfo>();

            @Override
            public void get() {
                ColleagueModel model = ColleagueModel.getInstance();

                // Requests every member from offset 0 with no upper limit. A null result becomes
                // an empty list, which leaves only the header row.
                List<MemberInfo> memberList = model.loadMemberList("", 0, Integer.MAX_VALUE, isSortPinyin);
                if (memberList == null) {
                    memberList = new ArrayList<MemberInfo>();
                }

                ArrayList<MemberInfo> hashMembers = new ArrayList<MemberInfo>();
                // The adapter's backing list is refilled in place by update(), on the main thread: a
                // list laid out while it changed here would not match its count.
                rows.clear();
                // A header row carrying only the order label comes first, so member rows start at
                // position 1.
                MemberInfo headerInfo = new MemberInfo();
                if (isSortPinyin) {
                    headerInfo.setProfname(getString(R.string.order_by_pinying));
                } else {
                    headerInfo.setProfname(getString(R.string.order_by_def));
                }
                rows.add(headerInfo);
                if (!isSortPinyin) {
                    memberCount = memberList.size();
                    indexToLetter.clear();
                    letterToIndex.clear();
                    for (int i = 0; i < memberList.size(); i++) {
                        MemberInfo staffItem = memberList.get(i);
                        String fristCharacter = staffItem.getPinyinfirst().toUpperCase();
                        // Only the first occurrence of each first letter is recorded. Anything not
                        // starting with a letter or comma shares the single '#' key. For example,
                        // first values #, #, A, B give # to 0, A to 2, B to 3.
                        if (fristCharacter.matches("^[a-z,A-Z].*$")) {
                            if (!indexToLetter.containsValue(fristCharacter)) {
                                int index = memberList.indexOf(staffItem);

                                indexToLetter.put(index, fristCharacter);
                                letterToIndex.put(fristCharacter, index);
                            }
                        } else {
                            if (!indexToLetter.containsValue("#")) {
                                int index = memberList.indexOf(staffItem);
                                indexToLetter.put(index, "#");
                                letterToIndex.put("#", index);
                            }
                        }

                        if (!StringUtil.isEmpty(fristCharacter)) {
                            // Only members whose first value is exactly "#" are moved. Other
                            // non-letters stay in place, though they are indexed under '#'.
                            if ("#".equals(fristCharacter)) {
                                hashMembers.add(staffItem);
                            }
                        }
                    }
                    // The letter indexes were taken before this removal, so '#' members that
                    // preceded a letter push its index too far. The side-bar handler subtracts
                    // hashItemCount for that.
                    memberList.removeAll(hashMembers);
                }
                hashItemCount = hashMembers.size();
                rows.addAll(memberList);
                rows.addAll(hashMembers);
            }

            @Override
            public void update() {
                ColleagueByAllFragment.this.memberList.clear();
                ColleagueByAllFragment.this.memberList.addAll(rows);
                if (adapter != null) {
                    adapter.setOrderType(isSortPinyin);
                    adapter.notifyDataSetChanged();
                }
                // The progress dialog shown by the order toggle is dismissed one second after the
                // refresh, from a new thread so update() does not wait.
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            removeProgressDialog();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                //使用子线程来进行操作
                thread.start();

                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        };
        myTask.execute(task);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The overlay lives in its own window rather than in this fragment's views, so it has to
        // be removed from the WindowManager explicitly.
        if (null != windowManager) {
            if (null != overlayText) {
                windowManager.removeViewImmediate(overlayText);
            }
        }
    }

    public void onEventMainThread(SyncColleagueEvent event) {
        int what = event.what;

        // Only code 2 reloads, and it keeps the current order because sideBarHidden equals
        // sortByPinyin. Other codes are ignored.
        switch (what) {
            case 1:
                break;
            case 2:// 同步完成
                loadData(false, sideBarHidden);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.colleagues_listview);
        sideBar = (SideBar) findViewById(R.id.coll_list_tag);
        listLayout = (RelativeLayout) findViewById(cn.oa.android.app.im.R.id.layList);
        emptyLayout = (EmptyLayout) findViewById(R.id.layEmpty);

        // Inflated without a parent because onPostLoad adds it to the WindowManager as its own
        // window.
        overlayText = (TextView) getInflater().inflate(cn.oa.android.app.im.R.layout.oa_colleague_list_tag_overlay, null);

        // The adapter comes from onPreLoad. If that has not run, the list gets a null adapter.
        listView.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The overlay window does not follow the fragment's visibility, so it is hidden by hand
        // here and in onPause.
        if (hidden) {
            //当前fragment处于不活动状态时，隐藏提示
            if (overlayText != null)
                overlayText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (overlayText != null)
            overlayText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPostLoad() {
        // Not touchable and not focusable, so the overlay never takes touches or focus from the
        // list beneath it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(overlayText, layoutParams);

        // The hide runnable must exist before initData starts the first load, because the scroll
        // and side-bar callbacks post it.
        disappearThread = new DisapearThread();
        initData();
    }

    @Override
    public void onPreLoad() {
        memberList = new ArrayList<MemberInfo>();
        adapter = new ColleagueAdapter(memberList, getActivity());
        adapter.setColleagueType("all");
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_colleague_all_list);

    }

    @Override
    public void onSetListensers() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (adapter.getCount() > 0) {
                    // Reads the row at firstVisibleItem, shifted by how many rows the adapter
                    // reports beyond memberCount. memberCount is only current in side-bar order,
                    // which is the only case where the item is used.
                    MemberInfo item = (MemberInfo) adapter.getItem(firstVisibleItem +
                            (adapter.getCount() - memberCount));
                    if (item != null && !sideBarHidden) {
                        if (!StringUtil.isEmpty(item.getPinyinfirst())) {
                            String firstChar = item.getPinyinfirst().toUpperCase()
                                    .substring(0, 1);
                            overlayText.setText(firstChar);
                            sideBar.setChoose(firstChar);
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ColleagueByAllFragment.this.scrollState = scrollState;
                // The overlay stays visible while scrolling. When scrolling stops, a hide is
                // scheduled 1500 ms later, replacing any earlier pending hide.
                if (!sideBarHidden) {
                    if (ColleagueByAllFragment.this.scrollState == SCROLL_STATE_IDLE) {
                        handler.removeCallbacks(disappearThread);
                        handler.postDelayed(disappearThread, 1500);
                    } else {
                        overlayText.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                overlayText.setText(s);
                overlayText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(disappearThread);
                handler.postDelayed(disappearThread, 500);
                // Letters absent from the list are ignored. The +1 skips the header, and
                // subtracting hashItemCount undoes the move of '#' members. With '#' at 0–1 and A
                // at 2, A gives 2+1-2 = 1, the first A row. A result of 0 or less falls back to
                // the unadjusted index plus one.
                if (letterToIndex.containsKey(s)) {
                    int i = letterToIndex.get(s) + 1 - hashItemCount;
                    listView.setSelection(i > 0 ? i : letterToIndex.get(s) + 1);
                }
            }
        });
        overlayText.setVisibility(View.INVISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberInfo memberInfo = (MemberInfo) parent.getAdapter().getItem(position);
                // Rows whose userid is 0 open nothing.
                if (memberInfo != null && memberInfo.getUserid() != 0) {
                    UIHelper.pushHomePageActivity(getActivity(), memberInfo);
                }
            }
        });
    }

    public void onEventMainThread(EventSupporter what) {
        // Leaving pinyin order shows the side bar, and returning to it hides the bar. The list
        // then reloads in the new order, and the choice is saved so initData restores it.
        if (what.what == 1125) {
            showProgressDialog("");
            if (sortByPinyin) {
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setInit();

                sideBarHidden = false;
            } else {
                sideBar.setVisibility(View.GONE);

                sideBarHidden = true;
            }
            sortByPinyin = !sortByPinyin;
            loadData(false, sortByPinyin);
            SharedPreferencesUtils.setParam(getActivity(), orderFlagKey, sortByPinyin);
        }
    }

    /**
     * A Runnable posted on handler, not a thread. It hides the overlay only if the list is idle
     * when it runs, so a hide scheduled before scrolling resumed has no effect.
     */
    private class DisapearThread implements Runnable {

        @Override
        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                overlayText.setVisibility(View.INVISIBLE);
            }
        }

    }

}
