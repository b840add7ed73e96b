package cn.oa.android.app.im.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 聊天时间显示
 */
public class DateUtil {

	/**
	 * The time of a session's latest message (seconds) as the session list shows it: the time of
	 * day for today, "昨天" for yesterday, month and day within this year, else the full date.
	 * 0 (no message yet) shows nothing.
	 */
	public static String getSessionTime(int timeSeconds) {
		if (timeSeconds <= 0) {
			return "";
		}
		Calendar then = Calendar.getInstance(Locale.CHINA);
		then.setTimeInMillis(timeSeconds * 1000L);
		Calendar now = Calendar.getInstance(Locale.CHINA);
		if (sameDay(then, now)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(then.getTime());
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, yesterday)) {
			return "昨天";
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(then.getTime());
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(then.getTime());
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
