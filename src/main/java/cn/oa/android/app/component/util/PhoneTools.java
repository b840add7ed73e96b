package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.UUID;

/**
 * Phone tools of the app's components, beside those of the support library.
 */
public class PhoneTools extends cn.oa.android.support.app.util.PhoneTools {
    private static final String PREFS_NAME = "phone_tools";
    private static final String GUID_KEY = "guid";

    /** An id of this installation, made once and kept. */
    public static synchronized String getGUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String guid = sp.getString(GUID_KEY, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            sp.edit().putString(GUID_KEY, guid).apply();
        }
        return guid;
    }

    /** Drops the web views' cookies and caches, so that a new login starts clean. */
    public static void clearCacheAndCookies(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");
    }
}
