package com.evtania.app.utils;

/**
 * String checks and conversions.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Not null and not empty once trimmed.
     */
    public static boolean validString(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * Every one passes {@link #validString(String)}; false with no arguments.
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
     * Blank text or the text "null" gives null; anything else is returned as it is.
     */
    public static String nullOrString(String text) {
        if (!validString(text) || "null".equalsIgnoreCase(text.trim())) {
            return null;
        }
        return text;
    }
}
