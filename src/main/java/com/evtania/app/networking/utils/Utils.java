/*
 * Maps a file name to a MIME type: the platform's extension table first, a small table of office
 * and PDF types next, and application/octet-stream last.
 */
package com.evtania.app.networking.utils;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Networking helpers.
 */
public final class Utils {
    /**
     * Consulted only when MimeTypeMap has no answer.
     */
    private static final Map<String, String> OFFICE_TYPES = new HashMap<>();

    static {
        OFFICE_TYPES.put("doc", "application/msword");
        OFFICE_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        OFFICE_TYPES.put("xls", "application/vnd.ms-excel");
        OFFICE_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        OFFICE_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        OFFICE_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        OFFICE_TYPES.put("pdf", "application/pdf");
    }

    private Utils() {
    }

    /**
     * The MIME type of a file extension; application/octet-stream when it is unknown.
     */
    public static String getMimeType(String path) {
        String ext = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            // Only a dot after the last slash marks an extension, so "v1.2/readme" has none, while
            // "photo.JPG" gives "jpg".
            if (dot >= 0 && dot > path.lastIndexOf('/')) {
                // Locale.US keeps lowercasing independent of the device language.
                ext = path.substring(dot + 1).toLowerCase(Locale.US);
            }
        }
        // An empty extension skips the platform lookup; the office table has no empty key, so the
        // result is application/octet-stream.
        String type = ext.length() == 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = OFFICE_TYPES.get(ext);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
