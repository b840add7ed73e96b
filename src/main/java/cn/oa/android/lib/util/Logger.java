/*
 * Formats a message with optional arguments and passes it to the Android log under a tag. The
 * shared logger uses the fixed tag, and per-class loggers use the class's simple name. v, like d
 * and i, prints only when AppData.DEBUG is true.
 */
package cn.oa.android.lib.util;

import android.util.Log;

import cn.oa.android.lib.global.AppData;

import java.util.IllegalFormatException;

/**
 * 日志：Logger.getLogger().d/i/w/e(...)。消息可带 String.format 参数；格式串里没有占位符时参数接在后面。
 * d/i 只在调试模式（AppData.DEBUG）下输出，w/e 总是输出。
 */
public class Logger {

	private static final String DEFAULT_TAG = "OA";
	private static Logger sLogger;

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Created on the first call and shared afterwards; synchronized so that two threads cannot
	 * each create one.
	 */
	public static synchronized Logger getLogger() {
		if (sLogger == null) {
			sLogger = new Logger(DEFAULT_TAG);
		}
		return sLogger;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz == null ? DEFAULT_TAG : clazz.getSimpleName());
	}

	static String format(String msg, Object... args) {
		if (msg == null) {
			msg = "null";
		}
		if (args == null || args.length == 0) {
			return msg;
		}
		// Only a message containing '%' is tried as a format, and String.format drops arguments
		// beyond the placeholders, e.g. ("a %s", "x", "y") gives "a x".
		if (msg.indexOf('%') >= 0) {
			try {
				return String.format(msg, args);
			} catch (IllegalFormatException e) {
				// 不是格式串，按普通文本拼接
			}
		}
		// Fallback join, e.g. ("100%", 5) fails as a format and becomes "100% 5".
		StringBuilder sb = new StringBuilder(msg);
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}

	public void v(String msg, Object... args) {
		if (AppData.DEBUG) {
			Log.v(tag, format(msg, args));
		}
	}

	public void d(String msg, Object... args) {
		if (AppData.DEBUG) {
			Log.d(tag, format(msg, args));
		}
	}

	public void i(String msg, Object... args) {
		if (AppData.DEBUG) {
			Log.i(tag, format(msg, args));
		}
	}

	public void w(String msg, Object... args) {
		Log.w(tag, format(msg, args));
	}

	public void e(String msg, Object... args) {
		Log.e(tag, format(msg, args));
	}
}
