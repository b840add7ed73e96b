package cn.oa.android.app.component.ble.bluelib.listener;

/**
 * Data from a connected device: each line received, the reading progress, and the connection's loss.
 */
public interface OnReceiveMessageListener {

    void onNewLine(String line);

    void onProgressUpdate(String data, int length);

    void onDetectDataUpdate(String data);

    void onDetectDataFinish();

    void onConnectionLost(Exception e);

    void onError(Exception e);
}
