/*
 * Form control for publishing options: a top-end time, two linked comment switches, a public-range
 * switch, and optional issue and archive times. The field's JSON value is parsed once into the
 * time, comment and range fields, which set the switches and labels. The switch handlers then keep
 * those fields in step and call the registered OnDataChangedListener. getPostDataValue serializes
 * the same fields back to JSON, and initViewByData writes that back into the FieldInfo straight
 * away. Tapping a time label or row opens a date picker through UIHelper with one of the REQUEST_
 * codes, and the setters update the stored time and its text.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.CheckBoxInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.text.SimpleDateFormat;

import org.json.JSONException;

/**
 * 复选框控件
 */

public class CheckBoxSpView extends LinearLayout implements View.OnClickListener {
    /**
     * 置顶结束时间
     */
    public static final String TOPENDTIME_KEY = "topendtime";

    /**
     * 允许评论
     */
    public static final String COMMENTATTR_KEY = "commentattr";

    /**
     * 新闻发布时间
     */
    public static final String ISSUETTIME_KEY = "issuettime";

    /**
     * Key of the archive time; it is written into the JSON only when archivetime is non-zero.
     */
    public static final String ARCHIVETIME_KEY = "archivetime";

    /**
     * 范围选择
     */
    public static final String PUBLICATTR_KEY = "publicattr";

    /**
     * Field key from FieldInfo, passed to the date picker with each request.
     */
    private String key = "";
    /**
     * Each time field is 0 when unset; commentattr and publicattr hold "" when off.
     */
    private long archivetime = 0L;
    private String commentattr = "";
    private long issuettime = 0L;
    private String publicattr = "";
    private long topendtime = 0L;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final String FOREVER_TIME_TEXT = "2030-01-01 00:00:01";
    /**
     * Sentinel top-end value set when the top switch is turned on. It is never shown as a date,
     * and it serializes as FOREVER_TIME_TEXT instead of seconds.
     */
    private static final long FOREVER_MILLIS = 1893427201 * 1000L;

    /**
     * Distinct request codes passed to startSelectDateActivity, so each picker result can be
     * matched to its time field.
     */
    public static final int REQUEST_TOPENDTIME = 7654;
    public static final int REQUEST_ISSUETTIME = 8765;
    public static final int REQUEST_ARCHIVETIME = 9876;
    private Context context;
    private RelativeLayout topendtimeLayout;
    public SwitchButton topendtimeSwitch;
    public TextView topendtimeText;
    public SwitchButton allowCommentSwitch;
    public SwitchButton openCommentSwitch;
    public SwitchButton openChooseSwitch;
    private RelativeLayout issuettimeLayout;
    public SwitchButton issuettimeSwitch;
    public TextView issuettimeText;
    private RelativeLayout archivetimeLayout;
    public SwitchButton archivetimeSwitch;
    public TextView archivetimeText;


    public CheckBoxSpView(Context context, FieldInfo info) {
        this(context, null, info);
    }

    public CheckBoxSpView(Context context, AttributeSet attrs, FieldInfo info) {
        super(context, attrs);
        key = info.getKey();
        this.context = context;
        init(info);
    }

    private void findview() {
        topendtimeLayout = findViewById(R.id.layTopendtime);
        topendtimeSwitch = findViewById(R.id.slbtnTopendtime);
        topendtimeText = findViewById(R.id.tvTopendtime);
        allowCommentSwitch = findViewById(R.id.slbtnAllowComment);
        openCommentSwitch = findViewById(R.id.slbtnOpenComment);
        openChooseSwitch = findViewById(R.id.slbtnOpenChoose);
        issuettimeLayout = findViewById(R.id.layIssuettime);
        issuettimeSwitch = findViewById(R.id.slbtnIssuettime);
        issuettimeText = findViewById(R.id.tvIssuettime);
        archivetimeLayout = findViewById(R.id.layArchivetime);
        archivetimeSwitch = findViewById(R.id.slbtnArchivetime);
        archivetimeText = findViewById(R.id.tvArchivetime);
    }


    /**
     * A string containing a space is parsed with the "yyyy-MM-dd HH:mm:ss" pattern; anything else
     * is read with Long.parseLong, which throws NumberFormatException on non-digits. Null or empty
     * gives 0.
     */
    private long getTimeFromDate(String dateTime) {
        long millisecond = 0L;
        if (TextUtils.isEmpty(dateTime)) {
            return millisecond;
        } else {
            if (dateTime.contains(" ")) {
                millisecond = DateUtils.getTime(dateTime,
                        "yyyy-MM-dd HH:mm:ss");
            } else {
                millisecond = Long.parseLong(dateTime);
            }
        }
        return millisecond;
    }

    /**
     * Like getTimeFromDate, but a 10-character numeric string is taken as seconds and scaled, e.g.
     * "1700000000" becomes 1700000000000; numbers of other lengths are kept as they are. The
     * pattern branch also multiplies its result by 1000.
     */
    private long getTopTimeFromDate(String dateTime) {
        long millisecond = 0L;
        if (TextUtils.isEmpty(dateTime)) {
            return millisecond;
        } else {
            if (dateTime.contains(" ")) {
                millisecond = DateUtils.getTime(dateTime,
                        "yyyy-MM-dd HH:mm:ss");
                millisecond = millisecond * 1000L;
            } else {
                if (dateTime.length() == 10) {
                    millisecond = Long.parseLong(dateTime);
                    millisecond = millisecond * 1000L;
                } else {
                    millisecond = Long.parseLong(dateTime);
                }

            }
        }
        return millisecond;
    }

    /**
     * Inflate, bind, fill from data, then attach listeners. Listeners come last so the setChecked
     * calls in initViewByData run before any handler exists and never reach the still-null
     * listener.
     */
    private void init(FieldInfo info) {
        LayoutInflater.from(context)
                .inflate(R.layout.createform_news_checkboxsp_ver2, this);//加载布局
        findview();
        initViewByData(info);
        setListener();
    }


    /**
     * Only JSONException is caught; an empty value leaves every switch off and the FieldInfo
     * untouched.
     */
    private void initViewByData(FieldInfo info) {
        if (!TextUtils.isEmpty(info.getValue())) {
            try {
                CheckBoxInfo valueInfo = JSONUtils.fromJson(
                        info.getValue(), CheckBoxInfo.class);
                if (valueInfo != null) {
                    if (!TextUtils.isEmpty(valueInfo.getTopendtime())) {
                        topendtime = getTopTimeFromDate(valueInfo
                                .getTopendtime());
                        topendtimeSwitch.setChecked(true);
                        topendtimeLayout.setVisibility(View.VISIBLE);
                        setTopendtime(topendtime);
                    }
                    if (!TextUtils.isEmpty(valueInfo.getIssuettime())) {
                        issuettime = getTimeFromDate(valueInfo.getIssuettime());
                        issuettimeSwitch.setChecked(true);
                        issuettimeLayout.setVisibility(View.VISIBLE);
                        setIssuettime(issuettime);
                    }
                    if (!TextUtils.isEmpty(valueInfo.getArchivetime())) {
                        // Applied only when StringUtil.getLong reads the value as a number above
                        // 0.
                        if (StringUtil.getLong(valueInfo.getArchivetime(), 0L) > 0L) {
                            archivetime = getTimeFromDate(valueInfo.getArchivetime());
                            archivetimeSwitch.setChecked(true);
                            archivetimeLayout.setVisibility(View.VISIBLE);
                            setArchivetime(archivetime);
                        }
                    }
                    // Comment codes: "1000" checks only the allow switch and "1001" checks both;
                    // any other value leaves both off with commentattr "".
                    String ca = valueInfo.getCommentattr();
                    if("1000".equals(ca)){
                        allowCommentSwitch.setChecked(true);
                        commentattr = ca;
                    }else if("1001".equals(ca)){
                        openCommentSwitch.setChecked(true);
                        allowCommentSwitch.setChecked(true);
                        commentattr = ca;
                    }

                    // Only "100" turns the range switch on; any other value stores "".
                    openChooseSwitch.setChecked("100".equals(valueInfo
                            .getPublicattr()));
                    publicattr = "100".equals(valueInfo.getPublicattr()) ? "100" : "";
                }
                // Rewrites the field value in this view's own JSON form, so later reads get the
                // same shape that getPostDataValue produces.
                info.setValue(getPostDataValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Notified after every switch change. It must be set through setOnCheckedChanged before any
     * switch is toggled, because the handlers call onChange() directly.
     */
    OnDataChangedListener listener;

    private void setListener() {
        openChooseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    publicattr = "100";
                } else {
                    publicattr = "";
                }
                listener.onChange();
            }
        });
        // The allow and open switches stay consistent: open on forces allow on, and allow off
        // forces open off. commentattr ends as "1001" with both on, "1000" with only allow, and ""
        // with neither.
        allowCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    commentattr = openCommentSwitch.isChecked() ? "1001" : "1000";

                } else {
                    // Unchecking open re-enters its handler, which sets "" because allow is
                    // already off; this branch then sets "" again.
                    if (openCommentSwitch.isChecked()) {
                        openCommentSwitch.setChecked(false);
                    }
                    commentattr = "";
                }
                listener.onChange();
            }
        });
        openCommentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    // Checking allow runs its handler first, which already sees open checked and
                    // sets "1001".
                    if (!allowCommentSwitch.isChecked()) {
                        allowCommentSwitch.setChecked(true);
                    }
                    commentattr = "1001";
                } else {
                    commentattr = allowCommentSwitch.isChecked() ? "1000" : "";
                }
                listener.onChange();
            }
        });
        topendtimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Turning the switch on always resets to the sentinel, so the text stays blank
                // until a date is picked.
                if (isChecked) {
                    topendtime = FOREVER_MILLIS;
                    setTopendtime(topendtime);
                    topendtimeLayout.setVisibility(View.VISIBLE);
                } else {
                    topendtime = 0L;
                    topendtimeLayout.setVisibility(View.GONE);
                }
                listener.onChange();
            }
        });
        issuettimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Re-enabling keeps the stored time; after an off cycle that time is 0, so the
                // text is blank.
                if (isChecked) {
                    issuettimeLayout.setVisibility(View.VISIBLE);
                    setIssuettime(issuettime);
                } else {
                    issuettime = 0L;
                    issuettimeLayout.setVisibility(View.GONE);
                }
                listener.onChange();
            }
        });
        archivetimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    archivetimeLayout.setVisibility(View.VISIBLE);
                    setArchivetime(archivetime);
                } else {
                    archivetime = 0L;
                    archivetimeLayout.setVisibility(View.GONE);
                }
                listener.onChange();
            }
        });
        topendtimeText.setOnClickListener(this);
        issuettimeLayout.setOnClickListener(this);
        archivetimeLayout.setOnClickListener(this);
    }

    public long getArchivetime() {
        return archivetime;
    }

    public String getCommentattr() {
        return commentattr;
    }

    public long getIssuettime() {
        return issuettime;
    }

    /**
     * Builds the JSON by concatenation, so field order is fixed. archivetime is left out when 0,
     * issuettime is "" when 0, and topendtime is "" when 0, FOREVER_TIME_TEXT at the sentinel, and
     * whole seconds otherwise. With nothing set, the result is
     * {"commentattr":"","issuettime":"","publicattr":"","topendtime":""}.
     */
    public String getPostDataValue() {

        String topStr = "";

        if (topendtime != 0L) {
            if (topendtime == FOREVER_MILLIS) {
                topStr = FOREVER_TIME_TEXT;
            } else {
                // Milliseconds truncated to seconds, e.g. 1700000000999 gives "1700000000".
                topStr = (topendtime / 1000L) + "";
            }
        }

        return "{\"" + (archivetime != 0 ? ARCHIVETIME_KEY + "\":\"" + archivetime + "\",\"" : "") + COMMENTATTR_KEY + "\":\"" + commentattr + "\",\""
                + ISSUETTIME_KEY + "\":\"" + (issuettime != 0L ? issuettime : "")
                + "\",\"" + PUBLICATTR_KEY + "\":\"" + publicattr + "\",\""
                + TOPENDTIME_KEY + "\":\"" + topStr + "\"}";
    }

    public String getPublicattr() {
        return publicattr;
    }

    public long getTopendtime() {
        return topendtime;
    }

    @Override
    public void onClick(View v) {
        // Top-end opens from its text view, while issue and archive open from their whole rows,
        // matching the click targets set in setListener.
        int id = v.getId();
        if (id == R.id.tvTopendtime) {
            // At the sentinel, the picker starts from the current time instead.
            UIHelper.startSelectDateActivity(
                    (ActivityBase) context, key, 0, 0, (topendtime == FOREVER_MILLIS ? System.currentTimeMillis() : topendtime), 0L,
                    REQUEST_TOPENDTIME);
        } else if (id == R.id.layIssuettime) {
            UIHelper.startSelectDateActivity(
                    (ActivityBase) context, key, 0, 0, issuettime * 1000L, 0L,
                    REQUEST_ISSUETTIME);
        } else if (id == R.id.layArchivetime) {
            UIHelper.startSelectDateActivity(
                    (ActivityBase) context, key, 0, 0, archivetime * 1000L, 0L,
                    REQUEST_ARCHIVETIME);
        }
    }

    /**
     * Stores the time and shows it formatted with DateUtil.f, or blank for 0; it leaves the switch
     * and row visibility unchanged.
     */
    public void setArchivetime(long archivetime) {
        this.archivetime = archivetime;
        String time = "";
        if (archivetime != 0) {
            time = DateUtil.getStringByFormat(archivetime,
                    DateUtil.f);
        }
        archivetimeText.setText(time);
    }

    /**
     * Moves the switches to match the code; a value other than "", "1000" or "1001" is stored but
     * leaves both switches as they are.
     */
    public void setCommentattr(String commentattr) {
        this.commentattr = commentattr;
        if (TextUtils.isEmpty(commentattr)) {
            allowCommentSwitch.setChecked(false);
            openCommentSwitch.setChecked(false);

        } else if (TextUtils.equals(commentattr, "1001")) {//1001代表评论：1， 回复：1
            allowCommentSwitch.setChecked(true);
            openCommentSwitch.setChecked(true);

        } else if (TextUtils.equals(commentattr, "1000")) {
            allowCommentSwitch.setChecked(true);
            openCommentSwitch.setChecked(false);
        }
    }

    public void setIssuettime(long issuettime) {
        this.issuettime = issuettime;
        String time = "";
        if (issuettime != 0) {
            time = DateUtil.getStringByFormat(issuettime,
                    DateUtil.f);
        }
        issuettimeText.setText(time);
    }

    /**
     * Registers the single listener that every switch handler calls; a later call replaces it.
     */
    public void setOnCheckedChanged(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Only "" and "100" move the switch; any other value is stored without changing it.
     */
    public void setPublicattr(String publicattr) {
        this.publicattr = publicattr;
        if (TextUtils.isEmpty(publicattr)) {
            openChooseSwitch.setChecked(false);
        } else if (TextUtils.equals(publicattr, "100")) {
            openChooseSwitch.setChecked(true);
        }
    }

    /**
     * Text is blank both for 0 and for the FOREVER_MILLIS sentinel.
     */
    public void setTopendtime(long topendtime) {
        this.topendtime = topendtime;
        String time = "";
        if (topendtime != 0 && topendtime != FOREVER_MILLIS) {
            time = DateUtil.getStringByFormat(topendtime,
                    DateUtil.f);
        }
        topendtimeText.setText(time);
    }

    /**
     * Callback with no arguments; the listener reads the current state through the getters or
     * getPostDataValue.
     */
    public interface OnDataChangedListener {
        public void onChange();
    }
}
