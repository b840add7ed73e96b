/*
 * Lets the user choose one date/time or a start and end date/time, then returns them to the
 * calling activity as millisecond extras, plus quarter, week or Chinese-date extras depending on
 * the display unit. onPreLoad reads the intent's SELECTTYPE (which start/end panels appear),
 * TIMETYPE (which unit is shown and picked) and any initial STARTTIME/ENDTIME. onFindViews hides
 * the text views that unit does not use, and onSetListensers wires the title bar and calls
 * initView. Both panels share one DateTimePicker: isStartSelected decides which calendar it edits,
 * and every picker change rebuilds that calendar and redraws its panel through setStartTime or
 * setEndTime. timeSubmit checks that start is not after end before setting the result.
 */
package cn.oa.android.app.component.selectdate.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.selectdate.view.DateTimePicker;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.base.ActivityBase;

import java.util.Calendar;

/**
 * @Description: 选择日期
 */
public class SelectDateActivity extends ActivityBase {
    // 日期选择视图
    private DateTimePicker dateTimePicker;
    // 开始与结束日历
    private Calendar startCalendar = null;
    /**
     * Null while that side is not in use; setStartTime, setEndTime and timeSubmit skip a null
     * calendar, so only the sides that exist are drawn and returned.
     */
    private Calendar endCalendar = null;
    // 开始与结束Layout
    private LinearLayout startLayout, endLayout;
    // 开始与结束的时间标题文本
    private TextView startTitleView, startDateView, startMomentView, startTimeView, startWeekView, endDateView, endMomentView, endTimeView, endWeekView;
    // 添加时间按钮
    private Button addEndButton;

    /**
     * Display unit from TIMETYPE: 1 hides the date text, 2 hides the time, 3 year, 4 month, 5
     * week, 6 quarter, 7 date with Chinese date; any other value shows both date and time.
     */
    private int timeType;

    /**
     * Panel layout from SELECTTYPE: 0 one time, 1 start and end, 2 start with a button to add an
     * end, 3 end with a button to add a start.
     */
    private int selectType;

    /**
     * Which side the shared picker is editing; true means the start calendar.
     */
    private boolean isStartSelected = true;

    /**
     * Initial times from the intent; 0 means none was passed, and set-up then uses a default time
     * instead.
     */
    private long startTimeMillis, endTimeMillis;

    private Resources resources;

    // 表单控件项id
    private String formItem = "";

    // 开始和结束季度
    private int startQuarter = 1, endQuarter = 1;

    // 开始和结束中式日期
    private String startChineseDate = "", endChineseDate = "";

    /**
     * Arrow icons, made visible only beside the panels in use for the current select type.
     */
    private ImageView startArrow, middleArrow, endArrow;

    /**
     * Needs the views from onFindViews and selectType from onPreLoad; builds the calendars for the
     * sides in use, wires the click listeners and draws both panels.
     */
    private void initView() {
        switch (selectType) {
            case 0:
                // Type 0 shows only the start panel, titled as a single time.
                startTitleView.setText(getString(R.string.selectDate_time));
                startArrow.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                // 开始的日历
                startCalendar = Calendar.getInstance();
                // Type 0 starts from the current time unless a start time was passed in.
                if (startTimeMillis != 0) {
                    startCalendar.setTimeInMillis(startTimeMillis);
                }
                startChineseDate = DateUtils.todayInChineseDate(startCalendar);
                break;
            case 1:
                // Type 1 needs both calendars at once, each from its passed time or its default.
                startTitleView.setText(getString(R.string.selectDate_starttime));
                startArrow.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.VISIBLE);
                middleArrow.setVisibility(View.VISIBLE);
                // 开始、结束日历
                setStartData();
                setEndData();
                break;
            case 2:
                // Type 2 begins with only a start; the end calendar is not created until the add
                // button is tapped.
                startArrow.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.VISIBLE);
                addEndButton.setVisibility(View.VISIBLE);
                addEndButton.setText(getString(R.string.selectDate_addendtime));
                middleArrow.setVisibility(View.VISIBLE);
                setStartData();
                break;
            case 3:
                // Type 3 opens on the end side, so the picker starts on the end calendar and the
                // start panel stays hidden until the add button is used.
                isStartSelected = false;
                endLayout.setVisibility(View.VISIBLE);
                addEndButton.setVisibility(View.VISIBLE);
                addEndButton.setText(getString(R.string.selectDate_addstarttime));
                middleArrow.setVisibility(View.VISIBLE);
                endArrow.setVisibility(View.VISIBLE);
                setEndData();
                break;
        }

        startLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStartSelected = true;
                setSelectView(isStartSelected);
            }
        });

        // The add button works once: it hides itself, creates the missing calendar as a copy of
        // the other side's time so both sides start out equal, and moves the picker to the new
        // side.
        addEndButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addEndButton.setVisibility(View.GONE);
                if (selectType == 2) {
                    isStartSelected = false;
                    endLayout.setVisibility(View.VISIBLE);
                    endCalendar = Calendar.getInstance();
                    // Copied through getTime so the two calendars stay separate objects and
                    // editing one later does not move the other.
                    endCalendar.setTime(startCalendar.getTime());
                    endChineseDate = DateUtils.todayInChineseDate(endCalendar);
                    setEndTime();
                } else if (selectType == 3) {
                    startArrow.setVisibility(View.VISIBLE);
                    startLayout.setVisibility(View.VISIBLE);
                    isStartSelected = true;
                    startCalendar = Calendar.getInstance();
                    startCalendar.setTime(endCalendar.getTime());
                    startChineseDate = DateUtils.todayInChineseDate(startCalendar);
                    setStartTime();
                }
                setSelectView(isStartSelected);
            }
        });

        endLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isStartSelected = false;
                setSelectView(isStartSelected);
            }
        });

        dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {

            @Override
            public void onDateTimeChanged(DateTimePicker view, String timeType, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, int second, int millisecond, String chineseDate) {
                // Each change replaces the edited side's calendar with a new one; the listener's
                // timeType parameter is the picker's string unit and shadows the int field, which
                // is why the field is reached through SelectDateActivity.this and both are passed
                // to DateUtils.getCalendar.
                if (isStartSelected) {
                    // 公历、中式日期
                    startCalendar = DateUtils.getCalendar(SelectDateActivity.this.timeType, timeType, year, monthOfYear, dayOfMonth, hourOfDay, minute, second, millisecond);
                    startChineseDate = chineseDate;
                    setStartTime();
                } else {
                    // 中式日期
                    endChineseDate = chineseDate;
                    endCalendar = DateUtils.getCalendar(SelectDateActivity.this.timeType, timeType, year, monthOfYear, dayOfMonth, hourOfDay, minute, second, millisecond);

                    setEndTime();
                }

            }
        });
        // The picker is loaded with the active side, then both panels are drawn; a side whose
        // calendar is still null is skipped.
        setSelectView(isStartSelected);
        setStartTime();
        setEndTime();
    }

    /**
     * With no end time passed, the end takes the value from DateUtil.getFirstTimeOfDay with its
     * clock moved to 23:59:59 and milliseconds untouched, e.g. 00:00:00.000 becomes 23:59:59.000
     * of the same day.
     */
    private void setEndData() {
        endCalendar = Calendar.getInstance();
        if (endTimeMillis != 0) {
            endCalendar.setTimeInMillis(endTimeMillis);
        } else {
            endCalendar.setTimeInMillis(DateUtil.getFirstTimeOfDay());
            endCalendar.set(Calendar.HOUR_OF_DAY, 23);
            endCalendar.set(Calendar.MINUTE, 59);
            endCalendar.set(Calendar.SECOND, 59);
        }
        endChineseDate = DateUtils.todayInChineseDate(endCalendar);
    }

    /**
     * Redraws the end panel from endCalendar, writing only into the text views that onFindViews
     * left visible; with a null calendar the panel is left as it was.
     */
    private void setEndTime() {
        if (endCalendar == null) {
            return;
        }
        if (endDateView.getVisibility() == View.VISIBLE) {
            String date = "";
            // Calendar.MONTH is zero-based, hence the +1: month index 0 shows as 1月 or /1/.
            switch (timeType) {
                case 3:
                    date = endCalendar.get(Calendar.YEAR) + "年";
                    break;
                case 4:
                    date = endCalendar.get(Calendar.YEAR) + "年" + (endCalendar.get(Calendar.MONTH) + 1) + "月";
                    break;
                case 6:
                    // The quarter is recomputed and stored here, and timeSubmit returns this
                    // stored value, so it is current only once the end panel has been drawn in
                    // quarter mode; until then it stays 1.
                    endQuarter = DateUtils.getCurrentQuarter(endCalendar);
                    date = endCalendar.get(Calendar.YEAR) + " " + DateUtils.getCurrentQuarterStr(endQuarter);
                    break;
                case 7:
                    date = endCalendar.get(Calendar.YEAR) + "/" + (endCalendar.get(Calendar.MONTH) + 1) + "/" + endCalendar.get(Calendar.DAY_OF_MONTH) + "   " + DateUtils.todayInChineseDate(endCalendar);
                    break;
                default:
                    date = endCalendar.get(Calendar.YEAR) + "/" + (endCalendar.get(Calendar.MONTH) + 1) + "/" + endCalendar.get(Calendar.DAY_OF_MONTH);

                    break;
            }
            endDateView.setText(date);
        }
        if (endMomentView.getVisibility() == View.VISIBLE) {
            endMomentView.setText(endCalendar.get(Calendar.AM_PM) == Calendar.AM ? getString(R.string.selectDate_time_AM) : getString(R.string.selectDate_time_PM));
        }
        if (endTimeView.getVisibility() == View.VISIBLE) {
            // Hours are 24-hour and both parts are zero-padded, e.g. 9:05 in the morning shows as
            // 09:05 and in the evening as 21:05.
            endTimeView.setText(String.format("%02d", endCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", endCalendar.get(Calendar.MINUTE)));
        }
        if (endWeekView.getVisibility() == View.VISIBLE) {
            // The week text names the year, month and week of the month, then a range from the
            // selected day to six days later; add rolls over month ends, so day 28 of a 31-day
            // month gives M.28至(M+1).3.
            int index = endCalendar.get(Calendar.WEEK_OF_YEAR);
            String weekDate = endCalendar.get(Calendar.YEAR) + "年" + (endCalendar.get(Calendar.MONTH) + 1) + "月" + " 第" + endCalendar.get(Calendar.WEEK_OF_MONTH) + "周(" + (endCalendar.get(Calendar.MONTH) + 1) + "."
                    + endCalendar.get(Calendar.DAY_OF_MONTH) + "至";
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(endCalendar.getTimeInMillis());
            endCal.set(Calendar.WEEK_OF_YEAR, index);
            endCal.add(Calendar.DAY_OF_YEAR, 6);
            weekDate += (endCal.get(Calendar.MONTH) + 1) + "." + endCal.get(Calendar.DAY_OF_MONTH) + ")";
            endWeekView.setText(weekDate);
        }
    }

    /**
     * Gives the chosen panel the gray background and the other white, and loads the shared picker
     * with that side's calendar so later edits go there.
     */
    private void setSelectView(boolean startSelected) {
        if (startSelected) {
            startLayout.setBackgroundColor(resources.getColor(R.color.gray_eeeeee));
            endLayout.setBackgroundColor(resources.getColor(R.color.white));
            dateTimePicker.setDate(startCalendar);
        } else {
            startLayout.setBackgroundColor(resources.getColor(R.color.white));
            endLayout.setBackgroundColor(resources.getColor(R.color.gray_eeeeee));
            dateTimePicker.setDate(endCalendar);
        }
    }

    /**
     * With no start time passed, the start takes the value from DateUtil.getFirstTimeOfDay
     * unchanged.
     */
    private void setStartData() {
        startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTimeMillis != 0 ? startTimeMillis : DateUtil.getFirstTimeOfDay());
        startChineseDate = DateUtils.todayInChineseDate(startCalendar);
    }

    /**
     * Same formatting as setEndTime, applied to startCalendar and the start views; in quarter mode
     * it also refreshes startQuarter.
     */
    private void setStartTime() {
        if (startCalendar == null) {
            return;
        }
        if (startDateView.getVisibility() == View.VISIBLE) {
            String date = "";
            switch (timeType) {
                case 3:
                    date = startCalendar.get(Calendar.YEAR) + "年";
                    break;
                case 4:
                    date = startCalendar.get(Calendar.YEAR) + "年" + (startCalendar.get(Calendar.MONTH) + 1) + "月";
                    break;
                case 6:
                    startQuarter = DateUtils.getCurrentQuarter(startCalendar);
                    date = startCalendar.get(Calendar.YEAR) + " " + DateUtils.getCurrentQuarterStr(startQuarter);
                    break;
                case 7:
                    date = startCalendar.get(Calendar.YEAR) + "/" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DAY_OF_MONTH) + "   " + DateUtils.todayInChineseDate(startCalendar);
                    break;
                default:
                    date = startCalendar.get(Calendar.YEAR) + "/" + (startCalendar.get(Calendar.MONTH) + 1) + "/" + startCalendar.get(Calendar.DAY_OF_MONTH);

                    break;
            }
            startDateView.setText(date);
        }
        if (startMomentView.getVisibility() == View.VISIBLE) {
            startMomentView.setText(startCalendar.get(Calendar.AM_PM) == Calendar.AM ? getString(R.string.selectDate_time_AM) : getString(R.string.selectDate_time_PM));
        }
        if (startTimeView.getVisibility() == View.VISIBLE) {
            startTimeView.setText(String.format("%02d", startCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", startCalendar.get(Calendar.MINUTE)));
        }
        if (startWeekView.getVisibility() == View.VISIBLE) {
            int index = startCalendar.get(Calendar.WEEK_OF_YEAR);
            String weekDate = startCalendar.get(Calendar.YEAR) + "年" + (startCalendar.get(Calendar.MONTH) + 1) + "月" + " 第" + startCalendar.get(Calendar.WEEK_OF_MONTH) + "周(" + (startCalendar.get(Calendar.MONTH) + 1) + "."
                    + startCalendar.get(Calendar.DAY_OF_MONTH) + "至";
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(startCalendar.getTimeInMillis());
            endCal.set(Calendar.WEEK_OF_YEAR, index);
            endCal.add(Calendar.DAY_OF_YEAR, 6);
            weekDate += (endCal.get(Calendar.MONTH) + 1) + "." + endCal.get(Calendar.DAY_OF_MONTH) + ")";
            startWeekView.setText(weekDate);
        }
    }

    @Override
    public void onFindViews() {
        startLayout = (LinearLayout) findViewById(R.id.layTimeTxtStart);
        startTitleView = (TextView) findViewById(R.id.tvTitle_start);
        startDateView = (TextView) findViewById(R.id.tvYmd_start);
        startMomentView = (TextView) findViewById(R.id.tvMoment_start);
        startTimeView = (TextView) findViewById(R.id.tvHm_start);
        startWeekView = (TextView) findViewById(R.id.tvYmw_start);
        addEndButton = (Button) findViewById(R.id.btnAddEnd);
        endLayout = (LinearLayout) findViewById(R.id.layTimeTxtEnd);
        endDateView = (TextView) findViewById(R.id.tvYmd_end);
        endMomentView = (TextView) findViewById(R.id.tvMoment_end);
        endTimeView = (TextView) findViewById(R.id.tvHm_end);
        endWeekView = (TextView) findViewById(R.id.tvYmw_end);

        startArrow = (ImageView) findViewById(R.id.ivDl1);
        middleArrow = (ImageView) findViewById(R.id.ivDl3);
        endArrow = (ImageView) findViewById(R.id.ivDl4);

        dateTimePicker = (DateTimePicker) findViewById(R.id.datepicker);
        // The picker gets the unit first; the switch then hides the text views that unit does not
        // use, and setStartTime and setEndTime check this visibility to decide what to write.
        dateTimePicker.setCurTimeType(timeType);
        switch (timeType) {
            case 1:
                startDateView.setVisibility(View.GONE);
                endDateView.setVisibility(View.GONE);
                break;
            case 2:
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
            case 3:// 年
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
            case 4:// 月
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
            case 5:// 周
                // Week mode hides the date and time views and shows the week views in their place.
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                startDateView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                endDateView.setVisibility(View.GONE);
                startWeekView.setVisibility(View.VISIBLE);
                endWeekView.setVisibility(View.VISIBLE);
            case 6:// 季度
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
            case 7:// 中式日期
                startMomentView.setVisibility(View.GONE);
                startTimeView.setVisibility(View.GONE);
                endMomentView.setVisibility(View.GONE);
                endTimeView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller gets a canceled result and no
        // times.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    public void onPreLoad() {
        // Reads the launch extras; timeType has to be set here before onFindViews passes it to the
        // picker and hides views by it.
        formItem = getIntent().getStringExtra("formitem");
        selectType = getIntent().getIntExtra("SELECTTYPE", 0);
        timeType = getIntent().getIntExtra("TIMETYPE", 0);
        startTimeMillis = getIntent().getLongExtra("STARTTIME", 0);
        endTimeMillis = getIntent().getLongExtra("ENDTIME", 0);
        resources = getResources();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.selectdate_activity);
    }

    @Override
    public void onSetListensers() {
        this.setLeftView(1);
        this.getTitleBar().setTitleText(getString(R.string.selectDate_title));
        setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeSubmit();
            }
        });
        // initView goes last because it needs the views from onFindViews and the values from
        // onPreLoad.
        initView();
    }

    /**
     * 点击确认
     */
    public void timeSubmit() {
        // The order check applies only when both sides exist; equal times are accepted, while a
        // later start shows a toast and keeps the screen open.
        if (startCalendar != null && endCalendar != null && startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()) {
            showToast(getString(R.string.selectDate_timerule_toast));
            return;
        }
        Intent it = new Intent();
        // The launch's formitem, select type and time type are sent back unchanged with the
        // result.
        it.putExtra("formitem", formItem);
        it.putExtra("SELECTTYPE", selectType);
        it.putExtra("TIMETYPE", timeType);
        // Each existing side adds its unit-specific extra (quarter for 6, Chinese date for 7, week
        // of month for 5) and its millisecond time; a missing side adds no keys at all.
        if (startCalendar != null) {
            if (timeType == 6) {
                it.putExtra("startQuar", startQuarter);
            }
            if (timeType == 7) {
                it.putExtra("startChineseDate", startChineseDate);
            }
            if (timeType == 5) {
                it.putExtra("startWeekBegin", startCalendar.get(Calendar.WEEK_OF_MONTH));
            }
            it.putExtra("STARTTIME", startCalendar.getTimeInMillis());
        }
        if (endCalendar != null) {
            if (timeType == 6) {
                it.putExtra("endQuar", endQuarter);
            }
            if (timeType == 7) {
                it.putExtra("endChineseDate", endChineseDate);
            }
            if (timeType == 5) {
                it.putExtra("endWeekBegin", endCalendar.get(Calendar.WEEK_OF_MONTH));
            }
            it.putExtra("ENDTIME", endCalendar.getTimeInMillis());
        }
        setResult(RESULT_OK, it);
        finish();
    }
}
