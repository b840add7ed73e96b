package cn.oa.android.app.component;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import org.junit.Ignore;
import org.robolectric.util.ReflectionHelpers;

import cn.oa.android.app.ui.ScreenTestBase;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import officeserver.OfficeServer;
import officeserver.Store;

/**
 * Screens of the component part against the office server stand-in, with a user signed in to the
 * first enterprise as a company login leaves them (a session of the server, the user and the
 * enterprise's address saved).
 */
@Ignore("the base of the component screens' tests")
public abstract class ComponentTestBase extends ScreenTestBase {

    protected void signIn(long puserid, long userid, int deptid) {
        Store.Session session = OfficeServer.store().newSession(puserid);
        session.entid = 10001;
        session.userid = userid;
        UserInfo user = new UserInfo();
        user.setToken(session.token);
        user.setPuserid(puserid);
        user.setEntid(10001);
        user.setDepartmentId(deptid);
        LoginConfig.setUser(app, user);
        LoginConfig.setUserid(app, userid);
        LoginConfig.setEnterpriseNo(app, 10001L);
        LoginConfig.setEnterpriseAPI(app, OfficeServer.baseUrl());
        LoginConfig.setUploadApi(app, OfficeServer.baseUrl() + "/mobile/upload/api/upload");
        LoginConfig.setUploadApi(app, OfficeServer.baseUrl() + "/mobile/upload/api/upload", 10001);
        AppContextBase.getInstance().setUserInfo(user);
        // the user allows what the app asks for
        shadowOf((Application) app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The wheel at index of a date-time picker (year, month, day, ...) turned to value, as a swipe does. */
    protected void turn(final View picker, final int index, final int value) {
        onMain(new Runnable() {
            public void run() {
                NumberPicker wheel = (NumberPicker) ((ViewGroup) picker).getChildAt(index);
                int old = wheel.getValue();
                wheel.setValue(value);
                NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
                l.onValueChange(wheel, old, value);
            }
        });
    }

    /** Waits for the next activity the app starts (for a result or not). */
    protected Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            public boolean met() {
                if (next[0] == null) {
                    next[0] = shadowOf((Application) app).getNextStartedActivity();
                }
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** 张三 of 研发部. */
    protected void signIn() {
        signIn(20001, 30001, 40002);
    }
}
