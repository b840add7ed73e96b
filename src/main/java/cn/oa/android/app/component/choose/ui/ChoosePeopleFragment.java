/*
 * Shows a pickable list of colleagues for a selection screen run by the host HomeActivity, which
 * holds the selection state. A header row offers shortcut entries that launch other pickers, plus
 * two select-all toggles. Below it, recently chosen members come first, then all members grouped
 * by the first letter of their pinyin, with a side letter bar and a floating letter overlay for
 * jumping. onLoadData builds the list and section maps in private lists inside its task listener,
 * then update() copies them into the fields the adapter reads and calls InitUI. Row clicks add or
 * remove members through HomeActivity and then refresh its selected bar and the select-all boxes.
 */
package cn.oa.android.app.component.choose.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.view.SideBar;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选人
 */

@SuppressLint("DefaultLocale")
public class ChoosePeopleFragment extends FragmentBase implements View.OnClickListener {

    private ListView listView;
    private View emptyView;
    private View headerView;
    private TextView frameworkText, subordinateText, superiorText, peerText, groupText;
    private TextView allText, allForNowText;
    private RelativeLayout selectAllLayout, selectAllForNowLayout;
    private CheckBox selectAllBox, selectAllForNowBox;
    private ProgressBar progressBar;
    private TextView noDataText;
    /**
     * Created in onSetListensers over displayedMembers, so every reload must change that list in
     * place rather than replace it.
     */
    private MyCommonAdapter<MemberInfo> adapter;
    /**
     * Theme resource resolved in onPreLoad: a radio drawable when maxSelected is 1, otherwise a
     * checkbox drawable.
     */
    private TypedValue checkBoxDrawableValue;
    /**
     * Theme resource drawn as the background of rows that were selected on entry when
     * canChooseSelected is false.
     */
    private TypedValue hadBeenSelectedValue;
    /**
     * Kept so onDestroyView can cancel a load still in progress.
     */
    private MyTask loadTask;

    private SideBar sideBar;
    private TextView tagOverlay;
    private WindowManager windowManager;
    /**
     * Single shared hide task, so removeCallbacks can drop a pending hide before a new one is
     * posted.
     */
    private DisapearThread disapearThread;
    /**
     * Last scroll state from the list, read by DisapearThread when it runs.
     */
    private int scrollState;

    /**
     * A value of 1 switches rows and clicks to single-choice mode.
     */
    private int maxSelected = 0;//可选最大人数
    private int dataType = 0;
    private int pageNumber = 1; //当前页数
    /**
     * With Integer.MAX_VALUE and pageNumber 1, one request returns the whole member list.
     */
    private int pageSize = Integer.MAX_VALUE; //加载每页数据条数
    private int allUser = 0;
    private int allUserForNow = 0;
    private int partTimeIdentity = 0;
    private boolean fromMyself = false;
    private String searchKey = "";
    /**
     * Makes onResume start the automatic load only once.
     */
    private boolean firstLoad = true;
    /**
     * Adapter data: recent members first, then the loaded list; positions exclude the list header.
     */
    private List<MemberInfo> displayedMembers;

    private ArrayList<String> selectedUsers;
    /**
     * Filled only when canChooseSelected is false, and null otherwise; holds the users already
     * selected on entry, whose rows cannot be toggled.
     */
    private ArrayList<String> initialSelectedUsers;
    /**
     * Recent members shown at the top; their count is also used by onScroll to tell when the top
     * block is on screen.
     */
    private ArrayList<MemberInfo> latelyMembers;
    private boolean canChooseSelected = true;

    private ColleagueModel colleagueModel;
    private ArrayList<MemberInfo> checkMembers;
    private Handler handler = new Handler();

    // 列表位置对应的分组字母，以及分组字母对应的列表位置
    private HashMap<Integer, String> sectionTitles = new HashMap<Integer, String>();
    /**
     * Positions here are indexes in displayedMembers, so a list position needs one more for the
     * header.
     */
    private HashMap<String, Integer> sectionIndexes = new HashMap<String, Integer>();

    /**
     * 初始化 UI
     */
    private void InitUI() {
        // Letters that have no section in the loaded data are ignored, so the list does not move.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTouchingLetterChanged(String s) {
                if (sectionIndexes.containsKey(s)) {
                    tagOverlay.setText(s);
                    tagOverlay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(disapearThread);
                    // Any earlier pending hide is removed first, so the overlay stays up 500 ms
                    // after the latest touch.
                    handler.postDelayed(disapearThread, 500);
                    // The +1 skips the header view at list position 0; for example, a letter
                    // starting at data index 5 is shown at list position 6.
                    listView.setSelection(sectionIndexes.get(s) + 1);
                }
            }
        });

        // Inflated without a parent because it is added as its own window below, not to the
        // fragment layout.
        tagOverlay = (TextView) getInflater().inflate(R.layout.oa_select_user_list_tag_overlay, null);
        tagOverlay.setVisibility(View.INVISIBLE);

        // Not focusable and not touchable, so the overlay window lets touches and keys reach the
        // list under it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(tagOverlay, lp);

        disapearThread = new DisapearThread();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header, so the data index is that position minus the
                // header count; while the header is first, childModel stays null.
                int headerCount = listView.getHeaderViewsCount();
                MemberInfo childModel = firstVisibleItem >= headerCount ? (MemberInfo) adapter.getItem(firstVisibleItem - headerCount) : null;

                // Near the top block the letter bar is reset and the overlay cleared; for example,
                // with 3 recent members, positions 0 and 1 return here.
                if (firstVisibleItem < latelyMembers.size() - 1) {
                    sideBar.setInit();
                    tagOverlay.setText("");
                    tagOverlay.setVisibility(View.INVISIBLE);
                    return;
                }

                if (childModel != null && !StringUtil.isEmpty(childModel.getPinyin())) {
                    // The section letter is the upper-cased first character of the pinyin; the bar
                    // is updated only when it changes.
                    String pingYin = String.valueOf(childModel.getPinyin().substring(0, 1).toUpperCase());

                    if (!sideBar.getChoose().equals(pingYin)) {
                        sideBar.setChoose(pingYin);
                    }

                    tagOverlay.setText(pingYin);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int newState) {
                scrollState = newState;
                // Hides the overlay 500 ms after scrolling stops, and shows it again while a
                // scroll or fling is under way.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    handler.removeCallbacks(disapearThread);
                    handler.postDelayed(disapearThread, 500);
                } else {
                    tagOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
        sideBar.setVisibility(View.VISIBLE);
    }//InitUI()


    /**
     * 隐藏分组查询
     */
    private class DisapearThread implements Runnable {
        /**
         * Hides the overlay only if the list is still idle when this runs, so scrolling that
         * starts again within the delay keeps it shown.
         */
        @Override
        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                tagOverlay.setVisibility(View.INVISIBLE);
            }
        }
    }//class DisapearThread

    /**
     * @param collegueInfo 添加或者删除 部门 成员 职位
     * @param isadd        是否加入
     */
    private void addOrDelSelected(MemberInfo collegueInfo, boolean isadd) {
        // The selection record and selectedUsers change only when HomeActivity reports that the
        // member was added or removed.
        boolean isOk = HomeActivity.addOrDelMember(getActivityBase(), checkMembers, collegueInfo, isadd, maxSelected);
        if (isOk) {
            // The record pairs the member's udp with the current searchKey; it is saved on add and
            // deleted on remove.
            ChooseMemberInfo searchMember = new ChooseMemberInfo();
            searchMember.setUdp(collegueInfo.getUdp());
            searchMember.setKey(searchKey);

            if (isadd) {
                ChooseMemberModel.getInstance().save(searchMember);
                selectedUsers.add(collegueInfo.getUdp());
            } else {
                ChooseMemberModel.getInstance().delete(searchMember);
                selectedUsers.remove(collegueInfo.getUdp());
            }
        }
    }


    /**
     * Copies the activity's two select-all flags into the header check boxes.
     */
    private void refreshlayAllState() {
        selectAllBox.setChecked(((HomeActivity) getActivity()).isSelectedAll());
        selectAllForNowBox.setChecked(((HomeActivity) getActivity()).isSelectedAllForNow());
    }

    /**
     * Rebinds every row; each bind reads the check state from the activity's current selection.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Defaults used by the four picker entries: values takes the label text of the clicked
        // entry, and outerViewID stays 191 unless the framework entry sets 193.
        String values = "";
        int dataScope = 0;
        int outerViewID = 191;

        int viewId = view.getId();
        if (viewId == R.id.tvFramework) {
            values = frameworkText.getText().toString();
            dataScope = 3;
            outerViewID = 193;
        } else if (viewId == R.id.tvSubordinate) {
            values = subordinateText.getText().toString();
            dataScope = 4;
        } else if (viewId == R.id.tvSuperior) {
            values = superiorText.getText().toString();
            dataScope = 5;
        } else if (viewId == R.id.tvPeer) {
            values = peerText.getText().toString();
            dataScope = 6;
        } else if (viewId == R.id.tvGroup) {
            // The group entry opens its own screen with request code 10006 and returns early, so
            // the outer picker is not started and the entry is not locked.
            UIHelper.pushUsualGroupActivity(getActivity(), selectedUsers, ((HomeActivity) getActivity()).getKey(), maxSelected, 10006);
            return;
        } else if (viewId == R.id.selectAllLay) {
            ((HomeActivity) getActivity()).setHasChange(true);
            boolean isSelectAll = ((HomeActivity) getActivity()).isSelectedAll();
            // 改变选中状态
            ((HomeActivity) getActivity()).setSelectedAll(!isSelectAll);
            // 清空以前选择的人员
            ((HomeActivity) getActivity()).getSelectedUsers().clear();
            ((HomeActivity) getActivity()).getCheckMemberlist().clear();
            adapter.notifyDataSetChanged();
            ((HomeActivity) getActivity()).refreshSelectedBar();
            refreshlayAllState();
            return;
        } else if (viewId == R.id.selectAllForNowLay) {
            ((HomeActivity) getActivity()).setHasChange(true);
            // Same steps as select-all, but for the "for now" flag.
            boolean isSelectAllForNow = ((HomeActivity) getActivity()).isSelectedAllForNow();
            // 改变选中状态
            ((HomeActivity) getActivity()).setSelectedAllForNow(!isSelectAllForNow);
            // 清空以前选择的人员
            ((HomeActivity) getActivity()).getSelectedUsers().clear();
            ((HomeActivity) getActivity()).getCheckMemberlist().clear();
            adapter.notifyDataSetChanged();
            ((HomeActivity) getActivity()).refreshSelectedBar();
            refreshlayAllState();
            return;
        }

        // At 300 or fewer selected users the selected user and member lists are passed on; at 301
        // or more, null is passed for both and the other lists are still sent.
        if (((HomeActivity) getActivity()).getSelectedUsers().size() <= 300) {
            UIHelper.startOuterActivity(
                    getActivity(),
                    ((HomeActivity) getActivity()).getMaxSelectNum(),
                    dataScope,
                    values,
                    ((HomeActivity) getActivity()).getSelectedUsers(),
                    ((HomeActivity) getActivity()).getCheckMemberlist(),
                    ((HomeActivity) getActivity()).getCheckPositionlist(),
                    ((HomeActivity) getActivity()).getCheckDepartmentlist(),
                    canChooseSelected,
                    ((HomeActivity) getActivity()).getCanNotChooseUDP(),
                    ((HomeActivity) getActivity()).getCanNotChooseMember(),
                    ((HomeActivity) getActivity()).getSelectedDepartmentID(),
                    ((HomeActivity) getActivity()).getKey(),
                    partTimeIdentity,
                    outerViewID);
        } else {
            UIHelper.startOuterActivity(
                    getActivity(),
                    ((HomeActivity) getActivity()).getMaxSelectNum(),
                    dataScope, values,
                    null,
                    null,
                    ((HomeActivity) getActivity()).getCheckPositionlist(),
                    ((HomeActivity) getActivity()).getCheckDepartmentlist(),
                    canChooseSelected,
                    ((HomeActivity) getActivity()).getCanNotChooseUDP(),
                    ((HomeActivity) getActivity()).getCanNotChooseMember(),
                    ((HomeActivity) getActivity()).getSelectedDepartmentID(),
                    ((HomeActivity) getActivity()).getKey(),
                    partTimeIdentity,
                    outerViewID);
        }

        // Only header views are found here; the clicked entry is disabled for 1000 ms so a quick
        // second tap cannot start the picker twice.
        final View clicked = headerView.findViewById(view.getId());
        if (clicked != null) {
            clicked.setEnabled(false);
            clicked.postDelayed(new Runnable() {

                @Override
                public void run() {
                    clicked.setEnabled(true);
                }
            }, 1000);
        }

    }

    @Override
    public void onDestroy() {
        // The overlay is a separate window added in InitUI, so it has to be removed from the
        // window manager here; the null checks cover a fragment destroyed before any load
        // finished.
        super.onDestroy();
        if (windowManager != null && tagOverlay != null)
            windowManager.removeViewImmediate(tagOverlay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Asks a load still in progress to cancel when the views are torn down.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onFindViews() {

        listView = (ListView) findViewById(R.id.listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);

        emptyView = findViewById(R.id.nothing);
        noDataText = emptyView.findViewById(R.id.txt_nodata);
        // The empty view starts with the "no data" text hidden, so while loading it shows only the
        // progress bar.
        noDataText.setVisibility(View.GONE);
        progressBar = emptyView.findViewById(R.id.animProgress);

        headerView = getInflater().inflate(R.layout.choose_people_fragment_listhead, null);
        // Added as not selectable; it shifts every data row down by one list position, which is
        // why header counts are subtracted or added elsewhere.
        listView.addHeaderView(headerView, null, false);
        //framework
        frameworkText = headerView.findViewById(R.id.tvFramework);
        subordinateText = headerView.findViewById(R.id.tvSubordinate);
        superiorText = headerView.findViewById(R.id.tvSuperior);
        peerText = headerView.findViewById(R.id.tvPeer);
        //group
        groupText = headerView.findViewById(R.id.tvGroup);
        //selectall
        allText = headerView.findViewById(R.id.tvAll);
        allForNowText = headerView.findViewById(R.id.tvAllForNow);
        selectAllLayout = headerView.findViewById(R.id.selectAllLay);
        selectAllForNowLayout = headerView.findViewById(R.id.selectAllForNowLay);
        selectAllBox = headerView.findViewById(R.id.cbSelectAll);
        selectAllForNowBox = headerView.findViewById(R.id.cbSelectAllForNow);
        // Reads fromMyself, so the arguments must be read (onPreLoad) before views are found; when
        // set, the group entry and its divider are hidden.
        if (fromMyself) {
            headerView.findViewById(R.id.divider_Group).setVisibility(View.GONE);
            groupText.setVisibility(View.GONE);
        }
    }// onFindViews

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The overlay lives in its own window and does not follow the fragment's visibility, so it
        // is hidden by hand.
        if (hidden) {
            if (tagOverlay != null) {
                tagOverlay.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void onLoadData(boolean ignore) {
        // 在后台后取成员列表
        loadTask = new MyTask();
        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            // get() fills these private lists and update() copies them into the fields the adapter
            // and letter bar read, so those fields change only in update().
            private final List<MemberInfo> loadedMembers = new ArrayList<MemberInfo>();
            // Starts from the current recents, so the previous recents are kept if the stored
            // preference list is empty.
            private final List<MemberInfo> loadedLately = new ArrayList<MemberInfo>(latelyMembers);
            private final HashMap<Integer, String> loadedTitles = new HashMap<Integer, String>();
            private final HashMap<String, Integer> loadedIndexes = new HashMap<String, Integer>();
            @Override
            public void get() {
                // The progress UI is posted to the UI thread only while the activity exists and is
                // not finishing.
                if (getActivity() != null && getActivity().isFinishing() == false) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showEmptyView(true);
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // 加载成员列表
                List<MemberInfo> list = null;

                // Both dataType values load with the same search, page and size; they differ only
                // in the last flag. Any other dataType leaves list null and gives an empty result.
                if (dataType == 0) {
                    list = colleagueModel.loadMemberList(searchKey, pageNumber, pageSize, false, partTimeIdentity != 1);
                } else if (dataType == 1) {
                    list = colleagueModel.loadMemberList(searchKey, pageNumber, pageSize, false, true);
                }

                loadedMembers.clear();
                loadedTitles.clear();
                loadedIndexes.clear();

                // An empty or null member list skips the recents as well, so the result is empty
                // and update() shows the empty view.
                if (list != null && list.size() > 0) {
                    if (ChoosePrefUtil.getInstance(getActivity()).getLateLy() != null && ChoosePrefUtil.getInstance(getActivity()).getLateLy().size() > 0) {
                        loadedLately.clear();
                        loadedLately.addAll(ChoosePrefUtil.getInstance(getActivity()).getLateLy());
                    }

                    // The letter scan starts after the recents, so recent members get the one
                    // "lately" title at 0 and no letter sections.
                    int index = 0;
                    if (loadedLately != null && loadedLately.size() > 0) {
                        loadedMembers.addAll(loadedLately);
                        loadedTitles.put(0, getString(R.string.choose_lately));
                        index = loadedLately.size();
                    }

                    loadedMembers.addAll(list);

                    // Each section is marked at the first index of its letter; non-matching first
                    // characters share "#". For example, with 2 recents and pinyin li, liu, wang:
                    // titles {0: lately, 2: L, 4: W}, indexes {L: 2, W: 4}.
                    for (; index < loadedMembers.size(); index++) {
                        String pingyin = StringUtil.cutString((loadedMembers.get(index).getPinyin().toUpperCase()), 1);
                        if (pingyin.matches("^[a-z,A-Z].*$")) {
                            if (!loadedTitles.containsValue(pingyin)) {
                                loadedTitles.put(index, pingyin);
                                loadedIndexes.put(pingyin, index);
                            }
                        } else {
                            if (!loadedTitles.containsValue("#")) {
                                loadedTitles.put(index,"#");
                                loadedIndexes.put("#", index);
                            }
                        }
                    }
                }

            }

            @Override
            public void update() {
                // Each list and map is cleared and refilled rather than reassigned, because the
                // adapter and the listeners hold these objects.
                dismissLoadDialog();
                displayedMembers.clear();
                displayedMembers.addAll(loadedMembers);
                sectionTitles.clear();
                sectionTitles.putAll(loadedTitles);
                sectionIndexes.clear();
                sectionIndexes.putAll(loadedIndexes);
                latelyMembers.clear();
                latelyMembers.addAll(loadedLately);
                adapter.notifyDataSetChanged();
                ((HomeActivity) getActivity()).refreshSelectedBar();
                // The empty view shown while loading is kept only if nothing was loaded.
                showEmptyView(displayedMembers.size() == 0);

                // Runs after the section maps are filled, so the letter bar and overlay use the
                // new indexes.
                InitUI();
            }
        };
        loadTask.execute(taskItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostLoad() {
        // selectAllLayout follows allUserForNow == 1 and selectAllForNowLayout follows allUser ==
        // 1.
        selectAllLayout.setVisibility(allUserForNow == 1 ? View.VISIBLE : View.GONE);
        selectAllForNowLayout.setVisibility(allUser == 1 ? View.VISIBLE : View.GONE);

    }// onPostLoad

    @Override
    public void onPreLoad() {

        // These lists must exist before onSetListensers builds the adapter over displayedMembers
        // and before any load runs.
        displayedMembers = new ArrayList<MemberInfo>();
        latelyMembers = new ArrayList<MemberInfo>();
        colleagueModel = ColleagueModel.getInstance();

        allUser = getArguments().getInt("alluser", 0);
        allUserForNow = getArguments().getInt("alluser_fornow", 0);
        partTimeIdentity = getArguments().getInt("parttime_identity", 0);
        fromMyself = getArguments().getBoolean("frommyself", false);

        // Bundle.getInt returns 0 for a missing key, so a missing maxCanSelected means
        // multi-choice mode.
        maxSelected = getArguments().getInt("maxCanSelected");
        dataType = getArguments().getInt("dataType");
        // A missing key reads as false, which turns on locked mode and takes the snapshot below.
        canChooseSelected = getArguments().getBoolean("canchooseselected");

        checkMembers = ((HomeActivity) getActivity()).getCheckMemberlist();
        selectedUsers = ((HomeActivity) getActivity()).getSelectedUsers();
        // Copies the selection at entry so later changes to selectedUsers do not unlock those
        // members.
        if (!canChooseSelected) {
            initialSelectedUsers = new ArrayList<String>();
            initialSelectedUsers.addAll(selectedUsers);
        }
        checkBoxDrawableValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(maxSelected == 1 ? R.attr.oaRadioButtonDrawable : R.attr.oaCheckBoxButtonDrawable, checkBoxDrawableValue, true);
        hadBeenSelectedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedValue, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only the first time the fragment resumes while visible to the user; later resumes
        // keep the current list.
        if (getUserVisibleHint() && firstLoad) {
            firstLoad = false;
            onLoadData(true);
        }
    }// onResume

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_people_fragment);
    }

    @Override
    public void onSetListensers() {
        frameworkText.setOnClickListener(this);
        subordinateText.setOnClickListener(this);
        superiorText.setOnClickListener(this);
        peerText.setOnClickListener(this);
        groupText.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        selectAllForNowLayout.setOnClickListener(this);
        // Binds each member row: head image, "department-position" text, name, an optional section
        // title and the check control.
        adapter = new MyCommonAdapter<MemberInfo>(getActivity(),
                R.layout.choose_people_listitem, displayedMembers,
                0) {

            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {

                helper.setUserLogo(R.id.ivHead, item.getUserid());
                helper.setText(R.id.tvDepPosn, item.getDeptname() + "-" + item.getPosnname());
                helper.setText(R.id.tvName, item.getProfname());

                // set section title
                if (sectionTitles.containsKey(position)) {
                    helper.setText(R.id.tvSection, sectionTitles.get(position));
                    helper.setVisible(R.id.tvSection, true);
                } else {
                    helper.setVisible(R.id.tvSection, false);
                }

                // Single-choice mode uses the single check view, otherwise the multi check view.
                CheckBox checkBox = (CheckBox) helper.getView(maxSelected == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                checkBox.setVisibility(View.VISIBLE);

                // In locked mode, members selected on entry get a plain background marker instead
                // of a button, and the box is not clickable, so toggling happens only through row
                // clicks.
                if (!canChooseSelected) {
                    if (initialSelectedUsers.contains(item.getUdp())) {
                        checkBox.setButtonDrawable(R.color.transparent);
                        checkBox.setBackgroundResource(hadBeenSelectedValue.resourceId);
                    } else {
                        checkBox.setButtonDrawable(checkBoxDrawableValue.resourceId);
                        checkBox.setBackgroundResource(R.color.transparent);
                    }
                    checkBox.setClickable(false);
                }

                // Set on every bind, because list rows are recycled and would otherwise keep an
                // old state.
                checkBox.setChecked(((HomeActivity) getActivity())
                        .getSelectedUsers().contains(item.getUdp()));
            }
        };

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Header positions are not clickable rows, so the header count is subtracted to
                // get the data index.
                MemberInfo collegueInfo = displayedMembers.get(position - listView.getHeaderViewsCount());

                ((HomeActivity) getActivity()).setHasChange(true);
                // Single choice clears both lists, then selects the tapped member; tapping the
                // selected member again keeps it selected.
                if (maxSelected == 1) {
                    checkMembers.clear();
                    selectedUsers.clear();

                    HomeActivity.addOrDelMember(getActivityBase(), checkMembers, collegueInfo, true, maxSelected);

                    selectedUsers.add(collegueInfo.getUdp());
                } else {
                    // Toggles: true adds an unselected member, false removes a selected one; in
                    // locked mode members selected on entry are skipped.
                    boolean isChecked = !selectedUsers.contains(collegueInfo.getUdp());
                    // 禁选功能
                    if (!canChooseSelected) {
                        if (!initialSelectedUsers.contains(collegueInfo.getUdp()))
                            addOrDelSelected(collegueInfo, isChecked);
                    } else {
                        addOrDelSelected(collegueInfo, isChecked);
                    }
                }
                // After any change the rows, the selected bar and the activity's select-all flags
                // are reset, and then the header boxes are synced to those flags.
                notifyAdapter();
                ((HomeActivity) getActivity()).refreshSelectedBar();
                ((HomeActivity) getActivity()).resetSelectedAllandForNow();
                refreshlayAllState();
            }// onItemClick
        });
    }

    /**
     * Shows either the list or the empty view, never both.
     */
    public void showEmptyView(Boolean isShow) {
        if (isShow) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Public reload entry; it runs the same load as onResume but leaves firstLoad untouched.
     */
    public void onLoadData() {
        onLoadData(false);
    }

}
