/*
 * Parses, compares and formats timestamps into Chinese display text, extending the library
 * DateUtil whose pattern constants and getStringByFormat overloads it uses. The static methods
 * each build their own SimpleDateFormat, Calendar or Time per call, in the device's default time
 * zone and against the current clock, and share no mutable static state. Groups of methods cover
 * date-range labels, relative day names, same-day, today, this-week and this-year tests, ordering
 * of two times, day and month boundaries, weekday, week and quarter helpers, and a default meeting
 * slot. Parse failures are mostly caught and turned into a fallback such as "", false, 0, null or
 * today.
 */
package cn.oa.android.app.component.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.util.ChinaDate;
import cn.oa.android.support.app.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;

@SuppressLint("NewApi")
public class DateUtils extends cn.oa.android.lib.util.DateUtil {

	public static final int SECONDS_PER_DAY = 60 * 60 * 24;
	/**
	 * 86,400 seconds times 1000 gives 86,400,000 ms; the 1000L keeps the product in long
	 * arithmetic.
	 */
	public static final long MILLIS_PER_DAY = SECONDS_PER_DAY * 1000L;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日 EEEEE");

	/**
	 * If parsing fails, both times stay 0 (end is not parsed once start fails), and the long
	 * overload treats 0 as an absent endpoint.
	 */
	public static String getDisplayText(String type, String pattern, String startDate, String endDate, int data) {
		SimpleDateFormat s = new SimpleDateFormat(pattern);
		long startTime = 0, endTime = 0;
		try {
			startTime = s.parse(startDate).getTime();
			endTime = s.parse(endDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getDisplayText(type, pattern, startTime, endTime, data);
	}

	public static String getDisplayText(String type, String pattern, long startDate, long endDate, int data) {
		// Sign flags: only an exact 0 counts as absent, so negative timestamps are still formatted
		// like positive ones.
		int f = startDate < 0 ? -1 : startDate == 0 ? 0 : 1;// Flag
		int f1 = endDate < 0 ? -1 : endDate == 0 ? 0 : 1;
		String start_d = f == 0 ? "" : getStringByFormat(startDate, pattern);
		String end_d = f1 == 0 ? "" : getStringByFormat(endDate, pattern);
		String start_t = "", end_t = "";
		// "date" and "datesection" show dates only; every other type appends the PATTERN_TIME time
		// of day to each endpoint.
		if ("date".equals(type) || "datesection".equals(type)) {
			start_t = "";
			end_t = "";
		} else {
			String timef = cn.oa.android.lib.util.DateUtil.PATTERN_TIME;
			start_t = TextUtils.isEmpty(start_d) ? "" : getStringByFormat(startDate, timef);
			end_t = TextUtils.isEmpty(end_d) ? "" : getStringByFormat(endDate, timef);
		}
		String start_w = TextUtils.isEmpty(start_d) ? "" : "(" + android.text.format.DateFormat.format("EEEE", startDate) + ")";
		String end_w = TextUtils.isEmpty(end_d) ? "" : "(" + android.text.format.DateFormat.format("EEEE", endDate) + ")";
		String r = "";
		// For range types, data picks the label: 2 gives "<start>至<end>", 3 to 6 give a year,
		// month, week or quarter label built from the start time only, anything else gives
		// "从<start>\n至<end>".
		if ("datesection".equals(type) || "timeperiod".equals(type)) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(startDate);
			switch (data) {
				case 2:
					r = start_d + "至" + end_d;
					break;
				case 3:
					r = cn.oa.android.app.component.editor.utils.Tools.setDateType("year", c);
					break;
				case 4:
					r = cn.oa.android.app.component.editor.utils.Tools.setDateType("month", c);
					break;
				case 5:
					r = cn.oa.android.app.component.editor.utils.Tools.setDateType("week", c);
					break;
				case 6:
					r = cn.oa.android.app.component.editor.utils.Tools.setDateType("quarter", c);
					break;
				default:
					r = "从" + start_d + "\n" + "至" + end_d;
					break;
			}

		} else {
			// Other types give two lines with a bracketed weekday, e.g.
			// "从<start>(星期一)<time>\n至<end>(星期三)<time>" before the 星期 rewrite below.
			r = "从" + start_d + start_w + start_t + "\n" + "至" + end_d + end_w + end_t;
		}
		// With either endpoint at 0 the range markers and the line break are stripped, leaving the
		// remaining text on its own.
		if (f == 0 || f1 == 0) {
			r = r.replace("从", "").replace("\n", "").replace("至", "");
		}
		// Weekday names come from the locale; in Chinese they read 星期一 and so on and are shortened
		// here to 周一.
		if (r.contains("星期")) {
			r = r.replaceAll("星期", "周");
		}

		return r;
	}

	public static String getTodayOfWeek() {
		return getDayOfWeek(System.currentTimeMillis(), true);
	}

	/**
	 * Despite the parameter name, the input is parsed with PATTERN_DATE_TIME; the output is
	 * "MM月dd日(<week>)  <time>", the week text coming from the parent's getWeekNumber.
	 */
	public static String getMDWeek(String yyyyMMdd) {
		Date startDate = getDateByFormat(yyyyMMdd, DateUtil.PATTERN_DATE_TIME);
		String MDTime = getStringByFormat(startDate.getTime(), "MM月dd日");
		String EWeek = getStringByFormat(startDate.getTime(), cn.oa.android.lib.util.DateUtil.PATTERN_TIME);
		return MDTime + "(" + getWeekNumber(yyyyMMdd, DateUtil.PATTERN_DATE_TIME) + ")" + "  " + EWeek;
	}

	public static String getDayOfWeek(long timestamp, boolean bBracket) {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(timestamp));
		String result;
		// DAY_OF_WEEK always yields one of the seven constants, so the 今天 default is not reached;
		// bBracket turns 周三 into (周三).
		switch (c.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY:
				result = "周日";
				break;
			case Calendar.MONDAY:
				result = "周一";
				break;
			case Calendar.TUESDAY:
				result = "周二";
				break;
			case Calendar.WEDNESDAY:
				result = "周三";
				break;
			case Calendar.THURSDAY:
				result = "周四";
				break;
			case Calendar.FRIDAY:
				result = "周五";
				break;
			case Calendar.SATURDAY:
				result = "周六";
				break;

			default:
				result = "今天";
				break;
		}

		return bBracket ? "(" + result + ")" : result;
	}

	/**
	 * 是否本日时间
	 */
	@SuppressLint("NewApi")
	public static boolean isToday(long when) {
		// The then-fields are copied out before the same Time object is reset to now, because set
		// overwrites them.
		Time time = new Time();
		time.set(when);

		int thenYear = time.year;
		int thenMonth = time.month;
		int thenMonthDay = time.monthDay;

		time.set(System.currentTimeMillis());
		return (thenYear == time.year) && (thenMonth == time.month) && (thenMonthDay == time.monthDay);
	}

	/**
	 * 是否本周
	 */
	public static boolean isThisWeek(long when) {
		// The same WEEK_OF_YEAR only counts within eight days of now, so the same week number in a
		// different year returns false.
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		// WEEK_OF_YEAR follows the default locale's first day of the week, so the week boundary
		// can be Sunday or Monday.
		int nowWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
		c.setTime(new Date(when));
		if (nowWeekOfYear == c.get(Calendar.WEEK_OF_YEAR) && Math.abs(when - now) < 8 * MILLIS_PER_DAY) {
			return true;
		}
		return false;
	}

	/**
	 * 是否一年
	 */
	public static boolean isThisYear(long when) {
		// Only the calendar year is compared, so the last moment of the previous year gives false.
		Calendar c = Calendar.getInstance();
		int nowYear = c.get(Calendar.YEAR);
		c.setTime(new Date(when));
		if (nowYear == c.get(Calendar.YEAR)) {
			return true;
		}

		return false;
	}

	public static String formatTimeString(Context context, long when) {
		return formatTimeString(context, when, false);
	}

	public static String formatTimeString(Context context, long when, boolean compact) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		// Same year and day of year shows only the time; one day earlier in the same year shows
		// 昨天. The last day of the previous year has a different year, so on the first day of a
		// year it falls to the date branch.
		if (then.year == now.year && then.yearDay == now.yearDay) {
			return DateUtil.getStringByFormat(when, DateUtil.PATTERN_TIME);
		} else if (then.year == now.year && now.yearDay - then.yearDay == 1) {
			if (compact) {
				return "昨天 ";
			} else {
				return "昨天 " + DateUtil.getStringByFormat(when, DateUtil.PATTERN_TIME);
			}
		} else {
			if (compact) {
				return DateUtil.getStringByFormat(when, DateUtil.PATTERN_SHORT_DATE);
			} else {
				return DateUtil.getStringByFormat(when, DateUtil.PATTERN_DATE);
			}
		}
	}

	/**
	 * Null or empty input and unparsable text both give ""; the time is always rendered in the
	 * non-compact form.
	 */
	public static String formatTimeString(Context context, String time) {
		if (StringUtil.isEmpty(time)) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_FULL_DATE_TIME);
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		return formatTimeString(context, date.getTime(), false);
	}

	/**
	 * Unlike the two-argument version there is no empty check before parsing; a parse failure
	 * still returns "".
	 */
	public static String formatTimeString(Context context, String time, boolean compact) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_FULL_DATE_TIME);
		Date date = null;
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		return formatTimeString(context, date.getTime(), compact);
	}

	/**
	 * 相对 now（为空时取当前时间）所在的日期，返回"昨天"、"前天"或日期加时间的显示文字
	 */
	public static String getDayName(Context context, Date date, Date now) {
		Date today = now == null ? new Date() : now;
		SimpleDateFormat dayFormat = new SimpleDateFormat(DateUtil.PATTERN_DATE);
		// Formatting today with PATTERN_DATE and parsing it back keeps only the fields that
		// pattern holds, so diff is measured from that truncated today.
		String todayStr = dayFormat.format(today);
		try {
			Date todayDate = dayFormat.parse(todayStr);
			long diff = todayDate.getTime() - date.getTime();
			// If todayDate is midnight, a date at 18:00 yesterday gives diff = 6 h and reads 昨天;
			// exactly midnight yesterday gives diff = one day and still reads 昨天.
			if (diff > 0 && diff <= MILLIS_PER_DAY) {
				return context.getResources().getString(R.string.time_yesterday)
						+ DateUtil.getStringByFormat(date, DateUtil.PATTERN_TIME);
			}
			// A date at or after the truncated today, including future dates, shows only the time.
			if (diff <= 0) {
				return DateUtil.getStringByFormat(date, DateUtil.PATTERN_TIME);
			}
			if (diff > MILLIS_PER_DAY && diff <= 2 * MILLIS_PER_DAY) {
				return context.getResources().getString(R.string.time_beforeyesterday)
						+ DateUtil.getStringByFormat(date, DateUtil.PATTERN_TIME);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Dates more than two days before, or a failed parse, fall through to a short date plus
		// time.
		return DateUtil.getStringByFormat(date, DateUtil.PATTERN_SHORT_DATE + " " + DateUtil.PATTERN_TIME);
	}

	/**
	 * 是否下午
	 */
	public static boolean getAmPm(String time) {
		Date date = null;
		try {
			date = new SimpleDateFormat(DateUtil.PATTERN_FULL_DATE_TIME).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date.getTime());
		// PM covers hours 12 to 23 in the default time zone; an unparsable string gives false.
		return calendar.get(Calendar.AM_PM) == Calendar.PM;
	}

	public static LocalDate getLocalDate(String time, String format) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			// An empty string and an unparsable string both give today's date; Joda converts the
			// Date using the default zone.
			return TextUtils.isEmpty(time) ? LocalDate.now() : new LocalDate(dateFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
			return LocalDate.now();
		}
	}

	public static String getDateStrFromTimeMillis(long time, String pattern) {
		// The argument is in seconds, e.g. the value from getTime(String, String); 1000 * time is
		// computed as long.
		return (new SimpleDateFormat(pattern)).format(new Date(1000 * time));
	}

	public static String todayInChineseDate(Calendar currentDate) {
		StringBuffer sb = new StringBuffer();
		String todayString = null;
		// Month is passed 1-based (MONTH + 1); cl[1] indexes monthNames and cl[2] goes to
		// getChinaDate, forming "<month>月<day>".
		long[] cl = ChinaDate.calElement(currentDate.get(Calendar.YEAR),
				currentDate.get(Calendar.MONTH) + 1, currentDate.get(Calendar.DAY_OF_MONTH));
		try {
			todayString = sb.append(ChinaDate.monthNames[(int) cl[1]]).append("月")
					.append(ChinaDate.getChinaDate((int) cl[2])).toString();
		} finally {
		}
		return todayString;
	}

	private static long toDay(long timeMillis) {
		// Adding the zone offset at that instant before dividing counts local days: 00:30 local in
		// UTC+8 is 16:30 UTC the previous day, and the added 8 h puts it back on the local day.
		return (timeMillis + TimeZone.getDefault().getOffset(timeMillis)) / MILLIS_PER_DAY;
	}

	/**
	 * 判断两个时间是否为同一天
	 */
	public static boolean isSameDay(long first, long second) {
		Time secondTime = new Time();
		secondTime.set(second);
		Time firstTime = new Time();
		firstTime.set(first);
		// Time.set uses the default time zone, so the same instant can fall on different days in
		// different zones.
		return secondTime.year == firstTime.year && secondTime.yearDay == firstTime.yearDay;
	}

	public static boolean isSameDay(String first, String second, String firstFormat, String secondFormat) {
		try {
			// Each string uses its own format; a parse failure of either gives false.
			Date firstDate = new SimpleDateFormat(firstFormat).parse(first);
			Date secondDate = new SimpleDateFormat(secondFormat).parse(second);
			return isSameDay(firstDate.getTime(), secondDate.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断时间是不是同一天
	 *
	 * @param time
	 * @param now
	 */
	public static boolean isSameDayOfMillis(final long time, final long now) {
		long span = time - now;
		// Both the under-one-day span and equal local day indexes must hold; the span test
		// short-circuits before the two toDay calls.
		if (span < MILLIS_PER_DAY && span > -MILLIS_PER_DAY && toDay(time) == toDay(now)) {
			return true;
		}
		return false;
	}
	public static boolean isSameDayOfMillis(final String startTime, final String endTime) {
		Date startDate = null;
		Date endDate = null;
		try {
			SimpleDateFormat  dateFormat = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_FULL_DATE_TIME);
			// Both strings must be in PATTERN_FULL_DATE_TIME; if either fails to parse, the result
			// is false.
			startDate = dateFormat.parse(startTime);

			SimpleDateFormat  dateFormat1 = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_FULL_DATE_TIME);
			endDate = dateFormat1.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (startDate == null || endDate == null) {
			return false;
		}
		long starDayTime=startDate.getTime();
		long endDayTime=endDate.getTime();
		return isSameDayOfMillis(starDayTime,endDayTime);
	}
	/**
	 * 是否当天
	 */
	@SuppressLint("NewApi")
	public static boolean isToday(String time) {
		Date date = null;
		try {
			SimpleDateFormat  dateFormat = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_FULL_DATE_TIME);
			// Parse failures give false, as does any date whose year, month or day differs from
			// now.
			date = dateFormat.parse(time);

			Time thenTime = new Time();
			thenTime.set(date.getTime());

			int thenYear = thenTime.year;
			int thenMonth = thenTime.month;
			int thenMonthDay = thenTime.monthDay;

			Time nowTime = new Time();
			nowTime.setToNow();

			return (thenYear == nowTime.year) && (thenMonth == nowTime.month)
					&& (thenMonthDay == nowTime.monthDay);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取日期大小
	 */
	public static boolean compareDate(String strNativeTime, String strTargetTime) {
		boolean is = false;
		// HH is the 0 to 23 hour field, so "12:30" parses as 12:30. Equal times and any exception
		// give false.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date native_date;
			Date target_date;
			native_date = df.parse(strNativeTime);
			target_date = df.parse(strTargetTime);
			// A positive difference means the native time is strictly later than the target.
			long third_diff = native_date.getTime() - target_date.getTime();
			if (third_diff > 0) {
				is = true;
			} else {
				is = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	public static boolean compareDate(String strNativeTime, String strTargetTime, String format) {
		return compareDate(strNativeTime, strTargetTime, new SimpleDateFormat(format));
	}

	public static boolean compareDate(String strNativeTime, String strTargetTime, DateFormat df) {
		try {
			Date native_date = df.parse(strNativeTime);
			Date target_date = df.parse(strTargetTime);
			// True only when the native time is strictly later; equal times give false, and any
			// exception, parse failure included, gives false.
			return native_date.getTime() > target_date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean compareDate(long nativeTime, long targetTime) {
		return nativeTime > targetTime;
	}


	/**
	 * 判断时间是否在下午
	 *
	 * @param strTime 时间字符串
	 */
	public static boolean compareDate(String strTime) {
		boolean is = false;
		// The result is true only when Date.getHours reports more than 12 in the default time
		// zone; any exception gives false.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
		try {
			Date target_date;
			target_date = df.parse(strTime);
			int hours = target_date.getHours();
			if (hours > 12) {
				//返回true 说明在下午
				is = true;
			} else {
				//返回false 说明在上午
				is = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 判断 "yyyy-MM-dd HH:mm:ss" 格式的时间是否为当前这一秒
	 *
	 * @params dataTime 时间字符串
	 */
	public static boolean checkTime(String dataTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		boolean is = false;
		try {
			// The first ten digits of a 13-digit millisecond count are its whole seconds, so this
			// is true only when the parsed time and now fall in the same second.
			Long time = Long.valueOf(String.valueOf(simpleDateFormat
					.parse(dataTime).getTime()).substring(0, 10));
			Long nowTime = Long.valueOf(String.valueOf(System
					.currentTimeMillis()).substring(0, 10));
			if (time.equals(nowTime)) {
				is = true;
			}
			Log.i("chx", "###" + time);
			Log.i("chx", "###" + nowTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * String类型的时间字符串和时间格式 转 秒
	 *
	 * @params time 字符串时间
	 * @params format 时间格式 如："yyyy-MM-dd HH:mm:ss"
	 */
	public static long getTime(String time, String format) {
		// The result is in seconds, matching what getDateStrFromTimeMillis expects.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		long nowDayTime = 0;
		try {
			// Dividing by 1000 turns milliseconds into whole seconds. A parse failure
			// returns 0.
			Long time1 = simpleDateFormat.parse(time).getTime() / 1000;

			nowDayTime = time1;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return nowDayTime;
	}


	/**
	 * 获取当天开始时间，并按照format格式化返回
	 */
	public static String getTodayStartTime(String format) {
		Calendar todayStart = Calendar.getInstance();
		// Today's date is kept and the time fields are zeroed, giving local midnight in the
		// default time zone.
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);

		return getStringByFormat(todayStart.getTime().getTime(), format);
	}

	/**
	 * 获取当天开始时间
	 */
	public static long getTodayStartTime() {
		Calendar todayStart = Calendar.getInstance();
		todayStart.set(Calendar.HOUR_OF_DAY, 0);
		todayStart.set(Calendar.MINUTE, 0);
		todayStart.set(Calendar.SECOND, 0);
		todayStart.set(Calendar.MILLISECOND, 0);
		return todayStart.getTime().getTime();
	}

	/**
	 * 获取当天结束时间，并按照format格式化返回
	 */
	public static String getTodayEndTime(String format) {
		Calendar todayEnd = Calendar.getInstance();
		// 23:59:59.999 is the last millisecond of today in local time.
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);
		return getStringByFormat(todayEnd.getTime().getTime(), format);
	}

	/**
	 * 获取当天结束时间
	 */
	public static long getTodayEndTime() {
		Calendar todayEnd = Calendar.getInstance();
		todayEnd.set(Calendar.HOUR_OF_DAY, 23);
		todayEnd.set(Calendar.MINUTE, 59);
		todayEnd.set(Calendar.SECOND, 59);
		todayEnd.set(Calendar.MILLISECOND, 999);
		return todayEnd.getTime().getTime();
	}

	public static boolean beforeDate(String time) {
		return beforeDate(time, DateUtil.PATTERN_FULL_DATE_TIME);
	}

	public static boolean beforeDate(String time, String format) {
		boolean is = false;
		try {
			Date now = new Date();
			// True only when the parsed time is strictly before now; parse failures give false.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
			Date timeDate = dateFormat.parse(time);
			if (timeDate.before(now)) {
				is = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取日期的星期
	 */
	public static String getWeekStr(String day, String format) {
		String week = "周日";
		GregorianCalendar gc = new GregorianCalendar();
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		try {
			gc.setTime(dateFormat.parse(day));
		} catch (Exception e) {
			return "错误";
		}
		// Subtracting 1 maps Sunday to 0, which hits the default branch and keeps the initial 周日;
		// a parse failure returns 错误 instead.
		switch (gc.get(Calendar.DAY_OF_WEEK) - 1) {
			case 1:
				week = "周一";
				break;
			case 2:
				week = "周二";
				break;
			case 3:
				week = "周三";
				break;
			case 4:
				week = "周四";
				break;
			case 5:
				week = "周五";
				break;
			case 6:
				week = "周六";
				break;
			default:
				break;
		}
		return week;
	}

	/**
	 * 获取指定类型的Calendar实例
	 *
	 * @param type  type = 5 为按周，返回该周第一天
	 * @param week
	 * @param year  选择的年份
	 * @param month 选择的月份 为当前月份-1
	 * @param day
	 * @param hour
	 * @param minute
	 * @param label 选择器标签
	 */
	public static Calendar getCalendar(int type, String label, int year,
									   int month, int week, int weekDay, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// month is 0-based as in Calendar, so January is 0.
		calendar.set(Calendar.MONTH, month);

		// Type 5 ignores day, hour and minute and returns the week start; otherwise seconds are
		// zeroed but milliseconds keep the current clock's value.
		if (type == 5) {
			return getWeekStartDate(calendar, week);
		}

		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		return calendar;
	}

	/**
	 * 获取当月的某一星期的第一天的calendar实例
	 */
	public static Calendar getWeekStartDate(Calendar calendar, int week) {
		// The same calendar is moved to day 1 of its month and returned.
		calendar.set(calendar.DAY_OF_MONTH, 1);
		int day = calendar.get(calendar.DAY_OF_WEEK) - 1;
		// This turns DAY_OF_WEEK into 1 = Monday … 7 = Sunday, so adding 7 - day lands on the
		// month's first Sunday. If the 1st is a Wednesday, day = 3 and adding 4 gives Sunday the
		// 5th; week 2 then gives the 12th.
		day = day == 0 ? 7 : day;
		calendar.add(calendar.DATE, 7 - day);
		// 一月没有第0周
		calendar.add(Calendar.WEEK_OF_YEAR, week - 1);
		return calendar;
	}

	/**
	 * 获取当前指定格式时间的月份的开始时间
	 *
	 * @param date
	 *            当前指定格式时间 如 yyyy-MM-dd HH:mm:ss
	 */
	public static Date getCurrentMonthStartTime(Date date) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		Date date1 = null;
		try {
			// A null date makes setTime throw, which is caught and returns null.
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, 0);
			calendar.set(Calendar.DAY_OF_MONTH, 1);

			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Logger.getLogger().d("getCurrentMonth#" + getStringByFormat(calendar.getTimeInMillis(), PATTERN_FULL_DATE_TIME));
			date1 = calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			date1 = null;
		}
		return date1;
	}

	/**
	 * 获取当前指定格式时间的月份的开始时间
	 *
	 * @param date
	 *            当前指定格式时间 如 yyyy-MM-dd HH:mm:ss
	 * @param format
	 *            指定格式
	 */
	public static String getCurrentMonthStartTime(Date date, String format) {
		return getStringByFormat(getCurrentMonthStartTime(date), format);
	}

	/**
	 * 获取当前指定格式时间的月份的结束时间
	 *
	 * @param date
	 *            当前指定格式时间 如 yyyy-MM-dd HH:mm:ss
	 */
	public static Date getCurrentMonthEndTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		Date monthEnd = null;
		try {
			calendar.setTime(date);
			// getActualMaximum gives the real length of that month, 28 to 31, e.g. 29 for February
			// in a leap year.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 999);
			Logger.getLogger().d("getCurrentMonth#" + getStringByFormat(calendar.getTimeInMillis(), PATTERN_FULL_DATE_TIME));
			monthEnd = calendar.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			monthEnd = null;
		}
		return monthEnd;
	}

	/**
	 * 获取当前指定格式时间的月份的结束时间
	 *
	 * @param date
	 *            当前指定格式时间 如 yyyy-MM-dd HH:mm:ss
	 * @param format
	 *            指定格式
	 */
	public static String getCurrentMonthEndTime(Date date, String format) {
		return getStringByFormat(getCurrentMonthEndTime(date), format);
	}

	/**
	 * 获取格式化之后的时间
	 *
	 * @param format
	 *            要指定的格式
	 */
	public static String getStringByFormat(String time, String format) {
		Date date = null;
		String dateStr = null;
		try {
			// The input must be in yyyy-MM-dd; for example "2024-03-05" with format "MM月dd日" gives
			// "03月05日". Any failure returns null.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			dateStr = formatter.format(cal.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * 根据季度数获取汉字
	 */
	public static String getCurrentQuarterStr(int num) {
		String str = "";
		// Values outside 1 to 4 return an explanatory message instead of a quarter name.
		switch (num) {
			case 1:
				str = "第一季度";
				break;
			case 2:
				str = "第二季度";
				break;
			case 3:
				str = "第三季度";
				break;
			case 4:
				str = "第四季度";
				break;
			default:
				str = "季度只能为1-4";
				break;
		}
		return str;
	}

	/**
	 * 获取当前季度
	 */
	public static int getCurrentQuarter(Calendar cal) {
		int currentQuarter = 1;
		// MONTH is 0-based, so 1 is added; May is 5 and falls in quarter 2.
		int now_month = cal.get(Calendar.MONTH) + 1;
		if (now_month >= 1 && now_month <= 3)
			currentQuarter = 1;
		else if (now_month >= 4 && now_month <= 6)
			currentQuarter = 2;
		else if (now_month >= 7 && now_month <= 9)
			currentQuarter = 3;
		else if (now_month >= 10 && now_month <= 12)
			currentQuarter = 4;
		return currentQuarter;
	}

	public static void setDefaultMettingTime(FieldInfo feildinfo) {
		long noewTime = System.currentTimeMillis();
		// Start is 30 minutes after now and end 90 minutes after now, so the default meeting lasts
		// one hour.
		long starttime = noewTime + (30 * 60 * 1000); // 30min后
		long endtime = noewTime + (90 * 60 * 1000); // 90min后

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_DATE_TIME);
		String startTempStr = simpleDateFormat.format(new Date(starttime));

		SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(cn.oa.android.lib.util.DateUtil.PATTERN_DATE_TIME);
		String endTempStr = simpleDateFormat2.format(new Date(endtime));
		feildinfo.setValue(startTempStr + "\u2609" + endTempStr);
	}
}
