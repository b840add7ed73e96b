/*
 * Crash callback whose subclasses can call recoverActivity, which delegates to FireCrasher, to
 * restart or leave the activity in front.
 */
package com.evtania.app.crash;

import android.app.Activity;

public abstract class CrashListener {
    protected void recoverActivity(Activity previousActivity) {
        FireCrasher.recoverActivity(previousActivity);
    }

    public abstract void onCrashed(Throwable throwable, Activity previousActivity);
}
