package cn.oa.android.app.component.ble.bluelib.listener;

import android.bluetooth.BluetoothDevice;

/**
 * Pairing with a device: asked, under way, done or failed.
 */
public interface OnBondListener {

    void onBondRequest();

    void onBonding(BluetoothDevice device);

    void onBondSuccess(BluetoothDevice device);

    void onBondFail(BluetoothDevice device);
}
