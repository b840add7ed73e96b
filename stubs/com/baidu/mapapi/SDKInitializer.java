// Stand-in for the Baidu map SDK (not served by any registry): start-up of the map views.
package com.baidu.mapapi;

import android.content.Context;

/** Map views made before initialize show that the map is not ready instead of the map. */
public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
