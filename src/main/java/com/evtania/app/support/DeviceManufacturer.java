package com.evtania.app.support;

/**
 * 运行文档程序的设备厂商；UNIVERSE 表示通用设备。
 */
public enum DeviceManufacturer {
    UNIVERSE
}
