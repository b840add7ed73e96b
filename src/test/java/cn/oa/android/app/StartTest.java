/*
 * Tests app start under Robolectric. Before each test OfficeServer is started and its base URL is
 * saved as the user's personal address; it is stopped after each test. Each test launches
 * WelcomeActivity through the package manager's launch intent. It then checks whether the screen
 * shows the guide pager or hands straight on to the login action. Main-thread work goes through
 * Instrumentation.runOnMainSync, and asynchronous results are polled with waitFor.
 */
package cn.oa.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.ui.welcome.WelcomeActivity;
import cn.oa.android.app.v3.R;
import officeserver.OfficeServer;

/**
 * The program starts as a launcher starts it; the welcome screen shows the guide that the
 * server serves, or hands on to login. The crash handler runs the main loop itself, so the main
 * thread is Robolectric's own (INSTRUMENTATION_TEST).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class StartTest {
    /**
     * The action of the intent the welcome screen starts when it hands on to login; every test
     * compares the next started activity against it.
     */
    private static final String LOGIN_ACTION = "cn.oa.android.app.LoginAction";

    private final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started before the app reads any server address, so the URL saved on the next line
        // points at this running server.
        OfficeServer.start(0);
        User.savePersonalUrl(OfficeServer.baseUrl());
    }

    @After
    public void tearDown() {
        OfficeServer.stop();
    }

    @Test
    public void startShowsGuidePagesAndTheButtonGoesToLogin() throws Exception {
        // Confirms that start-up code ran before any screen: the manifest's application class is
        // in use and its crash handler is installed.
        assertTrue(app instanceof MainApp);
        assertEquals("com.evtania.app.crash.CrashHandler",
                Thread.getDefaultUncaughtExceptionHandler().getClass().getName());
        // registered with the push stand-in at start, with the app's server address
        assertNotNull(app.getSharedPreferences("mipush_stub", Context.MODE_PRIVATE).getString("reg_id", null));
        assertFalse(app.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE)
                .getString("server", "").isEmpty());

        final WelcomeActivity welcome = launch();
        final ViewPager pager = (ViewPager) welcome.findViewById(R.id.vp_guide);
        // The adapter may be set after the activity is created, so the test polls for it instead
        // of asserting at once.
        waitFor(new Condition() {
            public boolean met() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals(3, pager.getAdapter().getCount());

        onMain(new Runnable() {
            public void run() {
                // Index 2 is the last of the three pages, where the bt_login button's text is
                // checked.
                pager.setCurrentItem(2);
            }
        });
        final Button button = (Button) welcome.findViewById(R.id.bt_login);
        assertEquals("立即体验", button.getText().toString());
        onMain(new Runnable() {
            public void run() {
                button.performClick();
            }
        });

        assertEquals(LOGIN_ACTION, shadowOf(welcome).getNextStartedActivity().getAction());
        // Handing on to login also finishes the welcome screen, so pressing back cannot return to
        // it.
        assertTrue(welcome.isFinishing());
        // seen: the next start shows no guide
        assertEquals("", User.getAppGuideConfig(app));
    }

    @Test
    public void withoutGuideImagesStartGoesStraightToLogin() throws Exception {
        // An empty images value in the server's guide object leaves nothing to show, so the screen
        // should finish by itself; the test waits on isFinishing.
        OfficeServer.store().object("guide").addProperty("images", "");

        final WelcomeActivity welcome = launch();
        waitFor(new Condition() {
            public boolean met() {
                return welcome.isFinishing();
            }
        });
        assertEquals(LOGIN_ACTION, shadowOf(welcome).getNextStartedActivity().getAction());
        // the guide is not marked as seen
        assertFalse(User.getAppGuideConfig(app).isEmpty());
    }

    @Test
    public void aSeenGuideIsNotShownAgain() throws Exception {
        // Marks the guide as seen before launch, so the welcome screen should skip the pager.
        User.setAppGuideTo(app, true);

        final WelcomeActivity welcome = launch();
        waitFor(new Condition() {
            public boolean met() {
                return welcome.isFinishing();
            }
        });
        assertEquals(LOGIN_ACTION, shadowOf(welcome).getNextStartedActivity().getAction());
    }

    /** Starts the launcher activity of the manifest with the launcher's intent. */
    private WelcomeActivity launch() {
        final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        // Also checks the manifest: its launcher entry must name WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        // A one-element array lets the Runnable pass the controller out, because an anonymous
        // class can only capture final locals.
        final ActivityController<?>[] controller = new ActivityController<?>[1];
        onMain(new Runnable() {
            public void run() {
                // setup() takes the activity through create, start and resume, as a real launch
                // would.
                controller[0] = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
            }
        });
        return (WelcomeActivity) controller[0].get();
    }

    private void onMain(Runnable runnable) {
        // Blocks until the runnable has run on the main thread, then waits for the main looper to
        // go idle, so any work it posted is done before the test asserts.
        instrumentation.runOnMainSync(runnable);
        instrumentation.waitForIdleSync();
    }

    private interface Condition {
        boolean met();
    }

    private void waitFor(Condition condition) throws InterruptedException {
        // Checks up to 100 times, sleeping 100 ms each time, about 10 s in all, and idles the main
        // thread between checks; the final assert fails with "timed out" if the condition never
        // held.
        for (int i = 0; i < 100 && !condition.met(); i++) {
            Thread.sleep(100);
            instrumentation.waitForIdleSync();
        }
        assertTrue("timed out", condition.met());
    }
}
