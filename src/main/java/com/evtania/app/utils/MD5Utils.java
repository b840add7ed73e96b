/*
 * Computes MD5 digests of text and of file contents and renders them as lower-case hex. Each call
 * takes a fresh MessageDigest from md5Digest, which turns a missing algorithm into an unchecked
 * exception. checkMD5 streams the file in 8 KB chunks, so large files are never held in memory.
 */
package com.evtania.app.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public final class MD5Utils {
    private MD5Utils() {
    }

    private static String hex(byte[] digest) {
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first; masking with 0xf cancels sign
            // extension, so byte -1 gives "ff".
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
     * The MD5 of a text (UTF-8) as 32 lower-case hex digits; null counts as empty text.
     */
    public static String md5(String text) {
        MessageDigest digest = md5Digest();
        try {
            digest.update((text == null ? "" : text).getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this default-charset
            // fallback does not run in practice.
            digest.update((text == null ? "" : text).getBytes());
        }
        return hex(digest.digest());
    }

    /**
     * Whether a file's MD5 matches the check value, given in hex (any case) or as the digest's Base64.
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
            // An unreadable file counts as a mismatch.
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
        // Only the check value is trimmed. The hex comparison ignores case, but the Base64
        // comparison is exact: an empty file matches "d41d8cd98f00b204e9800998ecf8427e" in any
        // case, or exactly "1B2M2Y8AsgTpgAmY7PhCfg==".
        String expected = checksum.trim();
        return hex(result).equalsIgnoreCase(expected)
                || android.util.Base64.encodeToString(result, android.util.Base64.NO_WRAP).equals(expected);
    }
}
