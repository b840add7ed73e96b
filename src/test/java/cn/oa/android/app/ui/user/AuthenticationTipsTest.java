package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Method;

import cn.oa.android.app.ui.ScreenTestBase;
import officeserver.OfficeServer;

/** A login the server wants verified shows its tips page, whose bridges go on into the enterprise. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AuthenticationTipsTest extends ScreenTestBase {

    /** Calls a method of a page bridge (a JavaScript interface) as the page's script does. */
    private Object callBridge(WebView web, String name, String method) throws Exception {
        final Object bridge = shadowOf(web).getJavascriptInterface(name);
        final Method m = bridge.getClass().getMethod(method);
        m.setAccessible(true);
        final Object[] out = new Object[1];
        onMain(new Runnable() {
            public void run() {
                try {
                    out[0] = m.invoke(bridge);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return out[0];
    }

    @Test
    public void verificationPageGoesOnIntoTheEnterprise() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        AuthenticationTipsActivity page = openTipsPage();
        WebView web = (WebView) page.getWebViewFragment().getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("html/user/page/authtips?puserid=20002"));
        // the page shows the device it is asked from
        assertTrue(String.valueOf(callBridge(web, "device", "getDeviceInfos")).contains("deviceid"));
        callBridge(web, "loginMain", "loginMain");
        assertEquals("cn.oa.android.app.MainAction", nextStarted(page).getAction());
    }

    /** The tips screen without the X5 parts (AuthenticationTipsActivity1), opened with the verification page. */
    private AuthenticationTipsActivity1 openOtherTipsScreen() throws Exception {
        loginAs("lisi", "123456");
        String tipsPage = OfficeServer.baseUrl() + "/html/user/page/authtips?puserid=20002";
        AuthenticationTipsActivity1 page = launch(AuthenticationTipsActivity1.class, new Intent().putExtra("url", tipsPage));
        assertEquals(tipsPage, shadowOf((WebView) page.findViewById(cn.oa.android.app.v3.R.id.wvTips)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void theOtherTipsScreensUpdateDownloadsThePackageWithoutSharedStorage() throws Exception {
        AuthenticationTipsActivity1 page = openOtherTipsScreen();
        // this device has no shared storage mounted: the package goes to the app's own files
        callOnBridgeThread((WebView) page.findViewById(cn.oa.android.app.v3.R.id.wvTips), "update", "checkupdate", 0, 1,
                OfficeServer.baseUrl() + "/mobile/sys/api/apipackage?entid=10002&userid=20002");
        Intent install = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
    }

    @Test
    public void theOtherTipsScreenTakesNoPackageOffItsPagesServer() throws Exception {
        AuthenticationTipsActivity1 page = openOtherTipsScreen();
        // a page of another server, reached from the tips page, hands the bridge its own package: nothing is fetched
        callOnBridgeThread((WebView) page.findViewById(cn.oa.android.app.v3.R.id.wvTips), "update", "checkupdate", 0, 1,
                "http://downloads.example/OAcn.apk");
        // the bridge posts its work to the main thread
        instrumentation.waitForIdleSync();
        assertNull(page.progressDialog);
    }

    /** Opens the verification page of 李四's login, as the login screen does. */
    private AuthenticationTipsActivity openTipsPage() throws Exception {
        OfficeServer.store().find("users", "account", "lisi").addProperty("authtips", "请确认本次登录为本人操作");
        Intent tips = nextStarted(typeLogin("lisi", "123456"));
        assertEquals("cn.oa.android.app.AuthenticationTipsAction", tips.getAction());
        tips.putExtra("web_view_x5", false);
        final AuthenticationTipsActivity page = launch(AuthenticationTipsActivity.class, tips);
        final WebView web = (WebView) page.getWebViewFragment().getWebView();
        // the bridge added last
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(web).getJavascriptInterface("loginMain") != null;
            }
        });
        return page;
    }

    @Test
    public void requiredUpdateWithNoNewerVersionTellsTheUserToUpgrade() throws Exception {
        AuthenticationTipsActivity page = openTipsPage();
        callOnBridgeThread((WebView) page.getWebViewFragment().getWebView(), "update", "checkupdate", 1, 0, "");
        waitForAlert(cn.oa.android.support.app.R.id.tvAlertTitle, page.getString(cn.oa.android.app.im.R.string.oa_app_upgrade_title));
    }

    @Test
    public void newerVersionFromThePageIsOffered() throws Exception {
        AuthenticationTipsActivity page = openTipsPage();
        callOnBridgeThread((WebView) page.getWebViewFragment().getWebView(), "update", "checkupdate", 0, 1,
                OfficeServer.baseUrl() + "/mobile/sys/api/apipackage?entid=10002&userid=20002");
        waitForAlert(cn.oa.android.support.app.R.id.tvAlertTitle, page.getString(cn.oa.android.support.app.R.string.oa_update_title));
    }

    @Test
    public void theOtherTipsScreensUpdateBridgeWorksFromTheBridgeThread() throws Exception {
        AuthenticationTipsActivity1 page = openOtherTipsScreen();
        WebView web = (WebView) page.findViewById(cn.oa.android.app.v3.R.id.wvTips);
        // required, no newer version: the notice
        callOnBridgeThread(web, "update", "checkupdate", 1, 0, "");
        waitForAlert(cn.oa.android.support.app.R.id.tvAlertTitle, page.getString(cn.oa.android.app.im.R.string.oa_app_upgrade_title));
    }
}
