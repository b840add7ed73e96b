package com.evtania.app.support.internal.patcher;

/**
 * A licence list: computeLicenseCode gives 1 when the serial number is on it.
 */
public interface LicensePatcher extends Patcher {
    int computeLicenseCode(String key);

    /**
     * 1 when the serial number is on the list, else 0; an empty serial is on no list.
     */
    default int match(String serialNumber) {
        if (serialNumber == null || serialNumber.trim().length() == 0) {
            return 0;
        }
        return computeLicenseCode(serialNumber.trim()) == 1 ? 1 : 0;
    }
}
