/*
 * Crash callback that receives the throwable and the activity that was in front when it occurred.
 */
package com.evtania.app.crash;

import android.app.Activity;

public interface CrashInterface {
    void onCrashed(Throwable throwable, Activity previousActivity);
}
