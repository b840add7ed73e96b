package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for LOCATION_INFO, as LocationInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class LocationInfo extends BaseInfo {

    private Long locaid;
    private long userid;
    private double lng;
    private double lat;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String addr  = "";
    private long crtime;
    private int state;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String distance  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String tdifference  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String reladata  = "";

    public LocationInfo() {
    }

    public LocationInfo(Long locaid) {
        this.locaid = locaid;
    }

    public LocationInfo(Long locaid, long userid, double lng, double lat, String attid, String addr, long crtime, int state, String remark, String distance, String tdifference, String reladata) {
        this.locaid = locaid;
        this.userid = userid;
        this.lng = lng;
        this.lat = lat;
        this.attid = attid;
        this.addr = addr;
        this.crtime = crtime;
        this.state = state;
        this.remark = remark;
        this.distance = distance;
        this.tdifference = tdifference;
        this.reladata = reladata;
    }

    public Long getLocaid() {
        return locaid;
    }

    public void setLocaid(Long locaid) {
        this.locaid = locaid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getAttid() {
        return attid;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTdifference() {
        return tdifference;
    }

    public void setTdifference(String tdifference) {
        this.tdifference = tdifference;
    }

    public String getReladata() {
        return reladata;
    }

    public void setReladata(String reladata) {
        this.reladata = reladata;
    }

}
