package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.LoginConfig;

/** J2: logging in with account and password lands on the main screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LoginTest extends ScreenTestBase {

    static final String MAIN_ACTION = "cn.oa.android.app.MainAction";

    @Test
    public void goodPasswordLandsOnMain() throws Exception {
        LoginActivity login = typeLogin("zhangsan", "123456");
        Intent next = nextStarted(login);
        assertEquals(MAIN_ACTION, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_DEFAULT));
        assertTrue(login.isFinishing());
        // the company login chose the first enterprise of the account
        assertEquals(10001L, LoginConfig.getEnterpriseNo(app));
        assertEquals(30001L, LoginConfig.getUserid(app));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = typeLogin("zhangsan", "654321");
        assertEquals("帐号或密码错误", waitForToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPasswordIsCheckedFirst() throws Exception {
        LoginActivity login = typeLogin("zhangsan", "");
        assertEquals(login.getString(R.string.login_password_empty), waitForToast());
    }
}
