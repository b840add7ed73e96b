/*
 * Holds one form row as plain fields with getters and setters and no behaviour of its own.
 * CasesFormCategoryInfo.getCasesFormInfoList returns lists of these, loaded through
 * CasesFormInfoDao. Its cached list hands out these same objects, so changing a field here changes
 * what every holder of that list sees until the list is reset. Unlike AttachmentInfo it carries no
 * Parcel code, and unlike CasesFormCategoryInfo it holds no session or relation, so it needs no
 * setup before use.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for CASES_FORM_INFO, as CasesFormInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class CasesFormInfo extends BaseInfo {

    /**
     * Plain long columns such as this one read 0 until set. A primitive cannot be null, so 0
     * cannot be told apart from a value that was never filled in.
     */
    private long formid;
    private long mainformid;
    private long baseformid;
    private long masterformid;
    private long moduleid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    private long ver;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String tbname  = "";
    private long datatype;
    private long type;
    private long syslvl;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    private long permit;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String entry_way  = "";
    private long style;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String setdata_str  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String rundata  = "";
    private long canworkflow;
    private long opstate;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String formitem_str  = "";
    /**
     * This is the only boxed field and so the only one that can be null. The one-argument
     * constructor sets just this field and leaves every other field at its default.
     */
    private Long localid;
    private long cid;
    /**
     * state is an int while the other numeric columns, cid included, are long, so values wider
     * than 32 bits do not fit here.
     */
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Leaves each text field at its empty-string initializer and each number at 0.
     */
    public CasesFormInfo() {
    }

    public CasesFormInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Takes all 27 columns in declaration order. Neighbouring arguments often share a type, so
     * swapping formid and mainformid, for instance, still compiles and stores each value in the
     * other's field.
     */
    public CasesFormInfo(long formid, long mainformid, long baseformid, long masterformid, long moduleid, String name, long ver, String tbname, long datatype, long type, long syslvl, String remark, long permit, String entry_way, long style, String setdata_str, String rundata, long canworkflow, long opstate, String formitem_str, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.formid = formid;
        this.mainformid = mainformid;
        this.baseformid = baseformid;
        this.masterformid = masterformid;
        this.moduleid = moduleid;
        // A null name argument is stored as given and replaces the empty-string default. The same
        // applies to every text argument below.
        this.name = name;
        this.ver = ver;
        this.tbname = tbname;
        this.datatype = datatype;
        this.type = type;
        this.syslvl = syslvl;
        this.remark = remark;
        this.permit = permit;
        this.entry_way = entry_way;
        this.style = style;
        this.setdata_str = setdata_str;
        this.rundata = rundata;
        this.canworkflow = canworkflow;
        this.opstate = opstate;
        this.formitem_str = formitem_str;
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

    public long getMainformid() {
        return mainformid;
    }

    public void setMainformid(long mainformid) {
        this.mainformid = mainformid;
    }

    public long getBaseformid() {
        return baseformid;
    }

    public void setBaseformid(long baseformid) {
        this.baseformid = baseformid;
    }

    public long getMasterformid() {
        return masterformid;
    }

    public void setMasterformid(long masterformid) {
        this.masterformid = masterformid;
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

    /**
     * Accepts null like every text setter here. Nothing in this class restores the empty-string
     * default that the not-null rule relies on.
     */
    public void setName(String name) {
        this.name = name;
    }

    public long getVer() {
        return ver;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public String getTbname() {
        return tbname;
    }

    public void setTbname(String tbname) {
        this.tbname = tbname;
    }

    public long getDatatype() {
        return datatype;
    }

    public void setDatatype(long datatype) {
        this.datatype = datatype;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getSyslvl() {
        return syslvl;
    }

    public void setSyslvl(long syslvl) {
        this.syslvl = syslvl;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getPermit() {
        return permit;
    }

    public void setPermit(long permit) {
        this.permit = permit;
    }

    public String getEntry_way() {
        return entry_way;
    }

    public void setEntry_way(String entry_way) {
        this.entry_way = entry_way;
    }

    public long getStyle() {
        return style;
    }

    public void setStyle(long style) {
        this.style = style;
    }

    public String getSetdata_str() {
        return setdata_str;
    }

    public void setSetdata_str(String setdata_str) {
        this.setdata_str = setdata_str;
    }

    public String getRundata() {
        return rundata;
    }

    public void setRundata(String rundata) {
        this.rundata = rundata;
    }

    public long getCanworkflow() {
        return canworkflow;
    }

    public void setCanworkflow(long canworkflow) {
        this.canworkflow = canworkflow;
    }

    public long getOpstate() {
        return opstate;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }

    /**
     * Returns the stored string as is. For an object built with either of the first two
     * constructors and never filled in, that is the empty string.
     */
    public String getFormitem_str() {
        return formitem_str;
    }

    public void setFormitem_str(String formitem_str) {
        this.formitem_str = formitem_str;
    }

    public Long getLocalid() {
        return localid;
    }

    /**
     * Among the non-text setters, only this one accepts null, since the others take primitives.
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

    /**
     * As with every setter here, no range or consistency check is made, so any long, including a
     * negative one, is stored.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

}
