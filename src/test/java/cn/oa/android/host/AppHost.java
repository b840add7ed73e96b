package cn.oa.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * The host of the program under Robolectric: it does what a phone and its launcher do, and no
 * more. It starts the office server stand-in on this machine, lets Robolectric create the
 * manifest's Application, starts the launcher activity, then reads user actions one per line
 * (from the file named by -Dactions, or standard input) and after each prints what the screen
 * shows. Activities that the app starts are created as the system would (resolved through the
 * manifest's intent filters), results are handed back to the caller, finished ones are closed;
 * services that it starts run, one of each class, until stopped.
 *
 * <p>The actions are listed in the README (and in {@link #act}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = ShadowPageWebView.class)
public class AppHost {

    private static final PrintStream OUT = System.out;

    /** The activity stack, bottom first. */
    private final List<Entry> stack = new ArrayList<>();
    private int toasts;
    private int step;
    private File screens;
    /** The latest script the app ran in a page (its quoted values stand for $1, $2 ... in js). */
    private String lastScript = "";
    /** The services running, one of each class as the system keeps them, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    /** The Bluetooth total station in reach, once `bluetooth` has put one there. */
    private TotalStationStandIn totalStation;

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        final Intent intent; // as the caller sent it: its result is matched on it

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode, Intent intent) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
            this.intent = intent;
        }

        Activity activity() {
            return controller.get();
        }
    }

    @Test
    public void run() throws Exception {
        setUpDevice();
        setUpManifest();
        heading("start");
        settle(0);
        start(launcher(), null, -1);
        settle(0);
        show();

        String source = System.getProperty("actions", "-");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                "-".equals(source) ? System.in : new FileInputStream(source), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            heading(line);
            try {
                act(line);
            } catch (Throwable e) {
                OUT.println("!! " + line + ": " + e);
                e.printStackTrace(OUT);
            }
            show();
        }
    }

    /** The phone: permissions granted, the real time, a storage card with a media store, a camera app. */
    private void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        try {
            String[] asked = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                // The user allows what the app asks for.
                shadowOf(app).grantPermissions(asked);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The device's clock shows the real time (Robolectric's starts in 1970).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Robolectric's native graphics look up java.nio's buffer classes once, on first use; done
        // here on the main thread, before the app's own threads draw (a lookup from those aborted).
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // The AMap map view draws no tiles here: its calls to AMap's servers (key check, tiles) stay off.
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName(app.getPackageName(), CameraStandIn.class.getName());
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();
    }

    /**
     * The manifest's meta-data as this start wants it: its addresses of the server stand-in
     * (COM_LOGIN_URL, PERSONAL_URL, CERT_SERVICE_URL ...) move to the port it runs on, and a build
     * variant's values come from -Dmeta.NAME=value.
     */
    private void setUpManifest() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        String server = System.getProperty("server");
        String manifestServer = meta.getString("COM_LOGIN_URL");
        if (server != null && manifestServer != null) {
            cn.oa.android.app.ui.user.User.savePersonalUrl(server);
            for (String key : meta.keySet()) {
                Object value = meta.get(key);
                if (value instanceof String && ((String) value).startsWith(manifestServer)) {
                    meta.putString(key, server + ((String) value).substring(manifestServer.length()));
                }
            }
        }
        for (String property : System.getProperties().stringPropertyNames()) {
            if (property.startsWith("meta.")) {
                meta.putString(property.substring("meta.".length()), System.getProperty(property));
            }
        }
    }

    /** One user action (the README lists them). */
    private void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        String rest = line.substring(verb.length()).trim();
        switch (verb) {
            case "type":
                ((TextView) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "click":
                click(find(rest));
                break;
            case "pick":
                pick(find(parts[1]), Integer.parseInt(parts[2]));
                break;
            case "tick":
                tick(find(parts[1]), Integer.parseInt(parts[2]));
                break;
            case "turn":
                turn(find(parts[1]), parts[2]);
                break;
            case "draw":
                draw(find(parts[1]), parts[2]);
                break;
            case "back":
                back();
                break;
            case "wait":
                settle(parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
                return;
            case "restart":
                closeAll();
                start(launcher(), null, -1);
                break;
            case "js":
                js(words(rest));
                break;
            case "notification":
                if (!rest.isEmpty()) {
                    openNotification(Integer.parseInt(rest));
                }
                break;
            case "push":
                push(rest);
                break;
            case "install":
                install(rest);
                break;
            case "picture":
                picture(rest);
                break;
            case "bluetooth":
                String[] station = rest.split("\\s+", 3);
                totalStation = new TotalStationStandIn(station[0], station[1], station.length > 2 ? station[2] : "");
                break;
            default:
                throw new IllegalArgumentException("unknown action " + verb);
        }
        settle(0);
    }

    // ---- the system's part: activities, results, the looper ----

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    private void start(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        Intent sent = intent;
        if (component == null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // The system's chooser, which a phone always has: the user would pick an app of it, not run here.
            Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            StringBuilder b = new StringBuilder("-> handed to the system's chooser \"")
                    .append(intent.getCharSequenceExtra(Intent.EXTRA_TITLE)).append("\": ").append(shared);
            if (shared != null && shared.getExtras() != null) {
                for (String key : new TreeSet<>(shared.getExtras().keySet())) {
                    b.append(' ').append(key.substring(key.lastIndexOf('.') + 1).toLowerCase()).append('=')
                            .append(shared.getExtras().get(key));
                }
            }
            OUT.println(b);
            return;
        }
        if (component == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent,
                    intent.hasCategory(Intent.CATEGORY_LAUNCHER) ? 0 : PackageManager.MATCH_DEFAULT_ONLY);
            if (ri == null || ri.activityInfo == null) {
                OUT.println("!! no activity for " + intent);
                if (caller != null && requestCode >= 0) {
                    shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
                }
                return;
            }
            ActivityInfo ai = ri.activityInfo;
            component = new ComponentName(ai.packageName, ai.name);
            intent = new Intent(intent).setComponent(component);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            // Another app of the device (one that `install` put there) takes the intent; it isn't run here.
            OUT.println("-> handed to " + component.getPackageName() + ": " + intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass().getName().equals(component.getClassName())) {
                    while (stack.size() > i) {
                        close(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
            if (!below.get().isFinishing()) {
                below.pause().saveInstanceState(new android.os.Bundle()).stop();
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(new Entry(controller, caller, requestCode, sent));
        controller.setup();
    }

    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The user closes the app: its windows go and every activity is destroyed, top first. */
    private void closeAll() throws Exception {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        while (!stack.isEmpty()) {
            close(stack.remove(stack.size() - 1));
        }
        settle(0);
    }

    /** The back key, pressed and let go, to the top window: a popup, a dialog or the activity. */
    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }
        View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : stack.isEmpty() ? null : top().getWindow().getDecorView();
        if (window != null) {
            long now = SystemClock.uptimeMillis();
            window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            window.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        }
    }

    private void close(Entry entry) {
        Activity a = entry.activity();
        try {
            if (!a.isDestroyed()) {
                entry.controller.pause().stop().destroy();
            }
        } catch (RuntimeException e) {
            OUT.println("!! closing " + a.getClass().getName() + ": " + e);
        }
    }

    /**
     * Runs the main looper for the given time (on the device's clock and the real one), lets background
     * work finish, and does the system's activity bookkeeping.
     */
    private void settle(long millis) throws Exception {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        long waited = 0;
        int quiet = 0;
        while (quiet < 3) {
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            if (totalStation != null && totalStation.step()) {
                changed = true;
            }
            if (millis > 0 && waited < millis) {
                long slice = Math.min(100, millis - waited);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
                Thread.sleep(slice); // the app's background threads run in real time
                waited += slice;
                changed = true;
            }
            ShadowActivity.IntentForResult next;
            while ((next = system.getNextStartedActivityForResult()) != null) {
                Activity caller = stack.isEmpty() ? null : top();
                start(next.intent, caller, next.requestCode);
                shadowOf(Looper.getMainLooper()).idle();
                changed = true;
            }
            if (runServices()) {
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing()) {
                    stack.remove(i);
                    close(e);
                    if (e.caller != null && e.requestCode >= 0 && !e.caller.isDestroyed()) {
                        shadowOf(e.caller).receiveResult(e.intent, shadowOf(e.activity()).getResultCode(),
                                shadowOf(e.activity()).getResultIntent());
                    }
                    if (i == stack.size() && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                Thread.sleep(100);
                quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            } else {
                quiet = 0;
            }
        }
    }

    /**
     * The system's part for services: a started one is created once and handed each start
     * (onStartCommand); one stopped (stopService, stopSelf) is destroyed.
     */
    private boolean runServices() {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        boolean changed = false;
        Intent intent;
        while ((intent = system.getNextStartedService()) != null) {
            changed = true;
            String name = serviceName(intent);
            if (name == null) {
                OUT.println("!! no service for " + intent);
                continue;
            }
            try {
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    service = Robolectric.buildService(cls, intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
            } catch (Exception e) {
                OUT.println("!! service " + intent + ": " + e);
            }
        }
        while ((intent = system.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(serviceName(intent));
            if (service != null) {
                service.destroy();
                changed = true;
            }
        }
        for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** The manifest's service class that an intent resolves to (null for none). */
    private static String serviceName(Intent intent) {
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return ri == null || ri.serviceInfo == null ? null : ri.serviceInfo.name;
    }

    // ---- finding and using views ----

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String target) {
        boolean byText = target.startsWith("\"") && target.endsWith("\"") && target.length() > 1;
        String key = byText ? target.substring(1, target.length() - 1) : target;
        for (View root : roots()) {
            View v = target.startsWith("@") ? findPath(root, target.substring(1))
                    : byText ? findText(root, key) : findId(root, key);
            if (v == null && !byText) {
                v = findText(root, key);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view " + target);
    }

    /** The view at a path that the dump prints (child indices from the window's root, "0/2/1"). */
    private View findPath(View root, String path) {
        View v = root;
        for (String index : path.split("/")) {
            int i = Integer.parseInt(index);
            if (!(v instanceof ViewGroup) || i >= ((ViewGroup) v).getChildCount()) {
                return null;
            }
            v = ((ViewGroup) v).getChildAt(i);
        }
        return v.isShown() ? v : null;
    }

    private View findId(View v, String name) {
        if (!v.isShown()) {
            return null;
        }
        if (name.equals(idName(v))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findId(g.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        // an empty field is found by its placeholder
        if (v instanceof TextView && ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null
                && text.equals(((TextView) v).getHint().toString().trim())) {
            return v;
        }
        if (v.getContentDescription() != null && text.equals(v.getContentDescription().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void click(View v) {
        View target = v;
        while (target != null) {
            if (target.getParent() instanceof AdapterView && !target.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (target.isClickable() || target.hasOnClickListeners()) {
                target.performClick();
                return;
            }
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        v.performClick();
    }

    private void pick(View v, int row) {
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(rowView(list, row), row, list.getItemIdAtPosition(row));
        } else if (v instanceof ViewPager) {
            // A pager's rows are its pages: the user swipes to the page.
            ((ViewPager) v).setCurrentItem(row, false);
        } else {
            rowView(v, row).performClick();
        }
    }

    /** The row's view of a list, scrolled into sight first. */
    private View rowView(View list, int row) {
        if (list instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) list;
            if (row < a.getFirstVisiblePosition() || row > a.getLastVisiblePosition()) {
                a.setSelection(row);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return a.getChildAt(row - a.getFirstVisiblePosition());
        } else if (list instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) list;
            r.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            return r.findViewHolderForAdapterPosition(row).itemView;
        }
        throw new IllegalArgumentException(idName(list) + " is not a list");
    }

    /** The finger taps the check box of the row (or the row, where its box takes no taps). */
    private void tick(View list, int row) {
        View rowView = rowView(list, row);
        List<CompoundButton> boxes = all(rowView, CompoundButton.class);
        click(boxes.isEmpty() ? rowView : boxes.get(0));
    }

    /**
     * A finger turns the wheel (a NumberPicker, or the first one inside the view) to the value, a
     * shown label or a number: one step at a time, each step telling the wheel's listener, as the
     * wheel's own scrolling does (through its setValueInternal).
     */
    private void turn(View v, String value) throws Exception {
        List<NumberPicker> wheels = all(v, NumberPicker.class);
        if (wheels.isEmpty()) {
            throw new IllegalArgumentException(idName(v) + " holds no wheel");
        }
        NumberPicker wheel = wheels.get(0);
        String[] labels = wheel.getDisplayedValues();
        int to = labels != null ? wheel.getMinValue() + Arrays.asList(labels).indexOf(value) : Integer.parseInt(value);
        if (to < wheel.getMinValue() || to > wheel.getMaxValue()) {
            throw new IllegalArgumentException("no " + value + " on the wheel");
        }
        Method step = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        step.setAccessible(true);
        while (wheel.getValue() != to) {
            step.invoke(wheel, wheel.getValue() + (to > wheel.getValue() ? 1 : -1), true);
        }
    }

    /**
     * A finger draws a pattern on a pattern lock: the dots are a 3x3 grid over the view's content
     * square, numbered 1 to 9 row by row; the finger goes down on the first, moves through the
     * others in order and is lifted on the last.
     */
    private void draw(View v, String dots) {
        float w = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        float h = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        float cell = Math.min(w, h) / 3f;
        float left = v.getPaddingLeft() + (w - 3 * cell) / 2f + cell / 2f;
        float top = v.getPaddingTop() + (h - 3 * cell) / 2f + cell / 2f;
        long down = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '1';
            float nx = left + cell * (dot % 3);
            float ny = top + cell * (dot / 3);
            for (int s = i == 0 ? 4 : 1; s <= 4; s++) {
                float fx = x + (nx - x) * s / 4f;
                float fy = y + (ny - y) * s / 4f;
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                v.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * (4 * i + s), action, fx, fy, 0));
            }
            x = nx;
            y = ny;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 20L * (4 * dots.length() + 1), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The views of a class in a window's tree, in drawing order. */
    private static <T> List<T> all(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    // ---- the device's part: script bridges, notifications, push, apps, pictures ----

    /** Words of an action; a quoted one may hold spaces ("a b"). */
    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    /**
     * The page's script calls interface.method(args) on a bridge that the app added to a WebView of
     * the top window (addJavascriptInterface); only @JavascriptInterface methods answer, and each
     * argument is converted to its parameter's type, as the WebView does. Robolectric runs no
     * script, so the call is made here, on the WebView's thread. An argument $1, $2 ... is the
     * first, second ... quoted value of the latest page script, as the page's function got it.
     */
    private void js(List<String> words) throws Exception {
        String call = words.remove(0);
        List<String> answered = new ArrayList<>();
        Matcher quoted = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(lastScript);
        while (quoted.find()) {
            answered.add(quoted.group(1));
        }
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).matches("\\$\\d+")) {
                int n = Integer.parseInt(words.get(i).substring(1));
                if (n < 1 || n > answered.size()) {
                    throw new IllegalArgumentException("the latest page script holds no value " + words.get(i) + ": " + lastScript);
                }
                words.set(i, answered.get(n - 1));
            }
        }
        String name = call.substring(0, call.lastIndexOf('.'));
        String method = call.substring(call.lastIndexOf('.') + 1);
        Object bridge = null;
        for (View root : roots()) {
            for (WebView web : all(root, WebView.class)) {
                if (bridge == null) {
                    bridge = shadowOf(web).getJavascriptInterface(name);
                }
            }
        }
        if (bridge == null) {
            throw new IllegalArgumentException("no bridge " + name + " on a WebView of this screen");
        }
        List<String> offered = new ArrayList<>();
        for (Method m : bridge.getClass().getMethods()) {
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                offered.add(m.getName() + "/" + m.getParameterCount());
            }
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)
                    && m.getParameterCount() == words.size()) {
                Object[] args = new Object[words.size()];
                for (int i = 0; i < args.length; i++) {
                    args[i] = jsValue(words.get(i), m.getParameterTypes()[i]);
                }
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                if (m.getReturnType() != void.class) {
                    OUT.println("js " + call + " -> " + result);
                }
                return;
            }
        }
        throw new IllegalArgumentException("no @JavascriptInterface " + call + " taking " + words.size()
                + " arguments; " + name + " has " + offered);
    }

    private static Object jsValue(String word, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(word);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The status bar's line of a notification: its title and text, or the texts of its own layout. */
    private static String notificationText(Notification n) {
        CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && text == null && n.contentView != null) {
            StringBuilder b = new StringBuilder();
            View shown = n.contentView.apply(RuntimeEnvironment.getApplication(), null);
            for (TextView t : all(shown, TextView.class)) {
                b.append(b.length() > 0 && t.length() > 0 ? " | " : "").append(t.getText());
            }
            return b.toString();
        }
        return title + " | " + text;
    }

    /** The user taps the n-th notification (from 0): its content intent is sent, as the status bar does. */
    private void openNotification(int n) throws Exception {
        StatusBarNotification posted = notifications().getActiveNotifications()[n];
        Notification notification = posted.getNotification();
        if (notification.contentIntent != null) {
            notification.contentIntent.send();
        }
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            notifications().cancel(posted.getTag(), posted.getId());
        }
    }

    /**
     * The push service delivers a message. "title | text": a notification message, shown by the XG
     * push stand-in (its tap opens the main screen) and reported to the Xiaomi receiver as arrived.
     * Text alone: a pass-through message, handed to the Xiaomi receiver only.
     */
    private void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        int bar = message.indexOf('|');
        String text = message.substring(bar + 1).trim();
        if (bar < 0) {
            MiPushClient.deliverMessage(app, new MiPushMessage(text, null, null, null), MiPushClient.KIND_PASS_THROUGH);
            return;
        }
        XGPushManager.deliverNotification(app, message.substring(0, bar).trim(), text,
                cn.oa.android.app.util.UIHelper.getIntent(cn.oa.android.app.util.UIHelper.MAIN_ACTIVITY));
        MiPushClient.deliverMessage(app, new MiPushMessage(text, null, null, null), MiPushClient.KIND_NOTIFICATION_ARRIVED);
    }

    /** The user installs another app: the device knows its package from now on. */
    private void install(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        p.applicationInfo.enabled = true;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * A picture comes onto the device (its Pictures folder) and into the media store, as a
     * scanner adds it: a file of this machine when one is named, else a generated one of that name.
     */
    private void picture(String name) throws Exception {
        File from = new File(name);
        String fileName = from.getName().contains(".") ? from.getName() : from.getName() + ".jpg";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (from.isFile()) {
            Files.copy(from.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                CameraStandIn.picture(from.getName()).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OUT.println("picture: " + file.getPath());
    }

    // ---- what the screen shows ----

    private void heading(String action) {
        step++;
        OUT.println();
        OUT.println("## " + step + ". " + action);
    }

    private void show() {
        if (stack.isEmpty()) {
            OUT.println("(no activity: the app has closed)");
        } else {
            Activity a = top();
            OUT.println("activity: " + a.getClass().getName());
            dump(a.getWindow().getDecorView(), "  ", "");
            png(a.getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            OUT.println("dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), "  ", "");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            OUT.println("popup:");
            dump(popup.getContentView(), "  ", "");
        }
        for (String script : ShadowPageWebView.takeScripts()) {
            OUT.println("page script: " + script);
            lastScript = script;
        }
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            OUT.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = shown;
        }
        for (String service : services.keySet()) {
            OUT.println("service running: " + service);
        }
        StatusBarNotification[] posted = notifications().getActiveNotifications();
        for (int i = 0; i < posted.length; i++) {
            OUT.println("notification " + i + ": " + notificationText(posted[i].getNotification()));
        }
        OUT.flush();
    }

    /** The visible views with an id, a text or a list, and by their path those that take a tap but have neither. */
    private void dump(View v, String indent, String path) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = String.valueOf(t.getText());
            if (text.isEmpty() && t.getHint() != null && t.getHint().length() > 0) {
                text = "(hint) " + t.getHint();
            }
        }
        boolean list = v instanceof AdapterView || v instanceof RecyclerView || v instanceof ViewPager
                || v instanceof NumberPicker;
        boolean named = id != null || (text != null && !text.trim().isEmpty());
        CharSequence description = v.getContentDescription();
        if (named || list || description != null || v.hasOnClickListeners()) {
            StringBuilder b = new StringBuilder(indent);
            b.append(v.getClass().getSimpleName());
            if (id != null) {
                b.append(" #").append(id);
            }
            if (text != null && !text.trim().isEmpty()) {
                b.append(" \"").append(text.trim().replace("\n", "\\n")).append('"');
            }
            if (description != null) {
                b.append(" (description) \"").append(description).append('"');
            }
            if (!named) {
                b.append(" @").append(path);
            }
            if (v instanceof CompoundButton) {
                b.append(((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (!v.isEnabled()) {
                b.append(" [disabled]");
            }
            if (v instanceof AdapterView) {
                b.append(" [").append(((AdapterView<?>) v).getCount()).append(" rows]");
            }
            if (v instanceof NumberPicker) {
                NumberPicker wheel = (NumberPicker) v;
                String[] labels = wheel.getDisplayedValues();
                b.append(" [wheel at ").append(labels != null ? labels[wheel.getValue() - wheel.getMinValue()]
                        : String.valueOf(wheel.getValue())).append(']');
            }
            if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                ViewPager pager = (ViewPager) v;
                b.append(" [page ").append(pager.getCurrentItem()).append(" of ").append(pager.getAdapter().getCount()).append(']');
            }
            OUT.println(b);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", path.isEmpty() ? "" + i : path + "/" + i);
            }
        }
    }

    private static String idName(View v) {
        int pkg = v.getId() >>> 24;
        if (v.getId() == View.NO_ID || (pkg != 0x7f && pkg != 0x01)) { // not a resource id of the app or android
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void png(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(screens, String.format("step-%02d.png", step));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            OUT.println("screen: " + file.getPath());
        } catch (Throwable e) {
            OUT.println("(no picture: " + e + ")");
        }
    }
}
