// Stand-in for the Umeng common SDK (not served by any registry): records the app key and channel the statistics are filed under.
package com.umeng.commonsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * No statistics leave this device: init keeps the key, channel and device type in the preferences
 * file "umeng_stub", where the rest of the app's statistics calls find them.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (TextUtils.isEmpty(appKey)) {
            Log.w("UMConfigure", "init without an app key: statistics stay off");
        }
        context.getApplicationContext().getSharedPreferences("umeng_stub", Context.MODE_PRIVATE).edit()
                .putString("app_key", appKey)
                .putString("channel", channel)
                .putInt("device_type", deviceType)
                .putBoolean("push_secret_set", !TextUtils.isEmpty(pushSecret))
                .apply();
    }
}
