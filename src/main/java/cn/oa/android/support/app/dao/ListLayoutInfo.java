package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for LIST_LAYOUT_INFO, as ListLayoutInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ListLayoutInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String type  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String itemname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String requrl  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String reqdata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String val  = "";
    private long moduleid;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ListLayoutInfo() {
    }

    public ListLayoutInfo(Long localid) {
        this.localid = localid;
    }

    public ListLayoutInfo(String type, String itemname, String requrl, String reqdata, String val, long moduleid, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.type = type;
        this.itemname = itemname;
        this.requrl = requrl;
        this.reqdata = reqdata;
        this.val = val;
        this.moduleid = moduleid;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getRequrl() {
        return requrl;
    }

    public void setRequrl(String requrl) {
        this.requrl = requrl;
    }

    public String getReqdata() {
        return reqdata;
    }

    public void setReqdata(String reqdata) {
        this.reqdata = reqdata;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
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
