/*
 * Exercises the settings, signature, feedback, about, avatar clip, gesture and upgrade screens
 * after a login. Effects are checked in toasts, in started intents, in screen state or in
 * OfficeServer's store. Text is typed and views are touched on the main thread through onMain.
 * ShadowToast.reset runs before each click whose toast is checked, so waitForToast sees the toast
 * from that click. The upgrade tests call the WebView's update bridge by reflection with the
 * arguments the server's page would pass.
 */
package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import officeserver.OfficeServer;

/** The settings pages, signature, feedback and about, after a login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SettingsTest extends ScreenTestBase {

    /**
     * Sets the text of the TextView with the given id on the main thread, where view changes have
     * to happen.
     */
    private void type(final Activity a, final int id, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((TextView) a.findViewById(id)).setText(text);
            }
        });
    }

    /**
     * Reads one field of the users row whose account matches, as a string; this is how the tests
     * see what a screen saved on the server.
     */
    private String userField(String account, String field) {
        return OfficeServer.store().find("users", "account", account).get(field).getAsString();
    }

    @Test
    public void signatureIsSavedOnTheServer() throws Exception {
        loginAs("zhangsan", "123456");
        SignatureActivity sign = launch(SignatureActivity.class, new Intent("cn.oa.android.app.SignatureAction"));
        // Two spaces alone are refused as empty with the sign_isEmpty toast.
        type(sign, R.id.etContent, "  ");
        // Clears earlier toasts so waitForToast reports the one this click shows.
        ShadowToast.reset();
        click(sign.getRightView().findViewById(R.id.btnRightText));
        assertEquals(sign.getString(R.string.sign_isEmpty), waitForToast());

        type(sign, R.id.etContent, "今天也要加油");
        ShadowToast.reset();
        click(sign.getRightView().findViewById(R.id.btnRightText));
        assertEquals(sign.getString(R.string.edit_success), waitForToast());
        // A valid signature is stored on the user's server row, and the screen closes.
        assertEquals("今天也要加油", userField("zhangsan", "signature"));
        assertTrue(sign.isFinishing());
    }

    @Test
    public void pushIsRegisteredAgain() throws Exception {
        loginAs("zhangsan", "123456");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent("cn.oa.android.app.SettingsAction"));
        ShadowToast.reset();
        // Tapping the push row registers push again and confirms with a toast.
        click(settings.findViewById(R.id.layPush));
        assertEquals(settings.getString(R.string.update_push_success), waitForToast());
    }

    @Test
    public void keepPushSwitchStaysOffWhenTheScreenOpensAgain() throws Exception {
        loginAs("zhangsan", "123456");
        SettingsActivity settings = launch(SettingsActivity.class, new Intent("cn.oa.android.app.SettingsAction"));
        final android.widget.CompoundButton keepPush = (android.widget.CompoundButton) settings.findViewById(R.id.sbColse);
        // The keep-push switch starts on for this account.
        assertTrue(keepPush.isChecked());
        onMain(new Runnable() {
            public void run() {
                keepPush.performClick();
            }
        });
        // A fresh SettingsActivity reads the switch state again, so it must show the off state the
        // click saved.
        SettingsActivity again = launch(SettingsActivity.class, new Intent("cn.oa.android.app.SettingsAction"));
        assertFalse(((android.widget.CompoundButton) again.findViewById(R.id.sbColse)).isChecked());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        loginAs("zhangsan", "123456");
        final FeedBackActivity feedback = launch(FeedBackActivity.class, new Intent("cn.oa.android.app.FeedBackAction"));
        ShadowToast.reset();
        click(feedback.getRightView().findViewById(R.id.btnRightText));
        // With nothing typed, sending is refused with idea_empty.
        assertEquals(feedback.getString(R.string.idea_empty), waitForToast());

        type(feedback, R.id.etContent, "希望增加夜间模式");
        click(feedback.getRightView().findViewById(R.id.btnRightText));
        // The test waits for the screen to finish before it looks at the server's logs.
        waitFor(new Condition() {
            public boolean met() {
                return feedback.isFinishing();
            }
        });
        // The newest row of the logs table must be the feedback entry: its content starts with
        // "feedback " and ends with the typed text.
        String log = OfficeServer.store().rows("logs").get(OfficeServer.store().rows("logs").size() - 1)
                .get("content").getAsString();
        assertTrue(log, log.startsWith("feedback ") && log.endsWith("希望增加夜间模式"));
    }

    @Test
    public void aboutChecksForANewerVersion() throws Exception {
        loginAs("zhangsan", "123456");
        AboutActivity about = launch(AboutActivity.class, new Intent("cn.oa.android.app.AboutAction"));
        ShadowToast.reset();
        click(about.findViewById(R.id.layCheckUpdate));
        // With the store's version unchanged, the app is current and the latest_version toast
        // shows.
        assertEquals(about.getString(R.string.latest_version), waitForToast());

        // a newer version on the server: its upgrade page opens
        OfficeServer.store().object("version").addProperty("version", "99.0");
        click(about.findViewById(R.id.layCheckUpdate));
        Intent page = nextStarted(about);
        // From the about screen, the newer version opens as a page under AuthenticationTipsAction
        // with the upgrade address in the url extra, not as UpGradeAction.
        assertEquals("cn.oa.android.app.AuthenticationTipsAction", page.getAction());
        assertTrue(page.getStringExtra("url").contains("html/sys/page/upgrade"));
    }

    @Test
    public void pushClickShowsTheMessage() throws Exception {
        Intent intent = loginAs("zhangsan", "123456");
        // These extras on the main intent are read as a clicked push message, which the main
        // screen opens in the system message detail screen.
        intent.putExtra("tpush_clicked_title", "通知");
        intent.putExtra("tpush_clicked_content", "<p>明天上午<b>九点</b>开会</p>");
        MainActivity main = launch(MainActivity.class, intent);
        Intent detail = nextStarted(main);
        assertEquals("cn.oa.android.app.SystemMessageDetailAction", detail.getAction());
        SystemMessageDetailActivity page = launch(SystemMessageDetailActivity.class, detail);
        // The HTML content shows as text with its tags gone: "<p>明天上午<b>九点</b>开会</p>" becomes
        // "明天上午九点开会"; trim drops whitespace left around it.
        assertEquals("明天上午九点开会", ((TextView) page.findViewById(R.id.content)).getText().toString().trim());
    }

    @Test
    public void avatarIsCutAndUploaded() throws Exception {
        loginAs("zhangsan", "123456");
        java.io.File picture = new java.io.File(app.getCacheDir(), "photo.png");
        // A 640 by 480 picture of one colour, written as a PNG to the cache directory, is the
        // input the clip screen crops.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        final cn.oa.android.app.ui.home.clip.ClipActivity clip = launch(cn.oa.android.app.ui.home.clip.ClipActivity.class,
                new Intent("cn.oa.android.app.ui.home.clip.ClipAction").putExtra("path", picture.getAbsolutePath()));
        // The right title-bar button confirms the crop; the test then waits for the screen to
        // finish.
        click(clip.getRightView().findViewById(R.id.btnRightText));
        waitFor(new Condition() {
            public boolean met() {
                return clip.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(clip).getResultCode());
        // The result carries the cut image's path; from the 640 by 480 input it must decode to a
        // square of AVATAR_SIZE on each side.
        String cut = org.robolectric.Shadows.shadowOf(clip).getResultIntent().getStringExtra("path");
        android.graphics.Bitmap avatar = android.graphics.BitmapFactory.decodeFile(cut);
        assertEquals(cn.oa.android.app.ui.home.clip.ClipActivity.AVATAR_SIZE, avatar.getWidth());
        assertEquals(avatar.getWidth(), avatar.getHeight());
        // the server keeps it as the user's logo
        assertTrue(userField("zhangsan", "logo").startsWith(OfficeServer.baseUrl()));
    }

    /** Draws through the cells (row, column pairs) of the pattern view with the finger. */
    private void draw(final android.view.View pattern, final int... cells) {
        onMain(new Runnable() {
            public void run() {
                // Each cell is a third of the shorter side, and the 3 by 3 grid is centred; for a
                // 300 by 400 view a cell is 100, the grid starts 50 down, and cell (2, 1) is
                // touched at x 150, y 300.
                float size = Math.min(pattern.getWidth(), pattern.getHeight()) / 3f;
                long t = android.os.SystemClock.uptimeMillis();
                for (int i = 0; i < cells.length; i += 2) {
                    float x = (pattern.getWidth() - size * 3) / 2f + size * cells[i + 1] + size / 2f;
                    float y = (pattern.getHeight() - size * 3) / 2f + size * cells[i] + size / 2f;
                    // The first pair puts the finger down, the last lifts it, and the pairs
                    // between are moves; each event time is t plus the index, so the events stay
                    // in order.
                    int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                            : i == cells.length - 2 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
                    // Events go through dispatchTouchEvent on the main thread, as a real touch
                    // would.
                    pattern.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i, action, x, y, 0));
                }
            }
        });
    }

    @Test
    public void gesturePasswordIsSetTwiceAlike() throws Exception {
        loginAs("zhangsan", "123456");
        final ModifyPatternActivity page = launch(ModifyPatternActivity.class, new Intent("cn.oa.android.app.ModifyPatternAction"));
        final android.view.View pattern = page.findViewById(R.id.pv_patternview);
        final TextView title = (TextView) page.findViewById(R.id.tv_title);
        // Three cells are too few, and the title asks for four or more.
        draw(pattern, 0, 0, 1, 0, 2, 0);
        waitFor(new Condition() {
            public boolean met() {
                return "密码需4位或以上".equals(title.getText().toString());
            }
        });
        // Four cells are accepted, and the title asks for the same pattern again.
        draw(pattern, 0, 0, 1, 0, 2, 0, 2, 1);
        waitFor(new Condition() {
            public boolean met() {
                return "再次输入以确认".equals(title.getText().toString());
            }
        });
        // The same four cells confirm it, and the page finishes.
        draw(pattern, 0, 0, 1, 0, 2, 0, 2, 1);
        waitFor(new Condition() {
            public boolean met() {
                return page.isFinishing();
            }
        });
        // The stored gesture lists the cells in drawing order, numbered row times three plus
        // column: (0,0) 0, (1,0) 3, (2,0) 6, (2,1) 7.
        assertEquals("0367", userField("zhangsan", "gesture"));
        // After a pattern is set, the app context's getVerifyPattern becomes 1.
        assertEquals(1, cn.oa.android.support.app.AppContextBase.getInstance().getVerifyPattern());

        // Back from a long absence, a screen stays behind the gesture lock.
        final SettingsActivity settings = launch(SettingsActivity.class, new Intent("cn.oa.android.app.SettingsAction"));
        onMain(new Runnable() {
            public void run() {
                // Pausing, setting the last verification time to 0 and resuming, all on the main
                // thread, makes the resume see the last check as long past, which raises the
                // gesture lock.
                instrumentation.callActivityOnPause(settings);
                settings.setPatternLastVerifyTime(0);
                instrumentation.callActivityOnResume(settings);
            }
        });
        assertTrue(settings.isGusturelockShowing());
    }

    @Test
    public void upgradeDownloadsTheNewPackage() throws Exception {
        loginAs("zhangsan", "123456");
        // The store's version is raised before the page's HTML is read below, where the
        // checkupdate call is expected.
        OfficeServer.store().object("version").addProperty("version", "99.0");
        cn.oa.android.api.types.UpdateResultInfo info = new cn.oa.android.api.types.UpdateResultInfo();
        info.setUrl(OfficeServer.baseUrl() + "/html/sys/page/upgrade?curver=3.0");
        final UpGradeActivity page = launch(UpGradeActivity.class,
                new Intent("cn.oa.android.app.UpGradeAction").putExtra("upgradInfo", info));
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.oaWebView);
        // The screen loads exactly the address from upgradInfo.
        assertEquals(info.getUrl(), org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        // the page's script reports the newer version and its package through the "update" bridge
        final Object update = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("update");
        // checkupdate takes two ints and a URL string; setAccessible lets the reflective call go
        // through even if the bridge's class is not public.
        final java.lang.reflect.Method check = update.getClass().getMethod("checkupdate", int.class, int.class, String.class);
        check.setAccessible(true);
        // The \\A delimiter matches only at the start of input, so the single token is the whole
        // page.
        String html = new java.util.Scanner(new java.net.URL(info.getUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        final java.util.regex.Matcher call = java.util.regex.Pattern
                .compile("update\\.checkupdate\\((\\d+), (\\d+), '([^']+)'\\)").matcher(html);
        // The page must contain a call update.checkupdate(n, n, 'address'); its three groups
        // become the arguments passed below.
        assertTrue(html, call.find());
        onMain(new Runnable() {
            public void run() {
                try {
                    // Invoking on the main thread does what the page's script would do; checked
                    // reflection exceptions are rethrown unchecked because run cannot throw them.
                    check.invoke(update, Integer.parseInt(call.group(1)), Integer.parseInt(call.group(2)), call.group(3));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // 升级
        click(page.findViewById(R.id.btnUpdate));
        // Tapping update downloads the package and hands it to the installer as an ACTION_VIEW
        // intent with the APK MIME type.
        Intent install = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(
                new java.io.FileInputStream(install.getData().getPath()));
        // The downloaded file is opened as a zip whose first entry must be version.txt.
        assertEquals("version.txt", zip.getNextEntry().getName());
        zip.close();
        // the whole package came, counted as it came
        assertEquals(100, page.progressDialog.getProgress());
    }

    @Test
    public void upgradeTappedBeforeThePageGaveTheAddressWaits() throws Exception {
        loginAs("zhangsan", "123456");
        cn.oa.android.api.types.UpdateResultInfo info = new cn.oa.android.api.types.UpdateResultInfo();
        info.setUrl(OfficeServer.baseUrl() + "/html/sys/page/upgrade?curver=3.0");
        UpGradeActivity page = launch(UpGradeActivity.class,
                new Intent("cn.oa.android.app.UpGradeAction").putExtra("upgradInfo", info));
        ShadowToast.reset();
        // No checkupdate call has happened yet, so there is no download address: the tap shows a
        // toast and creates no progress dialog.
        click(page.findViewById(R.id.btnUpdate));
        assertEquals("尚未获取到下载地址，请稍后再试", waitForToast());
        assertTrue(page.progressDialog == null);

        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.oaWebView);
        // a page of another server, reached from the upgrade page, hands the "update" bridge its own package: not taken
        final Object update = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("update");
        final java.lang.reflect.Method check = update.getClass().getMethod("checkupdate", int.class, int.class, String.class);
        check.setAccessible(true);
        onMain(new Runnable() {
            public void run() {
                try {
                    // The bridge is called with a package address on a host other than
                    // OfficeServer.
                    check.invoke(update, 1, 0, "http://downloads.example/OAcn.apk");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        ShadowToast.reset();
        click(page.findViewById(R.id.btnUpdate));
        // The address from the other host is ignored, so the tap is refused as before.
        assertEquals("尚未获取到下载地址，请稍后再试", waitForToast());
        assertTrue(page.progressDialog == null);
    }
}
