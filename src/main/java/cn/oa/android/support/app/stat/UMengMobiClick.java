package cn.oa.android.support.app.stat;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.LogWriter;

/**
 * Usage statistics, kept on the device: for each screen and page the number of visits and the time spent
 * (preferences file "mobiclick"); reported errors go to the log file.
 */
public class UMengMobiClick {

	private static final String PREFS = "mobiclick";
	private static UMengMobiClick fallback;

	private final Map<String, Long> started = new HashMap<String, Long>();

	/** The application's statistics (the app may extend them), else a plain one. */
	public static synchronized UMengMobiClick getInstance() {
		AppContextBase app = AppContextBase.getInstance();
		if (app != null && app.getMobiClick() != null) {
			return app.getMobiClick();
		}
		if (fallback == null) {
			fallback = new UMengMobiClick();
		}
		return fallback;
	}

	/** A screen comes to the front. */
	public void onResume(Context context) {
		onPageStart(context.getClass().getName());
	}

	/** The screen leaves the front. */
	public void onPause(Context context) {
		onPageEnd(context.getClass().getName());
	}

	public synchronized void onPageStart(String page) {
		started.put(page, System.currentTimeMillis());
	}

	/** Counts the visit of the page and adds its time. */
	public synchronized void onPageEnd(String page) {
		Long start = started.remove(page);
		AppContextBase app = AppContextBase.getInstance();
		if (start == null || app == null) {
			return;
		}
		SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit()
				.putLong(page + ".count", prefs.getLong(page + ".count", 0) + 1)
				.putLong(page + ".time", prefs.getLong(page + ".time", 0) + System.currentTimeMillis() - start)
				.apply();
	}

	public void reportHttpError(String url, String message, Exception e) {
		LogWriter.writeTxtToFile("http error " + url + ": " + message + (e == null ? "" : " " + e));
	}

	public void reportCustomError(JSONObject error) {
		LogWriter.writeTxtToFile("error " + error);
	}
}
