/*
 * A calendar header widget: a title showing the selected date, previous/next buttons, a month/week
 * mode toggle and a mine/other owner toggle, all inflated from one layout and bound in
 * onFinishInflate. Its shared state is selectDate plus a CalendarManager that stays null until
 * init is called, after which the buttons take effect. Each navigation or mode change updates
 * selectDate, rewrites the title and tells the OnDateSelect listener. Month mode reports a start
 * and end time spanning the selected date's month, while week mode reports the single selected
 * day. Mode and owner toggles also notify their own listeners.
 */
package cn.oa.android.app.component.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.app.component.editor.utils.OnDoubleClick;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.interfaces.OnDoubleClickListener;

import java.util.Date;

import org.joda.time.LocalDate;

/**
 * 日历控件
 */
public class CalendarView extends LinearLayout implements
        View.OnClickListener {

    /**
     * The one date the title text and every listener callback are built from; it can drift from
     * the date the manager was built around, because most paths below update only this field.
     */
    private LocalDate selectDate;

    @Nullable
    private OnDateSelect dateSelectListener;

    /**
     * Cleared only by an init in WEEK mode while a date listener is set, so the first such init
     * resets selectDate and fires onDateSelected once; later week-mode inits leave selectDate
     * alone.
     */
    private boolean selectDatePending = true;  //首次进入周模式时同步选中日期并回调的标志位

    /**
     * Pattern for the title in week mode; month mode always uses a fixed year-month pattern
     * instead.
     */
    private String weekDateFormat = "yyyy年MM月dd日";
    private Context context;

    public interface OnDateSelect {

        void onDateSelected(LocalDate selectDate); //选中日期后执行操作

        void onMonthOrWeekDate(Date startTime, Date endTime); //选中月或者周后，获取开始与结束时间
    }

    private OnModeChangeListener modeChangeListener;

    public interface OnModeChangeListener {
        void onModeChange(CalendarManager.Mode mode);
    }

    private OnTypeChangeListener typeChangeListener;

    public interface OnTypeChangeListener {
        void onTypeChange(CalendarManager.Type type);
    }

    @NonNull
    private final LayoutInflater inflater;

    @NonNull
    private TextView titleView;

    @NonNull
    private ImageButton prevButton;

    @NonNull
    private ImageButton nextButton;

    @NonNull
    private FrameLayout parentLayout;

    @NonNull
    private RelativeLayout header;

    @NonNull
    private TextView modeView;

    @NonNull
    private LinearLayout modeLayout;

    @NonNull
    private TextView mineView;

    @NonNull
    private ImageView modeImage;

    @NonNull
    private TextView selectionTitle;

    /**
     * Null until init; onClick returns early while it is null, and the private selectMode relies
     * on that guard because it reads the mode and type.
     */
    @Nullable
    private CalendarManager manager;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    @SuppressLint("NewApi")
    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
        LayoutInflater.from(context).inflate(R.layout.calendar_simple_layout, this);
        setOrientation(VERTICAL);
        // The header is inflated here, not by a parent inflater, so its views are bound now.
        onFinishInflate();
    }

    /**
     * Flips MONTH to WEEK and any other mode to MONTH, rebuilding the manager around today with
     * the same type and a range from year 100 to a hundred years ahead, then rebinding it through
     * init. The listener is called before the rebuild with the date still selected: onDateSelected
     * when entering week mode, or the selected month's start and end when entering month mode.
     * Only runs from onClick after the null check on manager.
     */
    private void selectMode() {

        // Always overwritten in one of the two branches, so the mode listener never receives
        // DEFAULT from here.
        CalendarManager.Mode curMode = CalendarManager.Mode.DEFAULT;

        if (manager.getMode() == CalendarManager.Mode.MONTH) {
            curMode = CalendarManager.Mode.WEEK;
            final CalendarManager.State state = CalendarManager.State.WEEK;

            modeView.setText(R.string.calendar_mode_month);

            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(getSelectDate());
            }

            // withYear(100) keeps today's month and day but moves them to year 100, so the range
            // runs from that date to the same day a hundred years ahead.
            manager = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                    LocalDate.now().plusYears(100), curMode, manager.getType());

            init(manager);
        } else {
            final CalendarManager.State state = CalendarManager.State.MONTH;
            curMode = CalendarManager.Mode.MONTH;
            modeView.setText(R.string.calendar_mode_week);

            if (dateSelectListener != null) {
                Date startTime = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                Date endTime = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                dateSelectListener.onMonthOrWeekDate(startTime, endTime);
            }

            manager = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                    LocalDate.now().plusYears(100), curMode, manager.getType());

            init(manager);
        }
        // Fires after init, so the header already shows the new mode when the listener runs.
        if (modeChangeListener != null) {
            modeChangeListener.onModeChange(curMode);
        }
    }

    /**
     * Runs on a double tap of the title. It does nothing when the selected date already renders
     * equal to DateUtil's current-date string. Otherwise it moves to today, keeps week state only
     * if the view was in week state (any other state becomes month), and rebuilds the manager with
     * the same mode and type. It then sets the title and notifies the listener in the same way as
     * prev/next. The mode label is left unchanged because init is not called here.
     */
    private void selectToday() {
        if (!getSelectDate().toString().equals(DateUtil.getCurrentDate(DateUtil.d))) {
            CalendarManager.State currentState = getState();
            CalendarManager.State currentNewState = currentState == CalendarManager.State.WEEK ? CalendarManager.State.WEEK : CalendarManager.State.MONTH;

            setSelectDate(LocalDate.now());
            manager = new CalendarManager(LocalDate.now(), currentNewState, LocalDate.now().withYear(100),
                    LocalDate.now().plusYears(100), manager.getMode(), manager.getType());
            titleView.setText(DateUtil.getStringByFormat(getSelectDate().toDate(),
                    manager.getMode() == CalendarManager.Mode.MONTH ? "yyyy年MM月" : weekDateFormat));
            if (dateSelectListener != null) {
                if (manager.getMode() == CalendarManager.Mode.MONTH) {
                    dateSelectListener.onMonthOrWeekDate(DateUtils.getCurrentMonthStartTime(getSelectDate().toDate()),
                            DateUtils.getCurrentMonthEndTime(getSelectDate().toDate()));
                } else {
                    dateSelectListener.onDateSelected(getSelectDate());
                }
            }
        }
    }

    /**
     * Toggles MINE to OTHER and any other type, DEFAULT included, to MINE. It changes the existing
     * manager in place rather than rebuilding it, then reports the new type.
     */
    private void selectType() {
        CalendarManager.Type curType = CalendarManager.Type.OTHER;

        if (manager.getType() == CalendarManager.Type.MINE) {
            manager.setType(CalendarManager.Type.OTHER);
        } else {
            curType = CalendarManager.Type.MINE;
            manager.setType(CalendarManager.Type.MINE);
        }

        if (typeChangeListener != null) {
            typeChangeListener.onTypeChange(curType);
        }
    }

    /**
     * A single tap on the title is ignored, and only a double tap jumps to today. Tapping the
     * owner label switches the calendar type.
     */
    private void setDoubleClick() {
        OnDoubleClick.registerDoubleClickListener(titleView, new OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                selectToday();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mineView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
               selectType();
            }
        });
    }

    @NonNull
    public ImageView getIvMode() {
        return modeImage;
    }

    @NonNull
    public LinearLayout getLayMode() {
        return modeLayout;
    }

    @NonNull
    public FrameLayout getLayParent() {
        return parentLayout;
    }

    @Nullable
    public CalendarManager getManager() {
        return manager;
    }

    @NonNull
    public ImageButton getNext() {
        return nextButton;
    }

    @NonNull
    public ImageButton getPrev() {
        return prevButton;
    }

    public LocalDate getSelectDate() {
        return selectDate;
    }

    /**
     * Null until a manager has been bound through init.
     */
    @Nullable
    public CalendarManager.State getState() {
        if (manager != null) {
            return manager.getState();
        }
        return null;
    }

    @NonNull
    public TextView getTitleView() {
        return titleView;
    }

    @NonNull
    public TextView getTvMine() {
        return mineView;
    }

    @NonNull
    public TextView getTvMode() {
        return modeView;
    }

    @NonNull
    public RelativeLayout getmHeader() {
        return header;
    }

    @Override
    @SuppressLint("WrongCall")
    protected void dispatchDraw(@NonNull Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Rebinds the view to a new manager and refreshes the header for its mode. The title is built
     * from getSelectDate(); before any date was selected, the manager's selected day is taken.
     */
    public void init(@NonNull CalendarManager manager) {
        // Guard kept despite the annotation; passing null leaves the current manager and header
        // untouched.
        if (manager != null) {
            this.manager = manager;
            // On the first bind, the view adopts the manager's selected day so the title below has
            // a date to format.
            if (selectDate == null) {
                setSelectDate(manager.getSelectedDay());
            }
            if (dateSelectListener != null && this.manager.getMode() == CalendarManager.Mode.WEEK) {
                if (selectDatePending) {
                    setSelectDate(this.manager.getSelectedDay());
                    dateSelectListener.onDateSelected(selectDate);
                    selectDatePending = false;
                }
            }

            // Only MONTH and WEEK refresh the header; a DEFAULT-mode manager leaves the title and
            // mode label as they were.
            if (this.manager.getMode() == CalendarManager.Mode.MONTH) {
                modeLayout.setVisibility(VISIBLE);
                modeView.setText(R.string.calendar_mode_week);

                String curDate = DateUtil.getStringByFormat(getSelectDate().toDate(), "yyyy年MM月");

                titleView.setText(curDate);
            } else if (this.manager.getMode() == CalendarManager.Mode.WEEK) {
                modeLayout.setVisibility(VISIBLE);
                modeView.setText(R.string.calendar_mode_month);

                String curDate = DateUtil.getStringByFormat(getSelectDate().toDate(), weekDateFormat);

                titleView.setText(curDate);
            }

            // Any non-DEFAULT type reveals the owner label and uses the combined background; init
            // never hides it again, so setHideType is the only way back.
            if (this.manager.getType() != CalendarManager.Type.DEFAULT) {
                mineView.setVisibility(VISIBLE);
                modeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_layout_visit_mine_shape));
            }
        }
    }

    /**
     * Prev and next step the selected date by one month in month mode and by one day in week mode.
     * Joda clamps month steps to the last valid day, so stepping from the 31st into a 30-day month
     * lands on the 30th. The title is formatted from the same stepped value that is stored. The
     * manager is not rebuilt, so only selectDate and the title move.
     */
    @Override
    public void onClick(View v) {
        if (manager == null) {
            return;
        }
        final int id = v.getId();
        final String curDate;
        // In month mode, the listener receives the start and end time of the new month, computed
        // from the stored date after the step.
        if (id == R.id.prev) {
            if (manager.getMode() == CalendarManager.Mode.MONTH) {
                curDate = DateUtil.getStringByFormat(getSelectDate().minusMonths(1).toDate(), "yyyy年MM月");
                setSelectDate(getSelectDate().minusMonths(1));
                if (dateSelectListener != null) {
                    Date startTime = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                    Date endTime = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                    dateSelectListener.onMonthOrWeekDate(startTime, endTime);
                }
            } else {
                curDate = DateUtil.getStringByFormat(getSelectDate().minusDays(1).toDate(), weekDateFormat);
                setSelectDate(getSelectDate().minusDays(1));
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(getSelectDate());
                }
            }
            titleView.setText(curDate);
        } else if (id == R.id.next) {
            if (manager.getMode() == CalendarManager.Mode.MONTH) {
                curDate = DateUtil.getStringByFormat(getSelectDate().plusMonths(1).toDate(), "yyyy年MM月");
                setSelectDate(getSelectDate().plusMonths(1));
                if (dateSelectListener != null) {
                    Date startTime = DateUtils.getCurrentMonthStartTime(getSelectDate().toDate());
                    Date endTime = DateUtils.getCurrentMonthEndTime(getSelectDate().toDate());
                    dateSelectListener.onMonthOrWeekDate(startTime, endTime);
                }
            } else {
                curDate = DateUtil.getStringByFormat(getSelectDate().plusDays(1).toDate(), weekDateFormat);
                setSelectDate(getSelectDate().plusDays(1));
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(getSelectDate());
                }
            }
            titleView.setText(curDate);
        } else if (id == R.id.layMode) {
            selectMode();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        parentLayout = findViewById(R.id.layParent);
        header = findViewById(R.id.header);
        selectionTitle = findViewById(R.id.selection_title);
        modeView = findViewById(R.id.tvMode);
        modeLayout = findViewById(R.id.layMode);
        mineView = findViewById(R.id.tvMine);
        modeImage = findViewById(R.id.ivMode);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        modeLayout.setOnClickListener(this);

        setDoubleClick();
    }

    // 隐藏日历模式
    public void setHideMode() {
        if (null != modeLayout) {
            modeLayout.setVisibility(GONE);
        }
    }

    // 隐藏谁的日历
    public void setHideType() {
        if (null != mineView) {
            mineView.setVisibility(GONE);
        }
    }

    public void setListener(@Nullable OnDateSelect listener) {
        this.dateSelectListener = listener;
    }

    public void setSelectDate(LocalDate selectDate) {
        this.selectDate = selectDate;
    }

    public void setOnModeChangeListener(OnModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    public void setOnTypeChangeListener(OnTypeChangeListener typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }

    /**
     * An empty or null title shows the normal header. Any other text hides the header and shows
     * that text in its place.
     */
    public void setTitle(@Nullable String title) {
        if (StringUtil.isEmpty(title)) {
            header.setVisibility(VISIBLE);
            selectionTitle.setVisibility(GONE);
        } else {
            header.setVisibility(GONE);
            selectionTitle.setVisibility(VISIBLE);
            selectionTitle.setText(title);
        }
    }

    /**
     * Re-renders the title at once, whatever the current mode, so a selected date must already
     * exist.
     */
    public void setWeekDateFormat(String format){
        this.weekDateFormat = format;
        String curDate = DateUtil.getStringByFormat(getSelectDate().toDate(), weekDateFormat);
        titleView.setText(curDate);
    }


    /**
     * 选中周或者月
     */
    public void selectMode(CalendarManager.Mode mode) {

        // Unlike the toggle, this sets the mode directly and uses the manager constructor without
        // a type. It does not call the mode listener or report month ranges. A date callback can
        // only come from init's one-time week-mode step.
        CalendarManager.Mode curMode = CalendarManager.Mode.DEFAULT;

        // MONTH picks month mode, and every other value, DEFAULT included, falls through to week
        // mode.
        if (mode == CalendarManager.Mode.MONTH) {
            final CalendarManager.State state = CalendarManager.State.MONTH;
            curMode = CalendarManager.Mode.MONTH;
            modeView.setText(R.string.calendar_mode_week);

            manager = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                    LocalDate.now().plusYears(100), curMode);

            init(manager);
        } else {
            final CalendarManager.State state = CalendarManager.State.WEEK;
            curMode = CalendarManager.Mode.WEEK;

            modeView.setText(R.string.calendar_mode_month);

            manager = new CalendarManager(LocalDate.now(), state, LocalDate.now().withYear(100),
                    LocalDate.now().plusYears(100), curMode);

            init(manager);
        }
    }
}
