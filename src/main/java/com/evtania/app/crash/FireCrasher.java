/*
 * Entry point that wires CrashHandler into an application and recovers an activity after a crash.
 * Each install overload creates a handler, registers its lifecycle callbacks and posts FireLooper
 * onto the main thread. It then sets the handler as both FireLooper's and the default uncaught
 * handler. The overloads differ only in whether a CrashListener or a CrashInterface is attached.
 */
package com.evtania.app.crash;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class FireCrasher {
    /**
     * If the app declares only this one activity, there is nothing to go back to, so the activity
     * is finished and restarted. Otherwise onBackPressed leaves it for the previous screen. A null
     * activity does nothing, and a failed package lookup is only logged.
     */
    static void recoverActivity(Activity activity) {
        if (activity != null) {
            try {
                PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi.activities.length == 1 && pi.activities[0].name.equals(activity.getClass().getName())) {
                    activity.finish();
                    activity.startActivity(new Intent(activity, activity.getClass()));
                } else {
                    activity.onBackPressed();
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("FireCrasher", e.getMessage());
            }
        }
    }

    public static void install(Application application) {
        // Skipped when FireLooper is already running on the calling thread.
        if (!FireLooper.isRunning()) {
            CrashHandler crashHandler = new CrashHandler();
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());
            // startLooper only posts, so both handlers below are set before the loop first runs.
            FireLooper.startLooper();
            FireLooper.setUncaughtHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void install(Application application, CrashListener listener) {
        if (!FireLooper.isRunning()) {
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.setListener(listener);
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());
            FireLooper.startLooper();
            FireLooper.setUncaughtHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void install(Application application, CrashInterface crashInterface) {
        if (!FireLooper.isRunning()) {
            CrashHandler crashHandler = new CrashHandler();
            crashHandler.setCrashInterface(crashInterface);
            application.registerActivityLifecycleCallbacks(crashHandler.getLifecycleCallbacks());
            FireLooper.startLooper();
            FireLooper.setUncaughtHandler(crashHandler);
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * Returned by RHMOApplication.handleCrash; only TRY_RECOVER leads to recoverActivity.
     */
    public enum AfterAppCrashed {
        TRY_RECOVER,
        IGNORE,
    }
}
