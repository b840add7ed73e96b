/*
 * Logs in through AbkLoginActivity with the app's meta-data switched by h5Build. It then checks
 * the enterprise list the login hands to AbkSelEntActivity, and what picking a row does. abkLogin
 * fills the account and password on the main thread and taps login. It returns the login screen,
 * so the caller can read the intent it starts or the toast it shows. The last test launches the
 * picker with no list at all.
 */
package cn.oa.android.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.user.LoginConfig;
import officeserver.OfficeServer;

/** An account in two enterprises picks one after the account login (H5 build, /sys login). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AbkSelEntTest extends ScreenTestBase {

    /**
     * Changes the meta-data in the package info that Robolectric's package manager holds for this
     * app, so later reads within the test see MY_APP_VER and COM_LOGIN_URL, the latter set to
     * OfficeServer's address.
     */
    private void h5Build() {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("MY_APP_VER", "2020");
        meta.putString("COM_LOGIN_URL", OfficeServer.baseUrl());
    }

    private AbkLoginActivity abkLogin(final String account, final String password) {
        final AbkLoginActivity login = launch(AbkLoginActivity.class, new Intent("cn.oa.android.app.ui.user.AbkLoginAction"));
        onMain(new Runnable() {
            public void run() {
                ((EditText) login.findViewById(R.id.tvLoginName)).setText(account);
                ((EditText) login.findViewById(R.id.tvPassword)).setText(password);
            }
        });
        click(login.findViewById(R.id.btnLogin));
        return login;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickingTheSecondEnterpriseLogsIntoIt() throws Exception {
        h5Build();
        Intent pick = nextStarted(abkLogin("zhangsan", "123456"));
        assertEquals("cn.oa.android.app.ui.user.AbkSelEntAction", pick.getAction());
        // The list comes as a serializable Group under ent_list; the unchecked cast is why the
        // method suppresses the warning.
        Group<EntInfo> ents = (Group<EntInfo>) pick.getSerializableExtra("ent_list");
        assertEquals(2, ents.size());
        assertEquals("示例科技华南分公司", ents.get(1).getEntName());

        final AbkSelEntActivity sel = launch(AbkSelEntActivity.class, pick);
        final ListView list = (ListView) sel.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // the row's name enters the enterprise
        final TextView[] name = new TextView[1];
        onMain(new Runnable() {
            public void run() {
                // The row view is built on the main thread and passed out through a one-element
                // array, since the Runnable cannot assign to a local of the method.
                name[0] = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvName);
            }
        });
        assertEquals("示例科技华南分公司", name[0].getText().toString());
        // Tapping the row's name enters the picked enterprise and starts the main screen.
        click(name[0]);
        assertEquals("cn.oa.android.app.MainAction", nextStarted(sel).getAction());
        // The saved user id and the session's enterprise id must now be those of the second
        // enterprise's login.
        assertEquals(30101L, LoginConfig.getUserid(app));
        assertEquals(10002L, cn.oa.android.support.app.AppContextBase.getInstance().getUserInfo().getEntid());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        h5Build();
        // A wrong password makes the server refuse the login, and the toast shows the server's own
        // message.
        abkLogin("zhangsan", "000000");
        assertEquals("帐号或密码错误", waitForToast());
    }

    @Test
    public void withoutTheEnterpriseListTheScreenSaysSoAndCloses() throws Exception {
        // Launched with a bare action and no ent_list extra, without login or h5Build, the picker
        // reports invalid parameters and closes.
        AbkSelEntActivity sel = launch(AbkSelEntActivity.class, new Intent("cn.oa.android.app.ui.user.AbkSelEntAction"));
        assertEquals(sel.getString(cn.oa.android.app.im.R.string.oa_invalid_params), waitForToast());
        assertTrue(sel.isFinishing());
    }
}
