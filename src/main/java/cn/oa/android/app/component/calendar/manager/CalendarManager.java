/*
 * Holds the calendar's view settings: the selected day, month or week state, mode and owner type,
 * with only the type changeable after construction. The two shorter constructors fill in
 * Mode.DEFAULT and then Type.DEFAULT and pass everything to the full one, which clamps the
 * selected day into the optional range.
 */
package cn.oa.android.app.component.calendar.manager;

import org.joda.time.LocalDate;

/**
 * The calendar's state: the selected day (kept within the allowed range), whether a month or a week is shown, the
 * display mode and whose calendar (mine or another's) is shown.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public enum Mode {
        DEFAULT, MONTH, WEEK
    }

    public enum Type {
        DEFAULT, MINE, OTHER
    }

    private final LocalDate selectedDay;
    private final State state;
    private final Mode mode;
    private Type type;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this(selected, state, minDate, maxDate, Mode.DEFAULT);
    }

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate, Mode mode) {
        this(selected, state, minDate, maxDate, mode, Type.DEFAULT);
    }

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate, Mode mode,
                           Type type) {
        this.state = state;
        this.mode = mode;
        this.type = type;
        LocalDate day = selected;
        // A null bound means no limit; selected itself must not be null, since its methods are
        // called here. A day five days before minDate becomes minDate.
        if (minDate != null && day.isBefore(minDate)) {
            day = minDate;
        } else if (maxDate != null && day.isAfter(maxDate)) {
            day = maxDate;
        }
        this.selectedDay = day;
    }

    public LocalDate getSelectedDay() {
        return selectedDay;
    }

    public State getState() {
        return state;
    }

    public Mode getMode() {
        return mode;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
