package com.evtania.app.vm;

/**
 * 推送接收者所在设备的厂商，由设备厂商名称匹配得出。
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
