/*
 * Appends one timestamped line per call to a per-day text file in a "log" folder under the app's
 * root path, creating that folder on first use; failures only go to the warning log and are never
 * thrown.
 */
package cn.oa.android.support.app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.oa.android.support.app.AppData;

/**
 * Log file writer: appends a timed line to the day's log file (oa_v3/log/yyyy-MM-dd.txt).
 */
public class LogWriter {

	/**
	 * synchronized so that calls from several threads of this process append whole lines one after
	 * another.
	 */
	public static synchronized void writeTxtToFile(String text) {
		Date now = new Date();
		File dir = new File(AppData.PATH_ROOT, "log");
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w("LogWriter", "cannot create " + dir);
			return;
		}
		// One Date both names the file and stamps the line, so a line written just before midnight
		// stays in that day's file.
		File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + text + "\n");
		} catch (IOException e) {
			Log.w("LogWriter", "write " + file + ": " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.w("LogWriter", e.getMessage());
				}
			}
		}
	}
}
