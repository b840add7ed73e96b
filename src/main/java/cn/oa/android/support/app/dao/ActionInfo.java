/*
 * Plain row object for the action table, holding thirteen fields whose setters and getters pass
 * values through unchanged. code and name are the only text fields and start empty; localid is the
 * only boxed field and the only one that can be null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for ACTION_INFO, as ActionInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ActionInfo extends BaseInfo {

    private long pid;
    private long moduleid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String code  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    /**
     * sort and def_sort are independent fields: nothing here copies one into the other, so
     * resetting sort to def_sort is left to callers.
     */
    private int sort;
    private int def_sort;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ActionInfo() {
    }

    /**
     * Sets only the key; code and name stay empty and all numbers stay zero.
     */
    public ActionInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Takes the columns in field order, with localid seventh; a null code or name passed here
     * overrides the empty default.
     */
    public ActionInfo(long pid, long moduleid, String code, String name, int sort, int def_sort, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.pid = pid;
        this.moduleid = moduleid;
        this.code = code;
        this.name = name;
        this.sort = sort;
        this.def_sort = def_sort;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDef_sort() {
        return def_sort;
    }

    public void setDef_sort(int def_sort) {
        this.def_sort = def_sort;
    }

    /**
     * Returns null until a key is set, and unboxing null into a long throws NullPointerException.
     */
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

    /**
     * Only assigns the field; like the other setters it neither checks the value nor updates the
     * stored row.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

}
