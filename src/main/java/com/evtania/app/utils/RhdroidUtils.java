package com.evtania.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This app's install id on the device: made from the device ids and saved on first use, then always
 * read back.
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
