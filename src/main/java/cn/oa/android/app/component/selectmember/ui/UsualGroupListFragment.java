/*
 * Lets the user pick members through their saved common groups, on two levels: the list of groups,
 * and the members of one opened group. The base class's currentDeptId records the level: 0 is the
 * group list, any other value is the id of the opened group. LoadData reads that id to decide what
 * to fetch. Tapping a group selects or clears all of its members. Tapping a member toggles that
 * member alone, up to maxSelectCount. Every selection goes through ChooseMemberModel under
 * selectTag, and each tap posts a hierarchy event and redraws the list. A long press on a group
 * offers to edit or delete it.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.HierarchyListFragment;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

public class UsualGroupListFragment extends HierarchyListFragment {
    /**
     * 1 here turns off the flag that loadMemberList and getMemberIdsByUserids receive, since both
     * are passed partTimeIdentity != 1; any other value turns it on.
     */
    private int partTimeIdentity = 0;
    private String formItem = "";
    private String unableOperateUserIds;
    /**
     * Set in onChildClick before the reload. LoadData reads it for the title and the member ids
     * whenever groupId is not 0.
     */
    private GetGroupListItemInfo selectedGroup;
    /**
     * One list, created in onPreLoad, cleared and refilled on each top-level load, so onPreLoad
     * must run before LoadData.
     */
    private Group<BaseInfo> groupItems;
    /**
     * Stays null unless the unable_operate_member argument is non-empty, so every use checks for
     * null first.
     */
    private ArrayList<Long> unableMemberIds;
    private String selectTag = "";

    /**
     * 功能处理
     */
    private void functionFilter(int which,String items[], final GetGroupListItemInfo groupInfo) {
        // Picks the action by label text, not by index, so these strings must match the items
        // array built in onSetListensers.
        if (items[which].equals("修改")) {
            // Opens the group editor with this group's id, members and name, and mode 1.
            UIHelper.startCreateUsualGroupActivity(getActivity(), 0L, 0L,
                    groupInfo.getGroupid(), groupInfo.getMember(),
                    groupInfo.getName(), 1);
        } else if (items[which].equals("删除")) {
            new OaAlertDialog.Builder(getActivity())
                    .setMessage("是否删除该分组")
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The delete request runs only after the user confirms;
                                    // cancelling only closes the dialog.
                                    ApiClient
                                            .getInstance()
                                            .deleteUsualGroup(groupInfo.getGroupid(),
                                                    new HttpCallBack() {

                                                        @Override
                                                        public void onFailure(Throwable t) {
                                                            removeProgressDialog();
                                                            t.printStackTrace();
                                                            showToast("删除失败");
                                                        }

                                                        @Override
                                                        public void onStart() {
                                                            showProgressDialog("");
                                                        }

                                                        @Override
                                                        public void onSuccess(Object result) {
                                                            removeProgressDialog();
                                                            // After a delete, returns to the group list at page
                                                            // 1 and reloads, so the deleted group drops out even
                                                            // if it was the open one.
                                                            currentDeptId = 0;
                                                            pageIndex = 1;
                                                            sendRequestOnMyTask();
                                                        }
                                                    });
                                }
                            }).setNegativeButton(getString(R.string.cancel),
                            null).show();
        }
    }

    @Override
    protected Group<BaseInfo> LoadData(final long groupId) {
        try {
            // Title changes run on the UI thread. The right-hand view shows only on the group
            // list, and the title switches to the opened group's name, which selectedGroup must
            // already hold.
            if (getActivityBase().getRightView() != null) {
                getActivityBase().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivityBase().getRightView().setVisibility(
                                groupId == 0 ? View.VISIBLE : View.GONE);
                        getActivityBase().getTitleBar().setTitleText(
                                groupId == 0 ? "常用分组" : selectedGroup.getName());
                    }
                });
            }
            if (groupId == 0) {
                // Top level: fetches all groups in one call and copies them into groupItems, which
                // is returned.
                GetGroupListInfo info = ApiClient.getInstance().getGroupList();
                groupItems.clear();
                groupItems.addAll(info.getList());
                return groupItems;
            } else {
                Group<BaseInfo> items = new Group<BaseInfo>();
                // A group with an empty member id string gives an empty list without calling the
                // model.
                if(selectedGroup != null && !TextUtils.isEmpty(selectedGroup.getMemberIds()) && !TextUtils.isEmpty(selectedGroup.getMemberIds())){
                    items.addAll(ChooseMemberModel.getInstance().loadMemberList(
                            "", 1, 500, false, partTimeIdentity != 1,
                            selectedGroup.getMemberIds(), selectTag));
                }
                return items;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a null title bar or group, is printed and returns null to the
            // base class.
            return null;
        }
    }

    @Override
    protected MyListAdapter getListAdapter() {
        // The adapter receives the selection state, the limit and the disabled members, so rows
        // can show their checked and disabled state. Its entrance clicks open groups through
        // onChildClick.
        HierarchyListAdapter adapter = new UsualGroupListAdapter(getActivityBase(), dataList, departmentInfoIds, memberIds, needDisplayAllMimeItem, 0,
                selectTag, maxSelectCount, unableMemberIds);
        adapter.setOnChildEntranceClick(new HierarchyListAdapter.onChildEntranceClick() {

            @Override
            public void OnClick(final BaseInfo info) {
                onChildClick(info);
            }
        });
        return adapter;
    }

    @Override
    public boolean goBackToLastLevel() {
        // Only two levels exist: from inside a group, back returns to the list and reports the key
        // as handled; at the top it returns false so the caller handles back.
        if (currentDeptId != 0) {
            currentDeptId = 0;
            pageIndex = 1;
            sendRequestOnMyTask();
            return true;
        }
        return false;
    }

    @Override
    protected void onChildClick(BaseInfo info) {
        // Only group rows open a level; member rows are left to onItemClick.
        if (info instanceof GetGroupListItemInfo) {
            GetGroupListItemInfo item = (GetGroupListItemInfo) info;
            currentDeptId = item.getGroupid();
            pageIndex = 1;
            selectedGroup = item;
            sendRequestOnMyTask();
        }
    }

    @Override
    protected void onCheckAll(long id, boolean isChecked) {

    }

    @Override
    public void onItemClick(View view, int position, BaseInfo info) {

        if (info instanceof GetGroupListItemInfo) {
            GetGroupListItemInfo mInfo = (GetGroupListItemInfo) info;
            // Groups with no members cannot be selected, and no event is posted for them.
            if (TextUtils.isEmpty(mInfo.getMemberIds()))
                return;

            CheckBox cb = view.findViewById(R.id.checkbox);
            // The row's current checkbox state decides the action: checked removes the group's
            // members from the selection, unchecked adds them. unableOperateUserIds is passed in
            // both cases.
            if (cb.isChecked()) {
                ChooseMemberModel.getInstance().deleteSelectedUsualGroup(
                        mInfo.getMemberIds(), selectTag, unableOperateUserIds);
            } else
                ChooseMemberModel.getInstance().insertSelectedMemberByCondition(
                        0, 6, 1, mInfo.getMemberIds(), unableOperateUserIds,
                        selectTag);
        } else if (info instanceof MemberInfo) {
            MemberInfo member = (MemberInfo) info;

            // Members in the disabled list ignore taps with no message.
            if (null != unableMemberIds && unableMemberIds.size() > 0
                    && unableMemberIds.contains(member.getId()))
                return;

            // An empty selected field means not yet chosen; choosing stores the member id as text
            // in it.
            if (TextUtils.isEmpty(member.getSelected())) {
                // The count is read under the fixed key usualgroup. With maxSelectCount 5 and 5
                // already counted, 5 + 1 > 5, so a toast shows and the method returns before the
                // event is posted.
                if (ChooseMemberModel.getInstance().getSelectCount(
                        "usualgroup")
                        + 1 <= maxSelectCount) {
                    ChooseMemberModel.getInstance().addOrDeleteSelected(member,
                            true, selectTag);
                    member.setSelected(member.getId() + "");
                } else {
                    showToast(String.format(
                            getResources().getString(
                                    R.string.oa_user_than_selected),
                            maxSelectCount));
                    return;
                }
            } else {
                ChooseMemberModel.getInstance().addOrDeleteSelected(member,
                        false, selectTag);
                member.setSelected(null);
            }
        }
        // Runs after each group or member change that did not return early: tells other listeners
        // about the change, then redraws rows and the header checkbox.
        hierarchyListEvent.type = 1;
        AppContextBase.getInstance().getEventBus().post(hierarchyListEvent);

        l.notifyDataSetChanged();
        refreshHeadCheckBox();
    }

    @Override
    public void onPreLoad() {
        // Reads the limit, part-time flag, form item and disabled users from the fragment
        // arguments, turns off resume refresh, caching and check-all, and creates groupItems.
        super.onPreLoad();
        setResumeNeedRefresh(false);
        setNeedCache(false);
        checkAllEnabled=false;
        setMax(getArguments().getInt("maxCanSelected"));
        partTimeIdentity = getArguments().getInt("parttime_identity");
        formItem = getArguments().getString("formitem");
        unableOperateUserIds = getArguments().getString(
                "unable_operate_member");
        if (!TextUtils.isEmpty(unableOperateUserIds)) {
            // Converts the disabled user ids into member ids so onItemClick can compare them with
            // member.getId().
            unableMemberIds = ChooseMemberModel.getInstance()
                    .getMemberIdsByUserids(unableOperateUserIds,
                            partTimeIdentity != 1 ? true : false);
        }
        groupItems = new Group<BaseInfo>();
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        getListView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        // Group rows open a two-item dialog. Member rows return false, so their
                        // long press is not consumed; every other position returns true.
                        if (position >= 0 && position <= parent.getAdapter().getCount()) {
                            final BaseInfo info = (BaseInfo) parent.getAdapter().getItem(
                                    position);
                            if (info instanceof MemberInfo) {
                                return false;
                            } else if (info instanceof GetGroupListItemInfo) {
                                final OaAlertDialog.Builder builder = new OaAlertDialog.Builder(
                                        getActivity());
                                // These labels are the strings functionFilter compares against.
                                final String[] items = {"修改", "删除"};
                                builder.setItems(items,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                final GetGroupListItemInfo groupInfo = (GetGroupListItemInfo) info;
                                                functionFilter(which,items, groupInfo);
                                            }
                                        });
                                builder.show();
                            }
                        }
                        return true;
                    }
                });
    }
}
