package cn.oa.android.app.component.ble.bluelib.listener;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;

import java.util.List;

/**
 * A device search: started, each device found, and at the end the bonded and the newly found devices.
 */
public interface OnSearchDeviceListener {

    void onStartDiscovery();

    void onNewDeviceFound(SearchResult device);

    void onSearchCompleted(List<SearchResult> bondedList, List<SearchResult> newList);

    void onError(Exception e);
}
