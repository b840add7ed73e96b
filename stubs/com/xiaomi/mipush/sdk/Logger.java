// Stand-in for the Xiaomi push SDK (not served by any registry): routes the push client's log lines to the app's logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static final String TAG = "MiPush";
    private static LoggerInterface logger;

    /** A null logger sends the lines to logcat again. */
    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
        if (newLogger != null) {
            newLogger.b(TAG);
        }
    }

    static void log(String content) {
        if (logger != null) {
            logger.a(content);
        } else {
            Log.d(TAG, content);
        }
    }
}
