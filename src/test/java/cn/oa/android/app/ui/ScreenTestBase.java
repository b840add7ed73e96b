package cn.oa.android.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppClient;
import officeserver.OfficeServer;

/**
 * Screens of the login and home parts against the office server stand-in on this machine. The
 * app's crash handler runs the main loop itself, so the tests run with Robolectric's
 * INSTRUMENTATION_TEST looper (set by the subclasses) and wait for the answers.
 */
public abstract class ScreenTestBase {

    protected final Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
    protected Context app;
    private final java.util.List<ActivityController<?>> launched = new java.util.ArrayList<ActivityController<?>>();

    /** The data models the app keeps as singletons: each test's app opens its own database. */
    private static final String[] MODELS = {"cn.oa.android.support.app.model.ModuleModel",
            "cn.oa.android.support.app.model.ColleagueModel", "cn.oa.android.support.app.model.PreferenceModel",
            "cn.oa.android.support.app.model.MemberInfoModel", "cn.oa.android.support.app.model.AttachmentModel",
            "cn.oa.android.support.app.model.PostDataModel", "cn.oa.android.api.model.AccountModel"};

    @Before
    public void startServer() throws Exception {
        for (String name : MODELS) {
            Class<?> c = Class.forName(name);
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        cn.oa.android.support.app.im.manager.IMSessionManager.getInstance().reset();
        // Robolectric's clock starts at the same time in each test, so a tap's time kept from the
        // test before would make the first tap of this one look like a double tap: it is set long before.
        java.lang.reflect.Field lastClick = cn.oa.android.support.app.util.PhoneTools.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -60000L);
        // The event bus is a static default too; its main-thread poster waits on a message that
        // Robolectric drops between tests, so each test's app gets a new one.
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The AMap map view's own calls to its servers (key check, tiles) stay off, as in the start.
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        app = RuntimeEnvironment.getApplication();
        OfficeServer.start(0);
        User.savePersonalUrl(OfficeServer.baseUrl());
        AppClient.getInstance().setUserApiUrl(OfficeServer.baseUrl());
    }

    @After
    public void stopServer() {
        // Robolectric's main thread goes on between tests: a screen left open would lay itself out
        // while the next test sets up (that wait on Robolectric's own lock never ended).
        closeLaunched();
        OfficeServer.stop();
        // the errors the app's crash handler caught (it logs them only)
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("MainApp")) {
            if (item.throwable != null) {
                item.throwable.printStackTrace();
            }
        }
    }

    /** Closes the activities the test launched, as leaving them does: a map view stops its threads. */
    private void closeLaunched() {
        onMain(new Runnable() {
            public void run() {
                for (ActivityController<?> c : launched) {
                    c.pause().stop().destroy();
                }
                launched.clear();
            }
        });
    }

    /** Creates, starts and resumes the activity of the class with the intent. */
    protected <T extends Activity> T launch(final Class<T> cls, final Intent intent) {
        final Object[] out = new Object[1];
        onMain(new Runnable() {
            public void run() {
                ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
                launched.add(c);
                out[0] = c.get();
            }
        });
        return cls.cast(out[0]);
    }

    protected void onMain(Runnable runnable) {
        instrumentation.runOnMainSync(runnable);
        instrumentation.waitForIdleSync();
    }

    protected void click(final android.view.View view) {
        onMain(new Runnable() {
            public void run() {
                assertTrue(view.performClick());
            }
        });
    }

    protected interface Condition {
        boolean met();
    }

    /**
     * Polls the condition for 30 s at least: longer than the HTTP client's 15 s connect timeout,
     * so a server answer delayed on a loaded machine still arrives within the wait.
     */
    protected void waitFor(Condition condition) throws InterruptedException {
        boolean met = condition.met();
        for (int i = 0; i < 300 && !met; i++) {
            Thread.sleep(100);
            // the app's clock goes on as well: delayed work falls due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            instrumentation.waitForIdleSync();
            met = condition.met();
        }
        if (!met) {
            // what the app told the user and logged as errors, and what each thread was doing when the wait ran out
            System.err.println("latest toast: " + ShadowToast.getTextOfLatestToast());
            for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
                if (item.type >= android.util.Log.WARN) {
                    System.err.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
                }
            }
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                System.err.println("\"" + t.getKey().getName() + "\" " + t.getKey().getState());
                for (StackTraceElement e : t.getValue()) {
                    System.err.println("\tat " + e);
                }
            }
        }
        assertTrue("timed out", met);
    }

    /** Waits for the next activity the given one starts. */
    protected Intent nextStarted(final Activity activity) throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            public boolean met() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Waits for a toast and returns its text. */
    protected String waitForToast() throws InterruptedException {
        waitFor(new Condition() {
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The page calls a bridge that the app added to the WebView as a device's WebView does: on the
     * WebView's own thread, which has no Looper. What the call throws there fails the test.
     */
    protected void callOnBridgeThread(WebView web, final String bridge, String method, final Object... args)
            throws Exception {
        final Object target = shadowOf(web).getJavascriptInterface(bridge);
        Method found = null;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                found = m;
            }
        }
        final Method call = found;
        call.setAccessible(true);
        final Throwable[] failed = new Throwable[1];
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    call.invoke(target, args);
                } catch (Throwable e) {
                    failed[0] = e instanceof InvocationTargetException ? e.getCause() : e;
                }
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        if (failed[0] != null) {
            throw new AssertionError("the " + bridge + " bridge failed on its thread", failed[0]);
        }
    }

    /** Waits for the app's dialog to show that view (by id) with that text, and returns the dialog. */
    protected Dialog waitForAlert(final int id, final String text) throws InterruptedException {
        final Dialog[] shown = new Dialog[1];
        waitFor(new Condition() {
            public boolean met() {
                shown[0] = ShadowDialog.getLatestDialog();
                View v = shown[0] == null ? null : shown[0].findViewById(id);
                ArrayList<View> out = new ArrayList<View>();
                if (v != null) {
                    v.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
                }
                return shown[0] != null && shown[0].isShowing() && !out.isEmpty();
            }
        });
        return shown[0];
    }

    /** Types the account and password into the login screen and taps login. */
    protected LoginActivity typeLogin(final String account, final String password) {
        final LoginActivity login = launch(LoginActivity.class, new Intent("cn.oa.android.app.LoginAction"));
        onMain(new Runnable() {
            public void run() {
                ((EditText) login.findViewById(R.id.tvLoginName)).setText(account);
                ((EditText) login.findViewById(R.id.tvPassword)).setText(password);
            }
        });
        click(login.findViewById(R.id.btnLogin));
        return login;
    }

    /** Logs in through the login screen; returns the intent of the main screen it starts. */
    protected Intent loginAs(String account, String password) throws InterruptedException {
        return nextStarted(typeLogin(account, password));
    }
}
