/*
 * Displays a meeting's attendance state as a panel made of three parts: a grid of count badges per
 * state, a grid of up to ten of all invited users, and a grid of up to ten users to call. Data
 * arrives through setData calls, or through an event-bus event whose JSON is parsed into a
 * MeetingInfo and fed through setData once per state. The string overload of setData turns an id
 * string into a list. The list overload routes by type: some types add a badge, some add
 * ReaderUserInfo groups kept in three lists, and the all-user and call types fill panels by
 * loading member details in a background task. Tapping a badge passes the tapped view to the
 * listener given to setOnClickListener, then opens the reader list for that state.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.MeetingInfo;
import cn.oa.android.app.component.types.PeopleStateInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.global.MenuItem;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Starts with every panel hidden. The context it is built with must be an Activity, because the
 * click handlers and goReadUsers cast it to Activity to start other screens.
 */
public class PersonPanelView extends LinearLayout {
    private Context context;
    /**
     * Type codes serve both as setData selectors and as MenuItem ids, so a badge tap can report
     * which state was tapped through the childKey tag.
     */
    public static final int TYPE_READ = 2;
    public static final int TYPE_UNREAD = 3;
    public static final int TYPE_UNSIGNED = 4;
    public static final int TYPE_LEAVE = 5;
    public static final int TYPE_CALL = 6;
    public static final int TYPE_SIGNED = 7;
    public static final int TYPE_CONFIRMED = 8;
    public static final int TYPE_UNCONFIRMED = 9;

    /**
     * Handled apart from the state codes: setData sends it to the all-users panel instead of the
     * switch.
     */
    public static final int TYPE_ALL_USERS = 1;
    // state menu
    private GridView menuGrid;
    /**
     * Its backing list is cleared directly in onEventMainThread, so badges from a previous event
     * are replaced rather than appended.
     */
    private MyCommonAdapter<MenuItem> menuAdapter;
    /**
     * Set through the overridden setOnClickListener; it receives the tapped badge view, not clicks
     * on the panel itself.
     */
    private View.OnClickListener menuClickListener;

    // all users panel
    private View allUserPanel;
    private LinearLayout allUserTitlePanel;
    private TextView allUserTitle;
    private LinearLayout allUserMorePanel;
    private MyGridView allUserGrid;
    private TextView allUserMoreText;
    private MyCommonAdapter<MemberInfo> allUserAdapter;
    /**
     * Filled on the loading side of the task and copied into allUserAdapter afterwards; it holds
     * at most ten members.
     */
    private List<MemberInfo> allUsers;

    // call users panel
    private View callUserPanel;
    private LinearLayout callUserTitlePanel;
    private TextView callUserTitle;
    private LinearLayout callUserMorePanel;
    private MyGridView callUserGrid;
    private View callUserStartButton;
    private TextView callUserMoreText;
    private MyCommonAdapter<MemberInfo> callUserAdapter;
    /**
     * Also the source for the participant list passed to the teleconference screen, so only the
     * loaded members, at most ten, are shared.
     */
    private List<MemberInfo> callUsers;
    /**
     * readerUsers, signReaderUsers and confirmReaderUsers each collect two ReaderUserInfo groups
     * per event, a done group and a not-done group, which are handed to the reader user screen.
     */
    private ArrayList<ReaderUserInfo> readerUsers;
    private ArrayList<ReaderUserInfo> signReaderUsers;
    private ArrayList<ReaderUserInfo> confirmReaderUsers;
    private MeetingInfo meetingInfo;
    /**
     * Lets attach and detach pair register and unregister calls without registering twice, since
     * init already registers.
     */
    private boolean busRegistered;

    public PersonPanelView(Context context) {
        super(context);
        init(context);
    }

    public PersonPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * initAllUserPanel must run before initCallUserPanel, because the latter sets a listener on
     * allUserMorePanel, which is looked up in the former.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_personpanel, this, true);
        allUsers = new ArrayList<>();
        callUsers = new ArrayList<>();
        readerUsers = new ArrayList<>();
        signReaderUsers = new ArrayList<>();
        confirmReaderUsers = new ArrayList<>();
        AppContextBase.getInstance().getEventBus().register(this);
        busRegistered = true;
        initMenu();
        initAllUserPanel();
        initCallUserPanel();
    }

    private void initAllUserPanel() {
        allUserPanel = findViewById(R.id.layAllUserPanel);
        allUserTitlePanel = findViewById(R.id.layAllUserTitlePanel);
        allUserTitle = findViewById(R.id.tvAllUserTitle);
        allUserMorePanel = findViewById(R.id.layAllUserMore);
        allUserGrid = findViewById(R.id.gvAllUser);
        allUserMoreText = findViewById(R.id.tvAllUserMore);
        // Each cell shows the member's name and a head image loaded from its logo URL; the call
        // panel adapter uses the same layout.
        allUserAdapter = new MyCommonAdapter<MemberInfo>(context, R.layout.view_partner_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                helper.setText(R.id.tvName, item.getProfname());
                helper.setImageUrl(R.id.ivHead, item.getLogo());
            }
        };
        allUserGrid.setAdapter(allUserAdapter);
        allUserTitlePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goReadUsers("阅读情况", "");
            }
        });
        allUserPanel.setVisibility(GONE);
    }

    private void initCallUserPanel() {
        callUserPanel = findViewById(R.id.layCallUserPanel);
        callUserTitlePanel = findViewById(R.id.layCallUserTitlePanel);
        callUserTitle = findViewById(R.id.tvCallUserTitle);
        callUserMorePanel = findViewById(R.id.layCallUserMore);
        callUserGrid = findViewById(R.id.gvCallUser);
        callUserStartButton = findViewById(R.id.layCallUserStart);
        callUserMoreText = findViewById(R.id.tvCallUserMore);
        callUserAdapter = new MyCommonAdapter<MemberInfo>(context, R.layout.view_partner_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MemberInfo item, int position) {
                helper.setText(R.id.tvName, item.getProfname());
                helper.setImageUrl(R.id.ivHead, item.getLogo());
            }
        };
        callUserGrid.setAdapter(callUserAdapter);
        callUserPanel.setVisibility(GONE);
        callUserStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list opens the teleconference screen with no participants preset.
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, null, "", "");
            }
        });
        callUserMorePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one PeopleStateInfo per loaded call member, using the phone as the
                // participant and the numeric user id as a string.
                ArrayList<PeopleStateInfo> shares = new ArrayList<>();
                for (MemberInfo info : callUsers) {
                    PeopleStateInfo peopleStateInfo = new PeopleStateInfo();
                    peopleStateInfo.setParticipant(info.getPhone());
                    peopleStateInfo.setUserName(info.getProfname());
                    peopleStateInfo.setUserid(info.getUserid() + "");
                    shares.add(peopleStateInfo);
                }
                cn.oa.android.app.component.UIHelper.pushTeleconFerenceActivity((Activity) context, shares, "", "");
            }
        });
        // Registered here rather than in initAllUserPanel; it opens the sign-in groups held in
        // signReaderUsers.
        allUserMorePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.goReaderUserActivity((Activity) context, "签到情况", "", signReaderUsers);
            }
        });
    }

    private void initMenu() {
        menuGrid = findViewById(R.id.gvMenu);
        menuAdapter = new MyCommonAdapter<MenuItem>(context, R.layout.menu_list_item, 0) {
            @Override
            protected void convert(BaseAdapterHelper helper, MenuItem item, int position) {
                helper.setImageResource(R.id.circleImg, item.getIconId());
                helper.setText(R.id.tvShape, item.getText());
                helper.setText(R.id.tvTitle, item.getMark());
            }
        };
        menuGrid.setAdapter(menuAdapter);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's id is the type constant given to addMenuItem.
                MenuItem menuItem = (MenuItem) menuAdapter.getItem(position);
                if (menuItem == null) return;

                // ViewUtils.isClick decides whether this tap is handled; when it returns false,
                // the tap is dropped before the listener runs.
                if (!ViewUtils.isClick(context)) {
                    return;
                }

                // Copies the panel's own key and type tags onto the tapped cell, so the listener
                // can tell from one view which panel and which state the tap came from.
                view.setTag(R.id.key, getTag(R.id.key));
                view.setTag(R.id.type, getTag(R.id.type));
                view.setTag(R.id.childKey, menuItem.getId());
                menuClickListener.onClick(view);
                // Leave and call badges only notify the listener; every other badge also opens its
                // reader list, matched by its mark.
                if (TYPE_LEAVE == menuItem.getId() || TYPE_CALL == menuItem.getId()) {

                } else {
                    String title = menuItem.getMark();
                    goReadUsers(title, "");
                }


            }
        });
        menuGrid.setVisibility(GONE);
    }

    /**
     * Only three titles open a screen, each with its own group list: the marks used for the
     * unsigned, unread and unconfirmed badges. Any other title does nothing.
     */
    private void goReadUsers(String title, String stateinfo) {
        if ("未签".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "会议签到情况", stateinfo, signReaderUsers);
        } else if ("未阅".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "会议阅读情况", stateinfo, readerUsers);
        } else if ("未确认".equals(title)) {
            UIHelper.goReaderUserActivity((Activity) context, "确认出席情况", stateinfo, confirmReaderUsers);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        menuClickListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!busRegistered) {
            AppContextBase.getInstance().getEventBus().register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (busRegistered) {
            AppContextBase.getInstance().getEventBus().unregister(this);
            busRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * The index becomes the item id, which is read back on tap. text is the count shown in the
     * badge, and mark is its label and also the title used by goReadUsers.
     */
    private void addMenuItem(int index, String text, int imgId, String mark) {
        MenuItem menuItem = new MenuItem();
        menuItem.setText(text);
        menuItem.setIconId(imgId);
        menuItem.setMark(mark);
        menuItem.setId(index);
        menuAdapter.add(menuItem);
    }

    public void showStatePanel(boolean isShow) {
        // Only the badge grid is affected; the user panels keep their own visibility.
        menuGrid.setVisibility(isShow ? View.VISIBLE : GONE);
    }

    /**
     * Parses the user list (JSON or comma-separated ids) and applies it for the given type.
     */
    public void setData(int type, String text, String info) {
        // marker value standing for all colleagues
        if ("20381007".equals(info)) {
            // This path ignores type and loads every member id in the background.
            setAllUserData(text);
        } else {
            // Any other value becomes a list of ids. A string containing u, d or p is treated as a
            // JSON user description, "0" means no users, and anything else, such as "12,34", goes
            // to StringUtil.splitIds.
            List<Long> dataList = new ArrayList<>();
            try {
                if (info.indexOf("u") != -1 || info.indexOf("d") != -1 || info.indexOf("p") != -1) {
                    dataList.addAll(cn.oa.android.app.component.util.JSONUtils.parserUsers(info));
                } else if (!"0".equals(info)) {
                    dataList.addAll(StringUtil.splitIds(info));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setData(type, text, dataList);
        }
    }

    /**
     * Returns an empty string until the first event has set meetingInfo; after that, it returns
     * the absence list serialized back to JSON.
     */
    public String getAbsence() {
        if (meetingInfo != null) {
            return JSONUtils.toJson(meetingInfo.getAbsenceList());
        } else {
            return "";
        }
    }

    /**
     * Called by the event bus for each EventSupporter; the event string must be MeetingInfo JSON.
     */
    public void onEventMainThread(EventSupporter event) {
        try {
            // Clearing the badge list and the three group lists first makes each event replace the
            // previous state rather than add duplicate badges and groups.
            List<MenuItem> dataList = menuAdapter.getData();
            if (dataList != null) dataList.clear();
            if (signReaderUsers != null) signReaderUsers.clear();
            if (readerUsers != null) readerUsers.clear();
            if (confirmReaderUsers != null) confirmReaderUsers.clear();
            meetingInfo = JSONUtils.fromJson(event.getStr(), MeetingInfo.class);
            // The call order fixes the badge order (leave, unread, unconfirmed, unsigned) and puts
            // each done group before its not-done group in the reader lists.
            setData(TYPE_LEAVE, "请假", Tools.getUserId(meetingInfo.getAbsenceList()));
            setData(TYPE_READ, "已阅", Tools.getUserId(meetingInfo.getReaduserList()));
            setData(TYPE_UNREAD, "未阅", Tools.getUserId(meetingInfo.getUnreadList()));
            setData(TYPE_CONFIRMED, "确认", Tools.getUserId(meetingInfo.getConfirmList()));
            setData(TYPE_UNCONFIRMED, "未确认", Tools.getUserId(meetingInfo.getUnconfirmList()));
            setData(TYPE_SIGNED, "已签", Tools.getUserId(meetingInfo.getSignList()));
            setData(TYPE_UNSIGNED, "未签", Tools.getUserId(meetingInfo.getUnsignList()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the id list by type. Leave adds only a badge; signed, read and confirmed add only a
     * reader group; unsigned, unread and unconfirmed add both; all-users and call fill their
     * panels; other types are ignored. The badge text is the list size, so three ids give "3".
     */
    public void setData(int type, String text, List<Long> dataList) {
        int imgId;
        if (type == TYPE_ALL_USERS) {
            setAllUserData(text, dataList);
        } else {
            switch (type) {
                case TYPE_CALL:
                    // The title comes from the call_user string resource, and text is not used;
                    // the resource is used as a format with the id count.
                    setCallUserData(AppContextBase.getInstance().getString(R.string.call_user), dataList);
                    break;
                case TYPE_LEAVE:
                    imgId = R.color.menu_leave;
                    addMenuItem(type, "" + dataList.size(), imgId, "请假");
                    break;
                case TYPE_SIGNED:
                    ReaderUserInfo signedInfo = new ReaderUserInfo();
                    // Only the signed group takes its title from text; the other groups use fixed
                    // titles.
                    signedInfo.setTitle(text);
                    signedInfo.setToUsers(dataList);
                    signReaderUsers.add(signedInfo);
                    break;
                case TYPE_READ:
                    ReaderUserInfo readInfo = new ReaderUserInfo();
                    readInfo.setTitle(text);
                    readInfo.setToUsers(dataList);
                    readerUsers.add(readInfo);
                    break;
                case TYPE_UNCONFIRMED:
                    imgId = R.color.menu_un_confirm;
                    ReaderUserInfo unconfirmedInfo = new ReaderUserInfo();
                    unconfirmedInfo.setTitle("未确认");
                    unconfirmedInfo.setToUsers(dataList);
                    confirmReaderUsers.add(unconfirmedInfo);
                    addMenuItem(type, "" + dataList.size(), imgId, "未确认");
                    break;
                case TYPE_CONFIRMED:
                    ReaderUserInfo confirmedInfo = new ReaderUserInfo();
                    confirmedInfo.setTitle("已确认");
                    confirmedInfo.setToUsers(dataList);
                    confirmReaderUsers.add(confirmedInfo);
                    break;
                case TYPE_UNREAD:
                    imgId = R.color.menu_un_read;
                    ReaderUserInfo unreadInfo = new ReaderUserInfo();
                    unreadInfo.setTitle("未阅");
                    unreadInfo.setToUsers(dataList);
                    readerUsers.add(unreadInfo);
                    addMenuItem(type, "" + dataList.size(), imgId, "未阅");
                    break;
                case TYPE_UNSIGNED:
                    imgId = R.color.menu_un_sign_in;
                    ReaderUserInfo unsignedInfo = new ReaderUserInfo();
                    unsignedInfo.setTitle("未签");
                    unsignedInfo.setToUsers(dataList);
                    signReaderUsers.add(unsignedInfo);
                    addMenuItem(type, "" + dataList.size(), imgId, "未签");
                    break;

            }
        }
    }

    /**
     * Shows the all users panel and loads the first ten members.
     *
     * @param text     title format taking the user count
     * @param dataList user ids
     */
    public void setAllUserData(final String text, List<Long> dataList) {
        // An empty list leaves the panel hidden and starts no task.
        if (dataList.size() == 0) return;
        allUserPanel.setVisibility(View.VISIBLE);
        // text is a format string given the count, so "%d" with 25 ids gives "25".
        allUserTitle.setText(String.format(text, dataList.size()));
        final List<Long> users = dataList;
        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            @Override
            public void get() {
                List<Long> mdata = new ArrayList<Long>();
                // Only the first ten ids are loaded. With 25 ids, subList(0, 10) keeps positions 0
                // through 9, and the rest are only counted in the title.
                if (users.size() > 10) {
                    mdata = users.subList(0, 10);
                } else {
                    mdata.addAll(users);
                }
                List<MemberInfo> data = ColleagueModel.getInstance().loadMemberListByUsers(mdata, true);
                // allUsers is replaced on the loading side and only read in update, which copies
                // it into the adapter.
                allUsers.clear();
                if (data != null && data.size() > 0) {
                    allUsers.addAll(data);
                }
            }

            @Override
            public void update() {
                allUserAdapter.clear();
                allUserAdapter.addAll(allUsers);
            }
        };
        new MyTask().execute(taskItem);

    }

    public void setCallUserData(final String text, final List<Long> ids) {
        // Mirrors setAllUserData for the call panel, with the same ten-member limit and the same
        // early return on an empty list.
        if (ids.size() == 0) return;
        callUserPanel.setVisibility(View.VISIBLE);
        callUserTitle.setText(String.format(text, ids.size()));
        MyTaskItem taskItem = new MyTaskItem();
        taskItem.listener = new MyTaskListener() {
            @Override
            public void get() {
                List<Long> mdata = new ArrayList<Long>();
                if (ids.size() > 10) {
                    mdata = ids.subList(0, 10);
                } else {
                    mdata.addAll(ids);
                }
                List<MemberInfo> data = ColleagueModel.getInstance().loadMemberListByUsers(mdata, true);
                callUsers.clear();
                if (data != null && data.size() > 0) {
                    callUsers.addAll(data);
                }
            }

            @Override
            public void update() {
                callUserAdapter.clear();
                callUserAdapter.addAll(callUsers);
            }
        };

        new MyTask().execute(taskItem);

    }

    // loads the ids of all colleagues, then fills the all users panel
    private void setAllUserData(final String text) {
        MyTaskItem item = new MyTaskItem();
        item.listener = new MyTaskListener() {
            // Lives in the listener so that get can fill it and update can hand it on.
            private List<Long> userIds = new ArrayList<>();

            @Override
            public void get() {
                List<MemberInfo> list = ColleagueModel.getInstance().loadMemberList("", 0, Integer.MAX_VALUE, true);
                // Each loaded member's user id is collected. A null or empty result leaves userIds
                // empty, and the list overload then keeps the panel hidden.
                if (list != null && list.size() > 0) {
                    for (MemberInfo memberInfo : list) {
                        userIds.add(Long.valueOf(memberInfo.getUserid()));
                    }
                }
            }

            @Override
            public void update() {
                // Runs the list overload only after all ids are collected; it starts a second task
                // to load the first ten members.
                setAllUserData(text, userIds);
            }
        };
        new MyTask().execute(item);
    }

}
