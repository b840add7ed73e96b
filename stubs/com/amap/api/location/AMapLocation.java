// Stand-in for the AMap location SDK (its location servers can't be had): one location result.
package com.amap.api.location;

/**
 * getErrorCode is 0 for a position and {@value #NO_POSITION} when none could be had (getErrorInfo
 * tells why). The stand-in knows a position and its address only: the area, street, place and
 * building getters answer an empty text.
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
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getPoiName() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getBuildingId() {
        return "";
    }

    @Override
    public String toString() {
        return "AMapLocation{error=" + errorCode + ", " + latitude + ", " + longitude + ", " + address + "}";
    }
}
