/*
 * Carries a calendar change on top of the event base: the constructor's code picks the kind, while
 * the mode and the start, end and day dates, kept as plain strings, are set afterwards by the
 * sender.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.app.component.calendar.manager.CalendarManager;
import cn.oa.android.support.app.job.event.EventBase;

public class CalendarEvent extends EventBase {
	/**
	 * Three codes a sender can pass to the constructor; this class never checks which one it got.
	 */
	public static final int CODE_72142 = 72142;
	public static final int CODE_72143 = 72143;
	public static final int CODE_72144 = 72144;
	/**
	 * Unset mode and date fields stay null.
	 */
	private CalendarManager.Mode mode;

	private String startDate;
	private String endDate;
	private String dayDate;

	public CalendarEvent(int eventCode) {
		super(eventCode);
	}

	public String getDayDate() {
		return dayDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public CalendarManager.Mode getMode() {
		return mode;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setDayDate(String dayDate) {
		this.dayDate = dayDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setMode(CalendarManager.Mode mode) {
		this.mode = mode;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

}
