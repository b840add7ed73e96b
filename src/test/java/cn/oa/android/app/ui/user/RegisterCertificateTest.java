package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.ui.user.certificate.RegisterCertificateActivity;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;
import officeserver.OfficeServer;

/** A certificate is applied for on the device, installed and logged in with; without one, the non-certificate page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class RegisterCertificateTest extends ScreenTestBase {

    private void type(final Activity a, final int id, final String text) {
        onMain(new Runnable() {
            public void run() {
                ((TextView) a.findViewById(id)).setText(text);
            }
        });
    }

    /** The register page, with the certificate service at the stand-in's given service path. */
    private RegisterCertificateActivity registerPage(String service) throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("CERT_SERVICE_URL", OfficeServer.baseUrl() + "/" + service + "/services/");
        return launch(RegisterCertificateActivity.class,
                new Intent("cn.oa.android.app.ui.user.certificate.RegisterCertificateAction"));
    }

    @Test
    public void certificateIsIssuedAndLogsIn() throws Exception {
        RegisterCertificateActivity page = registerPage("YDKeyService");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_getvcode));
        assertEquals("请填写个人信息", waitForToast());

        type(page, R.id.et_sn, "SN0001");
        type(page, R.id.et_name, "张三");
        type(page, R.id.et_phone, "13800000001");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_getvcode));
        assertEquals("申请验证码成功!", waitForToast());

        type(page, R.id.et_verifycode, OfficeServer.store().find("certcodes", "SN", "SN0001").get("code").getAsString());
        type(page, R.id.et_password1, "246810");
        type(page, R.id.et_password2, "246811");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_apply));
        assertEquals("请确认两次输入的密码相同", waitForToast());

        type(page, R.id.et_password2, "246810");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_apply));
        assertEquals("安装证书成功!", waitForToast());
        Intent next = nextStarted(page);
        assertEquals("cn.oa.android.app.ui.user.CertificateLoginAction", next.getAction());

        // the certificate signs the login: a wrong certificate password is the app's own message,
        // and the server checks the signature with the certificate it issued
        CertificateLoginActivity login = launch(CertificateLoginActivity.class, next);
        type(login, R.id.tvLoginName, "zhangsan");
        type(login, R.id.tvPassword, "135790");
        ShadowToast.reset();
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.login_cert_failed), waitForToast());

        // issued to 张三: it does not log another account in
        type(login, R.id.tvLoginName, "wangwu");
        type(login, R.id.tvPassword, "246810");
        ShadowToast.reset();
        click(login.findViewById(R.id.btnLogin));
        assertEquals("证书验证失败", waitForToast());

        type(login, R.id.tvLoginName, "zhangsan");
        type(login, R.id.tvPassword, "246810");
        click(login.findViewById(R.id.btnLogin));
        assertEquals(LoginTest.MAIN_ACTION, nextStarted(login).getAction());
        assertEquals(30001L, LoginConfig.getUserid(app));
    }

    /** A service that answers without an error code (here: no such service) is a failed request, no crash. */
    @Test
    public void anAnswerWithoutErrorCodeIsAFailedRequest() throws Exception {
        RegisterCertificateActivity page = registerPage("NoKeyService");
        type(page, R.id.et_sn, "SN0001");
        type(page, R.id.et_name, "张三");
        type(page, R.id.et_phone, "13800000001");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_getvcode));
        assertEquals("申请验证码失败!", waitForToast());

        type(page, R.id.et_verifycode, "123456");
        type(page, R.id.et_password1, "246810");
        type(page, R.id.et_password2, "246810");
        ShadowToast.reset();
        click(page.findViewById(R.id.bt_apply));
        assertEquals("申请证书失败!", waitForToast());
    }

    /**
     * 孙七's identity page hands the "cert" bridge his certificate file (the server makes it, locked
     * with his login password); the file then signs his certificate login, which the server checks.
     * The page's script calls the bridge on the WebView's own thread, which has no Looper, as on a
     * device; the other tips screen's bridge fetches the file as well.
     */
    @Test
    public void certificateFileFromTheIdentityPageSignsTheLogin() throws Exception {
        Intent tips = nextStarted(typeLogin("sunqi", "123456"));
        tips.putExtra("web_view_x5", false);
        AuthenticationTipsActivity page = launch(AuthenticationTipsActivity.class, tips);
        final WebView web = (WebView) page.getWebViewFragment().getWebView();
        waitFor(new Condition() {
            public boolean met() {
                return shadowOf(web).getJavascriptInterface("cert") != null;
            }
        });
        callOnBridgeThread(web, "cert", "download",
                OfficeServer.baseUrl() + "/YDKeyService/services/DownloadPfx?account=sunqi", "孙七");
        Intent next = nextStarted(page);
        assertEquals("cn.oa.android.app.ui.user.CertificateLoginAction", next.getAction());

        CertificateLoginActivity login = launch(CertificateLoginActivity.class, next);
        type(login, R.id.tvLoginName, "sunqi");
        type(login, R.id.tvPassword, "654321");
        ShadowToast.reset();
        click(login.findViewById(R.id.btnLogin));
        assertEquals(login.getString(R.string.login_cert_failed), waitForToast());

        type(login, R.id.tvPassword, "123456");
        click(login.findViewById(R.id.btnLogin));
        // accepted: 孙七 confirms his logins on the identity page
        assertEquals("cn.oa.android.app.AuthenticationTipsAction", nextStarted(login).getAction());

        AuthenticationTipsActivity1 other = launch(AuthenticationTipsActivity1.class, new Intent(tips));
        callOnBridgeThread((WebView) other.findViewById(R.id.wvTips), "cert", "download",
                OfficeServer.baseUrl() + "/YDKeyService/services/DownloadPfx?account=sunqi", "孙七");
        assertEquals("cn.oa.android.app.ui.user.CertificateLoginAction", nextStarted(other).getAction());
    }

    /** The certificate folder is a static path, the same for all tests of a run: the file goes with this class. */
    @After
    public void removeCertificateFile() {
        new File(Tools.CER_DIR, "sunqi.pfx").delete();
    }

    @Test
    public void nonCertificatePageGoesToTheAccountLogin() throws Exception {
        NonCertificateActivity page = launch(NonCertificateActivity.class,
                new Intent("cn.oa.android.app.ui.user.NonCertificateAction"));
        click(page.findViewById(R.id.btnLogin));
        assertEquals("cn.oa.android.app.LoginAction", nextStarted(page).getAction());
    }
}
