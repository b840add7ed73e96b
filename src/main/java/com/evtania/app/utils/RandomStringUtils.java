package com.evtania.app.utils;

import java.security.SecureRandom;

/**
 * 随机字符串。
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
     * count 个随机字符，取自字母和/或数字；两者都不取时按字母和数字一起取。
     */
    public static String random(int count, boolean letters, boolean numbers) {
        String source = (letters ? LETTERS : "") + (numbers ? DIGITS : "");
        if (source.length() == 0) {
            source = LETTERS + DIGITS;
        }
        StringBuilder builder = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            builder.append(source.charAt(RANDOM.nextInt(source.length())));
        }
        return builder.toString();
    }
}
