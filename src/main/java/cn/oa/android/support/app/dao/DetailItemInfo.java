package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for DETAIL_ITEM_INFO, as DetailItemInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class DetailItemInfo extends BaseInfo {

    private long moduleid;
    private long objid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String itemname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String cmptname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String cmptval  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String issystem  = "";
    private String itemdetail_data;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public DetailItemInfo() {
    }

    public DetailItemInfo(Long localid) {
        this.localid = localid;
    }

    public DetailItemInfo(long moduleid, long objid, String name, String itemname, String cmptname, String cmptval, String issystem, String itemdetail_data, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.moduleid = moduleid;
        this.objid = objid;
        this.name = name;
        this.itemname = itemname;
        this.cmptname = cmptname;
        this.cmptval = cmptval;
        this.issystem = issystem;
        this.itemdetail_data = itemdetail_data;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getCmptname() {
        return cmptname;
    }

    public void setCmptname(String cmptname) {
        this.cmptname = cmptname;
    }

    public String getCmptval() {
        return cmptval;
    }

    public void setCmptval(String cmptval) {
        this.cmptval = cmptval;
    }

    public String getIssystem() {
        return issystem;
    }

    public void setIssystem(String issystem) {
        this.issystem = issystem;
    }

    public String getItemdetail_data() {
        return itemdetail_data;
    }

    public void setItemdetail_data(String itemdetail_data) {
        this.itemdetail_data = itemdetail_data;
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
