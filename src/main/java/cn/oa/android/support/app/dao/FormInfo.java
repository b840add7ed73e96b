package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for FORM_INFO, as FormInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class FormInfo extends BaseInfo {

    private long formid;
    private long moduleid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String itemname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String cmptname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String tbname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String fldname  = "";
    private int maxlen;
    private int sort;
    private int isrequired;
    private int isprint;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String defval  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String watermark  = "";
    private int isquick;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String itemdetail_data  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String titleitem  = "";
    private int edittable;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public FormInfo() {
    }

    public FormInfo(Long localid) {
        this.localid = localid;
    }

    public FormInfo(long formid, long moduleid, String name, String itemname, String cmptname, String tbname, String fldname, int maxlen, int sort, int isrequired, int isprint, String defval, String watermark, int isquick, String itemdetail_data, String titleitem, int edittable, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.formid = formid;
        this.moduleid = moduleid;
        this.name = name;
        this.itemname = itemname;
        this.cmptname = cmptname;
        this.tbname = tbname;
        this.fldname = fldname;
        this.maxlen = maxlen;
        this.sort = sort;
        this.isrequired = isrequired;
        this.isprint = isprint;
        this.defval = defval;
        this.watermark = watermark;
        this.isquick = isquick;
        this.itemdetail_data = itemdetail_data;
        this.titleitem = titleitem;
        this.edittable = edittable;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getFormid() {
        return formid;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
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

    public String getTbname() {
        return tbname;
    }

    public void setTbname(String tbname) {
        this.tbname = tbname;
    }

    public String getFldname() {
        return fldname;
    }

    public void setFldname(String fldname) {
        this.fldname = fldname;
    }

    public int getMaxlen() {
        return maxlen;
    }

    public void setMaxlen(int maxlen) {
        this.maxlen = maxlen;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsrequired() {
        return isrequired;
    }

    public void setIsrequired(int isrequired) {
        this.isrequired = isrequired;
    }

    public int getIsprint() {
        return isprint;
    }

    public void setIsprint(int isprint) {
        this.isprint = isprint;
    }

    public String getDefval() {
        return defval;
    }

    public void setDefval(String defval) {
        this.defval = defval;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public int getIsquick() {
        return isquick;
    }

    public void setIsquick(int isquick) {
        this.isquick = isquick;
    }

    public String getItemdetail_data() {
        return itemdetail_data;
    }

    public void setItemdetail_data(String itemdetail_data) {
        this.itemdetail_data = itemdetail_data;
    }

    public String getTitleitem() {
        return titleitem;
    }

    public void setTitleitem(String titleitem) {
        this.titleitem = titleitem;
    }

    public int getEdittable() {
        return edittable;
    }

    public void setEdittable(int edittable) {
        this.edittable = edittable;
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
