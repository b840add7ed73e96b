// Stand-in for the XG push SDK (not served by any registry): push settings, kept in this app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the settings and the device token in the preferences file {@value #PREFS}. The vendor
 * channels (Xiaomi, OPPO) are only recorded: this device has just the one push stand-in.
 */
public class XGPushConfig {
    static final String PREFS = "tpush_stub";
    private static boolean huaweiDebug;

    /** The token of the last successful registration, or null before the first one. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    static boolean isDebug(Context context) {
        return prefs(context).getBoolean("debug", false);
    }

    public static void setInstallChannel(Context context, String channel) {
        prefs(context).edit().putString("install_channel", channel).apply();
    }

    public static void enableOtherPush(Context context, boolean enable) {
        prefs(context).edit().putBoolean("other_push", enable).apply();
    }

    public static void setHuaweiDebug(boolean debug) {
        huaweiDebug = debug;
    }

    public static void setMiPushAppId(Context context, String appId) {
        prefs(context).edit().putString("mi_app_id", appId).apply();
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString("mi_app_key", appKey).apply();
    }

    public static void setOppoPushAppId(Context context, String appId) {
        prefs(context).edit().putString("oppo_app_id", appId).apply();
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        prefs(context).edit().putString("oppo_app_key", appKey).apply();
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
