package cn.oa.android.app.component.ble.bluelib.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a search, with its signal strength.
 */
public class SearchResult {
    public BluetoothDevice device;
    public int rssi;

    public SearchResult(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
