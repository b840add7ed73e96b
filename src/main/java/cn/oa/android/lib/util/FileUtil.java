/*
 * File helpers: human-readable sizes, JPEG bytes from a Bitmap, and the file name at the end of a
 * URL or path.
 */
package cn.oa.android.lib.util;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具。
 */
public class FileUtil {

	/** 字节数显示为 B、KB、MB 或 GB，保留两位小数，如 1536 为 "1.50KB"。 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are binary, so 1048576 gives "1.00MB"; negative sizes fall in the first
		// branch and print as plain bytes.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 图片按 JPEG（质量 100）压成字节；null 返回空数组。 */
	public static byte[] getByteArrayFromSD(Bitmap bitmap) {
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	/** 地址或路径最后一段（去掉查询串），如 http://h/a/b.png?x=1 为 "b.png"。 */
	public static String getFileNameFromUrl(String url) {
		if (url == null) {
			return "";
		}
		String path = url;
		// The query is cut before the fragment, and with no slash the whole remaining string is
		// the name.
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		int fragment = path.indexOf('#');
		if (fragment >= 0) {
			path = path.substring(0, fragment);
		}
		int slash = path.lastIndexOf('/');
		String name = slash >= 0 ? path.substring(slash + 1) : path;
		// Percent escapes are decoded, so a%20b.png gives "a b.png".
		return Uri.decode(name);
	}
}
