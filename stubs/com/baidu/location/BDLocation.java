// Stand-in for the Baidu location SDK (not served by any registry): one location result.
package com.baidu.location;

/**
 * getLocType tells the kind of result: TypeNetWorkLocation for a position, TypeCriteriaException
 * (62) when no position could be had. The stand-in knows a position and its address only: the
 * province, city, district, street and ad code getters answer an empty text.
 */
public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;
    double latitude;
    double longitude;
    String coorType;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getStreet() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    @Override
    public String toString() {
        return "BDLocation{type=" + locType + ", " + latitude + ", " + longitude + " (" + coorType + "), " + addrStr + "}";
    }
}
