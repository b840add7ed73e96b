/*
 * Shows the user's group list in a list view, with two row kinds: a plain title row and a group
 * row with a grid avatar, a display name and an optional checkbox. getItemViewType sorts each
 * IMGroupInfo by its group id, and getView inflates or reuses the matching layout and then binds
 * it through the ViewHolder stored in the view's tag. Checkbox state is kept by row position in a
 * static map that every instance shares; the constructor sets each current position to false, and
 * outside code reads it through getIsSelected.
 */
package cn.oa.android.app.im.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.im.api.AppData;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.utils.Tools;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 群组列表适配器
 */

public class GroupListAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;
    private Context context;
    private ArrayList<IMGroupInfo> groupList;
    private String loginUserId;
    /**
     * Keyed by row position, not by group, and static, so an entry set by one adapter is still
     * there for the next; the constructor only overwrites keys 0 to size-1.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    public GroupListAdapter(Context context, ArrayList<IMGroupInfo> groupList, String loginUserId) {
        this.context = context;
        this.groupList = groupList;
        this.loginUserId = loginUserId;
        if (isSelected == null) {
            isSelected = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < groupList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * A group id of 0 marks a section header, and such an entry supplies only its name as the
     * title text.
     */
    @Override
    public int getItemViewType(int position) {
        if (groupList.get(position).getGroupid() == 0) {
            return TYPE_TITLE;

        }
        return TYPE_ITEM;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With two view types declared, the list view only hands back a recycled view of the same
        // type, so the holder in the tag always has the fields the chosen bind method uses.
        if (convertView == null) {
            if (getItemViewType(position) == TYPE_TITLE) {
                convertView = initTitleView();
            } else {
                convertView = initView();
            }
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (getItemViewType(position) == TYPE_TITLE) {
            bindTitleView(position, viewHolder);
        } else {
            bindView(position, viewHolder);
        }
        return convertView;
    }


    private void bindTitleView(int position, ViewHolder viewHolder) {
        String title = groupList.get(position).getName();
        viewHolder.titleText.setText(title);
    }

    private void bindView(int position, ViewHolder viewHolder) {
        viewHolder.contentLayout.setVisibility(View.VISIBLE);
        IMGroupInfo group = groupList.get(position);
        String name;
        ArrayList<String> avatarList = new ArrayList<>();
        ArrayList<Long> groupUserList = StringUtil.splitIds(group.getUserlist());
        List<String> listAvatar = Tools.getAvatar(group.getUserlist());
        avatarList.addAll(listAvatar);
        // An unnamed group gets a name made from its members: at most the first six ids are looked
        // up, and their profile names are joined by commas, e.g. members A, B and C give "A,B,C".
        if (cn.oa.android.lib.util.StringUtil.isEmpty(group.getName())) {
            name = "";
            ArrayList<Long> nameList = new ArrayList<>();
            for (int i = 0; i < groupUserList.size(); i++) {
                if (i < 6) {
                    Long useid = groupUserList.get(i);
                    nameList.add(useid);
                }
            }

            List<MemberInfo> nameUserList = ColleagueModel.getInstance().loadMemberListByUsers(nameList, true, true);

            if (nameUserList == null) {
                nameUserList = new ArrayList<>();
            }

            for (int i = 0; i < nameUserList.size(); i++) {
                MemberInfo userInfo = nameUserList.get(i);
                if (i == nameUserList.size() - 1) {
                    name = name + userInfo.getProfname();
                } else {
                    name = name + userInfo.getProfname() + ",";
                }

            }

        } else {
            name = group.getName();
        }
        // Names over 13 characters are cut to their first 13 and use the other format string. The
        // member count always comes from the full user list, so a group of 20 unnamed members
        // shows 20 even though only six names were used.
        String showName;
        if (name.length() > 13) {
            String nameStr = name.substring(0, 13);
            showName = String.format(context.getString(R.string.im_item_name_num), nameStr,groupUserList.size());


        } else {
            showName = String.format(context.getString(R.string.im_item_name_num1), name,groupUserList.size());


        }
        viewHolder.nameText.setText(showName);
        viewHolder.avatarView.setImageUrls(avatarList);
        // The checkbox shows only when the login user id equals AppData.g. Its checked state is
        // read from the shared map at this row position, so the map needs an entry for every
        // position shown. Without the checkbox, the avatar gets a 10dp left margin in its place.
        if(AppData.g.equals(loginUserId)){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(isSelected.get(position));
            ViewUtils.setMargins(viewHolder.avatarView,0,0,0,0);
        }else {
            viewHolder.checkBox.setVisibility(View.GONE);
            ViewUtils.setMargins(viewHolder.avatarView, ViewUtil.dip2px(context, 10),0,0,0);
        }

    }

    private View initTitleView() {
        View convertView;
        ViewHolder viewHolder = new ViewHolder();
        // Inflated with no parent, so the list view supplies the layout params when it adds the
        // row.
        convertView = LayoutInflater.from(context).inflate(R.layout.im_group_list_item_title, null);
        viewHolder.titleText = convertView.findViewById(R.id.tvTitle);
        convertView.setTag(viewHolder);
        return convertView;
    }

    private View initView() {
        View convertView;
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.im_group_list_item, null);

        viewHolder.avatarView = convertView.findViewById(R.id.ivHead);
        viewHolder.nameText = convertView.findViewById(R.id.tvName);
        viewHolder.contentLayout = convertView.findViewById(R.id.layContent);
        viewHolder.checkBox= convertView.findViewById(R.id.cbChecked);
        convertView.setTag(viewHolder);
        return convertView;
    }



    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * One holder type serves both row kinds: title rows fill only titleText, and group rows fill
     * the other four fields.
     */
    public static class ViewHolder {

        /**
         * 群组头像
         */
        private NineGridImageView avatarView;
        /**
         * 群组名字
         */
        private TextView nameText;
        /**
         * 标题文本
         */
        private TextView titleText;
        /**
         * 内容
         */
        private LinearLayout contentLayout;

        public CheckBox checkBox;

    }
}
