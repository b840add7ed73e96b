package com.evtania.app.support;

import android.os.Build;

/**
 * Facts of the device and of the SDK build: the device's instruction set (ABI) and the push app id
 * and key that the SDK itself brings. This build brings no push pair of its own (both are empty),
 * so push registers with the pair that the host app supplies.
 */
public final class SysAbi {

    private SysAbi() {
    }

    /** The device's primary ABI, e.g. "arm64-v8a" or "x86_64". */
    public static String sysABINative() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /** The SDK's own push app id: none in this build. */
    public static String getPushId() {
        return "";
    }

    /** The SDK's own push app key: none in this build. */
    public static String getPushKey() {
        return "";
    }
}
