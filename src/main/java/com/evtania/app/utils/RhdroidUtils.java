package com.evtania.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本应用在设备上的安装标识：首次使用时由设备标识生成并保存，之后一直使用保存的值。
 */
public final class RhdroidUtils {
    private static final String PREFERENCES = "rhmo_device";
    private static final String KEY = "rhdroid_app_id";

    private RhdroidUtils() {
    }

    public static String getOrCreateRhdroidAppId(Context context, AndroidDeviceInfo deviceInfo) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        if (id == null || id.length() == 0) {
            String seed = context.getPackageName() + ";" + deviceInfo.getDeviceIds(context)[0];
            id = UUID.nameUUIDFromBytes(seed.getBytes()).toString();
            preferences.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
