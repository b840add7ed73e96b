package cn.oa.android.support.app.util;

/**
 * Log: d/i go to the log only in debug mode (see lib AppData.DEBUG), w/e always. The one-argument
 * forms use the tag "OA".
 */
public class Log {

	private static final String TAG = "OA";

	private static boolean debug() {
		return cn.oa.android.lib.global.AppData.DEBUG;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug()) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (debug()) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
