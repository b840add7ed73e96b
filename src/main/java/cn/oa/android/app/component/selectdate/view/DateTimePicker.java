/*
 * Keeps one Calendar as the single picked time. build adds a wheel for each part the type shows,
 * and showValues copies that calendar onto whichever wheels exist. Any wheel change runs
 * readValues, showValues and notifyChanged, in that order. Wheels a type does not use stay null
 * and are skipped, so their parts keep the calendar's values. Call setCurTimeType before setDate,
 * because the Sunday shift for type 5 happens only inside setDate.
 */
package cn.oa.android.app.component.selectdate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import cn.oa.android.app.component.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time picker: one wheel per part of the time its type asks for. Types: 1 time (hour, minute); 3 year;
 * 4 year and month; 5 year, month and week of the month; 6 year and quarter; 8 date and time; 2, 7, 9 and any
 * other a date (year, month, day). Every turn of a wheel reports the picked time to the listener, as the
 * parts DateUtils.getCalendar takes (month 0-based), with its text and its Chinese (lunar) date.
 */
public class DateTimePicker extends LinearLayout {

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, String label, int year, int month, int week, int weekDay,
                               int day, int hour, int minute, String chineseDate);
    }

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    /**
     * Labels for the quarter wheel's values 0 to 3, built once when the class loads.
     */
    private static final String[] QUARTERS = {DateUtils.getCurrentQuarterStr(1), DateUtils.getCurrentQuarterStr(2),
            DateUtils.getCurrentQuarterStr(3), DateUtils.getCurrentQuarterStr(4)};

    /**
     * The one picked time, starting at now; the wheels only mirror it, and the listener reads from
     * it.
     */
    private final Calendar current = Calendar.getInstance();
    /**
     * Defaults to 8, so a picker built without a type shows date and time.
     */
    private int timeType = 8;
    /**
     * The week of the month for type 5 (1-5), counted as DateUtils.getWeekStartDate counts them: week 1 starts on
     * the month's first Sunday.
     */
    private int week = 1;
    private NumberPicker yearPicker, monthPicker, dayPicker, weekPicker, quarterPicker, hourPicker, minutePicker;
    private OnDateTimeChangedListener listener;

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        build();
    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the wheels for the new type and shows the current time on them without reporting
     * it.
     */
    public void setCurTimeType(int timeType) {
        this.timeType = timeType;
        build();
    }

    /** Shows the given time on the wheels; does not report it. */
    public void setDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        current.setTimeInMillis(calendar.getTimeInMillis());
        if (timeType == 5) {
            // A day is in the week of the Sunday on or before it, in that Sunday's month.
            current.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - current.get(Calendar.DAY_OF_WEEK));
        }
        // Week index from the day: days 1-7 give 1, 8-14 give 2 and 29-31 give 5; for example, day
        // 17 gives (17-1)/7+1 = 3.
        week = (current.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
        showValues();
    }

    private void build() {
        removeAllViews();
        // Wheels from an earlier type are cleared so readValues and showValues skip any part the
        // new type does not show.
        yearPicker = monthPicker = dayPicker = weekPicker = quarterPicker = hourPicker = minutePicker = null;
        switch (timeType) {
            case 1:
                hourPicker = addWheel(0, 23, null);
                minutePicker = addWheel(0, 59, null);
                break;
            case 3:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                break;
            case 4:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                monthPicker = addWheel(1, 12, null);
                break;
            case 5:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                monthPicker = addWheel(1, 12, null);
                weekPicker = addWheel(1, 5, null);
                break;
            case 6:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                quarterPicker = addWheel(0, 3, QUARTERS);
                break;
            case 8:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                monthPicker = addWheel(1, 12, null);
                dayPicker = addWheel(1, 31, null);
                hourPicker = addWheel(0, 23, null);
                minutePicker = addWheel(0, 59, null);
                break;
            default:
                yearPicker = addWheel(MIN_YEAR, MAX_YEAR, null);
                monthPicker = addWheel(1, 12, null);
                dayPicker = addWheel(1, 31, null);
                break;
        }
        showValues();
    }

    private NumberPicker addWheel(int min, int max, String[] labels) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (labels != null) {
            picker.setDisplayedValues(labels);
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Order matters: readValues moves the wheels into the calendar, showValues writes
                // back the clamped result and the new day-wheel length, and then the listener gets
                // it. Without showValues, a day wheel could still show 31 for a 30-day month.
                readValues();
                showValues();
                notifyChanged();
            }
        });
        // Zero width with weight 1 shares the row equally among the wheels.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(picker, params);
        return picker;
    }

    /** Takes the wheels' values into the current time; a day past the month's end becomes its last day. */
    private void readValues() {
        int year = yearPicker != null ? yearPicker.getValue() : current.get(Calendar.YEAR);
        // The wheel shows months 1-12, while Calendar counts from 0.
        int month = monthPicker != null ? monthPicker.getValue() - 1 : current.get(Calendar.MONTH);
        if (quarterPicker != null) {
            // Quarter q starts at month q*3: quarter value 2 gives month 6, the seventh month.
            month = quarterPicker.getValue() * 3;
        }
        int day = dayPicker != null ? dayPicker.getValue() : current.get(Calendar.DAY_OF_MONTH);
        // The day goes to 1 before year and month change. Otherwise a day of 31 carried into a
        // 30-day month could roll the lenient calendar into the next month before getActualMaximum
        // reads the month length.
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, year);
        current.set(Calendar.MONTH, month);
        // Clamps to the month's length: day 31 picked for a 30-day month gives 30.
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (quarterPicker != null) {
            // A quarter always means its first day.
            current.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (hourPicker != null) {
            current.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        }
        if (minutePicker != null) {
            current.set(Calendar.MINUTE, minutePicker.getValue());
        }
        if (weekPicker != null) {
            // Week is kept apart from the calendar and reported as picked; the calendar's day is
            // not moved by it.
            week = weekPicker.getValue();
        }
    }

    private void showValues() {
        if (yearPicker != null) {
            yearPicker.setValue(current.get(Calendar.YEAR));
        }
        if (monthPicker != null) {
            monthPicker.setValue(current.get(Calendar.MONTH) + 1);
        }
        if (dayPicker != null) {
            // The max is set first so the day wheel's range fits the month before its value is
            // set.
            dayPicker.setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        }
        if (weekPicker != null) {
            weekPicker.setValue(week);
        }
        if (quarterPicker != null) {
            // Month 0-11 becomes quarter 0-3: month 7 gives 7/3 = 2.
            quarterPicker.setValue(current.get(Calendar.MONTH) / 3);
        }
        if (hourPicker != null) {
            hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        }
        if (minutePicker != null) {
            minutePicker.setValue(current.get(Calendar.MINUTE));
        }
    }

    private void notifyChanged() {
        if (listener == null) {
            return;
        }
        // Month is 0-based and the weekday is Calendar's (1 = Sunday);
        // DateUtils.todayInChineseDate receives the same calendar.
        listener.onDateTimeChanged(this, getLabel(), current.get(Calendar.YEAR), current.get(Calendar.MONTH), week,
                current.get(Calendar.DAY_OF_WEEK), current.get(Calendar.DAY_OF_MONTH),
                current.get(Calendar.HOUR_OF_DAY), current.get(Calendar.MINUTE), DateUtils.todayInChineseDate(current));
    }

    private String getLabel() {
        String pattern;
        switch (timeType) {
            case 1:
                pattern = "HH:mm";
                break;
            case 3:
                pattern = "yyyy";
                break;
            case 4:
            case 5:
            case 6:
                pattern = "yyyy-MM";
                break;
            case 8:
                pattern = "yyyy-MM-dd HH:mm";
                break;
            default:
                pattern = "yyyy-MM-dd";
                break;
        }
        // A new formatter with the default locale is made on each call. Types 5 and 6 show only
        // year and month, so week and quarter are left out of the label.
        return new SimpleDateFormat(pattern).format(current.getTime());
    }
}
