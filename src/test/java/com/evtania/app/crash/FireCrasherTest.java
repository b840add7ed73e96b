/*
 * Installs FireCrasher on the application, makes a message on the main looper throw, and checks
 * that the crash listener receives that exact throwable and the activity in front at the time. The
 * main looper runs on its own thread here. The test thread therefore starts activities through
 * runOnMainSync, waits on latches for the listener, and uses drain() to be sure everything posted
 * earlier has run. In the first test the listener also recovers the activity and the test expects
 * it to finish. The second test moves to a second screen first and expects that screen to be
 * reported.
 */
package com.evtania.app.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
// FireLooper drives the main queue itself, as on a device: the main looper runs on its own thread here.
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class FireCrasherTest {

    @Test
    public void crashInMainThreadMessageReachesListenerAndRecoversActivity() throws Exception {
        // One-element arrays let the anonymous listener hand values back to the test method, which
        // can only capture final locals.
        final Throwable[] seen = new Throwable[1];
        final Activity[] crashedIn = new Activity[1];
        final CountDownLatch crashed = new CountDownLatch(1);
        FireCrasher.install((Application) RuntimeEnvironment.getApplication(), new CrashListener() {
            @Override
            public void onCrashed(Throwable throwable, Activity previousActivity) {
                seen[0] = throwable;
                crashedIn[0] = previousActivity;
                // Recovery runs inside the callback, before the latch opens, so the activity is
                // already finishing when the test checks it.
                recoverActivity(previousActivity);
                crashed.countDown();
            }
        });
        // FireLooper was posted by install: once a later message has run, it drives the queue.
        Handler main = new Handler(Looper.getMainLooper());
        drain(main);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        final Activity[] started = new Activity[1];
        // Activities have to be built on the main looper's thread; runOnMainSync blocks until the
        // activity has been set up there.
        instrumentation.runOnMainSync(new Runnable() {
            @Override
            public void run() {
                started[0] = Robolectric.buildActivity(Activity.class).setup().get();
            }
        });
        final RuntimeException boom = new RuntimeException("boom");
        main.post(new Runnable() {
            @Override
            public void run() {
                throw boom;
            }
        });

        // Waits up to 10 seconds for the listener; a timeout fails the test instead of hanging it.
        assertTrue(crashed.await(10, TimeUnit.SECONDS));
        // After the error a fresh FireLooper is posted; let it take over before the test ends.
        drain(main);
        assertSame(boom, seen[0]);
        assertSame(started[0], crashedIn[0]);
        // The package declares other activities than this one, so recovery presses back.
        assertTrue(started[0].isFinishing());
    }

    @Test
    public void crashAfterMovingToAnotherScreenReachesTheScreenShown() throws Exception {
        final Activity[] crashedIn = new Activity[1];
        final CountDownLatch crashed = new CountDownLatch(1);
        FireCrasher.install((Application) RuntimeEnvironment.getApplication(), new CrashListener() {
            @Override
            public void onCrashed(Throwable throwable, Activity previousActivity) {
                crashedIn[0] = previousActivity;
                crashed.countDown();
            }
        });
        Handler main = new Handler(Looper.getMainLooper());
        drain(main);
        final Activity[] shown = new Activity[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(new Runnable() {
            @Override
            public void run() {
                // As on a device, the first screen pauses, the next one resumes, then the first stops.
                ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
                first.pause();
                shown[0] = Robolectric.buildActivity(Activity.class).setup().get();
                // Stopping the first screen only after the second one resumes makes the resumed
                // second screen the one reported.
                first.stop();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("boom");
            }
        });

        assertTrue(crashed.await(10, TimeUnit.SECONDS));
        drain(main);
        assertSame(shown[0], crashedIn[0]);
    }

    /**
     * Posts a marker and waits up to 10 seconds for it to run. The queue runs messages in order,
     * so once the marker has run, every message posted before it has run too.
     */
    private static void drain(Handler main) throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        main.post(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(10, TimeUnit.SECONDS));
    }
}
