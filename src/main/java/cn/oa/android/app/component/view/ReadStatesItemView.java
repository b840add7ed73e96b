/*
 * Renders one receiver group's read state into three stacked text views: a title with the group
 * size, a read line and an unread line. Each setter stores its value and redraws at once through
 * show(), so the setters may be called in any order and the latest state decides the text. setData
 * parses the three user strings into id lists and derives the unread ones when none are given.
 * names() turns ids into display names through the colleague model.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Read states: one group of receivers (主送, 抄送, ...) with who has read and who has not. The users
 * come as comma separated ids or as a {"user":[{"u":"1,2"}]} selection. In all mode every receiver
 * is listed together; otherwise the read and unread are listed apart, on two lines in double mode
 * or as counts on one line.
 */
public class ReadStatesItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView readView;
    private final TextView unreadView;
    private String titleText = "";
    private boolean allMode;
    /**
     * Starts true, so a view on which no mode is set shows the two-line read and unread listing.
     */
    private boolean doubleMode = true;
    private List<Long> allUsers = new ArrayList<Long>();
    private List<Long> readUsers = new ArrayList<Long>();
    private List<Long> unreadUsers = new ArrayList<Long>();

    public ReadStatesItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels; at density 2.0 that gives 24 px at the sides and 12 px at the
        // top and bottom.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.DKGRAY);
        addView(titleView);
        readView = new TextView(context);
        addView(readView);
        unreadView = new TextView(context);
        unreadView.setTextColor(Color.GRAY);
        addView(unreadView);
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText == null ? "" : titleText;
        show();
    }

    public void setAllMode(boolean allMode) {
        this.allMode = allMode;
        show();
    }

    public void isDoubleMode(boolean doubleMode) {
        this.doubleMode = doubleMode;
        show();
    }

    public void setData(String allUsers, String readUsers, String unReadUsers) {
        this.allUsers = parseUsers(allUsers);
        this.readUsers = parseUsers(readUsers);
        this.unreadUsers = parseUsers(unReadUsers);
        // Unread is derived only when no unread ids came and the all string is non-empty. For
        // example, all "1,2,3" with read "2" gives unread [1, 3].
        if (this.unreadUsers.isEmpty() && !TextUtils.isEmpty(allUsers)) {
            for (Long id : this.allUsers) {
                if (!this.readUsers.contains(id)) {
                    this.unreadUsers.add(id);
                }
            }
        }
        show();
    }

    private void show() {
        // The count in the title is the size of the all list, not read plus unread.
        titleView.setText(titleText + "(" + allUsers.size() + ")");
        String read = getContext().getString(R.string.read);
        String unread = getContext().getString(R.string.notread);
        if (allMode) {
            readView.setText(names(allUsers));
            unreadView.setVisibility(GONE);
        } else if (doubleMode) {
            readView.setText(read + "(" + readUsers.size() + ")：" + names(readUsers));
            unreadView.setText(unread + "(" + unreadUsers.size() + ")：" + names(unreadUsers));
            unreadView.setVisibility(VISIBLE);
        } else {
            // This mode shows counts only, so names() and its member lookup are not called.
            readView.setText(read + " " + readUsers.size() + "  " + unread + " " + unreadUsers.size());
            unreadView.setVisibility(GONE);
        }
    }

    private static String names(List<Long> ids) {
        if (ids.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<String>();
        // A single lookup covers all ids. An id with no matching member keeps its number as its
        // name, so it still appears in the list.
        List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByUsers(ids);
        for (Long id : ids) {
            String name = String.valueOf(id);
            if (members != null) {
                for (MemberInfo m : members) {
                    if (m.getUserid() == id) {
                        name = m.getProfname();
                        break;
                    }
                }
            }
            names.add(name);
        }
        // Names keep the order of the ids and are joined with the Chinese enumeration comma.
        return TextUtils.join("、", names);
    }

    private static List<Long> parseUsers(String users) {
        List<Long> ids = new ArrayList<Long>();
        // "0" counts as no users, the same as empty.
        if (TextUtils.isEmpty(users) || "0".equals(users)) {
            return ids;
        }
        // Any string containing "user" is read as a JSON selection. If parsing fails, the list
        // stays empty and the text is not split as ids.
        if (users.contains("user")) {
            try {
                ids.addAll(JSONUtils.parserUsers(users));
            } catch (Exception e) {
                // not a selection: no users
            }
        } else {
            ids.addAll(StringUtil.splitIds(users));
        }
        return ids;
    }
}
