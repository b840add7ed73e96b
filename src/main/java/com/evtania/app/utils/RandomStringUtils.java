/*
 * Builds random strings from letters, digits or both by drawing each character from one shared
 * SecureRandom. SecureRandom can be used from several threads, so callers do not need their own
 * instance.
 */
package com.evtania.app.utils;

import java.security.SecureRandom;

/**
 * Random strings.
 */
public final class RandomStringUtils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String DIGITS = "0123456789";

    private RandomStringUtils() {
    }

    public static String randomNumeric(int count) {
        return random(count, false, true);
    }

    /**
     * count random characters from letters and/or digits; with neither chosen, both are used.
     */
    public static String random(int count, boolean letters, boolean numbers) {
        String source = (letters ? LETTERS : "") + (numbers ? DIGITS : "");
        if (source.length() == 0) {
            // With neither kind chosen, all 62 characters are used: random(4, false, false) may
            // return "a7Q2".
            source = LETTERS + DIGITS;
        }
        // A negative count yields an empty string; Math.max keeps the StringBuilder capacity from
        // going negative.
        StringBuilder builder = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            builder.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return builder.toString();
    }
}
