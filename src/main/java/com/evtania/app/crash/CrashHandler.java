/*
 * Uncaught-exception handler that also tracks the activity in front through lifecycle callbacks,
 * so a crash can be shown or recovered on that activity. FireCrasher creates it, registers
 * getLifecycleCallbacks with the application, and installs it as both the default handler and
 * FireLooper's handler. On a crash it posts to the UI thread and hands the throwable to the
 * CrashListener if one was set, otherwise to the CrashInterface. Otherwise it shows a dialog whose
 * button recovers the activity.
 */
package com.evtania.app.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Activity currentActivity;

    private CrashListener listener;

    private CrashInterface crashInterface;

    /**
     * Package-private, so only code in this package, such as FireCrasher.install, creates and
     * wires it.
     */
    CrashHandler() {
    }

    /**
     * currentActivity is set on created, started and resumed, cleared on paused, and cleared on
     * stopped and destroyed of the tracked activity. It is non-null only while an activity sits
     * between those events.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            currentActivity = null;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    };

    void setListener(CrashListener listener) {
        this.listener = listener;
    }

    void setCrashInterface(CrashInterface crashInterface) {
        this.crashInterface = crashInterface;
    }

    /**
     * With no tracked activity, for example after onActivityPaused cleared it, the crash is only
     * logged. The log call runs for every crash, and the handler itself does not end the process.
     */
    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {

        // Copied to a local because the runnable and the dialog's click listener need a final
        // reference.
        final Activity activity = currentActivity;
        if (activity != null) {
            // runOnUiThread runs the work at once when already on the main thread, which is where
            // FireLooper reports crashes. From any other thread the work is queued.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (CrashHandler.this.listener != null) {
                        // Passes the activity checked above, not currentActivity as read when
                        // the runnable runs.
                        CrashHandler.this.listener.onCrashed(throwable, activity);
                    } else if (crashInterface != null) {
                        crashInterface.onCrashed(throwable, activity);
                    } else {
                        // The fallback dialog shows only the throwable's message, which may be
                        // null.
                        AlertDialog crashDialog = new AlertDialog.Builder(activity).create();
                        crashDialog.setTitle("DemoApp(CrashReporter)");
                        crashDialog.setMessage(throwable.getMessage());
                        crashDialog.setButton(AlertDialog.BUTTON_POSITIVE, "视图复原", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                FireCrasher.recoverActivity(activity);
                            }
                        });
                        crashDialog.show();
                    }
                }
            });
        }
        Log.e("DemoApp(CrashReporter)", thread.getName(), throwable);
    }

    Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }
}
