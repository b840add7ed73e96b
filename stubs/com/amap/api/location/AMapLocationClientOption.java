// Stand-in for the AMap location SDK (its location servers can't be had): what a location request asks for.
package com.amap.api.location;

/**
 * The stand-in heeds needAddress, onceLocation and interval. The other settings tell how a
 * position is measured, so they have no effect on one that is given.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }

    boolean needAddress = true;
    boolean onceLocation;
    long interval = 2000;

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    /** Below 1000 ms counts as 1000 ms. */
    public void setInterval(long interval) {
        this.interval = Math.max(1000, interval);
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setHttpTimeOut(long httpTimeOut) {
    }

    public void setMockEnable(boolean mockEnable) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }
}
