package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 一个地址: the address text, postal code, province, city and county names, location info and coordinates, kept as
 * JSON in an address field.
 */
public class LocateInfo extends BaseInfo {
    private String address;
    private String postalcode;
    private String provincename;
    private String cityname;
    private String countyname;
    private String locationinfo;
    private String longitude;
    private String latitude;

    public LocateInfo(String address, String postalcode, String provincename, String cityname, String countyname,
                      String locationinfo, String longitude, String latitude) {
        this.address = address;
        this.postalcode = postalcode;
        this.provincename = provincename;
        this.cityname = cityname;
        this.countyname = countyname;
        this.locationinfo = locationinfo;
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
