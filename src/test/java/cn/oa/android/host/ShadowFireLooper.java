package cn.oa.android.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: FireLooper drives the device's main message queue itself through hidden framework
 * members, in a loop that never returns. Under Robolectric the test (or the runner) owns the main
 * looper, so that nested loop is not started here; the rest of the crash handling (default
 * handler, lifecycle tracking, recovery) is installed as on a device. FireCrasherTest runs the real
 * loop on its own looper thread.
 */
@Implements(className = "com.evtania.app.crash.FireLooper", isInAndroidSdk = false)
public class ShadowFireLooper {

    @Implementation
    protected static void startLooper() {
    }
}
