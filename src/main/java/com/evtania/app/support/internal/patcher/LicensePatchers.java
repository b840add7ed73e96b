package com.evtania.app.support.internal.patcher;

import android.content.Context;

import com.evtania.app.support.internal.rc4.RC4;

public class LicensePatchers {
    private static LicensePatchers instance = new LicensePatchers();

    private LicensePatchers() {
    }

    public static LicensePatchers getInstance() {
        return instance;
    }

    public LicensePatcher blackListPatcher() {
        return new BlackListPatcher();
    }

    public LicensePatcher whiteListPatcher() {
        return new WhiteListPatcher();
    }

    class BlackListPatcher implements LicensePatcher {

        BlackListPatcher() {
        }

        @Override
        public int computeLicenseCode(String key) {
            // 1 selects the black list
            return RC4.getInstance()
                    .initLicense(1,
                            System.currentTimeMillis(),
                            key);
        }

        @Override
        public boolean patch(Context context) {
            return false;
        }
    }

    class WhiteListPatcher implements LicensePatcher {

        WhiteListPatcher() {
        }

        @Override
        public int computeLicenseCode(String key) {
            // 0 selects the white list
            return RC4.getInstance()
                    .initLicense(0,
                            System.currentTimeMillis(),
                            key);
        }

        @Override
        public boolean patch(Context context) {
            return false;
        }
    }
}
