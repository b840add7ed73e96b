package cn.oa.android.app.component.ble.bluelib.listener;

/**
 * A connection to a device: started, under way, made (with the device address) or failed.
 */
public interface OnConnectListener {

    void onConnectStart();

    void onConnectting();

    void onConectSuccess(String address);

    void onConnectFailed();

    void onError(Exception e);
}
