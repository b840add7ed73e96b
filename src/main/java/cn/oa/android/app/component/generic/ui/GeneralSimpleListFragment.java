/*
 * Shows a list of either members or departments, picked by the "chooseTyoe" argument ("u" or "d")
 * and loaded from ColleagueModel by the ID list in "custom_datasource". onPreLoad must run before
 * onPostLoad, since the load reads chooseType and selectedIds from it. onPostLoad loads on a
 * background thread, then on the UI thread either attaches an Adapter or switches the empty
 * layout. The Adapter reads the shared dataList and casts each item by chooseType, so the list's
 * contents and the type must agree. onFindViews hides the title bar, bottom bar and submit button,
 * so the list only displays rows.
 */
package cn.oa.android.app.component.generic.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.choose.adapter.ViewHolder;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public class GeneralSimpleListFragment extends FragmentBase {


    private ListView listView;//列表
    /**
     * Only "u" and "d" load rows; any other non-empty value leaves dataList null, so onPostLoad
     * shows empty type 3.
     */
    private String chooseType;//u=成员  d=部门
    /**
     * Starts empty and is replaced only when the "custom_datasource" argument is present.
     */
    private ArrayList<Long> selectedIds = new ArrayList<Long>();
    /**
     * Written by the loader thread in onPostLoad and read on the UI thread once the Adapter is
     * attached.
     */
    private List<? extends BaseInfo> dataList;
    private Adapter adapter;
    private EmptyLayout emptyLayout;

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // The cast holds only if dataList was loaded for the same chooseType; a department
            // list read as "u" would throw ClassCastException.
            if ("u".equals(chooseType)) {
                view = getMemberView((MemberInfo) dataList.get(position), convertView);
            } else if ("d".equals(chooseType)) {
                view = getDepartmentView((DepartmentInfo) dataList.get(position), convertView);
            }

            return view;
        }
    }

    private View getDepartmentView(DepartmentInfo info, View convertView) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag, so inflation and control hiding
        // happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.choose_department_listitem, null);
            holder = new ViewHolder();
            // The shared department item layout has expand and check controls; both are hidden
            // here.
            convertView.findViewById(R.id.ivListExpend).setVisibility(View.GONE);
            convertView.findViewById(R.id.cbChecked).setVisibility(View.GONE);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvTopImg = convertView.findViewById(R.id.tvTopimg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 给视图中每个控件赋值
        holder.tvName.setText(info.getDeptname());
        // The else branch clears the avatar text, or a recycled row would keep the previous
        // department's text.
        if (!TextUtils.isEmpty(info.getDeptname())) {
            String name = StringUtil.cutString(info.getDeptname(), 1);
            holder.tvTopImg.setText(name);

        } else {
            holder.tvTopImg.setText("");
        }

        return convertView;
    }

    private View getMemberView(MemberInfo info, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.choose_people_listitem, null);
            holder = new ViewHolder();
            convertView.findViewById(R.id.cbSingleChecked).setVisibility(View.GONE);
            convertView.findViewById(R.id.cbMultiChecked).setVisibility(View.GONE);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvDepPosn = convertView.findViewById(R.id.tvDepPosn);
            holder.ivHead = convertView.findViewById(R.id.ivHead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 给视图中每个控件赋值
        holder.tvName.setText(info.getProfname());
        // Without a department name the line is hidden rather than left with a recycled row's
        // text.
        if (!TextUtils.isEmpty(info.getDeptname())) {
            holder.tvDepPosn.setText(info.getDeptname());
            holder.tvDepPosn.setVisibility(View.VISIBLE);

        } else {
            holder.tvDepPosn.setVisibility(View.GONE);
        }

        // With no logo, the drawable resource id turned into a string is passed as the image
        // source instead of a URL.
        AppContextBase.getInstance().getFinalBitmap()
                .display(holder.ivHead, StringUtil.isEmpty(info.getLogo()) ? R.drawable.thumb_1_0 + "" : info.getLogo());
        return convertView;
    }

    @Override
    public void onFindViews() {
        listView = (ListView) findViewById(R.id.listview);
        emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);

        findViewById(R.id.layTitleBar).setVisibility(View.GONE);
        findViewById(R.id.layBottom).setVisibility(View.GONE);
        findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }

    @Override
    public void onPostLoad() {
        // An empty chooseType skips loading and shows empty type 3 at once.
        if (!TextUtils.isEmpty(chooseType)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    if ("u".equals(chooseType)) {
                        dataList = ColleagueModel.getInstance().loadMemberListByUsers(selectedIds);
                    } else if ("d".equals(chooseType)) {
                        dataList = ColleagueModel.getInstance().loadDepartmentList(selectedIds);
                    }
                    // The fragment may be detached by the time loading ends; getActivity() is then
                    // null and the result is dropped.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty list leaves the adapter unset and shows type 3; any
                            // rows attach a new Adapter and switch to type 4.
                            if (dataList != null && dataList.size() > 0) {
                                adapter = new Adapter();
                                listView.setAdapter(adapter);
                                emptyLayout.setErrorType(4);
                            } else {
                                emptyLayout.setErrorType(3);
                            }
                        }
                    });
                }
            }).start();
        } else {
            emptyLayout.setErrorType(3);
        }
    }

    @Override
    public void onPreLoad() {
        // Requires an arguments bundle; getArguments() returning null would throw here. The value
        // is cast unchecked to ArrayList<Long>.
        if (getArguments().getSerializable("custom_datasource") != null) {
            selectedIds = (ArrayList<Long>) getArguments().getSerializable("custom_datasource");
        }

        // The key is read exactly as "chooseTyoe", so callers must put the type under that
        // spelling.
        chooseType = getArguments().getString("chooseTyoe");

    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.choose_people_general_list);
    }

    @Override
    public void onSetListensers() {
        // Sets empty type 2 while nothing has been loaded yet.
        emptyLayout.setErrorType(2);
    }


}
