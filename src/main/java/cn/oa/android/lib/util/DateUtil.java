/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone. Numeric
 * timestamps go through toMillis first, so seconds and milliseconds are both accepted. Text
 * parsing tries the full, minute and day patterns on a prefix of the text. listTime builds on
 * these and on getFirstTimeOfDay to pick a short or a long form by how far back a time lies.
 */
package cn.oa.android.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：格式串常量，以及按格式在时间戳、日期和文本之间转换。
 * 时间戳可以是秒也可以是毫秒：绝对值小于 1e11 的按秒处理（服务端给的 crtime 等是秒）。
 */
public class DateUtil {

	/** yyyy-MM-dd HH:mm:ss */
	public static final String c = "yyyy-MM-dd HH:mm:ss";
	/** yyyy-MM-dd */
	public static final String d = "yyyy-MM-dd";
	/** yyyy-MM-dd HH:mm */
	public static final String f = "yyyy-MM-dd HH:mm";
	/** MM-dd */
	public static final String g = "MM-dd";
	/** HH:mm */
	public static final String i = "HH:mm";

	/**
	 * These named constants repeat the short-named patterns above; several names share one pattern
	 * string.
	 */
	public static final String PATTERN_FULL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm";
	public static final String PATTERN_DATE = "yyyy-MM-dd";
	public static final String PATTERN_SHORT_DATE = "MM-dd";
	public static final String PATTERN_TIME = "HH:mm";

	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DATE_HOUR_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm";
	public static final String PARSE_DATE_FORMAT = "yyyy-MM-dd";
	public static final String DISPLAY_DATE_FORMAT = "yyyy年MM月dd日";
	public static final String DISPLAY_TIME_FORMAT = "HH:mm";
	public static final String HOUR_MINUTE_FORMAT = "HH:mm";
	public static final String TIME_DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";

	public static final String dateFormat = "yyyy-MM-dd";
	public static final String dayFormat = "yyyy-MM-dd";
	public static final String timeFormat = "HH:mm";
	public static final String dateTimeFormat = "yyyy-MM-dd HH:mm";
	public static final String displayFormat = "yyyy-MM-dd";
	public static final String submitFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, since Sunday is 1 and Saturday is 7.
	 */
	private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** 秒级时间戳换成毫秒，毫秒原样返回。 */
	public static long toMillis(long time) {
		// Anything below 1e11 counts as seconds: 1700000000 becomes 1700000000000, while
		// 1700000000000 is kept. A millisecond value under 1e11 is multiplied too.
		return Math.abs(time) < 100000000000L ? time * 1000L : time;
	}

	public static String getStringByFormat(long time, String format) {
		return getStringByFormat(new Date(toMillis(time)), format);
	}

	public static String getStringByFormat(Date date, String format) {
		if (date == null || format == null) {
			return "";
		}
		// A new SimpleDateFormat is made on each call, since instances are not thread-safe and
		// must not be shared.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 日期文本（yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 或秒/毫秒时间戳）按 format 输出；
	 * 解析不了的文本原样返回。
	 */
	public static String getStringByFormat(String text, String format) {
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		String t = text.trim();
		// Nine or more digits count as a timestamp; an 8-digit string such as 12345678 falls
		// through to the patterns.
		if (t.matches("\\d{9,}")) {
			return getStringByFormat(Long.parseLong(t), format);
		}
		// The longest pattern is tried first, each against a prefix of the text as long as the
		// pattern, so extra text after that length is ignored. A date-only string is too short for
		// the two longer patterns and skips them.
		for (String pattern : new String[]{c, f, d}) {
			if (t.length() >= pattern.length()) {
				Date date = getDateByFormat(t.substring(0, pattern.length()), pattern);
				if (date != null) {
					return getStringByFormat(date, format);
				}
			}
		}
		// Text that cannot be parsed is returned untrimmed, as given.
		return text;
	}

	/** 文本不能按格式解析时返回 null。 */
	public static Date getDateByFormat(String text, String format) {
		if (text == null || format == null) {
			return null;
		}
		try {
			// parse reads from the start and can accept text with trailing characters; a
			// ParseException becomes null.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getCurrentDate(String format) {
		return getStringByFormat(new Date(), format);
	}

	/** 当前时间，毫秒。 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** 今天零点的毫秒时间。 */
	public static long getFirstTimeOfDay() {
		// Uses the default time zone, so this is local midnight.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/** 日期文本是星期几，如“星期一”；不能解析时返回空串。 */
	public static String getWeekNumber(String text, String format) {
		Date date = getDateByFormat(text, format);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 列表中显示的时间：今天显示“HH:mm”，昨天显示“昨天 HH:mm”，今年显示“MM-dd HH:mm”，更早显示“yyyy-MM-dd”。
	 */
	public static String listTime(long time) {
		long millis = toMillis(time);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		long today = getFirstTimeOfDay();
		// Today is the 24 hours from local midnight; a later time, such as tomorrow, falls through
		// to the year check below.
		if (millis >= today && millis < today + 24L * 60 * 60 * 1000) {
			return getStringByFormat(then.getTime(), PATTERN_TIME);
		}
		// Yesterday is the 24 hours before midnight, shown as 昨天 followed by HH:mm.
		if (millis >= today - 24L * 60 * 60 * 1000 && millis < today) {
			return "昨天 " + getStringByFormat(then.getTime(), PATTERN_TIME);
		}
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return getStringByFormat(then.getTime(), PATTERN_SHORT_DATE + " " + PATTERN_TIME);
		}
		return getStringByFormat(then.getTime(), PATTERN_DATE);
	}
}
