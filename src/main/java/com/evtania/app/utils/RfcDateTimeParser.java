/*
 * Turns text into a Date. It first accepts a run of ten or more digits as epoch milliseconds, then
 * tries each pattern in turn with a new, non-lenient SimpleDateFormat and returns the first
 * successful parse. A fresh formatter per attempt means no shared state between threads.
 */
package com.evtania.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses RFC 3339 dates (such as 2020-01-31T08:00:00Z or 2020-01-31T08:00:00.123+08:00), RFC 1123
 * dates (such as Fri, 31 Jan 2020 08:00:00 GMT) and millisecond timestamps; null when it can't.
 */
public final class RfcDateTimeParser {
    /**
     * Order matters because parse(String) succeeds on a matching prefix: if "yyyy-MM-dd" came
     * first, "2020-01-31T08:00:00Z" would stop at the date and lose the time.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    private RfcDateTimeParser() {
    }

    public static Date parseDateString(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        String value = text.trim();
        // For example, "1580457600000" becomes a Date from epoch milliseconds, while a short
        // number such as "2020" falls through to the patterns and yields null.
        if (value.matches("\\d{10,}")) {
            return new Date(Long.parseLong(value));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (!pattern.contains("X") && !pattern.contains("z")) {
                // Patterns without a zone field are read as UTC, so "2020-01-31" means midnight
                // UTC, not midnight in the device's zone.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }
}
