package com.evtania.app.utils;

import java.io.IOException;

/**
 * Base64 decoding (standard alphabet; line breaks and other white space are skipped).
 */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) throws IOException {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("invalid base64 text", e);
        }
    }
}
