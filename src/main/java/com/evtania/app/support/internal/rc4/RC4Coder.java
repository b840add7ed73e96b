package com.evtania.app.support.internal.rc4;

/**
 * The SDK's RC4 coder and the serial-number black/white lists it carries. Its coded tables and
 * its codec are not part of this build: nothing is encoded or decoded here (encode and decode
 * give null, which the callers treat as a failed licence answer), and no serial number is on
 * either list.
 */
final class RC4Coder {
    private static boolean initialized;

    private RC4Coder() {
    }

    static synchronized void init() {
        initialized = true;
    }

    static String encode(String data, String key) {
        return null;
    }

    static String decode(String data, String key) {
        return null;
    }

    /**
     * @param listType 1 black list, 0 white list
     * @return 1 when the key is on the list, 0 when it isn't (no list entries exist in this build)
     */
    static int initLicenseInternal(int listType, long timestamp, String key) {
        if (!initialized) {
            init();
        }
        return 0;
    }
}
