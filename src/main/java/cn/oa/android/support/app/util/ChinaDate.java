/*
 * Converts a Gregorian date to a lunar one by counting days from 1900-01-31 and walking them off
 * through the table, whole lunar years first, then month by month. The private helpers each read
 * one field of a year's entry: the 30-day regular months, the leap month number and its length.
 * getChinaDate names a day number.
 */
package cn.oa.android.support.app.util;

/**
 * Lunar calendar: the lunar year, month and day of a date, from the table of lunar years 1900-2100.
 */
public class ChinaDate {

	/** 月份名, index 1-12 */
	public static final String[] monthNames = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

	private static final String[] DAY_PREFIX = {"初", "十", "廿", "三"};
	private static final String[] DAY_NUMBER = {"日", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/**
	 * Each year: bits 0-3 the leap month (0 none), bits 4-15 whether months 12..1 have 30 days,
	 * bit 16 whether the leap month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
			0x0a2e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520};

	private static int yearDays(int y) {
		int sum = 348;
		// The mask walks bits 15 down to 4, the twelve regular months; from 348, twelve months of
		// 29 days, each set bit adds a day.
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - 1900] & i) != 0) {
				sum += 1;
			}
		}
		return sum + leapDays(y);
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) != 0) {
			return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
		}
		return 0;
	}

	private static int monthDays(int y, int m) {
		// Month 1 reads bit 15 (0x8000), month 12 reads bit 4 (0x10).
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	/**
	 * The lunar date of the solar date (month 1-12): {year, month, day, leap (1 when the month is
	 * the leap month)}. Dates from 1900-01-31 to 2100.
	 */
	public static long[] calElement(int year, int month, int day) {
		// Both calendars are UTC and cleared to midnight, so each day is exactly 86400000 ms and
		// the division gives whole days. Example: the base date gives offset 0, both loops are
		// skipped and the result is {1900, 1, 1, 0}.
		java.util.Calendar base = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		base.clear();
		base.set(1900, 0, 31);
		java.util.Calendar date = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		date.clear();
		date.set(year, month - 1, day);
		int offset = (int) ((date.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);
		int y = 1900;
		int days = 0;
		for (; y < 2101 && offset > 0; y++) {
			days = yearDays(y);
			offset -= days;
		}
		// The loop leaves y one past the last year subtracted; a negative offset means the date
		// lies in that year, so its days are added back and y steps back.
		if (offset < 0) {
			offset += days;
			y--;
		}
		int leap = leapMonth(y);
		boolean isLeap = false;
		int m = 1;
		for (; m < 13 && offset > 0; m++) {
			// On reaching the month after the leap month, m steps back and the leap month is
			// counted first; the next pass counts month leap+1 normally and clears isLeap.
			if (leap > 0 && m == leap + 1 && !isLeap) {
				--m;
				isLeap = true;
				days = leapDays(y);
			} else {
				days = monthDays(y, m);
			}
			if (isLeap && m == leap + 1) {
				isLeap = false;
			}
			offset -= days;
		}
		// Ending exactly on a boundary: after the leap month this is day 1 of month leap+1, after
		// regular month leap it is day 1 of the leap month.
		if (offset == 0 && leap > 0 && m == leap + 1) {
			if (isLeap) {
				isLeap = false;
			} else {
				isLeap = true;
				--m;
			}
		}
		if (offset < 0) {
			offset += days;
			--m;
		}
		// offset is the days already passed in the month, so 0 is day 1.
		return new long[]{y, m, offset + 1, isLeap ? 1 : 0};
	}

	/** The name of a lunar day 1-30: 初一 .. 三十. */
	public static String getChinaDate(int day) {
		// Multiples of ten have their own names; other days join a tens prefix and a unit, e.g. 15
		// uses DAY_PREFIX[1] and DAY_NUMBER[5]. Days of 40 or more run past DAY_PREFIX.
		if (day == 10) {
			return "初十";
		} else if (day == 20) {
			return "二十";
		} else if (day == 30) {
			return "三十";
		}
		return DAY_PREFIX[day / 10] + DAY_NUMBER[day % 10];
	}
}
