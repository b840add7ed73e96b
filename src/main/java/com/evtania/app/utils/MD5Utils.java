package com.evtania.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要。
 */
public final class MD5Utils {
    private MD5Utils() {
    }

    private static String hex(byte[] digest) {
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }

    private static MessageDigest md5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文本（UTF-8）的 MD5，32 位小写十六进制；null 按空文本计算。
     */
    public static String md5(String text) {
        MessageDigest digest = md5Digest();
        try {
            digest.update((text == null ? "" : text).getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            digest.update((text == null ? "" : text).getBytes());
        }
        return hex(digest.digest());
    }

    /**
     * 文件内容的 MD5 是否与校验值相符。校验值可为十六进制（不区分大小写）或摘要的 Base64。
     */
    public static boolean checkMD5(String checksum, File file) {
        if (checksum == null || file == null || !file.isFile()) {
            return false;
        }
        MessageDigest digest = md5Digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        byte[] result = digest.digest();
        String expected = checksum.trim();
        return hex(result).equalsIgnoreCase(expected)
                || android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP).equals(expected);
    }
}
