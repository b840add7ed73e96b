package com.evtania.app.utils;

/**
 * 字符串判断与转换。
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * 非 null 且去掉首尾空白后不为空。
     */
    public static boolean validString(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * 每一个都满足 {@link #validString(String)}；没有参数时为 false。
     */
    public static boolean valid(String... texts) {
        if (texts == null || texts.length == 0) {
            return false;
        }
        for (String text : texts) {
            if (!validString(text)) {
                return false;
            }
        }
        return true;
    }

    public static int intOrZero(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long longOrNegative(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    /**
     * 空白或文本 "null" 得到 null，其它原样返回。
     */
    public static String nullOrString(String text) {
        if (!validString(text) || "null".equalsIgnoreCase(text.trim())) {
            return null;
        }
        return text;
    }
}
