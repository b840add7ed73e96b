/*
 * Exercises the calendar view: each test builds it on a themed context, gives it a CalendarManager
 * through init, and then clicks its next, previous, mode, title and owner-toggle views. After the
 * clicks it checks the title text, the manager's mode or type, and what the listeners heard.
 * listenTo puts every selected day and every reported range start into one list in arrival order,
 * so tests read a fixed index or the last entry. Each manager starts in week state and week mode,
 * with bounds far enough from the selected day that the few steps taken stay inside them.
 */
package cn.oa.android.app.component.calendar;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.calendar.manager.CalendarManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The calendar header steps through days in week mode and shows the month in month mode. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private static CalendarView newCalendar() {
        // The view gets the app theme through a ContextThemeWrapper rather than the bare
        // application context.
        return new CalendarView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    /** What the calendar tells its date listener: each selected day, and each month's first day. */
    private static List<Object> listenTo(CalendarView view) {
        final List<Object> heard = new ArrayList<Object>();
        view.setListener(new CalendarView.OnDateSelect() {
            public void onDateSelected(LocalDate date) {
                heard.add(date);
            }

            public void onMonthOrWeekDate(Date start, Date end) {
                // Only the range's start is kept, turned into a LocalDate so it compares equal
                // with the days from onDateSelected; the end is dropped.
                heard.add(new LocalDate(start));
            }
        });
        return heard;
    }

    @Test
    public void daysAreSteppedAndTheMonthIsShown() {
        CalendarView view = newCalendar();
        List<Object> heard = listenTo(view);
        view.init(new CalendarManager(new LocalDate(2024, 3, 15), CalendarManager.State.WEEK,
                new LocalDate(2000, 1, 1), new LocalDate(2100, 1, 1), CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        TextView title = view.getTitleView();
        assertEquals("2024年03月15日", title.getText().toString());
        // init itself reports the selected day, so index 0 is filled before any click.
        assertEquals(new LocalDate(2024, 3, 15), heard.get(0));

        // In week mode next moves one day: the 15th becomes the 16th, both in the title and as the
        // second heard entry.
        view.getNext().performClick();
        assertEquals("2024年03月16日", title.getText().toString());
        assertEquals(new LocalDate(2024, 3, 16), heard.get(1));

        // The mode toggle switches to month mode, and the title drops its day part.
        view.getLayMode().performClick();
        assertEquals("2024年03月", title.getText().toString());
        assertEquals(CalendarManager.Mode.MONTH, view.getManager().getMode());
    }

    /** A double click on the title goes back to today, in week and in month mode, and says so. */
    @Test
    public void doubleClickOnTheTitleGoesBackToToday() {
        CalendarView view = newCalendar();
        List<Object> heard = listenTo(view);
        // Today is read once, and every expected title and date is derived from this one value.
        LocalDate today = LocalDate.now();
        // A lower bound at year 100 and an upper bound a hundred years on leave room for two days
        // forward and a month back.
        view.init(new CalendarManager(today, CalendarManager.State.WEEK, today.withYear(100), today.plusYears(100),
                CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        TextView title = view.getTitleView();
        view.getNext().performClick();
        view.getNext().performClick();
        assertEquals(today.plusDays(2).toString("yyyy年MM月dd日"), title.getText().toString());

        // Two clicks in a row on the title make the double click.
        title.performClick();
        title.performClick();
        assertEquals(today.toString("yyyy年MM月dd日"), title.getText().toString());
        assertEquals(today, view.getSelectDate());
        // The return to today is reported like a selection, so the last heard entry is today.
        assertEquals(today, heard.get(heard.size() - 1));
        assertEquals(CalendarManager.Mode.WEEK, view.getManager().getMode());

        // in month mode the month of today comes back, and its range is told
        view.getLayMode().performClick();
        // In month mode prev steps a whole month, so the title shows the previous month.
        view.getPrev().performClick();
        assertEquals(today.minusMonths(1).toString("yyyy年MM月"), title.getText().toString());
        title.performClick();
        title.performClick();
        assertEquals(today.toString("yyyy年MM月"), title.getText().toString());
        // In month mode the return is reported as a range, and its start, the first of today's
        // month, is what the listener kept.
        assertEquals(today.withDayOfMonth(1), heard.get(heard.size() - 1));
        assertEquals(CalendarManager.Mode.MONTH, view.getManager().getMode());
    }

    /** The owner toggle tells its listener the type it turned to. */
    @Test
    public void ownerToggleTellsTheTypeItTurnedTo() {
        CalendarView view = newCalendar();
        view.init(new CalendarManager(new LocalDate(2024, 3, 15), CalendarManager.State.WEEK,
                new LocalDate(2000, 1, 1), new LocalDate(2100, 1, 1), CalendarManager.Mode.WEEK, CalendarManager.Type.MINE));
        final List<CalendarManager.Type> heard = new ArrayList<CalendarManager.Type>();
        view.setOnTypeChangeListener(new CalendarView.OnTypeChangeListener() {
            public void onTypeChange(CalendarManager.Type type) {
                heard.add(type);
            }
        });
        // Each click flips the type, MINE to OTHER and back, and the listener hears each new type
        // in order.
        view.getTvMine().performClick();
        assertEquals(CalendarManager.Type.OTHER, view.getManager().getType());
        assertEquals(CalendarManager.Type.OTHER, heard.get(0));
        view.getTvMine().performClick();
        assertEquals(CalendarManager.Type.MINE, view.getManager().getType());
        assertEquals(CalendarManager.Type.MINE, heard.get(1));
    }
}
