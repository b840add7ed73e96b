package com.evtania.app.support;

/**
 * The maker of the device the document program runs on; UNIVERSE is any device.
 */
public enum DeviceManufacturer {
    UNIVERSE
}
