// Stand-in for the Umeng share SDK (not served by any registry): the app keys and file-provider authorities of the share platforms.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new EnumMap<SHARE_MEDIA, String[]>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, String> FILE_PROVIDERS = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String secret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, secret});
    }

    public static void setWXFileProvider(String authority) {
        FILE_PROVIDERS.put(SHARE_MEDIA.WEIXIN, authority);
    }

    public static void setQQZone(String appId, String secret) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{appId, secret});
    }

    public static void setQQFileProvider(String authority) {
        FILE_PROVIDERS.put(SHARE_MEDIA.QQ, authority);
    }

    static String fileProvider(SHARE_MEDIA platform) {
        return FILE_PROVIDERS.get(platform);
    }

    /** True when the platform needs no app key, or one was set. */
    static boolean isConfigured(SHARE_MEDIA platform) {
        if (platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.QQ) {
            return true;
        }
        String[] key = KEYS.get(platform);
        return key != null && key[0] != null && key[0].length() > 0;
    }
}
