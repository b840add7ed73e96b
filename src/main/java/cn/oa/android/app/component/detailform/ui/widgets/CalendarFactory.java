/*
 * Creates a calendar widget that starts in week mode on today's date. Instead of using the
 * supplied listener, it forwards interactions over the application event bus. A date tap, a change
 * of the visible range and a mode switch each post a CalendarEvent with its own code and payload.
 * The widget's mode toggle is also restyled with detail-screen resources.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.calendar.CalendarView;
import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.event.CalendarEvent;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * @ClassName CalendarFactory
 */
public class CalendarFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        List<View> viewList = new ArrayList<>(1);

        CalendarView calendarView = new CalendarView(context);
        // The manager starts at today in WEEK state, WEEK mode and MINE type. withYear(100) keeps
        // today's month and day but moves them to year 100, so for a current year Y the selectable
        // range runs from year 100 to year Y + 100.
        CalendarManager calendarManager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK, LocalDate.now().withYear(100), LocalDate.now().plusYears(100), CalendarManager.Mode.WEEK, CalendarManager.Type.MINE);
        calendarView.init(calendarManager);

        //日历点击事件
        calendarView.setListener(new CalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                Logger.getLogger().d("calendarFactory#"+date.toString());
                //发送参数
                CalendarEvent event = new CalendarEvent(72142);
                event.setDayDate(date.toString());
                AppContextBase.getInstance().getEventBus().post(event);
            }

            @Override
            public void onMonthOrWeekDate(Date startDate, Date endDate) {

                // Both bounds of the visible week or month are formatted with the DateUtil.d
                // pattern and posted together in one event.
                String startDateStr = DateUtil.getStringByFormat(startDate, DateUtil.d);
                String endDateStr = DateUtil.getStringByFormat(endDate, DateUtil.d);
                Logger.getLogger().d("calendarFactory#"+startDateStr);
                Logger.getLogger().d("calendarFactory#"+endDateStr);
                //发送参数
                CalendarEvent event = new CalendarEvent(72143);
                event.setStartDate(startDateStr);
                event.setEndDate(endDateStr);
                AppContextBase.getInstance().getEventBus().post(event);
            }
        });
        calendarView.setOnModeChangeListener(new CalendarView.OnModeChangeListener() {
            @Override
            public void onModeChange(CalendarManager.Mode mode) {

                // A third code marks a mode switch, and the event carries the new
                // CalendarManager.Mode.
                CalendarEvent event = new CalendarEvent(72144);
                event.setMode(mode);
                AppContextBase.getInstance().getEventBus().post(event);
            }
        });
        // Restyles the mode toggle's background, text colour and icon using resources from the
        // caller's context.
        calendarView.getLayMode().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.calendar_layout_visit_detail_shape));
        calendarView.getTvMode().setTextColor(context.getResources().getColor(R.color.main_3));
        calendarView.getIvMode().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_calendar_mode));

        viewList.add(calendarView);
        return viewList;
    }
}
