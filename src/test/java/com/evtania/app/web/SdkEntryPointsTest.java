/*
 * Tests, under Robolectric, the app's outside entry points. WPSFileSavedReceiver turns a save
 * broadcast into a WPS_FILE_SAVED event. ServerPushMessageReceiver starts WebLinksInvokerActivity
 * with the decoded JSON as its "json" extra, and that screen runs the named method. A pushed Word
 * open activates the licence pair stored in the "app_licenses_cordova" preferences against a
 * server address where nothing answers. Internal events are collected as in the download tests,
 * and tearDown clears the licence property and resets the DocumentsLibrary singleton so no state
 * carries between tests.
 */
package com.evtania.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.content.receiver.ServerPushMessageReceiver;
import com.evtania.app.content.receiver.WPSFileSavedReceiver;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.office.wps.event.WPSDocumentOnSaveEvent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.LicenseConfiguration;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.view.WPSAppStarter;
import com.evtania.app.support.view.WPSInvokingActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry points from outside — the WPS saved-file receiver, the push receiver and
 * the web-link launcher it opens (a pushed open activates the stored licence pair, which the licence
 * check refuses) — and the WPS start screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkEntryPointsTest {
    /**
     * The Robolectric application, fresh for each test.
     */
    private Application app;
    /**
     * Every internal event parcelable, appended by the receiver registered in setUp.
     */
    private final List<InternalEventType> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.<InternalEventType>getParcelableExtra(InternalIntents.EXTRA_EVENT));
            }
        }, new IntentFilter(InternalIntents.ACTION));
    }

    @After
    public void tearDown() {
        // pushedOpen sets this property; clearing it here covers tests that fail before they could
        // clear it themselves.
        System.clearProperty(LicenseConfiguration.SERVER_PROPERTY);
        DocumentsLibrary.getInstance().reset();
    }

    @Test
    public void wpsSaveBroadcastBecomesAnInternalSaveEvent() {
        Intent saved = new Intent("cn.wps.moffice.file.save");
        saved.putExtra("CurrentPath", "/data/docs/报告.docx");
        // onReceive is called directly, with no system broadcast involved.
        new WPSFileSavedReceiver().onReceive(app, saved);

        // Exactly one event, with no looper idling, so the receiver's event must already be
        // delivered when onReceive returns.
        assertEquals(1, events.size());
        assertEquals(InternalEventType.TypeName.WPS_FILE_SAVED, events.get(0).getTypeName());
        assertEquals("/data/docs/报告.docx", ((WPSDocumentOnSaveEvent) events.get(0).getEventArgs()).getPath());
    }

    @Test
    public void pushMessageOpensTheWebLauncherWhichRunsTheCall() throws Exception {
        String json = "{\"method\":\"isWPSAppInstalledInternal\",\"edition\":\"Pro\"}";
        // The payload is URL-encoded; the started intent's extra must equal the raw JSON, so the
        // receiver decodes it.
        new ServerPushMessageReceiver().onReceivePassThroughMessage(app,
                new MiPushMessage(URLEncoder.encode(json, "UTF-8"), null, "u1", null));

        // Pops the first queued start; the receiver is expected to start only the launcher.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebLinksInvokerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(json, started.getStringExtra("json"));

        WebLinksInvokerActivity activity = Robolectric.buildActivity(WebLinksInvokerActivity.class, started)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Edition "Pro" with no such app installed gives this toast, and the screen finishes.
        assertEquals("WPS 企业版应用尚未安装", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLauncherStoresLicencesAndRefusesBadLinks() {
        Intent intent = new Intent(app, WebLinksInvokerActivity.class);
        // setLicenseInternal stores license1 and license2 in the "app_licenses_cordova"
        // preferences.
        intent.putExtra("json", "{\"method\":\"setLicenseInternal\",\"license1\":\"L-1\",\"license2\":\"L-2\"}");
        Robolectric.buildActivity(WebLinksInvokerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("L-1", app.getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE)
                .getString("license1", null));

        // The same intent with text that isn't JSON; the toast and finish are expected during
        // setup, without idling.
        intent.putExtra("json", "not json");
        WebLinksInvokerActivity bad = Robolectric.buildActivity(WebLinksInvokerActivity.class, intent).setup().get();
        assertEquals("无效的链接参数", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void pushedOpenActivatesTheStoredPairAndTheLicenceCheckRefusesIt() throws Exception {
        // commit() writes synchronously, so the pair is stored before the launcher reads it.
        app.getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE).edit()
                .putString("license1", "SN-PDF-0007").putString("license2", "SN-WPS-0007").commit();
        pushedOpen();
        // the refusal reaches the agent's session and is shown; nothing was handed to WPS
        assertEquals(LicenseVerificationResult.toShortString(LicenseVerificationResult.ERROR),
                ShadowToast.getTextOfLatestToast());
        // The stored serial is license1's value.
        assertEquals("SN-PDF-0007", new SQLitDbHelper(app).serialNumber().findAll().get(0).getSerialNumber());
        Intent next;
        // Drains every queued start; none may lack a component or name a class containing "WPS".
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.getComponent() == null || next.getComponent().getClassName().contains("WPS"));
        }
    }

    @Test
    public void pushedOpenWithoutAStoredPairFailsToActivate() throws Exception {
        pushedOpen();
        // With no stored pair, activation fails on the product name and serial check before any
        // server call.
        assertEquals("提供了无效的产品名或者产品的序列号!", ShadowToast.getTextOfLatestToast());
    }

    /** A pushed Word open, with the licence server on a port of this machine where nothing answers; waits for the screen to close. */
    private void pushedOpen() throws Exception {
        // A free port, closed at once, so the licence server address refuses connections.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty(LicenseConfiguration.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        socket.close();
        Intent intent = new Intent(app, WebLinksInvokerActivity.class);
        // openWordFromURLInternal takes the source URL, the save path and the local copy's id.
        intent.putExtra("json", "{\"method\":\"openWordFromURLInternal\",\"sourceURL\":\"http://127.0.0.1/docs/7.docx\","
                + "\"saveFilePath\":\"报告.docx\",\"localCopyFileId\":\"doc-7\"}");
        WebLinksInvokerActivity activity = Robolectric.buildActivity(WebLinksInvokerActivity.class, intent).setup().get();
        // Up to 200 rounds of a 50 ms sleep, then a looper drain, so background work can post
        // back. It stops as soon as the screen finishes, about 10 s at most.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more drain so a toast posted together with finish is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wpsStartScreenTellsWhenWpsIsMissing() {
        Intent intent = new Intent(app, WPSAppStarter.class);
        // This screen reads the extras "params" and "session".
        intent.putExtra("params", new Params(Params.SourceType.LOCAL));
        intent.putExtra("session", new RuntimeSessionId());
        WPSAppStarter activity = Robolectric.buildActivity(WPSAppStarter.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = activity.findViewById(R.id.rhmo_message_view);
        assertNotNull(message);
        // Without the app installed, the screen shows this text instead of starting it.
        assertEquals(activity.getString(R.string.rhmo_wps_app_not_installed), message.getText().toString());
        // 2 s, then the loading screens' finish delay (a static: 2 s once a download screen has set it)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invokingScreenNeedsWps() {
        Intent intent = new Intent(app, WPSInvokingActivity.class);
        // This screen reads "Params", capitalised, unlike WPSAppStarter.
        intent.putExtra("Params", new Params(Params.SourceType.LOCAL));
        WPSInvokingActivity activity = Robolectric.buildActivity(WPSInvokingActivity.class, intent).setup().get();
        // The toast is already shown during setup, before any idling.
        assertEquals("尚未安装WPS应用", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
