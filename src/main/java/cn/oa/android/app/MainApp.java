package cn.oa.android.app;

import android.util.Log;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.util.MobiClickUtils;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;

import com.evtania.app.crash.FireCrasher;

/**
 * The application (android:name in the manifest). On start the documents SDK base installs its
 * crash handler and registers for push with the server address and token of the app's own
 * settings; then the statistics are set up.
 */
public class MainApp extends AppContextBase {
    private static final String TAG = "MainApp";

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtil.setDebug(AppSettings.debugMode);
        MobiClickUtils.getInstance().init(this);
        mobiClick = MobiClickUtils.getInstance();
    }

    /** The app's client, whose login and update calls know the client versions. */
    @Override
    public AppClient getApiClient() {
        return AfinalClient.getInstance();
    }

    /** Push is on unless the build sets the meta-data PUSH_ENABLED to false. */
    @Override
    protected boolean isPushEnabled() {
        return !"false".equalsIgnoreCase(AppSettings.getMetaDataValue(this, "PUSH_ENABLED", "true"));
    }

    /** The push app id of the build (meta-data MI_APPID, its "MI_" prefix removed). */
    @Override
    protected String getPushAppId() {
        return withoutMiPrefix(AppSettings.getMetaDataValue(this, "MI_APPID", ""));
    }

    @Override
    protected String getPushAppKey() {
        return withoutMiPrefix(AppSettings.getMetaDataValue(this, "MI_APPKEY", ""));
    }

    private static String withoutMiPrefix(String value) {
        return StringUtil.isEmpty(value) ? value : value.replace("MI_", "");
    }

    /** The server the app talks to: the personal server address of the settings. */
    @Override
    protected String getServerAddress() {
        return User.getPersonalUrl();
    }

    /** The login token saved at the last account login ("" before one). */
    @Override
    protected String getToken() {
        return User.getLoginToken(this);
    }

    /** A crash is logged, and the screen it happened on is recovered. */
    @Override
    protected FireCrasher.AfterAppCrashed handleCrash(Throwable throwable) {
        Log.e(TAG, "crash", throwable);
        return FireCrasher.AfterAppCrashed.TRY_RECOVER;
    }
}
