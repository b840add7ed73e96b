/*
 * Carries fourteen values, each with a getter and a setter, and extends BaseInfo. Only localid is
 * boxed and so can be null; idType and title start as empty strings, and every other field is a
 * primitive that reads 0 until set. There are three constructors: an empty one, one that sets only
 * localid, and one that sets all fourteen fields in declaration order.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for TODAY_INFO, as TodayInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class TodayInfo extends BaseInfo {

    /**
     * id is a primitive, so when it is unset it reads 0 and cannot be told apart from a stored 0;
     * it is separate from the nullable localid.
     */
    private long id;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String idType  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /**
     * The setters store any value; nothing here keeps starttime and endtime in any order relative
     * to each other or to time.
     */
    private long time;
    private long starttime;
    private long endtime;
    /**
     * finished is stored as an int, and this class does not limit it to any range.
     */
    private int finished;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public TodayInfo() {
    }

    /**
     * Sets only localid: idType and title keep "" and every primitive stays 0.
     */
    public TodayInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * idType and title are stored exactly as passed, so a null argument replaces the "" default
     * with null.
     */
    public TodayInfo(long id, String idType, String title, long time, long starttime, long endtime, int finished, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.id = id;
        this.idType = idType;
        this.title = title;
        this.time = time;
        this.starttime = starttime;
        this.endtime = endtime;
        this.finished = finished;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdType() {
        return idType;
    }

    /**
     * The empty-string default lasts only until this setter or the full constructor overwrites it,
     * and passing null here stores null.
     */
    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public Long getLocalid() {
        return localid;
    }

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
