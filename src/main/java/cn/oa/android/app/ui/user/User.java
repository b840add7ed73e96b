package cn.oa.android.app.ui.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.support.app.AppContextBase;

/**
 * The user's local settings: the user's settings kept on the device (server address, login token, upgrade
 * address, the welcome guide), beside those of SharedPreferencesUtils and LoginConfig.
 */
public class User extends SharedPreferencesUtils {

    private static final String PREFS_NAME = "oa_user";
    private static final String PERSONAL_URL_KEY = "personal_url";
    private static final String UPGRADE_API_KEY = "upgrade_api";
    private static final String LOGIN_TOKEN_KEY = "login_token";
    private static final String LOGIN_TOKEN_EXPIRE_KEY = "login_token_expire";
    private static final String ACTIVE_EXPIRED_TIME_KEY = "active_expired_time";
    private static final String APP_GUIDE_CONFIG_KEY = "app_guide_config";
    private static final String APP_GUIDE_TO_KEY = "app_guide_to";

    /** Manifest meta-data holding the address of the personal (login) server. */
    public static final String PERSONAL_URL_META = "PERSONAL_URL";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The personal server's address: the one set in the debug dialog, else the PERSONAL_URL meta-data.
     */
    public static String getPersonalUrl() {
        Context context = AppContextBase.getInstance();
        return prefs(context).getString(PERSONAL_URL_KEY,
                AppSettings.getMetaDataValue(context, PERSONAL_URL_META, ""));
    }

    public static void savePersonalUrl(String url) {
        prefs(AppContextBase.getInstance()).edit().putString(PERSONAL_URL_KEY, url).apply();
    }

    /** The upgrade API address, from the login answer; the personal server until a login gave one. */
    public static String getUpGradeApi(Context context) {
        return prefs(context).getString(UPGRADE_API_KEY, getPersonalUrl());
    }

    public static void setUpGradeApi(Context context, String url) {
        prefs(context).edit().putString(UPGRADE_API_KEY, url).apply();
    }

    /** The token of an account login and the time (ms) it stops being used. */
    public static void saveLoginToken(Context context, String token, Long expireAt) {
        prefs(context).edit().putString(LOGIN_TOKEN_KEY, token)
                .putLong(LOGIN_TOKEN_EXPIRE_KEY, expireAt).apply();
    }

    /** The saved login token, or "" when there is none or it has expired. */
    public static String getLoginToken(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getLong(LOGIN_TOKEN_EXPIRE_KEY, 0) < System.currentTimeMillis()) {
            return "";
        }
        return sp.getString(LOGIN_TOKEN_KEY, "");
    }

    /** ref_expired_time of the enterprise login. */
    public static void setActiveExpiredTime(Context context, int time) {
        prefs(context).edit().putInt(ACTIVE_EXPIRED_TIME_KEY, time).apply();
    }

    /**
     * The guide config that the guide server sent last (JSON with "images" and "btn_data"), or ""
     * once the guide has been seen, so that it shows only once.
     */
    public static String getAppGuideConfig(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getBoolean(APP_GUIDE_TO_KEY, false)) {
            return "";
        }
        return sp.getString(APP_GUIDE_CONFIG_KEY, "");
    }

    public static void setAppGuideConfig(Context context, String config) {
        prefs(context).edit().putString(APP_GUIDE_CONFIG_KEY, config).apply();
    }

    /** Marks the welcome guide as seen (true) or not. */
    public static void setAppGuideTo(Context context, boolean seen) {
        prefs(context).edit().putBoolean(APP_GUIDE_TO_KEY, seen).apply();
    }
}
