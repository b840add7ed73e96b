/*
 * Runs a screen for picking members, positions and departments, and returns the choice to the
 * screen that started it. The chosen items live in parallel lists: member objects, the UDP strings
 * of those members, position objects, department objects and department ids. onPreLoad fills these
 * lists from intent extras, or from rows stored in ChooseMemberModel under the form item key when
 * no member list is passed. Child screens started with the REQUEST_ codes send back replacement
 * selections, which onActivityResult applies, with heavy reloads run through the task queue as
 * get() then update(). onChoice ends the screen, either putting the lists in the result intent or,
 * at 300 or more members, storing UDP rows under the same key.
 */
package cn.oa.android.app.component.choose.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePrefUtil;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人Home
 */
public class HomeActivity extends TabActivityBase implements
        SelectedPeopleBar.PeopleBarCallBack {

    /** 页卡内容 */
    private ListFragment listFragment = null;

    /**
     * Request codes for child screens. REQUEST_CHOOSE_PEOPLE and REQUEST_CHOOSE_OUTER share one
     * branch in onActivityResult. A RESULT_CANCELED reply to REQUEST_SUBMIT_CHOOSE makes this
     * screen submit through onChoice.
     */
    public static final int REQUEST_CHOOSE_PEOPLE = 191;
    public static final int REQUEST_SUBMIT_CHOOSE = 192;
    public static final int REQUEST_CHOOSE_DEPT_MEMBERS = 193;
    /**
     * 选人Outer ACTIVITY
     */
    public static final int REQUEST_CHOOSE_OUTER = 194;
    /**
     * Message code the handler turns into a selection-bar refresh.
     */
    private static final int MSG_REFRESH_SELECTED_BAR = 888;
    public static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * 所有选择的人员信息的UDPID
     */
    private ArrayList<String> selectedUsers;
    /**
     * 所有选择的部门ID
     */
    private ArrayList<Long> selectedDepartmentIds;
    /**
     * 选择的人员信息MemberInfo
     */
    private ArrayList<MemberInfo> checkMemberList;

    /**
     * 选择的权属信息PositionInfo
     */
    private ArrayList<PositionInfo> checkPositionList;
    /**
     * 选择的部门信息DepartmentInfo
     */
    private ArrayList<DepartmentInfo> checkDepartmentList;


    /**
     * 需要被过滤掉成员ID列表
     */
    public ArrayList<String> canNotChooseUDP;
    /**
     * 设置不可选择已选择的人员信息
     */
    private ArrayList<MemberInfo> canNotChooseMember;
    /**
     * 设置最多选择的人数
     */
    private static final int DEFAULT_MAX_SELECTED = 500;
    /**
     * Cap on chosen members, read from the "maxCanSelected" extra, where 0 or a missing extra
     * becomes 500. A negative value is kept and turns off the checks that test for a value above
     * zero.
     */
    private int maxSelectNum;

    /**
     * The one tab is registered under this tag, and getListFragment looks the fragment up by the
     * same tag, so the two must match.
     */
    private static final String TAG_LIST_FRAGMENT = "people";

    private SelectedPeopleBar selectedPeopleBar;

    private MySearchDialog searchDialog;

    /**
     * Key under which ChooseMemberModel stores UDP rows for this form item. It comes from the
     * "formitem" extra.
     */
    private String formItemKey;


    /**
     * 设置能否选中自己已选择的成员：true为能，false为不能
     */
    private boolean canChooseSelected = true;

    /**
     * 设置选人权限，p_member人员
     */
    public String choosePermission = "p_member";

    /**
     * 所有人标记，来自 alluser 参数
     */
    private int allUsers = 0;

    /**
     * 公司全部人标记，来自 alluser_fornow 参数
     */
    private int allUsersForNow = 0;
    /**
     * 用于过来兼职用户
     */
    private int partTimeIdentity = 0;

    /**
     * 用于确定是否选择了全部人选项的变量,和{@link #selectedAllForNow}互斥。
     */
    private boolean selectedAll = false;

    /**
     * 用于确定是否选择了现有人选项的变量,和{@link #selectedAll}互斥。
     */
    private boolean selectedAllForNow = false;

    /**
     * 在组织架构页面进行了选人之后，是否有更新
     */
    private boolean hasChange = false;

    /**
     * The Handler is created with the activity, so refreshSelectedBar can post from anywhere and
     * the bar is still updated on the looper of the thread that built the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_SELECTED_BAR:
                    refreshSelectedBarInHandler();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 验证最大选中的人数
     */
    public static boolean addOrDelMember(ActivityBase mContext,
                                         List<MemberInfo> members, MemberInfo info, boolean selected,
                                         int maxSelectNum) {
        // Finds an existing entry by userid only, so entries for the same user with a different
        // position or department count as one.
        int index = -1;
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserid() == info.getUserid()) {
                index = i;
                break;
            }
        }


        // Selecting an entry that is already present does nothing and returns true.
        if (selected) {
            if (index == -1) {
                // The cap applies only when maxSelectNum is above 1. For example, with a cap of 3
                // and 3 entries, a fourth add shows the toast, leaves the list unchanged and
                // returns false.
                if (maxSelectNum > 1) {
                    if (members.size() >= maxSelectNum) {
                        mContext.showToast(String.format(mContext
                                .getResources().getString(
                                        R.string.oa_user_than_selected), maxSelectNum));

                        return false;
                    } else {
                        members.add(info);
                    }
                } else {
                    members.add(info);
                }
            }
        } else {
            // Removing an entry that is not present does nothing and still returns true, so
            // deselecting never fails.
            if (index != -1) {
                members.remove(index);
            }
        }

        return true;

    }

    /**
     * Same add-or-remove rule as for members, matched on posnid, with no cap. Duplicates are never
     * added.
     */
    public static void addOrDelPosn(ArrayList<PositionInfo> infos,
                                    PositionInfo info, boolean selected) {
        int index = -1;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getPosnid() == info.getPosnid()) {
                index = i;
                break;
            }
        }

        if (selected) {
            if (index == -1) {
                infos.add(info);
            }
        } else {
            if (index != -1) {
                infos.remove(index);
            }
        }

    }

    /**
     * Checks the cap, then returns the result. For a normal selection it sends the lists, or
     * stores UDP rows. For an "all users" choice it sends a single flag value.
     */
    private void onChoice() {
        if (maxSelectNum > 0) {
            // The test is strict, so exactly maxSelectNum members passes. With a cap of 500, 501
            // members blocks submission and the screen stays open.
            if (checkMemberList.size() > maxSelectNum) {
                showToast(String.format(getResources().getString(
                        R.string.oa_user_than_selected), maxSelectNum));

                return;
            }
        }
        final Intent intent = new Intent();
        // The form item key is echoed back in every successful result so the caller can tell which
        // field the choice belongs to.
        intent.putExtra("formitem", getIntent().getStringExtra("formitem"));
        if (!(selectedAll || selectedAllForNow)) {
            // Recent members are saved only for an explicit selection, not for the "all users"
            // choices.
            ChoosePrefUtil.getInstance(this).saveLately(checkMemberList);
            intent.putExtra("index", getIntent().getIntExtra("index", 0));
            intent.putExtra("select_position", getCheckPositionlist());
            intent.putExtra("select_department", getCheckDepartmentlist());
            intent.putExtra("choose_permission", choosePermission);

            // update() sets the result and finishes, so the extras and stored rows made in get()
            // must be complete before it runs.
            MyTaskItem task = new MyTaskItem(new MyTaskListener() {

                public void get() {
                    // Old rows for this key are cleared first, so a smaller new selection leaves
                    // no stale UDPs behind.
                    ChooseMemberModel.getInstance().deleteByKey(formItemKey);
                    // At 300 or more members, "select_member" is left out of the intent and the
                    // UDPs are written to ChooseMemberModel instead. The rows are built from
                    // selectedUsers, so selectedUsers must match checkMemberList at this point.
                    if (getCheckMemberlist().size() >= 300) {
                        ArrayList<ChooseMemberInfo> list = new ArrayList<>();
                        for (String udp : selectedUsers) {
                            ChooseMemberInfo info = new ChooseMemberInfo();
                            info.setKey(formItemKey);
                            info.setUdp(udp);
                            list.add(info);
                        }
                        ChooseMemberModel.getInstance().save(list);
                    } else {
                        intent.putExtra("select_member", getCheckMemberlist());
                    }
                }

                public void update() {
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            getMyTaskQueue().execute(task);
        } else {
            // The two "all" flags are meant to be exclusive. The setters clear one when the other
            // is set, and if both are set anyway the screen only shows an error toast and stays
            // open.
            if (selectedAll && selectedAllForNow) {
                showToast("出错了，公司全部人和现有所有人不能同时选中");
            } else {
                // One of two fixed codes is sent under this key, picked by selectedAllForNow. No
                // member, position or department lists go with it.
                intent.putExtra("cn.oa.android.app.component.choose.ui.Home",
                        selectedAllForNow ? 20381008 : 20381007);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Hands the three live selection lists to the bottom bar to redraw.
     */
    private void refreshSelectedBarInHandler() {
        selectedPeopleBar.setPelples(checkMemberList, checkPositionList,
                checkDepartmentList);
    }

    /**
     * Department counterpart of addOrDelPosn, matched on deptid. It keeps no duplicates and does
     * nothing when removing an absent entry.
     */
    public void addOrDelDept(ArrayList<DepartmentInfo> infos,
                             DepartmentInfo info, boolean selected) {
        int index = -1;
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getDeptid() == info.getDeptid()) {
                index = i;
                break;
            }
        }

        if (selected) {
            if (index == -1) {
                infos.add(info);
            }
        } else {
            if (index != -1) {
                infos.remove(index);
            }
        }

    }

    /**
     * Called when an item is removed from the bottom bar. The node type picks the list: 0 for
     * member, 1 for position, 2 for department. Each branch returns early without refreshing the
     * list when its list is empty.
     */
    @Override
    public void delete(Node n) {
        // 0: 人员, 1: 权属, 2: 部门
        if (n.type == 0) {
            // An empty selectedUsers ends the call before the member is removed from
            // checkMemberList. This relies on the two lists staying in step.
            if (getSelectedUsers() == null || getSelectedUsers().size() == 0) {
                return;
            }
            MemberInfo info = (MemberInfo) n.data;
            addOrDelMember(this, checkMemberList,
                    (MemberInfo) n.data, false, maxSelectNum);
            // The member's UDP string is removed from selectedUsers as well, so the list tab and
            // onChoice see the same selection as checkMemberList.
            if (getSelectedUsers().contains(info.getUdp())) {
                getSelectedUsers().remove(info.getUdp());
            }
        }
        if (n.type == 2) {
            if (checkDepartmentList == null || checkDepartmentList.size() == 0) {
                return;
            }
            addOrDelDept(checkDepartmentList, (DepartmentInfo) n.data,
                    false);
        }
        if (n.type == 1) {
            if (checkPositionList == null || checkPositionList.size() == 0) {
                return;
            }
            addOrDelPosn(
                    checkPositionList, (PositionInfo) n.data, false);
        }

        // getListFragment looks the fragment up on demand, so this is skipped until the tab
        // fragment exists.
        if (getListFragment() != null) {
            listFragment.notifyAdapter();
        }
    }


    public ArrayList<MemberInfo> getCanNotChooseMember() {
        return canNotChooseMember;
    }

    public ArrayList<String> getCanNotChooseUDP() {
        return canNotChooseUDP;
    }

    public ArrayList<DepartmentInfo> getCheckDepartmentlist() {
        return checkDepartmentList;
    }

    public ArrayList<MemberInfo> getCheckMemberlist() {
        return checkMemberList;
    }

    public ArrayList<PositionInfo> getCheckPositionlist() {
        return checkPositionList;
    }

    public String getKey() {
        return formItemKey;
    }

    /**
     * Finds the tab fragment by tag and caches it once found. It returns null while the tab has
     * not been added yet.
     */
    public ListFragment getListFragment() {
        if (listFragment == null) {
            listFragment = (ListFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAG_LIST_FRAGMENT);
        }
        return listFragment;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    /**
     * Returns the "alluser_fornow" extra value, while getSelall returns the "alluser" extra value.
     */
    public int getOptall() {
        return allUsersForNow;
    }

    public int getSelall() {
        return allUsers;
    }

    public ArrayList<Long> getSelectedDepartmentID() {
        return selectedDepartmentIds;
    }

    public ArrayList<String> getSelectedUsers() {
        return selectedUsers;
    }

    public boolean isCanChooseSelected() {
        return canChooseSelected;
    }

    public boolean isSelectedAll() {
        return selectedAll;
    }

    public boolean isSelectedAllForNow() {
        return selectedAllForNow;
    }

    /**
     * 通知ListFragment更新
     */
    public void notifyChoosePeopleList() {
        // Tells the list tab to re-read the chosen members, if the tab exists.
        if (getListFragment() != null) {
            ((ListFragment) getListFragment())
                    .notifyChoosePeople();
        }

    }

    /**
     * Redraws the list tab's rows, if the tab exists.
     */
    public void notifyList() {
        if (getListFragment() != null) {
            listFragment.notifyAdapter();
        }
    }


    /**
     * Applies a selection sent back by a child screen. Only an OK result with data changes the
     * lists. Apart from that, a cancelled submit screen also triggers onChoice.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Any OK result that carries data marks the selection as changed.
                hasChange = true;
                final ArrayList<MemberInfo> selectedMember = (ArrayList<MemberInfo>) data
                        .getSerializableExtra("select_member");
                ArrayList<PositionInfo> selectedPosition = (ArrayList<PositionInfo>) data
                        .getSerializableExtra("select_position");
                ArrayList<DepartmentInfo> selectedDepartment = (ArrayList<DepartmentInfo>) data
                        .getSerializableExtra("select_department");
                switch (requestCode) {
                    case REQUEST_CHOOSE_OUTER:
                    case REQUEST_CHOOSE_PEOPLE:
                        // The returned members replace the current ones. Each UDP is rebuilt from
                        // userid, posnid and deptid so that selectedUsers matches checkMemberList.
                        if (selectedMember != null) {
                            selectedUsers.clear();
                            checkMemberList.clear();
                            for (MemberInfo memberInfo : selectedMember) {
                                selectedUsers.add(UDPUtil.combineUDPids(memberInfo.getUserid(), memberInfo.getPosnid(), memberInfo.getDeptid()));
                            }
                            checkMemberList.addAll(selectedMember);
                        } else {

                            // With no member extra, the members are reloaded from the rows stored
                            // under formItemKey and then looked up by UDP. The refresh at the end
                            // of this branch runs straight away, and update() refreshes again once
                            // the reload is done.
                            showProgressDialog("数据加载中，请稍候", false);
                            MyTaskItem task = new MyTaskItem(new MyTaskListener() {
                                long startTime = System.currentTimeMillis();

                                @Override
                                public void get() {
                                    selectedUsers.clear();
                                    checkMemberList.clear();
                                    selectedUsers.addAll(ChooseMemberModel.getInstance().getUdpColumn(formItemKey));
                                    checkMemberList.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
                                }

                                @Override
                                public void update() {
                                    Logger.getLogger().e("耗时" + (System.currentTimeMillis() - startTime) + "ms");
                                    notifyList();
                                    refreshSelectedBar();
                                    removeProgressDialog();
                                }
                            });
                            getMyTaskQueue().execute(task);

                        }

                        // Positions and departments are replaced only when the child screen
                        // returned them; otherwise the current ones stay.
                        if (selectedPosition != null) {
                            checkPositionList.clear();
                            checkPositionList.addAll(selectedPosition);
                        }
                        if (selectedDepartment != null) {
                            checkDepartmentList.clear();
                            checkDepartmentList.addAll(selectedDepartment);
                        }

                        notifyList();
                        refreshSelectedBar();

                        break;
                    // A department pick replaces the whole member selection. The lists are cleared
                    // before the task starts, and when neither departments nor members come back
                    // they stay empty and only the dialog is removed.
                    case REQUEST_CHOOSE_DEPT_MEMBERS:

                        showProgressDialog("数据加载中，请稍候", false);
                        final ArrayList<Long> selectedDepartments = (ArrayList<Long>) data
                                .getSerializableExtra("selected_department");
                        selectedUsers.clear();
                        checkMemberList.clear();
                        selectedDepartmentIds.clear();

                        if ((selectedDepartments != null && selectedDepartments.size() > 0) || (selectedMember != null && selectedMember.size() > 0)) {
                            MyTaskItem task = new MyTaskItem(new MyTaskListener() {


                                @Override
                                public void get() {
                                    if (selectedDepartments != null) {
                                        selectedDepartmentIds.addAll(selectedDepartments);
                                    }
                                    // deptIds is the chosen department ids plus all their child
                                    // department ids, so members of sub-departments are included.
                                    ArrayList<Long> deptIds = new ArrayList<>();
                                    deptIds.addAll(selectedDepartmentIds);
                                    deptIds.addAll(ChoosePrefUtil.getInstance(HomeActivity.this).getDeptAllChildrenIds(selectedDepartmentIds));

                                    ArrayList<ChooseMemberInfo> chooseMemberInfos = new ArrayList<ChooseMemberInfo>();
                                    // When the starting selection is locked, its members go in
                                    // first. That way they count toward the cap and survive the
                                    // trim below.
                                    if (!canChooseSelected) {
                                        checkMemberList.addAll(canNotChooseMember);
                                    }

                                    if (selectedMember != null && selectedMember.size() > 0) {
                                        for (MemberInfo info : selectedMember) {
                                            // Members of a chosen department, or of one of its
                                            // child departments, are skipped here because the
                                            // department load below adds them.
                                            if (deptIds.contains(info.getDeptid())) {
                                                continue;
                                            }
                                            if (maxSelectNum <= 0 || checkMemberList.size() < maxSelectNum) {
                                                checkMemberList.add(info);
                                            }
                                        }
                                    }
                                    // Departments are loaded one at a time, stopping once the cap
                                    // is reached. A single department can overshoot; for example,
                                    // 480 members plus a department of 40 gives 520, and the trim
                                    // below cuts this to 500.
                                    if (maxSelectNum <= 0 || checkMemberList.size() < maxSelectNum) {
                                        for (long id : deptIds) {
                                            checkMemberList.addAll(ColleagueModel.getInstance().loadMemberListByDeptId(id));
                                            if (maxSelectNum > 0 && checkMemberList.size() >= maxSelectNum) {
                                                break;
                                            }
                                        }
                                    }

                                    // Keeps the first maxSelectNum members, so locked members and
                                    // individually chosen ones win over department members.
                                    if (maxSelectNum > 0 && checkMemberList.size() >= maxSelectNum) {
                                        List<MemberInfo> list = new ArrayList<>();
                                        list.addAll(checkMemberList.subList(0, maxSelectNum));
                                        checkMemberList.clear();
                                        checkMemberList.addAll(list);
                                        // The toast is posted with runOnUiThread so that it is
                                        // shown on the main thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast(String.format(getResources().getString(
                                                        R.string.oa_user_than_selected), maxSelectNum));
                                            }
                                        });
                                    }
                                    // selectedUsers and the stored rows are rebuilt from the final
                                    // member list, using each member's own UDP string.
                                    for (MemberInfo info : checkMemberList) {
                                        selectedUsers.add(info.getUdp());
                                        ChooseMemberInfo chooseMemberInfo = new ChooseMemberInfo();
                                        chooseMemberInfo.setKey(formItemKey);
                                        chooseMemberInfo.setUdp(info.getUdp());
                                        chooseMemberInfos.add(chooseMemberInfo);
                                    }

                                    // The stored rows for this key are replaced in full, so a
                                    // later reload by key gives exactly this selection.
                                    ChooseMemberModel.getInstance().deleteByKey(formItemKey);
                                    ChooseMemberModel.getInstance().save(chooseMemberInfos);

                                }

                                @Override
                                public void update() {
                                    notifyList();
                                    refreshSelectedBar();
                                    removeProgressDialog();
                                }
                            });
                            getMyTaskQueue().execute(task);

                        } else {
                            removeProgressDialog();
                        }

                        break;
                    case REQUEST_SUBMIT_CHOOSE:

                        break;
                    // For this request code, the selection is reloaded from the rows stored under
                    // formItemKey, trimmed to the cap. Returned extras are ignored.
                    case 10006:
                        MyTaskItem task = new MyTaskItem(new MyTaskListener() {
                            boolean hasOverflow = false;

                            @Override
                            public void get() {
                                checkMemberList.clear();
                                selectedUsers.clear();
                                List<String> udps = ChooseMemberModel.getInstance().getUdpColumn(formItemKey);
                                // For example, with a cap of 500 and 620 stored UDPs, only the
                                // first 500 are kept. A toast then reports the overflow in
                                // update().
                                if (maxSelectNum > 0 && udps.size() > maxSelectNum) {
                                    hasOverflow = true;
                                }
                                selectedUsers.addAll(hasOverflow ? udps.subList(0, maxSelectNum) : udps);
                                checkMemberList.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
                            }

                            @Override
                            public void update() {
                                if (hasOverflow) {
                                    showToast(String.format(getResources().getString(
                                            R.string.oa_user_than_selected), maxSelectNum));
                                }
                                notifyList();
                                refreshSelectedBar();
                                removeProgressDialog();
                            }
                        });
                        getMyTaskQueue().execute(task);
                        break;

                }
            }
        }

        // Checked apart from the OK branch above. Cancelling the submit screen submits this
        // screen's current selection.
        if (requestCode == REQUEST_SUBMIT_CHOOSE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                onChoice();
            }
        }
    }

    /**
     * Handles colleague-sync events: 1 shows the progress dialog, and 3 hides it. On 2 all four
     * selection lists are emptied and the list tab reloads its data. selectedDepartmentIds is not
     * cleared.
     */
    @Override
    public void onEventMainThread(SyncColleagueEvent event) {
        // 1: 开始同步, 2: 同步成功, 3: 同步失败
        switch (event.what) {
            case 1:
                showProgressDialog();
                break;
            case 2:
                removeProgressDialog();
                getSelectedUsers().clear();
                getCheckMemberlist().clear();
                getCheckPositionlist().clear();
                getCheckDepartmentlist().clear();
                refreshSelectedBar();
                if (getListFragment() != null) {
                    listFragment.onLoadData();
                }
                break;
            case 3:
                removeProgressDialog();
                break;
        }

    }

    @Override
    protected void onLoadTabs() {
        // A single tab holds the list fragment, and the fragment receives this activity's intent
        // extras as its arguments.
        List<Navigation> tabs = new ArrayList<>();
        tabs.add(new Navigation(TAG_LIST_FRAGMENT, "选人",
                ListFragment.class, getIntent().getExtras()));
        setTabViews(tabs);
    }

    @Override
    public void onNumTextViewClick() {
        // Up to 300 chosen users, the member lists go to the "selected" screen directly. Above
        // that, both are passed as null, and only formItemKey and the other lists go along.
        if (selectedUsers.size() <= 300) {
            UIHelper.startOuterActivity(this, getMaxSelectNum(), 7, "已选",
                    selectedUsers, checkMemberList,
                    checkPositionList,
                    checkDepartmentList,
                    canChooseSelected,
                    canNotChooseUDP,
                    canNotChooseMember,
                    selectedDepartmentIds, formItemKey, partTimeIdentity, REQUEST_CHOOSE_OUTER);
        } else {
            UIHelper.startOuterActivity(this, getMaxSelectNum(), 7, "已选",
                    null, null,
                    checkPositionList,
                    checkDepartmentList,
                    canChooseSelected,
                    canNotChooseUDP,
                    canNotChooseMember,
                    selectedDepartmentIds, formItemKey, partTimeIdentity, REQUEST_CHOOSE_OUTER);
        }
    }

    @Override
    public void onPostLoad() {

    }



    @SuppressWarnings({"unchecked"})
    @Override
    public void onPreLoad() {
        // Builds every selection list before anything else uses them. The bottom bar created in
        // onSetListensers takes the selectedUsers list, so these lists must exist first.
        super.onPreLoad();
        checkMemberList = new ArrayList<>();
        checkPositionList = new ArrayList<>();
        checkDepartmentList = new ArrayList<>();
        selectedUsers = new ArrayList<>();
        selectedDepartmentIds = new ArrayList<>();
        formItemKey = getIntent().getStringExtra("formitem");
        maxSelectNum = getIntent().getIntExtra("maxCanSelected", DEFAULT_MAX_SELECTED);
        // A maxCanSelected of 0 is treated as unset and becomes 500.
        maxSelectNum = maxSelectNum == 0 ? DEFAULT_MAX_SELECTED : maxSelectNum;
        choosePermission = getIntent().getStringExtra("choose_permission");
        if (choosePermission == null) {
            // A missing permission extra falls back to "p_member", which also decides the
            // title-bar buttons in onSetListensers.
            choosePermission = "p_member";
        }
        canChooseSelected = getIntent().getBooleanExtra("canchooseselected", true);
        allUsers = getIntent().getIntExtra("alluser", 0);
        allUsersForNow = getIntent().getIntExtra("alluser_fornow", 0);
        partTimeIdentity = getIntent().getIntExtra("parttime_identity", 0);
        ArrayList<DepartmentInfo> selectedDepartment = (ArrayList<DepartmentInfo>) getIntent()
                .getSerializableExtra("select_department");
        ArrayList<PositionInfo> selectedPosition = (ArrayList<PositionInfo>) getIntent()
                .getSerializableExtra("select_position");
        ArrayList<MemberInfo> selectedMember = (ArrayList<MemberInfo>) getIntent()
                .getSerializableExtra("select_member");

        // Department ids are kept apart from the department objects so they can be passed to the
        // department and "selected" screens.
        if (selectedDepartment != null && selectedDepartment.size() > 0) {
            checkDepartmentList.addAll(selectedDepartment);
            for (DepartmentInfo info : selectedDepartment) {
                selectedDepartmentIds.add(info.getDeptid());
            }
        }

        if (selectedPosition != null && selectedPosition.size() > 0) {
            checkPositionList.addAll(selectedPosition);
        }

        // Passed members take priority. Their UDPs are rebuilt the same way as in
        // onActivityResult.
        if (selectedMember != null && selectedMember.size() > 0) {
            hasChange = false;
            checkMemberList.addAll(selectedMember);
            for (MemberInfo memberInfo : selectedMember) {
                selectedUsers.add(UDPUtil.combineUDPids(memberInfo.getUserid(), memberInfo.getPosnid(), memberInfo.getDeptid()));
            }
        } else {
            // With no member extra and an empty key, the selection starts empty. Otherwise it is
            // loaded from the stored rows for this key.
            if (!TextUtils.isEmpty(formItemKey)) {
                selectedUsers.addAll(ChooseMemberModel.getInstance().getUdpColumn(formItemKey));
                checkMemberList.addAll(ColleagueModel.getInstance().loadInfoByUDP(selectedUsers));
            }

        }

        // When already-chosen members may not be changed, the starting selection is copied into
        // the locked lists. When they may be changed, those lists stay null.
        if (!canChooseSelected) {
            canNotChooseUDP = new ArrayList<>();
            canNotChooseUDP.addAll(selectedUsers);
            canNotChooseMember = new ArrayList<>();
            canNotChooseMember.addAll(checkMemberList);
        }
    }






    @Override
    public void onSetListensers() {
        super.onSetListensers();
        // The bar is built around the selectedUsers list and the locked-selection setting, and
        // reports removals and clicks back through this activity.
        selectedPeopleBar = new SelectedPeopleBar(this,
                selectedUsers, canChooseSelected);
        selectedPeopleBar.setPeopleBarCallBack(this);
        getAbBottomBar().setBottomView(selectedPeopleBar);
        setLeftView(1);
        // The "p_member" permission gets search and colleague-sync buttons. Any other permission
        // gets an OK button that submits through onChoice.
        if (choosePermission.equals("p_member")) {
            View view = inflater.inflate(R.layout.oa_titlebar_button, null);
            setRightView(view);
            Button btnSearch = view.findViewById(R.id.btnSearch);
            view.findViewById(R.id.btnAdd).setVisibility(View.GONE);
            btnSearch.setVisibility(View.VISIBLE);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // searchDialog is created at the end of this branch. The click listener reads
                    // the field only when clicked, after it has been set.
                    searchDialog.showSearchDialog(AppModule.ModuleCode.NOTICE, "");
                }
            });

            Button btnSyn = view.findViewById(R.id.btnSyn);
            btnSyn.setVisibility(View.VISIBLE);
            btnSyn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a colleague sync. Its progress is shown through the
                    // SyncColleagueEvent handling above.
                    ColleagueModel.getInstance().syncColleagueJobTx(PhoneTools.getVersionName(HomeActivity.this), true);
                }
            });


            searchDialog = new MySearchDialog(HomeActivity.this, partTimeIdentity);

        } else {
            setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChoice();
                }
            });
        }
    }

    @Override
    public void onSubmitClick() {
        onChoice();
    }

    /**
     * 控制 BottomBar中的两个TextView的显示情况：当选中全部人或现有人时隐藏
     */
    public void refreshBottomBarVisibility() {
        // The count and the horizontal list in the bar are hidden while either "all" choice is
        // active, because then no individual selection is sent.
        int visibility = View.VISIBLE;
        if (selectedAll || selectedAllForNow) {
            visibility = View.GONE;
        }
        selectedPeopleBar.getTvSeleteNum().setVisibility(visibility);
        selectedPeopleBar.getHlvSelected().setVisibility(visibility);
    }

    /**
     * Goes through the handler so the bar is redrawn on its looper, whatever thread calls this.
     */
    public void refreshSelectedBar() {
        handler.sendEmptyMessage(MSG_REFRESH_SELECTED_BAR);
    }

    /**
     * Clears both "all" flags and shows the individual-selection views again.
     */
    public void resetSelectedAllandForNow() {
        selectedAll = false;
        selectedAllForNow = false;
        refreshBottomBarVisibility();
    }

    /**
     * These setters replace the list objects themselves. Code still holding the old list, such as
     * the bottom bar's selectedUsers, keeps using the old one.
     */
    public void setCheckDepartmentlist(ArrayList<DepartmentInfo> checkDepartmentlist) {
        this.checkDepartmentList = checkDepartmentlist;
    }

    public void setCheckMemberlist(ArrayList<MemberInfo> checkMemberlist) {
        this.checkMemberList = checkMemberlist;
    }

    public void setCheckPositionlist(ArrayList<PositionInfo> checkPositionlist) {
        this.checkPositionList = checkPositionlist;
    }

    public void setHasChange(boolean hasChange) {
        this.hasChange = hasChange;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * Setting one "all" flag to true clears the other. Setting it to false leaves the other as it
     * was.
     */
    public void setSelectedAll(boolean selectedAll) {
        this.selectedAll = selectedAll;
        if (selectedAll == true) {
            this.selectedAllForNow = false;
        }
        refreshBottomBarVisibility();
    }

    public void setSelectedAllForNow(boolean selectedAllForNow) {
        this.selectedAllForNow = selectedAllForNow;
        if (selectedAllForNow == true) {
            this.selectedAll = false;
        }
        refreshBottomBarVisibility();
    }

    /**
     * Shows or hides the whole bottom selection bar.
     */
    public void setSelectedBarVisibility(boolean loaded) {
        selectedPeopleBar
                .setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    public void setSelectedDepartMentID(ArrayList<Long> selectedDepartMentID) {
        this.selectedDepartmentIds = selectedDepartMentID;
    }

    public void setSelectedUsers(ArrayList<String> selectedUsers) {
        this.selectedUsers = selectedUsers;
    }
}
