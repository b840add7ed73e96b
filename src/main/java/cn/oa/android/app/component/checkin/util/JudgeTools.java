/*
 * Passes a schedule-time check to DateUtils.checkTime and returns its result unchanged.
 */
package cn.oa.android.app.component.checkin.util;

import cn.oa.android.app.component.util.DateUtils;

public class JudgeTools {

    public static boolean checkTimeEquals(String scheduleTime) {
        return DateUtils.checkTime(scheduleTime);
    }

}
