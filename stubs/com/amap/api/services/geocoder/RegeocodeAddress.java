// Stand-in for the AMap search SDK (its search servers can't be had): the address of a point, and the places near it.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Filled by GeocodeSearch; the stand-in knows no neighbourhoods (null). */
public class RegeocodeAddress {
    String formatAddress;
    String building;
    String township;
    String province;
    String city;
    String cityCode;
    String district;
    String adCode;
    List<BusinessArea> businessAreas;
    List<PoiItem> pois;

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getBuilding() {
        return building;
    }

    public String getNeighborhood() {
        return null;
    }

    public String getTownship() {
        return township;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public List<BusinessArea> getBusinessAreas() {
        return businessAreas;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
