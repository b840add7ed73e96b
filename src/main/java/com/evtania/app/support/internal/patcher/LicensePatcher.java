package com.evtania.app.support.internal.patcher;

/**
 * 授权名单：computeLicenseCode 为 1 表示序列号在名单中。
 */
public interface LicensePatcher extends Patcher {
    int computeLicenseCode(String key);

    /**
     * 序列号在名单中时为 1，否则为 0；空序列号不在任何名单中。
     */
    default int match(String serialNumber) {
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return 0;
        }
        return computeLicenseCode(serialNumber.trim()) == 1 ? 1 : 0;
    }
}
