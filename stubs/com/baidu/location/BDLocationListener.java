// Stand-in for the Baidu location SDK (not served by any registry): hears each result of a location client.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
