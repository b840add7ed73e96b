package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for MODULE_INFO, as ModuleInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ModuleInfo extends BaseInfo {

    private long moduleid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String mname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String packagename  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String micon  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String mcode  = "";
    private int msort;
    private int num;
    private int ishtml;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String moduletype  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String icon  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String mid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String parentid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String url  = "";
    private int desktop;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ModuleInfo() {
    }

    public ModuleInfo(Long localid) {
        this.localid = localid;
    }

    public ModuleInfo(long moduleid, String mname, String packagename, String micon, String mcode, int msort, int num, int ishtml, String moduletype, String icon, String mid, String parentid, String url, int desktop, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.moduleid = moduleid;
        this.mname = mname;
        this.packagename = packagename;
        this.micon = micon;
        this.mcode = mcode;
        this.msort = msort;
        this.num = num;
        this.ishtml = ishtml;
        this.moduletype = moduletype;
        this.icon = icon;
        this.mid = mid;
        this.parentid = parentid;
        this.url = url;
        this.desktop = desktop;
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

    public String getMname() {
        return mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getMicon() {
        return micon;
    }

    public void setMicon(String micon) {
        this.micon = micon;
    }

    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public int getMsort() {
        return msort;
    }

    public void setMsort(int msort) {
        this.msort = msort;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIshtml() {
        return ishtml;
    }

    public void setIshtml(int ishtml) {
        this.ishtml = ishtml;
    }

    public String getModuletype() {
        return moduletype;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDesktop() {
        return desktop;
    }

    public void setDesktop(int desktop) {
        this.desktop = desktop;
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
