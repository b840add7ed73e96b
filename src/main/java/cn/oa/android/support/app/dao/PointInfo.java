/*
 * Holds one point record: a longitude and latitude pair, an address text, a datetime value and the
 * common id, state and time columns, with no logic beyond plain getters and setters. Instances
 * come from one of three constructors. The empty one leaves every number at zero and addr at the
 * empty string, the second sets only localid, and the full one assigns all eleven values in
 * declaration order.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for POINT_INFO, as PointInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class PointInfo extends BaseInfo {

    private double lng;
    private double lat;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String addr  = "";
    private long datetime;
    /**
     * Boxed unlike every other numeric field, so it alone can hold null; the no-argument
     * constructor leaves it null, while the primitives start at zero.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public PointInfo() {
    }

    public PointInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * addr is assigned as passed, so here the empty-string default does not apply and a null
     * argument leaves addr null.
     */
    public PointInfo(double lng, double lat, String addr, long datetime, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.lng = lng;
        this.lat = lat;
        this.addr = addr;
        this.datetime = datetime;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public Long getLocalid() {
        return localid;
    }

    /**
     * Accepts null, which returns this entity to the same key state that the no-argument
     * constructor gives.
     */
    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
