/*
 * Runs a people picker. It reads a preselected list, a selection limit and a permission string
 * from the launching intent, shows one tab page (ContactListFragment) with a bottom bar of chosen
 * people, and returns the selection as MemberInfo objects. The selection is held in two parallel
 * lists: checkedMembers (ContactInfo) and checkedMemberIds (phone strings). The contact fragment
 * reads and replaces these lists through the public getters and setters. Both lists are created in
 * onPreLoad, so the fragment's reads assume it has run, and the phone number serves as each
 * person's identity throughout.
 */
package cn.oa.android.app.component.contact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.view.SelectedPeopleBar;
import cn.oa.android.support.app.api.types.Navigation;
import cn.oa.android.support.app.base.TabActivityBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends TabActivityBase implements
        SelectedPeopleBar.PeopleBarCallBack {

    /**
     * Request code for the selected-people screen opened from the bottom bar; onActivityResult
     * only accepts results that come back under this code.
     */
    public static final int REQUEST_SELECT_MEMBER = 191;
    private SelectedPeopleBar selectedPeopleBar;
    /**
     * 最多能选择多少人，默认最多一个
     */
    private int maxSelectNum;
    /**
     * Used when the intent carries no "maxCanSelected" extra; a limit of 1 also switches the
     * fragment to single-choice checkboxes.
     */
    private int defaultMaxSelected = 1; // 默认最多选择1个人
    private String formItem = "";
    private ArrayList<ContactInfo> checkedMembers;
    /**
     * Phone numbers of the selected people, kept in step with checkedMembers; the fragment checks
     * each row's phone against this list to set its checkbox.
     */
    public ArrayList<String> checkedMemberIds;
    // 更新区域的控件
    private final int refreshBarWhat = 888;

    public static final String tag = ContactActivity.class.getSimpleName();

    /**
     * 具有的权限
     */
    public String choosePermission = "p_member" + "p_position" + "p_department";

    private final String peopleTag = "people";
    private ContactListFragment listFragment = null;
    private ContactSearchDialog searchDialog;

    /**
     * Built on the thread that creates the activity; refreshSelectedBar posts refreshBarWhat here,
     * so the bar update runs later from that thread's queue rather than inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == refreshBarWhat) {
                refreshSelectedBarInHandler();
            }
        }
    };

    public ContactActivity() {
    }

    /**
     * 添加或者删除员工
     *
     * @param list
     * @param entity
     * @param isAdd
     */
    public static void addOrDelMember(ArrayList<ContactInfo> list,
                                      ContactInfo entity, boolean isAdd) {
        // Identity is the phone number. For example, if the list holds an entry with phone "A",
        // adding another entity with phone "A" leaves the list unchanged, and removing with phone
        // "A" drops that entry even if the names differ.
        int index = -1;
        // 先查找列表中是否已存在相同手机号的成员
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPhone().equals(entity.getPhone())) {
                index = i;
                break;
            }
        }

        if (!isAdd) {
            if (index != -1) {
                list.remove(index);
            }
        } else {
            // 添加
            if (index == -1) {
                list.add(entity);
            }
        }
    }

    /**
     * ContactInfo转换为MemberInfo,OA点击提交时，需要集合MemeberInfo
     */
    private ArrayList<MemberInfo> getMemberList(ArrayList<ContactInfo> list) {
        // Only phone, pinyin and name are copied, with the name going into profname; onPreLoad and
        // delete map profname back to name.
        ArrayList<MemberInfo> queryResultsList = new ArrayList<MemberInfo>();
        for (ContactInfo info : list) {
            MemberInfo memberInfo = new MemberInfo();
            memberInfo.setPhone(info.getPhone());
            memberInfo.setPinyin(info.getPinyin());
            memberInfo.setProfname(info.getName());
            queryResultsList.add(memberInfo);
        }
        return queryResultsList;
    }

    private void onChoice() {
        // A limit of zero or less means no limit. With a limit of 3 and 4 people chosen, a toast
        // shows the count 4 and the screen stays open.
        if (maxSelectNum > 0) {
            if (checkedMembers.size() > maxSelectNum) {
                showToast(String.format(getResources().getString(R.string.oa_user_than_selected), checkedMembers.size()));
                return;
            }
        }

        // The launching intent is reused as the result, so any extras it arrived with travel back
        // along with "formitem" and "select_member".
        Intent data = getIntent();
        data.putExtra("formitem", formItem);
        data.putExtra("select_member", getMemberList(getCheckMemberlist())); // 把选中的成员作为结果返回
        setResult(RESULT_OK, data);
        finish();
    }

    private void refreshSelectedBarInHandler() {
        // The ContactInfo list is converted because the bar works with MemberInfo; this is why
        // delete casts the node data back to MemberInfo.
        selectedPeopleBar.setPelples(getMemberList(checkedMembers), null, null);
    }

    @Override
    public void delete(Node node) {
        // Only nodes of type 0 are removed from the selection; other types just re-bind the list.
        // A ContactInfo is rebuilt from the MemberInfo so that addOrDelMember can match it by
        // phone.
        if (node.type == 0) {
            if (checkedMemberIds == null || checkedMemberIds.size() == 0) {
                return;
            }

            MemberInfo employee = (MemberInfo) node.data;
            String id = employee.getPhone();
            ContactInfo info = new ContactInfo();
            info.setName(employee.getProfname());
            info.setPhone(employee.getPhone());
            info.setUserid(employee.getUserid());
            addOrDelMember(checkedMembers, info, false);
            if (checkedMemberIds.contains(id)) {
                checkedMemberIds.remove(id);
            }
        }
        // 刷新通讯录
        if (getListFragment() != null) {
            getListFragment().notifyAdapter();
        }
    }

    public ArrayList<String> getCheckMemberIds() {
        // Logs the ids on every call, so it needs the list that onPreLoad creates.
        Log.d("selectedUsersId===" + checkedMemberIds.toString());
        return checkedMemberIds;
    }

    public ArrayList<ContactInfo> getCheckMemberlist() {
        return checkedMembers;
    }

    public ContactListFragment getListFragment() {
        // Looked up lazily by the "people" tag that onLoadTabs gives the single tab; it stays null
        // until that fragment is attached, which is why callers check for null.
        if (listFragment == null) {
            listFragment = (ContactListFragment) getSupportFragmentManager()
                    .findFragmentByTag(peopleTag);
        }
        return listFragment;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public void notifyChoosePeopleList() {
        if (getListFragment() != null) {
            getListFragment().notifyChoosePeople();
        }
    }

    public void notifyList() {
        if (getListFragment() != null) {
            getListFragment().notifyAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_MEMBER
                && resultCode == RESULT_OK && data != null) {
            // The selected-people screen sends ContactInfo objects under "select_member", unlike
            // the MemberInfo list this activity returns. Both lists are cleared and rebuilt in the
            // same order, so the ids stay aligned with the members.
            ArrayList<ContactInfo> members = (ArrayList<ContactInfo>) data
                    .getSerializableExtra("select_member");

            if (members != null) {
                checkedMemberIds.clear();
                getCheckMemberlist().clear();
                for (int i = 0; i < members.size(); i++) {
                    checkedMemberIds.add(members.get(i).getPhone());
                    getCheckMemberlist().add(members.get(i));
                }
                // Passes the list object that was just refilled, so the stored reference does not
                // change.
                setSelectedUsers(checkedMemberIds);
            }

            // Rows are re-bound so their checkboxes match the new selection, and the bar is
            // refreshed through the handler.
            notifyList();
            refreshSelectedBar();
        }
    }

    @Override
    protected void onLoadTabs() {
        List<Navigation> navigations = new ArrayList<Navigation>();

        navigations.add(new Navigation(peopleTag, "选人"));

        // One navigation entry is paired with one fragment class; the entry's tag is what
        // getListFragment searches for.
        Class[] fragments = new Class[]{ContactListFragment.class};
        setViews(navigations, 0, fragments);
    }

    /**
     * Opens the selected-people screen with both lists; its answer returns in onActivityResult
     * under REQUEST_SELECT_MEMBER.
     */
    @Override
    public void onNumTextViewClick() {
        // 点击已选择，进入已选择界面
        UIHelper.gotoSelectContact(ContactActivity.this, getCheckMemberlist(),
                checkedMemberIds, REQUEST_SELECT_MEMBER);
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Fresh empty lists are created here, and they must exist before the fragment calls
        // getCheckMemberIds.
        checkedMembers = new ArrayList<>();
        checkedMemberIds = new ArrayList<String>();
        formItem = getIntent().getStringExtra("formitem");

        // For example, an intent without "maxCanSelected" gives 1, which makes this a
        // single-choice picker.
        maxSelectNum = getIntent().getIntExtra("maxCanSelected", defaultMaxSelected);
        // 具有的权限
        choosePermission = getIntent().getStringExtra("choose_permission");
        // A missing or empty permission falls back to all three tokens; ContactListFragment only
        // looks for "p_member".
        if (choosePermission == null || TextUtils.isEmpty(choosePermission)) {
            choosePermission = "p_member" + "p_position" + "p_department";
        }
        // 接收OA等页面传过来的选人
        ArrayList<MemberInfo> members = (ArrayList<MemberInfo>) getIntent()
                .getSerializableExtra("select_member");
        // Preselected people arrive as MemberInfo and each becomes a ContactInfo; the id list is
        // then built from their phones in the same order.
        if (members != null && members.size() > 0) {
            for (MemberInfo info : members) {
                ContactInfo development = new ContactInfo();
                development.setName(info.getProfname());
                development.setPhone(info.getPhone());
                development.setPinyin(info.getPinyin());
                checkedMembers.add(development);
            }
            for (int i = 0; i < checkedMembers.size(); i++) {
                getCheckMemberIds().add(checkedMembers.get(i).getPhone());
            }
        }
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        // The bar must exist before any refreshSelectedBarInHandler call, and this activity
        // registers as its callback for delete, submit and count clicks.
        selectedPeopleBar = new SelectedPeopleBar(this);
        selectedPeopleBar.setPeopleBarCallBack(this);
        getAbBottomBar().setBottomView(selectedPeopleBar);
        setLeftView(1);

        View rV = d.inflate(R.layout.oa_titlebar_button, null);
        setRightView(rV);

        Button btnSearch = rV.findViewById(R.id.btnSearch);
        View btnAdd = rV.findViewById(R.id.btnAdd);
        btnAdd.setVisibility(View.GONE);
        btnSearch.setVisibility(View.VISIBLE);
        // The listener reads searchDialog only when clicked, and by then it has been created at
        // the end of this method.
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchDialog.showSearchDialog(AppModule.ModuleCode.NOTICE, "");
            }
        });
        Button btnSyn = rV.findViewById(R.id.btnSyn);
        btnSyn.setVisibility(View.GONE);
        searchDialog = new ContactSearchDialog(this);
    }

    @Override
    public void onSubmitClick() {
        onChoice();
    }

    public void refreshSelectedBar() {
        handler.sendEmptyMessage(refreshBarWhat);
    }

    /**
     * Replaces the list reference, so later getCheckMemberlist calls return the caller's list; the
     * bar is refreshed directly here, not through the handler.
     */
    public void setCheckMemberlist(ArrayList<ContactInfo> list) {
        this.checkedMembers = list;
        refreshSelectedBarInHandler();
    }

    public void setMaxSelectNum(int maxNo) {
        this.maxSelectNum = maxNo;
    }

    /**
     * Replaces the id list reference without re-binding any views.
     */
    public void setSelectedUsers(ArrayList<String> selectedUsers) {
        this.checkedMemberIds = selectedUsers;
    }
}
