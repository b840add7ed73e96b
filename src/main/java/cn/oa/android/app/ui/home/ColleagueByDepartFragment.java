/*
 * Shows colleagues as a department tree flattened into one ListView, where each department row is
 * followed by the rows it has expanded. loadData fetches the root departments in a MyTask and
 * copies them into dataList. Clicking a department either inserts its direct members and child
 * departments below it, or removes everything up to the next department at the same or a shallower
 * level. It then scrolls the clicked row toward the top of the list. deptMap, filled on expansion,
 * gives member rows their department's level for indentation, and a member click opens that
 * member's home page.
 */
package cn.oa.android.app.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.SyncColleagueEvent;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同事列表
 */
public class ColleagueByDepartFragment extends FragmentBase {

    private ListView listView;
    private LinearLayout parentLayout;

    private MyAdapter adapter;
    /**
     * Flattened tree read directly by MyAdapter. Row order is the display order, so inserts and
     * removals must keep each department's expanded rows directly after it.
     */
    private ArrayList<ApiDataType> dataList;

    /**
     * Pixel value of 10dp, set in onPostLoad. Department rows are indented by 2*indentWidth*level
     * and member rows by 2*indentWidth*(level+1); e.g. at level 1 with 10dp this gives 20dp and
     * 40dp.
     */
    private int indentWidth;

    /**
     * Keyed by deptid and filled when a department is expanded, before its members are inserted.
     * Inserted members are filtered to that same deptid, so getChildView finds their department
     * here.
     */
    private HashMap<Long, DepartmentInfo> deptMap;

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_colleague_list_dep);
    }

    @Override
    public void onFindViews() {
    	listView = getMainView().findViewById(R.id.list);
        parentLayout = getMainView().findViewById(com.evtania.app.R.id.parent);
    }

    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new ItemClick());
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {

        // dataList must exist before setAdapter, because the adapter's getCount reads it as soon
        // as the list asks for it.
        indentWidth = ViewUtil.dip2px(getActivity(), 10);

        adapter = new MyAdapter();
        dataList = new ArrayList<ApiDataType>();
        listView.setAdapter(adapter);
        deptMap = new HashMap<Long, DepartmentInfo>();

        loadData(true);
    }

    /**
     * Only event code 2 reloads; any other code does nothing. A reload rebuilds the list from the
     * roots with their expanded flags cleared, so every open branch is collapsed.
     */
    public void onEventMainThread(SyncColleagueEvent event) {

        switch (event.what) {
            case 2:

                loadData(false);

                break;
        }
    }

    /**
     * get() fills the local list `loaded` and update() copies it into dataList, so dataList itself
     * is only changed in update(), where the adapter is notified straight after.
     */
    private void loadData(final boolean isFirst) {

        showLoadDialog("加载中...");

        MyTaskItem task = new MyTaskItem();

        final ArrayList<ApiDataType> loaded = new ArrayList<ApiDataType>();

        task.listener = new MyTaskListener() {

            @Override
            public void get() {

                List<DepartmentInfo> departments = ColleagueModel.getInstance().loadDeptRootList();

                DepartmentInfo departmentInfoSp = null;

                for (DepartmentInfo departmentInfo : departments) {
                    // the rows are the DAO session's cached objects: a tree shown before may have left them expanded
                    departmentInfo.setIsexpand(false);
                    // The department with this id is held back and appended after the loop, so it
                    // ends up last among the roots. If it is absent, nothing extra is added.
                    if (departmentInfo.getDeptid() == 10004022)
                        departmentInfoSp = departmentInfo;
                    else
                        loaded.add(departmentInfo);
                }
                if (departmentInfoSp != null)
                    loaded.add(departmentInfoSp);
            }

            @Override
            public void update() {

            	dismissLoadDialog();

                // dataList is replaced here, on the UI thread, with the rows built by get().
                if (dataList != null) {
                    // Clearing and refilling keeps the same list instance that the adapter and the
                    // click handler read.
                    dataList.clear();
                    dataList.addAll(loaded);
                }
                adapter.notifyDataSetChanged();
            }
        };

        new MyTask().execute(task);
    }

    /**
     * Screen positions of the list and of the clicked row, captured on each department click. refreshNew scrolls
     * by their difference.
     */
    private int[] listLocation = new int[2];

    // 点击项在屏幕上的位置
    private int[] itemLocation = new int[2];

    /**
     * Notifies the adapter, then posts the scroll so it runs after the list has relaid out.
     * Scrolling by itemLocation.y minus listLocation.y over 600 ms moves the clicked row to the
     * list's top edge; e.g. list top at 200 and row at 560 gives a 360px scroll.
     */
    private void refreshNew() {
        adapter.notifyDataSetChanged();
        listView.post(new Runnable() {
            @Override
            public void run() {

                listView.smoothScrollBy(itemLocation[1] - listLocation[1], 600);
            }
        });
    }

    /**
     * Binds a member row, reusing itemView when the list hands one back. Because there are two
     * view types, a recycled view always carries the member-layout holder.
     */
    private View getChildView(final ApiDataType info, View itemView, final int position) {

        ViewHolder holder = null;

        if (itemView == null) {
            itemView = LayoutInflater.from(getAppContext()).inflate(R.layout.oa_colleague_list_item, null);

            holder = new ViewHolder();
            holder.headImage = itemView.findViewById(cn.oa.android.app.v3.R.id.ivHead);
            holder.nameText = itemView.findViewById(R.id.tvUserName);
            holder.selectedCheck = itemView.findViewById(R.id.chkSelected);
            holder.signText = itemView.findViewById(R.id.tvSign);
            itemView.setBackgroundResource(cn.oa.android.app.v3.R.drawable.oa_item_selector);
            itemView.setTag(holder);
        }
        else {
            holder = (ViewHolder)itemView.getTag();
        }

        // Type-1 rows are every non-department row; only members are ever inserted besides
        // departments.
        MemberInfo memberInfo = (MemberInfo)info;

        // 获取部门信息
        DepartmentInfo dei = deptMap.get(memberInfo.getDeptid());

        AppContextBase.getInstance().getFinalBitmap().display(holder.headImage, memberInfo.getLogo());

        holder.nameText.setText(memberInfo.getProfname());

        // Subtitle is "department-position", with a placeholder string for either empty part; e.g.
        // department "Sales" with no position gives "Sales-" followed by the posnname_empty text.
        String uDesc = "";
        if (StringUtil.isEmpty(memberInfo.getDeptname()))
            uDesc += (getActivity().getString(cn.oa.android.app.v3.R.string.deptname_empty));
        else
            uDesc += (memberInfo.getDeptname());

        if (StringUtil.isEmpty(memberInfo.getPosnname()))
            uDesc += ("-" + getActivity().getString(cn.oa.android.app.v3.R.string.posnname_empty));
        else
            uDesc += ("-" + memberInfo.getPosnname());
        holder.signText.setText(uDesc);

        // One indent step deeper than the member's own department; e.g. a member of a level-0
        // department gets 2*indentWidth of padding.
        itemView.setPadding(indentWidth * 2 * (dei.getLevel() + 1), 0, 0, 0);

        return itemView;
    }

    /**
     * Binds a department row: the expand icon reflects getIsexpand, and the indent is
     * 2*indentWidth*level.
     */
    private View getGroupView(final DepartmentInfo departmentInfo, View itemView) {

        ViewHolder holder = null;

        if (itemView == null) {
            itemView = LayoutInflater.from(getAppContext()).inflate(R.layout.oa_colleague_extlist, null);

            holder = new ViewHolder();
            holder.expandIcon = itemView.findViewById(R.id.ivColleagueExpand);
            holder.nameText = itemView.findViewById(R.id.tvColleagueGroupname);
            holder.arrowIcon = itemView.findViewById(R.id.ivArrow);
            itemView.setTag(holder);
        }
        else
            holder = (ViewHolder)itemView.getTag();

        if (departmentInfo.getIsexpand())
            holder.expandIcon.setImageResource(R.drawable.exlv_on);
        else
            holder.expandIcon.setImageResource(R.drawable.exlv_off);

        // The listener is set again on every bind so a recycled row opens the department it
        // currently shows, not the one it was first built for.
        holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				UIHelper.goDepartmentDetailActivity(getActivity(), departmentInfo.getDeptid());
            }
        });

        holder.nameText.setText(departmentInfo.getDeptname());

        itemView.setPadding(indentWidth * 2 * departmentInfo.getLevel(), 0, 0, 0);

        return itemView;
    }

    /**
     * One holder class for both layouts. Department rows fill expandIcon, nameText and arrowIcon;
     * member rows fill headImage, nameText, selectedCheck and signText.
     */
    final class ViewHolder {
        ImageView expandIcon;
        ImageView arrowIcon;
        CircularImageView headImage;
        TextView nameText;
        CheckBox selectedCheck;
        TextView signText;
    }

    class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

            ApiDataType info = dataList.get(position);

            if (info instanceof DepartmentInfo) {

                DepartmentInfo departmentInfo = (DepartmentInfo)info;

                // Only members whose deptid equals the clicked department's are kept below, so
                // other rows in this result are skipped.
                List<MemberInfo> memberInfoList = ColleagueModel.getInstance().loadMemberListByDeptIdWithSql(departmentInfo.getDeptid(), true, false, true);

                ArrayList<ApiDataType> arrays = new ArrayList<ApiDataType>();
                if (departmentInfo.getIsexpand()) {
                    // Screen positions are taken before dataList changes, so refreshNew scrolls
                    // relative to where the row was when clicked.
                    listView.getLocationOnScreen(listLocation);
                    itemView.getLocationOnScreen(itemLocation);
                    try {
                        // endIndex is the next department at the same or a shallower level, or the
                        // list size if there is none. Removing index position+1 a total of
                        // endIndex-position-1 times drops every row in between, nested subtrees
                        // included. For example, position 3 with endIndex 7 removes old rows 4, 5
                        // and 6.
                        int endIndex = adapter.getSameLevelPosition(departmentInfo.getLevel(), position);
                        for (int i = position + 1, len = endIndex; i < len; i++)
                            dataList.remove(position + 1);
                    }
                    catch (Exception e) {

                    }

                    departmentInfo.setIsexpand(false);
                }
                else {

                    listView.getLocationOnScreen(listLocation);
                    itemView.getLocationOnScreen(itemLocation);

                    // Must come before the members are inserted, since binding them looks the
                    // department up here.
                    deptMap.put(departmentInfo.getDeptid(), departmentInfo);

                    final int INSERT = position + 1;

                    List<DepartmentInfo> departmentInfoList = ColleagueModel.getInstance().loadChildDeptList(departmentInfo.getDeptid(), Integer.MAX_VALUE, 0);
                    MemberInfo mei = null;
                    DepartmentInfo dei = null;
                    // Members already present in dataList (per equals) are not added twice.
                    for (int i = 0, len = memberInfoList.size(); i < len; i++) {
                        mei = memberInfoList.get(i);
                        if (mei.getDeptid() != departmentInfo.getDeptid())
                            continue;
                        if (!dataList.contains(mei))
                            arrays.add(mei);
                    }

                    if (departmentInfoList.size() > 0)
                        for (int i = 0, len = departmentInfoList.size(); i < len; i++) {
                            dei = departmentInfoList.get(i);
                            // Children sit one level below the clicked department and start
                            // collapsed, even if they were expanded before the parent was
                            // collapsed.
                            dei.setLevel(departmentInfo.getLevel() + 1);
                            dei.setIsexpand(false);
                            // 子部门
                            if (dei.getParentid() == departmentInfo.getDeptid()) {
                                if (!dataList.contains(dei))
                                    arrays.add(dei);
                            }
                        }

                    // Members come first, then child departments, all inserted right after the
                    // clicked row; e.g. at position 2 with 3 members and 1 child, the new rows
                    // take indexes 3 to 6.
                    dataList.addAll(INSERT, arrays);

                    departmentInfo.setIsexpand(true);
                }
                refreshNew();
            }
            else if (info instanceof MemberInfo) {

                UIHelper.pushHomePageActivity(getActivity(), (MemberInfo) info);
            }
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Type 0 is a department and type 1 is anything else. ListView only recycles a view
            // into a row of the same type, so each bind method gets back its own layout.
            return 2;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (dataList.get(position) instanceof DepartmentInfo)
                return 0;
            return 1;
        }

        /**
         * Scans forward from startPosition+1, skipping member rows, for the first department whose
         * level is at most `level`. Returns dataList.size() when there is none, so a collapse then
         * removes through the end of the list.
         */
        public int getSameLevelPosition(int level, int startPosition) {
            final int size = dataList.size();
            for (int i = startPosition + 1; i < size; i++) {
                if (getItem(i) instanceof DepartmentInfo) {
                    if (((DepartmentInfo)getItem(i)).getLevel() <= level) {
                        return i;
                    }
                }
            }

            return dataList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApiDataType info = getItem(position);
            View view = null;
            if (getItemViewType(position) == 0)
                view = getGroupView((DepartmentInfo)info, convertView);
            else
                view = getChildView(info, convertView, position);
            return view;
        }

        @Override
        public ApiDataType getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }
}
