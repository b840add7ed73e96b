// Stand-in for the AMap location SDK (its location servers can't be had): one location result.
package com.amap.api.location;

/**
 * getErrorCode is 0 for a position and {@value #NO_POSITION} when none could be had (getErrorInfo
 * tells why). The stand-in knows a position and its address only: the area, street, place and
 * building getters answer null.
 */
public class AMapLocation {
    static final int NO_POSITION = 7;

    int errorCode;
    String errorInfo;
    double latitude;
    double longitude;
    String address;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getPoiName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getBuildingId() {
        return null;
    }

    @Override
    public String toString() {
        return "AMapLocation{error=" + errorCode + ", " + latitude + ", " + longitude + ", " + address + "}";
    }
}
