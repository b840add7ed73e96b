// Stand-in for the AMap location SDK (its location servers can't be had): hears each result of a location client.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
