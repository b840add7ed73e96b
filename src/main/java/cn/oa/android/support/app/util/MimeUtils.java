/*
 * Maps a file extension to a MIME type by asking the platform's MimeTypeMap first and falling back
 * to a fixed table of office, archive, image and media types.
 */
package cn.oa.android.support.app.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types: the MIME type of an extension, from the system's table and the office formats it may
 * lack.
 */
public class MimeUtils {

	/**
	 * Filled once by the static block below; keys are lower case without a dot, the same form the
	 * lookup normalises extensions to.
	 */
	private static final Map<String, String> EXTRA = new HashMap<String, String>();

	static {
		EXTRA.put("doc", "application/msword");
		EXTRA.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		EXTRA.put("xls", "application/vnd.ms-excel");
		EXTRA.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		EXTRA.put("ppt", "application/vnd.ms-powerpoint");
		EXTRA.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		EXTRA.put("wps", "application/vnd.ms-works");
		EXTRA.put("pdf", "application/pdf");
		EXTRA.put("txt", "text/plain");
		EXTRA.put("zip", "application/zip");
		EXTRA.put("rar", "application/x-rar-compressed");
		EXTRA.put("jpg", "image/jpeg");
		EXTRA.put("jpeg", "image/jpeg");
		EXTRA.put("png", "image/png");
		EXTRA.put("gif", "image/gif");
		EXTRA.put("bmp", "image/bmp");
		EXTRA.put("mp4", "video/mp4");
		EXTRA.put("mp3", "audio/mpeg");
	}

	/** The MIME type of the extension (without dot), null when unknown. */
	public static String guessMimeTypeFromExtension(String extension) {
		if (TextUtils.isEmpty(extension)) {
			return null;
		}
		// Locale.US keeps lower-casing free of locale-specific case rules; ".DOCX" becomes ".docx"
		// here and "docx" after the dot is stripped.
		String ext = extension.toLowerCase(Locale.US);
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		// When both know the extension, the platform's answer wins; the table is read only when
		// the platform returns null.
		return mime != null ? mime : EXTRA.get(ext);
	}
}
