package cn.oa.android.app.component.ble.totalstation;

/**
 * What the app layer hears from the total-station link: state codes (TSBlueManagerState), devices found by a
 * search, and the lines the instrument sends.
 */
public interface TSBlueManagerDelegate {

    void connectStateCallback(String state);

    void scannerCallback(String name, String address, String flag);

    void readDataCallback(String data);
}
