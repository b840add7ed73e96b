/*
 * Binds a swipeable colleague list in which rows whose member has a positive user id show a person
 * and every other row shows a header of navigation entries. generateView picks one of two layouts
 * by getItemViewType, and fillValues then fills it: letter section tags from pinyin initials, a
 * sort button that posts an event on the app event bus, avatar, name, a signature or
 * department-position line, and swipe actions for calling and chatting. setColleagueType and
 * setOrderType set state that is read on every bind, so they take effect on rows bound after they
 * are called. A phone tap stores the row in clickedPosition, which the shared dialog listener
 * reads when the call is confirmed.
 */
package cn.oa.android.app.ui.home.colleague.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.view.swipeview.BaseSwipeAdapter;
import cn.oa.android.lib.view.swipeview.SwipeLayout;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.view.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 同事适配器
 */
public class ColleagueAdapter extends BaseSwipeAdapter {
    /**
     * Two types, matching the two values typeMember and typeHeader that getItemViewType returns;
     * the list view requires every returned type to be below this count.
     */
    private int viewTypeCount = 2;
    private int typeMember = 0;
    private int typeHeader = 1;
    /**
     * The adapter keeps the caller's list itself, not a copy, and every lookup, including those in
     * click listeners and the call dialog, reads it at the moment of use.
     */
    private ArrayList<MemberInfo> members;
    private Context context;
    private HashMap<String, Integer> sectionIndexMap = new HashMap<String, Integer>();
    private boolean showSignature;// true:显示签名，false:显示部门名称-职位
    /**
     * Row whose phone entry was tapped last; written by the phone click listener before the
     * confirmation dialog opens, and read by callClickListener when the user confirms.
     */
    private int clickedPosition;

    // 同事列表来源，分别是全部同事，按部门同事和员工同事
    public static final String TYPE_ALL = "all", TYPE_DEPART = "depart", TYPE_STAFF = "staff";
    // 同事列表类型
    private String colleagueType;
    // 列表按拼音排序
    private boolean pinyinOrder;

    /**
     * Signatures are shown by default; the three-argument constructor can show department and
     * position instead.
     */
    public ColleagueAdapter(ArrayList<MemberInfo> members, Context context) {
        this.members = members;
        this.context = context;
        showSignature = true;
    }

    public ColleagueAdapter(ArrayList<MemberInfo> members, Context context,
                            boolean showSignature) {
        this.members = members;
        this.context = context;
        this.showSignature = showSignature;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.laySwipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v;
        // The type decides the layout, so fillValues only finds header views such as layZone in
        // rows that getItemViewType reports as headers.
        if (getItemViewType(position) == typeMember) {
            v = LayoutInflater.from(context).inflate(
                    R.layout.colleague_swipeview_item, parent, false);
        } else {
            v = LayoutInflater.from(context).inflate(
                    R.layout.colleague_all_header_view, parent, false);
        }
        return v;
    }

    /**
     * Shows the sort button and the caption on the first row. With pinyinOrder true the caption
     * names the list source; otherwise it reads the first member's initial, as setSpellOther
     * computes it for the rows after it, next to the default-order label.
     */
    private void setSpellFirst(RelativeLayout layTag, TextView tvTag,
                               TextView tvOrder) {
        tvOrder.setVisibility(View.VISIBLE);
        layTag.setVisibility(View.VISIBLE);
        if (pinyinOrder) {
            tvOrder.setText(R.string.order_by_pinying);
            if (TYPE_ALL.equals(colleagueType)) {
                tvTag.setText(R.string.all_colleague);
            } else if (TYPE_DEPART.equals(colleagueType)) {
                tvTag.setText(R.string.depart_colleague);
            } else if (TYPE_STAFF.equals(colleagueType)) {
                tvTag.setText(R.string.staff_colleague);
            }
        } else {
            tvOrder.setText(R.string.order_by_def);
            // The first member row is position 1 of the "all" list and position 0 of the others.
            MemberInfo first = members.get(TYPE_ALL.equals(colleagueType) ? 1 : 0);
            tvTag.setText(StringUtil.isEmpty(first.getPinyin()) ? "" : first.getPinyin().substring(0, 1).toUpperCase());
        }
    }

    /**
     * In default order the tag shows only when this row's initial differs from the previous row's,
     * so a run of members with the same initial sits under one tag. E.g. previous pinyin "zhang"
     * and current "zhao" both give Z and the tag stays hidden, while "li" after "zhang" shows L.
     * In pinyin order the tag stays hidden on every row this method handles.
     */
    private void setSpellOther(int position, MemberInfo item, TextView tvNameIndex, RelativeLayout layTable) {
        // Hidden first so a recycled view never keeps a tag from the row it showed before.
        layTable.setVisibility(View.GONE);
        if (!pinyinOrder) {
            // An empty pinyin yields an empty initial, which differs from any letter, so after a
            // lettered row the tag becomes visible with empty text.
            String currentStr = StringUtil.isEmpty(item.getPinyin()) ? ""
                    : members.get(position).getPinyin().substring(0, 1)
                    .toUpperCase();
            String previewStr;
            int preIdx = position - 1;
            // Position 0 has no predecessor, so when it reaches this method its tag stays hidden.
            if (preIdx >= 0 && preIdx < members.size() - 1) {
                previewStr = StringUtil.isEmpty(members.get(preIdx).getPinyin()) ? ""
                        : members.get(preIdx).getPinyin().substring(0, 1).toUpperCase();
                if (currentStr.equals(previewStr)) {
                    layTable.setVisibility(View.GONE);
                } else {
                    layTable.setVisibility(View.VISIBLE);
                    tvNameIndex.setText(currentStr);
                }
            }
        }
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        // getItem returns null past the end of the list; the member branch below checks for that
        // case.
        final MemberInfo item = (MemberInfo) getItem(position);

        final RelativeLayout layTable = convertView.findViewById(R.id.layTable);

        // Only layouts that contain layTable get a section tag. The sort button is hidden on every
        // bind, and setSpellFirst shows it again on the first member row only.
        if (layTable != null) {
            TextView tvNameIndex = convertView.findViewById(R.id.tvTag);
            TextView tvOrder = convertView.findViewById(R.id.tvOrder);
            tvOrder.setVisibility(View.GONE);
            // The first member row, which gets the caption and sort button, is position 1 of the
            // all list and position 0 of the others; every other row goes through setSpellOther.
            if (TYPE_ALL.equals(colleagueType)) {
//                全部同事
                if (position == 1) {
                    setSpellFirst(layTable, tvNameIndex, tvOrder);
                } else {
                    setSpellOther(position, item, tvNameIndex, layTable);
                }
            } else {
//                按部门同事和员工同事
                if (position == 0) {
                    setSpellFirst(layTable, tvNameIndex, tvOrder);
                } else {
                    setSpellOther(position, item, tvNameIndex, layTable);
                }
            }
            // Sorting is not done in the adapter: a tap only posts an event on the app event bus,
            // with one code for the all list and another for the department and staff lists.
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
//                    排序选择
                    EventBase event = new EventSupporter();
                    if (TYPE_ALL.equals(colleagueType)) {
//                      全部同事排序选择
                        event.what = 1125;
                    } else {
//                      按部门，员工排序
                        event.what = 1132;
                    }
                    AppContextBase.getInstance().getEventBus().post(event);
                }
            });
        }

        final SwipeLayout swipeLayout = (SwipeLayout) convertView
                .findViewById(getSwipeLayoutResourceId(position));
        // Set on every bind because a recycled view may come from any row.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Header row: the zone entry shows only when module info for the zone module loads for the
        // current enterprise number. The organisation, department and staff entries open the same
        // activity with the codes 1, 2 and 3. The group entry and its divider show only when the
        // IMINST preference is true, which defaults to false. Swiping is turned off so the header
        // never reveals a menu.
        if (getItemViewType(position) == typeHeader) {
            LinearLayout layZone = (LinearLayout) convertView
                    .findViewById(R.id.layZone);
            // 【域】，需要模块用来控制
            if (ModuleModel.getInstance().loadModuleInfo(
                    AppContextBase.getInstance().getEnterpriseNo(),
                    AppModule.ModuleCode.ZONE.value()) == null) {
                layZone.setVisibility(View.GONE);
            } else {
                layZone.setVisibility(View.VISIBLE);
            }

            layZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.pushZoneActivity((Activity) context,
                            AppModule.ModuleCode.ZONE.value(), 0L);
                }
            });
            View layOrg = convertView
                    .findViewById(R.id.layOrg);
            layOrg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context,
                            1);
                }
            });
            // 部门
            View layDepartment = convertView
                    .findViewById(R.id.layDepartment);
            layDepartment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context,
                            2);
                }
            });
            // 职员
            View layStaff = convertView
                    .findViewById(R.id.layStaff);
            layStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.app.util.UIHelper.pushColleagueByDepartActivity((Activity) context,
                            3);
                }
            });
            LinearLayout layGroup = convertView.findViewById(R.id.layGroup);
            View viewGroupLine = convertView.findViewById(R.id.viewGroupLine);
            boolean imInst = (Boolean) SharedPreferencesUtils.getParam(
                    context, AppData.IMINST, false);
//            隐藏群相关展示
            if (imInst) {
                layGroup.setVisibility(View.VISIBLE);
                viewGroupLine.setVisibility(View.VISIBLE);
            } else {
                layGroup.setVisibility(View.GONE);
                viewGroupLine.setVisibility(View.GONE);
            }
            layGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.pushGroupActivity((Activity) context);
                }
            });
            swipeLayout.setSwipeEnabled(false);
        } else if (getItemViewType(position) == typeMember) {
            swipeLayout.setSwipeEnabled(true);
            // A non-null item only reaches this branch with a positive user id, so in effect this
            // check skips the null item of an out-of-range position.
            if (item != null && item.getUserid() != 0) {

                // 头像
                CircularImageView ivHead = convertView.findViewById(R.id.ivHead);
                TextView textName = convertView.findViewById(cn.oa.android.app.im.R.id.tvUserName);
                TextView tvSign = (TextView) convertView
                        .findViewById(cn.oa.android.app.im.R.id.tvSign);

                // The default avatar is decoded on each bind and handed to the image loader with
                // the logo URL. When the logo is empty, the loader shows the default avatar.
                Bitmap defaultBit = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.thumb_1_0);
                if (ivHead != null) {
                    AppContextBase.getInstance().getFinalBitmap().display(ivHead, item.getLogo(), null, defaultBit);
                }
                // The name is set only when it is non-empty, so an empty name leaves whatever text
                // the view already holds.
                if (!StringUtil.isEmpty(item.getProfname())) {
                    if (textName != null) {
                        textName.setText(item.getProfname());
                    }
                }
                String signature;
                // In signature mode the line is hidden when the member has none. Otherwise the
                // line reads department-position, with a placeholder string for each empty part;
                // e.g. department "Sales" and no position gives "Sales-" followed by the
                // posnname_empty text.
                if (showSignature) {
                    if (TextUtils.isEmpty(item.getSignature())) {
                        tvSign.setVisibility(View.GONE);
                    } else {
                        tvSign.setVisibility(View.VISIBLE);
                        signature = item.getSignature();
                        tvSign.setText(signature);
                    }
                } else {
//                    按照默认的部门名称-职位显示
                    signature = "";
                    if (StringUtil.isEmpty(item.getDeptname())) {
                        signature += context.getString(R.string.deptname_empty);
                    } else {
                        signature += item.getDeptname();
                    }
                    if (StringUtil.isEmpty(item.getPosnname())) {
                        signature += "-" + context.getString(R.string.posnname_empty);
                    } else {
                        signature += "-" + item.getPosnname();
                    }
                    tvSign.setText(signature);
                }
                View layMessage = convertView.findViewById(cn.oa.android.app.im.R.id.layMessage);
                TextView tvSwipeViewLine = convertView.findViewById(R.id.tvSwipeviewLine);
                LinearLayout layMenu = (LinearLayout) convertView
                        .findViewById(R.id.layMenu);
                // The message entry and its divider follow the same IMINST preference as the
                // header's group entry.
                boolean imInst = (Boolean) SharedPreferencesUtils.getParam(
                        context, AppData.IMINST, false);
//                隐藏消息相关展示
                if (imInst) {
                    layMessage.setVisibility(View.VISIBLE);
                    tvSwipeViewLine.setVisibility(View.VISIBLE);

                } else {
                    layMessage.setVisibility(View.GONE);
                    tvSwipeViewLine.setVisibility(View.GONE);
                }

                // An empty phone only shows a toast and leaves the menu open. Otherwise the menu
                // closes, the row is stored in clickedPosition, and a confirmation dialog showing
                // the number opens with callClickListener as its listener. The number is read from
                // members at tap time, not from the bound item.
                convertView.findViewById(cn.oa.android.app.im.R.id.layPhone).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (StringUtil.isEmpty(members.get(position).getPhone())) {
                                    Toast.makeText(
                                            context,
                                            AppContextBase.getInstance().getString(R.string.phone_action),//手机不存在
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                swipeLayout.close();
                                clickedPosition = position;
                                String txt = String.format(context.getApplicationContext().getString(cn.oa.android.app.im.R.string.oa_colleague_calling_tips), members.get(position).getPhone());
                                Tools.showDialog(context, "重要提示", txt, callClickListener);

                            }
                        });

                // Closes the menu and opens a chat with this member's user id, passing false for
                // the recent flag.
                convertView.findViewById(cn.oa.android.app.im.R.id.layMessage).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                swipeLayout.close();
                                MemberInfo corpMember = members
                                        .get(position);
                                boolean recent = false;
                                UIHelper.pushChatActivity(
                                        (Activity) context,
                                        corpMember.getUserid(),
                                        recent);
                            }

                        });

            }

        }

    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing; getItemViewType and fillValues
        // rely on that.
        if (members.size() > position) {
            return members.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        MemberInfo item = (MemberInfo) getItem(position);
        // A null item is typed as 0, which is the same value as typeMember.
        if (item == null) {
            return 0;
        }
        // Any non-positive user id, such as 0, marks a header row.
        if (item.getUserid() > 0) {
            return typeMember;
        }
        return typeHeader;

    }

    /**
     * Returns the first row whose upper-cased initial equals section as a character code, or -1
     * when none does. The initial comes from the pinyin, or, when that is empty, from converting
     * the display name to pinyin; rows with neither never match. E.g. section 'L' (76) returns the
     * first member whose pinyin begins with l or L. The scan is linear and stops at the first hit,
     * so the result is the start of a letter group only when rows are sorted by initial.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String name = "";
            if (!StringUtil.isEmpty(members.get(i).getPinyin())) {
                name = members.get(i).getPinyin().substring(0, 1).toUpperCase();
            } else if (!StringUtil.isEmpty(members.get(i).getProfname())) {
                name = cn.oa.android.support.app.util.StringUtil.getPinyin(
                        members.get(i).getProfname()).substring(0, 1)
                        .toUpperCase();
            }
            if (name.length() > 0 && name.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Confirm action of the call dialog, shared by all rows: it dials the member at
     * clickedPosition through an ACTION_CALL intent with a tel: URI. The bounds check covers a
     * list that has shrunk since the tap. Any exception from starting the call, such as a missing
     * call permission, is caught and printed instead of crashing.
     */
    DialogInterface.OnClickListener callClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {

                if (clickedPosition < members.size()) {
                    MemberInfo info = members.get(clickedPosition);
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + info.getPhone()));
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 设置同事列表来源
     */
    public void setColleagueType(String type) {
        // Expected to be TYPE_ALL, TYPE_DEPART or TYPE_STAFF. Any other value, null included, is
        // handled like the department and staff lists for row positions and the sort event, and
        // leaves the pinyin-order caption unset.
        colleagueType = type;
    }

    /**
     * True shows the list source as the first row's caption and hides the later letter tags; false
     * shows initial tags. Nothing here notifies the list, so only rows bound after the change
     * reflect it.
     */
    public void setOrderType(boolean pinyinOrder) {
        this.pinyinOrder = pinyinOrder;
    }
}
