/*
 * Drives the login screens by typing into their fields and clicking the login button. It then
 * checks the action of the next started intent, the toast shown, and the enterprise and user id
 * that LoginConfig saves. Field edits go through onMain, because in LooperMode
 * INSTRUMENTATION_TEST the test body runs off the main thread. MAIN_ACTION is also used by
 * RegisterCertificateTest to recognise a successful login.
 */
package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;

/** Logging in with account and password lands on the main screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LoginTest extends ScreenTestBase {

    /**
     * Package-private so that other tests in this package can compare against the same action.
     */
    static final String MAIN_ACTION = "cn.oa.android.app.MainAction";

    @Test
    public void goodPasswordLandsOnMain() throws Exception {
        // the enterprise of a user who logged in before on this device, already read by the app
        LoginConfig.setEnterpriseNo(app, 10002L);
        // Precondition: the app context already reports 10002. The later check for 10001 then
        // shows the login replaced the enterprise, not that it was left unchanged.
        assertEquals(10002L, AppContextBase.getInstance().getEnterpriseNo());
        LoginActivity login = typeLogin("zhangsan", "123456");
        Intent next = nextStarted(login);
        assertEquals(MAIN_ACTION, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_DEFAULT));
        // The login screen finishes itself once the main screen starts.
        assertTrue(login.isFinishing());
        // the company login chose the first enterprise of the account
        assertEquals(10001L, LoginConfig.getEnterpriseNo(app));
        // 30001 is zhangsan's user id in the first enterprise, 10001.
        assertEquals(30001L, LoginConfig.getUserid(app));
        // the main screen's apps are those of the enterprise logged in to
        assertEquals(10001L, AppContextBase.getInstance().getEnterpriseNo());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = typeLogin("zhangsan", "654321");
        assertEquals("帐号或密码错误", waitForToast());
        // The wrong password starts no activity; getNextStartedActivity returns null.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsCheckedFirst() throws Exception {
        LoginActivity login = typeLogin("zhangsan", "");
        // The toast is the app's own string resource, not a server message, so the empty password
        // is rejected before any request.
        assertEquals(login.getString(R.string.login_password_empty), waitForToast());
    }

    @Test
    public void enterpriseCodeLoginEntersThatEnterprise() throws Exception {
        final OAuthLoginActivity login = launch(OAuthLoginActivity.class, new Intent("cn.oa.android.app.ui.user.OAuthLoginAction"));
        onMain(new Runnable() {
            public void run() {
                ((EditText) login.findViewById(R.id.tvLoginName)).setText("zhangsan");
                ((EditText) login.findViewById(R.id.tvPassword)).setText("123456");
            }
        });
        click(login.findViewById(R.id.btnLogin));
        // Name and password are filled but the enterprise code is empty, so the app's own message
        // stops the login.
        assertEquals(login.getString(R.string.login_org_empty), waitForToast());

        onMain(new Runnable() {
            public void run() {
                ((EditText) login.findViewById(R.id.etOrgName)).setText("demo2");
            }
        });
        click(login.findViewById(R.id.btnLogin));
        // Code demo2 leads to enterprise 10002, where the same account has a different user id,
        // 30101.
        assertEquals(MAIN_ACTION, nextStarted(login).getAction());
        assertEquals(10002L, LoginConfig.getEnterpriseNo(app));
        assertEquals(30101L, LoginConfig.getUserid(app));
    }

    @Test
    public void loginTypeSettingSelectsTheLoginScreen() throws Exception {
        final GayLoginActivity gay = launch(GayLoginActivity.class, new Intent("cn.oa.android.app.ui.user.GayLoginAction"));
        // the screen keeps its type; the next login screen is chosen by it
        onMain(new Runnable() {
            public void run() {
                // goLogin runs on the main thread with the GayLoginActivity as its argument, and
                // the intent it starts carries that same screen's action.
                cn.oa.android.app.util.UIHelper.goLogin(gay);
            }
        });
        assertEquals("cn.oa.android.app.ui.user.GayLoginAction", nextStarted(gay).getAction());
        onMain(new Runnable() {
            public void run() {
                ((EditText) gay.findViewById(R.id.tvLoginName)).setText("wangwu");
                ((EditText) gay.findViewById(R.id.tvPassword)).setText("123456");
            }
        });
        click(gay.findViewById(R.id.btnLogin));
        assertEquals(MAIN_ACTION, nextStarted(gay).getAction());
        // 30003 is wangwu's user id.
        assertEquals(30003L, LoginConfig.getUserid(app));
    }

    @Test
    public void passwordIsNotKeptWithRememberUnchecked() throws Exception {
        // loginAs returns the intent it started, so its action shows whether the login reached the
        // main screen.
        assertEquals(MAIN_ACTION, loginAs("zhangsan", "123456").getAction());
        // the next login screen offers the account, but not the password the user did not let it keep
        final LoginActivity again = launch(LoginActivity.class, new Intent("cn.oa.android.app.LoginAction"));
        // The saved account is filled in asynchronously. Waiting for it first makes the
        // empty-password check meaningful rather than an early read.
        waitFor(new Condition() {
            public boolean met() {
                return "zhangsan".equals(((EditText) again.findViewById(R.id.tvLoginName)).getText().toString());
            }
        });
        assertEquals("", ((EditText) again.findViewById(R.id.tvPassword)).getText().toString());
    }
}
