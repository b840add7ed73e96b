/*
 * Shows a selectable list of departments, positions, members, data sources or parameters, and
 * turns taps into selection changes on the hosting OuterActivity and the ChooseListAdapter.
 * onPreLoad reads the arguments that fix the mode (chooseType), the selection limit and whether
 * already-chosen users are locked. initData then fills the shared nodes list. Modes 7 and 8 fill
 * it directly from the activity's current selection; the other modes fill it through a MyTask
 * whose get() loads data and whose update() builds rows. Department rows expand in place by
 * splicing children in after the tapped row, and collapse by moving those rows back into
 * node.children. nodes is handed to the adapter when it is built, and each in-place change is
 * followed by notifyDataSetChanged.
 */
package cn.oa.android.app.component.choose.ui;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.choose.adapter.ChooseListAdapter;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class SupChooseListFragment extends FragmentBase {

    /**
     * The fragment's own title bar and bottom bar, shown only while the select-all bar of modes
     * 4–6 is open; showSelectAllLayout swaps them with the activity's title bar.
     */
    protected RelativeLayout titleBarLayout;
    protected RelativeLayout bottomLayout;
    protected Button leftButton;
    protected Button submitButton;
    protected TextView selectAllText;
    protected ListView listView;
    protected ChooseListAdapter adapter;
    /**
     * Mode read from the arguments: 1–3 use the constants below; 4, 5 and 6 list members from
     * loadUnderMemberList, loadSuperMemberList and loadSameDeptMemberList; 7 shows the activity's
     * current selection; 8 lists the activity's checked members.
     */
    protected int chooseType = 0;
    /**
     * Flat list of visible rows, with tree depth carried in each Node's level. It stays null until
     * onPreLoad runs, and every initData* method returns early while it is null.
     */
    protected ArrayList<Node> nodes;
    protected EmptyLayout emptyLayout;
    /**
     * Filled only when canChooseSelected is false; otherwise it stays null, and
     * getSelectedUDP_ForCompare returns null.
     */
    private ArrayList<String> canNotChooseUdpList;
    /**
     * Each ColleagueModel member loader gets partTimeIdentity != 1 as its last argument, so only
     * the value 1 turns the flag off.
     */
    private int partTimeIdentity = 0;//是否支持跨部门类型用户的搜索 0 支持（默认） 1 不支持
    /**
     * Only these three modes have names; modes 4 to 8 are compared as plain numbers throughout.
     */
    public static final int DEPT_TYPE = 1;
    public static final int POSITION_TYPE = 2;
    public static final int DEPT_MEMBER_TYPE = 3;
    /**
     * 可否选定 默认可选中 true 为可以选中，其他为不可以
     */
    protected boolean canChooseSelected = true;
    /**
     * Screen coordinates filled when a department row expands, then read by refresh; index 1 holds
     * the y value.
     */
    int[] listLocation = new int[2];
    int[] itemLocation = new int[2];

    /**
     * Builds the children of a department row and inserts them directly under it at position + 1,
     * one depth level deeper. Members come first and then sub-departments. Type 1 adds departments
     * only, and type 3 adds both. Type 2 adds the whole root position list, whatever department
     * was tapped. The same list is kept in node.children so a later collapse and re-expand can reuse it
     * without reloading.
     */
    private void initChildList(Node node, int position) {
        // The children are collected first so they can be inserted with one addAll and also kept
        // as node.children for later re-expansion.
        ArrayList<Node> intermediateList = new ArrayList<Node>();
//        创建部门下级的部门List和人员List
        DepartmentInfo pdi = (DepartmentInfo) node.data;
        //部门下级的人员List
        if (chooseType == DEPT_MEMBER_TYPE) {
            // Members come from ColleagueModel by the department's id. Sub-departments, further
            // down, come from the DepartmentInfo's own list.
            List<MemberInfo> membersSub = ColleagueModel.getInstance().loadMemberListByDeptId(pdi.getDeptid(), true, partTimeIdentity != 1);
            for (int i = 0; i < membersSub.size(); i++) {
                Node subNode = new Node();
                subNode.data = membersSub.get(i);
                subNode.type = 0;
                subNode.expanded = false;
                subNode.id = membersSub.get(i).getUserid();
                subNode.childrenLoaded = false;
                // The child level is one more than the parent's. It is the value
                // getSameLevelPosition receives if this child is later expanded and collapsed.
                subNode.level = node.level + 1;
                intermediateList.add(subNode);
            }
        }
        //部门下级部门List加入中间列表
        if (chooseType == DEPT_MEMBER_TYPE || chooseType == DEPT_TYPE) {
            // No model call is made here; the sub-departments already hang off the tapped
            // DepartmentInfo.
            List<DepartmentInfo> lists = pdi.getDepartmentInfoList();
            for (int i = 0; i < lists.size(); i++) {
                Node subNode = new Node();
                subNode.data = lists.get(i);
                subNode.type = 2;
                subNode.expanded = false;
                subNode.id = lists.get(i).getDeptid();
                subNode.childrenLoaded = false;
                subNode.level = node.level + 1;
                intermediateList.add(subNode);
            }
        }
        if (chooseType == POSITION_TYPE) {
            List<PositionInfo> listPos = ColleagueModel.getInstance().loadPositionRootList();
            for (int i = 0; i < listPos.size(); i++) {
                Node subNode = new Node();
                subNode.data = listPos.get(i);
                subNode.type = 1;
                subNode.expanded = false;
                subNode.id = listPos.get(i).getPosnid();
                subNode.childrenLoaded = false;
                subNode.level = node.level + 1;
                intermediateList.add(subNode);
            }
        }
        // Example: tapping row 2 with three children puts them at rows 3, 4 and 5, and pushes the
        // old row 3 down to row 6.
        node.children = intermediateList;
        nodes.addAll(position + 1, intermediateList);
    }

    /**
     * nodes is cleared at once. For the loaded modes the new rows arrive later in the task's
     * update(), so the list is briefly empty. Modes 1 and 3 share a loader that branches on
     * chooseType inside. Any other value, including 0 from a missing argument, leaves the list
     * empty.
     */
    private void initData() {
        nodes.clear();
        switch (chooseType) {
            case DEPT_TYPE:
                initDataByDepartmentType();
                break;
            case POSITION_TYPE:
                initDataByPositionType();
                break;
            case DEPT_MEMBER_TYPE:
                initDataByDepartmentType();
                break;
            case 4:
                initDataByMemberSubordinateType();
                break;
            case 5:
                initDataByMemberSuperiorType();
                break;
            case 6:
                initDataByMemberPeerType();
                break;
            case 7:
                initDataChoosed();
                break;
            case 8:
                initDataUnChoosed();
                break;
            default:
                break;
        }
    }


    /**
     * Hides the list and shows EmptyLayout with error type 7. The place code picks the message: 2
     * for department, 3 for position, and 1 or any other value for member.
     */
    private void showEmptyView(int place) {
        listView.setVisibility(View.GONE);
        emptyLayout.setErrorType(7);
        int resId = R.string.no_data_member;
        switch (place) {
            case 3:
                resId = R.string.no_data_position;
                break;
            case 2:
                resId = R.string.no_data_department;
                break;
            case 1:
            default:
                resId = R.string.no_data_member;
                break;
        }
        emptyLayout.setTvNoDataContent(getResources().getString(resId));
    }


    //全选布局控制
    private void showSelectAllLayout(OuterActivity act, boolean isShow) {

        // The label depends only on counts. With 5 rows and 5 checked members it offers "cancel
        // all"; with 5 rows and 3 checked members it offers "select all".
        ArrayList<MemberInfo> memberInfoLists = ((OuterActivity) getActivity()).getCheckMemberlist();
        if (nodes.size() == memberInfoLists.size()) {
            selectAllText.setText(getResources().getString(R.string.selectall_cancel));

        } else {
            selectAllText.setText(getResources().getString(R.string.selectall));
        }
        // Showing the bar hides the activity's title bar and shows the fragment's bars; hiding it
        // does the reverse.
        if (isShow) {
            act.getTitleBar().setVisibility(View.GONE);
            titleBarLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            act.getTitleBar().setVisibility(View.VISIBLE);
            titleBarLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the list of locked UDP strings captured in onPreLoad, or null when locking is off.
     */
    public ArrayList<String> getSelectedUDP_ForCompare() {
        return canNotChooseUdpList;
    }

    /**
     * Loads root departments plus the members with department id 0. Only this loader shows a
     * progress dialog, and that dialog is removed only inside the runnable posted to the UI thread
     * below.
     */
    public void initDataByDepartmentType() {
        if (nodes == null) {
            return;
        }

        getActivityBase().showProgressDialog();

        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            List<DepartmentInfo> listDept = null;
            List<MemberInfo> members = null;

            @Override
            public void get() {
                // Root members are fetched in mode 1 as well, though only mode 3 turns them into
                // rows.
                listDept = ColleagueModel.getInstance().loadDeptRootList();
                //部门与人员混合显示的需要查询最浅层的人员
                members = ColleagueModel.getInstance().loadMemberListByDeptId(0L, true, partTimeIdentity != 1);
            }

            @Override
            public void update() {
                // The rows are built on a separate thread, then the list is replaced and the
                // adapter notified on the UI thread.
                final ArrayList<Node> loaded = new ArrayList<Node>();

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Departments are added before members, and all rows sit at level 0.
                        for (DepartmentInfo info : listDept) {
                            Node node = new Node();
                            node.type = 2;
                            node.data = info;
                            node.expanded = false;
                            node.id = info.getDeptid();
                            node.childrenLoaded = false;
                            node.level = 0;
                            loaded.add(node);
                        }

                        // Root members are appended only for DEPT_MEMBER_TYPE. DEPT_TYPE lists
                        // departments only.
                        if (chooseType == DEPT_MEMBER_TYPE) {
                            for (int i = 0; i < members.size(); i++) {
                                Node memnode = new Node();
                                memnode.type = 0;
                                memnode.data = members.get(i);
                                memnode.expanded = false;
                                memnode.id = members.get(i).getUserid();
                                memnode.childrenLoaded = false;
                                memnode.level = 0;
                                loaded.add(memnode);
                            }
                        }

                        // Rows are posted only while the activity exists and is not finishing;
                        // otherwise the built rows and the dialog removal are both skipped.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The list is cleared again here so the whole set of rows is
                                    // swapped in one step on the UI thread.
                                    nodes.clear();
                                    nodes.addAll(loaded);
                                    // An empty result shows the department message;
                                    // notifyDataSetChanged still runs afterwards.
                                    if (nodes.size() <= 0) {
                                        showEmptyView(2);
                                    }
                                    adapter.notifyDataSetChanged();
                                    getActivityBase().removeProgressDialog();
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        new MyTask()
                .execute(item);
    }


    /**
     * Lists the colleagues who share the current user's department, looked up by AppContextBase's
     * user number, as level-0 member rows.
     */
    public void initDataByMemberPeerType() {
        if (nodes == null) {
            return;
        }
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            List<MemberInfo> members = null;

            @Override
            public void get() {
                members = ColleagueModel
                        .getInstance()
                        .loadSameDeptMemberList(AppContextBase.getInstance().getUserNo(), true, partTimeIdentity != 1);

            }

            @Override
            public void update() {
                nodes.clear();
                // A null result is treated like an empty one, which shows the member message and
                // skips notifyDataSetChanged.
                if (members != null) {
                    for (MemberInfo info : members) {
                        Node node = new Node();
                        node.type = 0;
                        node.data = info;
                        node.expanded = false;
                        node.id = info.getUserid();
                        node.childrenLoaded = false;
                        node.level = 0;
                        nodes.add(node);
                    }
                }
                if (nodes.size() <= 0) {
                    showEmptyView(1);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        new MyTask().execute(item);

    }

    /**
     * Same row building as the peer loader, but the source is loadUnderMemberList for the current
     * user.
     */
    public void initDataByMemberSubordinateType() {
        if (nodes == null) {
            return;
        }
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            List<MemberInfo> members = null;

            @Override
            public void get() {
                members = ColleagueModel
                        .getInstance()
                        .loadUnderMemberList(AppContextBase.getInstance().getUserNo(), partTimeIdentity != 1);

            }

            @Override
            public void update() {
                nodes.clear();
                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        Node node = new Node();
                        node.type = 0;
                        node.data = members.get(i);
                        node.expanded = false;
                        node.id = members.get(i).getUserid();
                        node.childrenLoaded = false;
                        node.level = 0;
                        nodes.add(node);
                    }
                }
                if (nodes.size() <= 0) {
                    showEmptyView(1);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        new MyTask()
                .execute(item);

    }

    /**
     * Same row building as the peer loader, but the source is loadSuperMemberList for the current
     * user.
     */
    public void initDataByMemberSuperiorType() {

        if (nodes == null) {
            return;
        }
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            List<MemberInfo> members = null;

            @Override
            public void get() {
                members = ColleagueModel
                        .getInstance()
                        .loadSuperMemberList(AppContextBase.getInstance().getUserNo(), partTimeIdentity != 1);
            }

            @Override
            public void update() {
                nodes.clear();
                if (members != null) {
                    for (int i = 0; i < members.size(); i++) {
                        Node node = new Node();
                        node.type = 0;
                        node.data = members.get(i);
                        node.expanded = false;
                        node.id = members.get(i).getUserid();
                        node.childrenLoaded = false;
                        node.level = 0;
                        nodes.add(node);
                    }
                }
                if (nodes.size() <= 0) {
                    showEmptyView(1);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        new MyTask()
                .execute(item);

    }

    /**
     * Lists root positions as level-0 rows of type 1. These rows act as leaves: the click handler
     * expands only type 2 rows, and its last branch handles only types 100 and 101.
     */
    public void initDataByPositionType() {
        if (nodes == null) {
            return;
        }

        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            List<PositionInfo> listPos = null;

            @Override
            public void get() {
                listPos = ColleagueModel.getInstance().loadPositionRootList();
            }

            @Override
            public void update() {
                nodes.clear();
                for (int i = 0; i < listPos.size(); i++) {
                    Node node = new Node();
                    node.data = listPos.get(i);
                    node.type = 1;
                    node.expanded = false;
                    node.id = listPos.get(i).getPosnid();
                    node.childrenLoaded = false;
                    node.level = 0;
                    nodes.add(node);
                }
                if (nodes.size() <= 0) {
                    // Place code 3 selects the position message.
                    showEmptyView(3);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        new MyTask()
                .execute(item);
    }

    /**
     * Builds rows directly from the activity's current selection, in this order: members,
     * positions, departments, data sources, parameters. Each group is skipped when its list is
     * null or empty. This method does not notify the adapter; onLoadData does that after initData.
     */
    public void initDataChoosed() {
        if (nodes == null) {
            return;
        }
        OuterActivity activity = ((OuterActivity) getActivity());
        // 联系人
        if (activity.getCheckMemberlist() != null
                && activity.getCheckMemberlist().size() > 0) {
            for (int i = 0; i < activity.getCheckMemberlist().size(); i++) {
                Node node = new Node();
                node.type = 0;
                node.data = activity.getCheckMemberlist().get(i);
                node.expanded = false;
                node.id = activity.getCheckMemberlist().get(i).getUserid();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
            }
        }
        // 职位组
        if (activity.getCheckPositionlist() != null
                && activity.getCheckPositionlist().size() > 0) {
            for (int i = 0; i < activity.getCheckPositionlist().size(); i++) {
                Node node = new Node();
                node.type = 1;// 类型 0, 人员 1, 职位组 2, 部门
                node.data = activity.getCheckPositionlist().get(i);
                node.expanded = false;
                node.id = activity.getCheckPositionlist().get(i).getPosnid();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
            }
        }
        // 部门
        if (activity.getCheckDepartmentlist() != null
                && activity.getCheckDepartmentlist().size() > 0) {
            for (int i = 0; i < activity.getCheckDepartmentlist().size(); i++) {
                Node node = new Node();
                node.type = 2;// 类型 0, 人员 1, 职位组 2, 部门
                node.data = activity.getCheckDepartmentlist().get(i);
                node.expanded = false;
                node.id = activity.getCheckDepartmentlist().get(i).getDeptid();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
            }
        }
        // 数据源
        if (activity.getDatasourceInfos() != null
                && activity.getDatasourceInfos().size() > 0) {
            for (int i = 0; i < activity.getDatasourceInfos().size(); i++) {
                Node node = new Node();
                node.type = 100;// 数据源
                // Data-source rows also carry a display name taken from getFormtitle, next to the
                // id.
                node.data = activity.getDatasourceInfos().get(i);
                node.expanded = false;
                node.id = activity.getDatasourceInfos().get(i).getId();
                node.name = activity.getDatasourceInfos().get(i).getFormtitle();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
            }
        }
        // 参数类型
        if (activity.getParamInfos() != null
                && activity.getParamInfos().size() > 0) {
            for (int i = 0; i < activity.getParamInfos().size(); i++) {
                Node node = new Node();
                node.type = 101;// 参数类型
                node.data = activity.getParamInfos().get(i);
                node.expanded = false;
                // Parameter rows fill paramId with the param id instead of id, and fill name with
                // the display name.
                node.paramId = activity.getParamInfos().get(i).getParamid();
                node.name = activity.getParamInfos().get(i).getName();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
            }
        }
    }

    /**
     * Lists every checked member. It then drops from the activity's checked list each member whose
     * user id does not appear among the selected UDP strings; that member's row stays in the list.
     */
    public void initDataUnChoosed() {
        if (nodes == null) {
            return;
        }
        OuterActivity activity = ((OuterActivity) getActivity());
        // 联系人
        List<MemberInfo> memberList = new ArrayList<MemberInfo>();
        if (activity.getCheckMemberlist() != null) {
            memberList.addAll(activity.getCheckMemberlist());
        }
        // Holds only the user-id part of each selected UDP, as extracted by UDPUtil.getUserid.
        List<Long> souce = new ArrayList<Long>();
        if (activity.getSelectedUsers() != null) {
            for (String udp : activity.getSelectedUsers()) {
                long userId = UDPUtil.getUserid(udp);
                souce.add(userId);
            }
        }

        if (memberList.size() > 0) {
            for (MemberInfo info : memberList) {
                Node node = new Node();
                node.type = 0;
                node.data = info;
                node.expanded = false;
                node.id = info.getUserid();
                node.childrenLoaded = false;
                node.level = 0;
                nodes.add(node);
                // Example: checked members with ids 10 and 11, and selected UDPs only for id 10.
                // Both rows are shown, and member 11 is removed from the checked list.
                if (!souce.contains(info.getUserid())) {
                    activity.getCheckMemberlist().remove(info);
                }
            }
        }
    }

    /**
     * Redraws the rows from nodes. It needs the adapter that onSetListensers creates.
     */
    public void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFindViews() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.layTitleBar);
        bottomLayout = (RelativeLayout) findViewById(R.id.layBottom);
        listView = (ListView) findViewById(R.id.listview);
        leftButton = (Button) findViewById(R.id.btnLeft);
        // The right-hand title-bar view serves as the select-all toggle, held as a TextView.
        selectAllText = (TextView) findViewById(R.id.btnRight);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
    }

    /**
     * Runs initData a second time. For the loaded modes this starts a new task; for modes 7 and 8
     * it rebuilds the rows, and the adapter is then notified.
     */
    public void onLoadData() {
        initData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
        // nodes must exist before any initData call, because initData clears it without a null
        // check.
        nodes = new ArrayList<Node>();
        // The argument key is spelled "chooseTyoe" and must match the key the caller uses. A
        // missing int key reads as 0, and a missing boolean reads as false, which turns locking
        // on.
        chooseType = getArguments().getInt("chooseTyoe");
        partTimeIdentity = getArguments().getInt("parttime_identity");
        // A missing key gives 0 here, replacing the field's default of 1, so the row checkboxes
        // use the multi-choice id.
        maxSelectCount = getArguments().getInt("max_select_count");
        canChooseSelected = getArguments().getBoolean("canchooseselected");
        // 判断是否可以选定
        if (canChooseSelected == false) {
            // A separate list filled with the activity's locked UDP strings as they are at load
            // time.
            canNotChooseUdpList = new ArrayList<String>();

            canNotChooseUdpList
                    .addAll(((OuterActivity) getActivity())
                            .getCanNotChooseUDP());
        }


    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_people_general_list);
    }

    /**
     * A value of 1 means single choice. It selects the single checkbox on member rows, makes
     * mode-7 department taps do nothing, and keeps the select-all bar closed.
     */
    int maxSelectCount = 1;

    @Override
    public void onSetListensers() {
        // initData runs before the adapter exists. Modes 7 and 8 therefore have their rows in
        // place at construction, while the loaded modes call notifyDataSetChanged on this adapter
        // from their update().
        initData();
        adapter = new ChooseListAdapter(getActivityBase(), nodes, chooseType, maxSelectCount, canChooseSelected);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // The row type decides the handling: 2 for department rows, 0 for member rows, and
                // everything else goes to the data-source and parameter branch.
                final Node node = nodes.get(position);
                if (node.type == 2) {
                    // 已选列表中的部门只切换勾选，不展开
                    if (chooseType == 7) {
                        if (maxSelectCount == 1) {
                            return;
                        }
                        CheckBox checkBox = view.findViewById(R.id.cbMultiChecked);
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.onItemClick(checkBox.isChecked(), node);
                        return;
                    }
                    if (node.expanded) {
                        // The loop treats the returned index as the first row past this subtree.
                        // Position 3 with a return of 7 moves rows 4, 5 and 6 into node.children, always
                        // removing at index 4 so the indexes shift down each time. A result of 0
                        // or less leaves the row expanded.
                        int posSameLevelLastItem = adapter
                                .getSameLevelPosition(node.level, position);
                        if (posSameLevelLastItem > 0) {
                            node.expanded = false;
                            ArrayList<Node> intermediateList = new ArrayList<Node>();
                            for (int i = position + 1; i < posSameLevelLastItem; i++) {
                                intermediateList.add(nodes.get(position + 1));
                                nodes.remove(position + 1);
                            }
                            // The removed rows, including any expanded descendants and their rows,
                            // are kept as children. A later expand goes through the childrenLoaded
                            // path and puts them back exactly as they were shown.
                            node.children = intermediateList;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Screen positions are taken before the list changes, so refresh can
                        // scroll the tapped row toward the top of the list.
                        listView.getLocationOnScreen(listLocation);
                        view.getLocationOnScreen(itemLocation);
                        // Re-expansion reuses the saved children without reloading; a null
                        // children list inserts nothing.
                        if (node.childrenLoaded) {
                            ArrayList<Node> intermediateList = node.children;
                            if (intermediateList != null) {
                                nodes.addAll(position + 1, intermediateList);
                            }
                        } else {
                            // The flag is set only after the first build, so every later expand
                            // reuses node.children.
                            initChildList(node, position);
                            node.childrenLoaded = true;
                        }
                        refresh();
                        // expanded is set after refresh. The scroll itself runs later, through the
                        // runnable that refresh posts.
                        node.expanded = true;
                    }
                } else if (node.type == 0) {
                    // With a limit of 1 the single-choice checkbox is toggled; any other limit
                    // uses the multi-choice one.
                    int i = maxSelectCount;

                    MemberInfo m = (MemberInfo) nodes.get(position).data;
                    CheckBox checkBox = (CheckBox) view
                            .findViewById(i == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
                    // Mode 8 toggles membership through addOrDeleteMB and does no lock or
                    // department checks.
                    if (chooseType == 8) {
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.addOrDeleteMB(checkBox.isChecked(), m);
                    } else if (chooseType == DEPT_MEMBER_TYPE) {
                        //去处有被选择的部门
                        if (((OuterActivity) getActivity()).getSelectedDepartmentId().contains(m.getDeptid())) {
                            // In mode 3 a member whose department is already selected, or whose
                            // department is marked as blocked, cannot be toggled; the tap is
                            // ignored.
                            return;
                        }
                        if (((OuterActivity) getActivity()).getCannotSelecteDepartmentId().contains(m.getDeptid())) {
                            return;
                        }
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.addOrDeleteMB(checkBox.isChecked(), m);
                    } else {
                        // When locking is on, members whose UDP was captured in onPreLoad ignore
                        // taps, so their state cannot change.
                        if (canChooseSelected == false) {
                            if (canNotChooseUdpList != null && canNotChooseUdpList.size() > 0) {
                                if (canNotChooseUdpList.contains(m.getUdp())) {
                                    return;
                                }
                            }
                        }
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.onItemClick(checkBox.isChecked(), node);
                        ArrayList<String> sourceUids = ((OuterActivity) getActivity()).getSelectedUsers();
                        // For modes 4–6 the select-all label tracks counts. With 6 rows and 6
                        // selected UDPs it reads "cancel all"; with 5 selected UDPs it reads
                        // "select all".
                        if (chooseType == 4 ||
                                chooseType == 5 ||
                                chooseType == 6) {
                            if (nodes.size() == sourceUids.size()) {
                                selectAllText.setText(getResources().getString(
                                        R.string.selectall_cancel));
                            } else {
                                selectAllText.setText(getResources().getString(
                                        R.string.selectall));
                            }
                        }
                    }
                } else {
                    int i = maxSelectCount;
                    // Data-source and parameter rows use a single checkbox id whatever the limit.
                    // Row types other than 100 and 101, such as position rows, change nothing.
                    CheckBox checkBox = (CheckBox) view
                            .findViewById(R.id.cbChecked);

                    if (nodes.get(position).type == 100
                            // 数据源
                            ) {
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.addOrDeleteDS(checkBox.isChecked(), (DataSourceListDataInfo) nodes.get(position).data);
                    } else if (nodes.get(position).type == 101
                            // 参数类型
                            ) {
                        boolean checked = checkBox.isChecked();
                        checkBox.setChecked(!checked);
                        adapter.addOrDeleteCG(checkBox.isChecked(),
                                (ParamInfo) nodes.get(position).data);
                    }

                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Only multi-choice lists in modes 4–6 open the select-all bar.
                if (chooseType == 4
                        || chooseType == 5
                        || chooseType == 6) {
                    if (maxSelectCount != 1) {
                        showSelectAllLayout((OuterActivity) getActivity(), true);
                    }
                }

                // Returning true consumes the long press, so the same touch does not also fire
                // onItemClick.
                return true;
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OuterActivity act = (OuterActivity) getActivity();
                // Hides the select-all bar and restores the activity's title bar.
                showSelectAllLayout(act, false);
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //三个选人都可以
                if (chooseType == 4
                        || chooseType == 5
                        || chooseType == 6) {
                    ArrayList<MemberInfo> memberInfoLists = ((OuterActivity) getActivity()).getCheckMemberlist();
                    ArrayList<String> sourceUids = ((OuterActivity) getActivity()).getSelectedUsers();
                    //已选中的成员列表
                    ArrayList<MemberInfo> selectedMembers = ((OuterActivity) getActivity()).getCanNotSelectedMemberInfos();
                    ArrayList<String> selectedUids = ((OuterActivity) getActivity()).getCanNotChooseUDP();


                    // All rows count as selected when the number of rows equals the number of
                    // selected UDPs; the contents are not compared.
                    if (nodes.size() == sourceUids.size()) {
                        memberInfoLists.clear();
                        sourceUids.clear();
                        selectAllText.setText(getResources().getString(
                                R.string.selectall));
                        //如果一开始加载已选成员不能选择 那么全选和没有全选两者操作都要加回来
                        if (!canChooseSelected) {
                            memberInfoLists.addAll(selectedMembers);
                            sourceUids.addAll(selectedUids);
                        }
                    } else {
                        // Both lists are replaced rather than merged, so each row ends up once in
                        // each list.
                        memberInfoLists.clear();
                        sourceUids.clear();
                        // Safe to cast, because modes 4–6 only create rows of type 0 holding a
                        // MemberInfo.
                        for (Node node : nodes) {
                            MemberInfo m = (MemberInfo) node.data;
                            memberInfoLists.add(m);
                            //UDP userid_posnid_deptid
                            String udp = UDPUtil.combineUDPids(m.getUserid(), m.getPosnid(), m.getDeptid());
                            sourceUids.add(udp);

                            selectAllText.setText(getResources().getString(
                                    R.string.selectall_cancel));
                        }
                    }
                    // Redraws the rows so the checkboxes match the new selection lists.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OuterActivity) getActivity()).finishActivity();
            }
        });
    }

    /**
     * The scroll is posted so it runs after the list has laid out the inserted rows. The distance
     * is the tapped row's y minus the list's y: a list at 200 and a row at 650 scroll by 450
     * pixels over 300 ms.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {

            @Override
            public void run() {
                // smoothScrollBy needs FROYO or later, so older platforms skip the scroll.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    int scroll = itemLocation[1] - listLocation[1];
                    listView.smoothScrollBy(scroll, 300);

                }
            }
        });
    }
}
