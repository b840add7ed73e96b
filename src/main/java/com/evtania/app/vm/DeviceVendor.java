package com.evtania.app.vm;

/**
 * The maker of the push recipient's device, matched from the device maker's name.
 */
public enum DeviceVendor {
    HUAWEI,
    VIVO,
    OPPO,
    XIAOMI,
    LENOVO,
    SAMSUNG,
    MEIZU,
    ZTE,
    ZTE_NUBIA,
    OTHER_ANDROID
}
