package com.evtania.app.support.internal.rc4;

public class RC4 {
    static {
        RC4Coder.init();
    }

    private static RC4 instance = new RC4();

    private RC4() {
    }

    public static RC4 getInstance() {
        return instance;
    }

    /**
     * Pads the trimmed key with 'x' or cuts it to 15 characters.
     */
    public String normalizeKey(String key) {
        if (key == null || key.trim().length() == 0) {
            return "1x01x01x01x01x0";
        }
        key = key.trim();

        if (key.length() < 15) {
            StringBuilder builder = new StringBuilder(key);
            for (int i = 0; i < 15 - key.length(); ++i) {
                builder.append("x");
            }
            return builder.toString();
        } else {
            return key.substring(0, 15);
        }
    }


    public String encode(String data, String key) {
        return RC4Coder.encode(data, normalizeKey(key));
    }

    public String decode(String data, String key) {
        return RC4Coder.decode(data, normalizeKey(key));
    }

    public int initLicense(int listType, long timestamp, String key) {
        return RC4Coder.initLicenseInternal(listType, timestamp, key);
    }
}
