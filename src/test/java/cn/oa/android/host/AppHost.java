package cn.oa.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/**
 * The host of the program under Robolectric: it does what a phone and its launcher do, and no
 * more. It starts the office server stand-in on this machine, lets Robolectric create the
 * manifest's Application, starts the launcher activity, then reads user actions one per line
 * (from the file named by -Dactions, or standard input) and after each prints what the screen
 * shows. Activities that the app starts are created as the system would (resolved through the
 * manifest's intent filters), results are handed back to the caller, finished ones are closed.
 *
 * <pre>
 * type &lt;id&gt; &lt;text&gt;      type text into the view with that id name
 * click &lt;id&gt; | click "&lt;text&gt;"   click a view by id name or by its text
 * pick &lt;id&gt; &lt;row&gt;       pick a row (from 0) of the list with that id name, or a pager's page
 * back                  the back key
 * wait [ms]             let time pass (default 1000 ms) and the app settle
 * # ...                 a comment
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    private static final PrintStream OUT = System.out;

    /** The activity stack, bottom first. */
    private final List<Entry> stack = new ArrayList<>();
    private int toasts;
    private int step;
    private File screens;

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
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            // The user allows what the app asks for.
            shadowApp.grantPermissions(info.requestedPermissions);
        }
        // Robolectric's native graphics look up java.nio's buffer classes once, on first use; done
        // here on the main thread, before the app's own threads draw (a lookup from those aborted).
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // A device's storage card is there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();

        String server = System.getProperty("server");
        if (server != null) {
            // The server stand-in runs on another port than the manifest's addresses.
            cn.oa.android.app.ui.user.User.savePersonalUrl(server);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("COM_LOGIN_URL", server);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        settle(0);
        start(launcher, null, -1);
        settle(0);
        show("start");

        String source = System.getProperty("actions", "-");
        BufferedReader in = new BufferedReader(new InputStreamReader(
                "-".equals(source) ? System.in : new FileInputStream(source), StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                act(line);
            } catch (Throwable e) {
                OUT.println("!! " + line + ": " + e);
                e.printStackTrace(OUT);
            }
            show(line);
        }
    }

    private void act(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        String verb = parts[0];
        if ("type".equals(verb)) {
            View v = find(parts[1]);
            ((TextView) v).setText(parts.length > 2 ? parts[2] : "");
            settle(0);
        } else if ("click".equals(verb)) {
            String target = line.substring(verb.length()).trim();
            click(find(target));
            settle(0);
        } else if ("pick".equals(verb)) {
            pick(find(parts[1]), Integer.parseInt(parts[2]));
            settle(0);
        } else if ("back".equals(verb)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            } else if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else if (!stack.isEmpty()) {
                top().onBackPressed();
            }
            settle(0);
        } else if ("wait".equals(verb)) {
            settle(parts.length > 1 ? Long.parseLong(parts[1]) : 1000);
        } else {
            throw new IllegalArgumentException("unknown action " + verb);
        }
    }

    // ---- the system's part: activities, results, the looper ----

    private Activity top() {
        return stack.get(stack.size() - 1).activity();
    }

    private void start(Intent intent, Activity caller, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        Intent sent = intent;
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

    /** Runs the main looper, lets background work finish, and does the system's activity bookkeeping. */
    private void settle(long millis) throws Exception {
        ShadowApplication system = shadowOf(RuntimeEnvironment.getApplication());
        long waited = 0;
        int quiet = 0;
        while (quiet < 3) {
            boolean changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            if (millis > 0 && waited < millis) {
                long slice = Math.min(100, millis - waited);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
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
            View v = byText ? findText(root, key) : findId(root, key);
            if (v == null && !byText) {
                v = findText(root, key);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view " + target);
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
            View child = list.getChildAt(row - list.getFirstVisiblePosition());
            list.performItemClick(child, row, list.getItemIdAtPosition(row));
        } else if (v instanceof ViewPager) {
            // A pager's rows are its pages: the user swipes to the page.
            ((ViewPager) v).setCurrentItem(row);
        } else if (v instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) v).findViewHolderForAdapterPosition(row);
            holder.itemView.performClick();
        } else {
            throw new IllegalArgumentException(idName(v) + " is not a list");
        }
    }

    // ---- what the screen shows ----

    private void show(String action) {
        step++;
        OUT.println();
        OUT.println("## " + step + ". " + action);
        if (stack.isEmpty()) {
            OUT.println("(no activity: the app has closed)");
        } else {
            Activity a = top();
            OUT.println("activity: " + a.getClass().getName());
            dump(a.getWindow().getDecorView(), "  ");
            png(a.getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            OUT.println("dialog: " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), "  ");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            OUT.println("popup:");
            dump(popup.getContentView(), "  ");
        }
        int shown = ShadowToast.shownToastCount();
        if (shown > toasts) {
            OUT.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = shown;
        }
        OUT.flush();
    }

    private void dump(View v, String indent) {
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
        boolean list = v instanceof AdapterView || v instanceof RecyclerView || v instanceof ViewPager;
        if (id != null || (text != null && !text.trim().isEmpty()) || list) {
            StringBuilder b = new StringBuilder(indent);
            b.append(v.getClass().getSimpleName());
            if (id != null) {
                b.append(" #").append(id);
            }
            if (text != null && !text.trim().isEmpty()) {
                b.append(" \"").append(text.trim().replace("\n", "\\n")).append('"');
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
            if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                ViewPager pager = (ViewPager) v;
                b.append(" [page ").append(pager.getCurrentItem()).append(" of ").append(pager.getAdapter().getCount()).append(']');
            }
            OUT.println(b);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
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
