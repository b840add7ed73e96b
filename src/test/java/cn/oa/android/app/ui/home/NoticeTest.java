/*
 * Drives the about screen, the main screen and the notification helper under Robolectric against
 * OfficeServer. The first two tests log in, launch a screen with an action intent and follow the
 * intent it starts next. The third calls NotificationHelper on the main thread and reads the
 * posted notifications back from the shadow NotificationManager by id.
 */
package cn.oa.android.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.util.NotificationHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppData;

/** The update log of the about page, and the notifications of new messages. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class NoticeTest extends ScreenTestBase {

    @Test
    public void aboutOpensTheUpdateLog() throws Exception {
        loginAs("zhangsan", "123456");
        AboutActivity about = launch(AboutActivity.class, new Intent("cn.oa.android.app.AboutAction"));
        click(about.findViewById(R.id.layUpdateLog));
        // nextStarted gives the intent the about screen started from the click; its action is
        // checked, then the same intent launches the log screen.
        Intent next = nextStarted(about);
        assertEquals("cn.oa.android.app.UpdateLogAction", next.getAction());
        UpdateLogActivity log = launch(UpdateLogActivity.class, next);
        final WebView web = (WebView) log.findViewById(R.id.oaWebView);
        // the server answers the log page's address (optype 0) whatever the version
        waitFor(new Condition() {
            // The page loads asynchronously, so the test polls until the shadow WebView has
            // recorded a URL before checking it.
            public boolean met() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("html/sys/page/upgrade?log=1"));
    }

    @Test
    public void mainScreenOffersANewerVersion() throws Exception {
        Intent intent = loginAs("zhangsan", "123456");
        // Raising the store's version to 99.0 before the main screen launches makes it find a
        // newer version on start and open the upgrade screen.
        officeserver.OfficeServer.store().object("version").addProperty("version", "99.0");
        MainActivity main = launch(MainActivity.class, intent);
        Intent upgrade = nextStarted(main);
        assertEquals("cn.oa.android.app.UpGradeAction", upgrade.getAction());
        cn.oa.android.api.types.UpdateResultInfo info =
                (cn.oa.android.api.types.UpdateResultInfo) upgrade.getSerializableExtra("upgradInfo");
        // The UpdateResultInfo passed under upgradInfo must point at the upgrade page with a
        // curver parameter.
        assertTrue(info.getUrl().contains("html/sys/page/upgrade?curver="));
    }

    @Test
    public void unreadMessagesAreNotifiedAndClearedAtZero() throws Exception {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted under the ordinal of their mode, so this id later finds, or
        // misses, the PMS one.
        final int id = AppData.NotificationMode.PMS.ordinal();
        onMain(new Runnable() {
            public void run() {
                // Called through onMain so it runs on the main thread; a count of 2 posts the PMS
                // notification.
                NotificationHelper.notify(app, AppData.NotificationMode.PMS, 2, "", false);
            }
        });
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals(app.getString(R.string.oa_msg_pms), n.tickerText.toString());
        assertEquals(app.getString(R.string.oa_msgpms_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The PMS notification carries FLAG_AUTO_CANCEL, so a tap removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // tapping it opens the mail module
        assertEquals("cn.oa.android.app.pms.ui.HomeAction", shadowOf(n.contentIntent).getSavedIntent().getAction());

        // a task's notification carries its text and stays when tapped
        onMain(new Runnable() {
            public void run() {
                NotificationHelper.notify(app, AppData.NotificationMode.JOB, 1, "提交周报", false);
            }
        });
        Notification job = shadowOf(nm).getNotification(AppData.NotificationMode.JOB.ordinal());
        assertEquals("提交周报", job.tickerText.toString());
        assertEquals(0, job.flags & Notification.FLAG_AUTO_CANCEL);

        // nothing unread: the notification goes
        onMain(new Runnable() {
            public void run() {
                NotificationHelper.notify(app, AppData.NotificationMode.PMS, 0, "", false);
            }
        });
        // getNotification returns null once the id has been cancelled by the zero count.
        assertNull(shadowOf(nm).getNotification(id));
    }
}
