/*
 * Maps particular calendar days to Chinese festival and solar-term names through a static table
 * that is filled once when the class loads. The Date overloads turn a date into text with
 * DateUtil's year-month-day format and pass it to the String overloads. Those overloads look the
 * text up in the table by exact key. A day with no entry gives false or an empty string.
 */
package cn.oa.android.app.component.calendar.utils;

import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.support.app.util.ChinaDate;

import java.util.Date;
import java.util.HashMap;

/**
 * 中国节日查询工具类
 *
 */
public class FestivalDate extends ChinaDate {
    /**
     * Keyed by date text such as "2016-10-09", which maps to "重阳节"; each key holds one name.
     */
    private static HashMap<String, String> festivalNames;

    static {
        // Runs at class load, before any static method can be called, so lookups never see a null
        // map.
        initFestival();
    }

    /**
     * 某一天节日的称呼
     *
     * @param date
     *
     * @return 节日名：如"重阳节" 非节日：空字符串
     */
    public static String getFestivalDay(String date) {
        // A day with no entry gives "" instead of null, e.g. "2016-10-10" returns "".
        return festivalNames.containsKey(date) ? festivalNames.get(date) : "";
    }

    /**
     * Each put adds one day; a second put with the same key would replace the earlier name.
     */
    private static void initFestival() {
        festivalNames = new HashMap<>();
        festivalNames.put("2016-01-01", "元旦");
        festivalNames.put("2016-01-06", "小寒");
        festivalNames.put("2016-01-17", "腊八节");
        festivalNames.put("2016-01-20", "大寒");
        festivalNames.put("2016-02-01", "小年");
        festivalNames.put("2016-02-07", "除夕");
        festivalNames.put("2016-02-08", "春节");
        festivalNames.put("2016-02-19", "雨水");
        festivalNames.put("2016-02-22", "元宵");
        festivalNames.put("2016-03-08", "妇女节");
        festivalNames.put("2016-03-20", "春分");
        festivalNames.put("2016-04-04", "清明");
        festivalNames.put("2016-04-19", "谷雨");
        festivalNames.put("2016-05-01", "劳动节");
        festivalNames.put("2016-05-05", "立夏");
        festivalNames.put("2016-05-20", "小满");
        festivalNames.put("2016-06-01", "儿童节");
        festivalNames.put("2016-06-09", "端午节");
        festivalNames.put("2016-06-21", "夏至");
        festivalNames.put("2016-07-07", "小暑");
        festivalNames.put("2016-07-22", "大暑");
        festivalNames.put("2016-08-01", "建军节");
        festivalNames.put("2016-08-07", "立秋");
        festivalNames.put("2016-08-23", "处暑");
        festivalNames.put("2016-09-07", "白露");
        festivalNames.put("2016-09-10", "教师节");
        festivalNames.put("2016-09-22", "秋分");
        festivalNames.put("2016-10-01", "国庆节");
        festivalNames.put("2016-10-08", "寒露");
        festivalNames.put("2016-10-09", "重阳节");
        festivalNames.put("2016-10-23", "霜降");
        festivalNames.put("2016-11-07", "立冬");
        festivalNames.put("2016-11-22", "小雪");
        festivalNames.put("2016-12-07", "大雪");
        festivalNames.put("2016-12-21", "冬至");
    }

    /**
     * 指定日期是否是节日
     *
     * @param date
     *
     * @return true:是 false:否
     */
    public static boolean isFestival(Date date) {
        // Matches only if DateUtil's year-month-day text has the same layout as the table keys.
        return isFestival(DateUtil.getStringByFormat(date, DateUtil.DATE_FORMAT_YMD));
    }

    /**
     * 某一天节日的称呼
     *
     * @param date
     *
     * @return 节日名：如"重阳节" 非节日：空字符串
     */
    public static String getFestivalDay(Date date) {
        return getFestivalDay(DateUtil.getStringByFormat(date, DateUtil.DATE_FORMAT_YMD));
    }

    /**
     * 指定日期是否是节日
     *
     * @param date
     *
     * @return true:是 false:否
     */
    public static boolean isFestival(String date) {
        // Exact string match; a null date finds no key here and yields false.
        if (festivalNames.containsKey(date)) {
            return true;
        } else {
            return false;
        }
    }
}
