package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for SYS_MESSAGE_INFO, as SysMessageInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class SysMessageInfo extends BaseInfo {

    private long msgid;
    private long moduleid;
    private long objid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String url  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content_unread_str  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content_all_str  = "";
    private long isread;
    private long isnew;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content_str  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String objid_data  = "";
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public SysMessageInfo() {
    }

    public SysMessageInfo(Long localid) {
        this.localid = localid;
    }

    public SysMessageInfo(long msgid, long moduleid, long objid, String title, String url, String content_unread_str, String content_all_str, long isread, long isnew, String content_str, String objid_data, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.msgid = msgid;
        this.moduleid = moduleid;
        this.objid = objid;
        this.title = title;
        this.url = url;
        this.content_unread_str = content_unread_str;
        this.content_all_str = content_all_str;
        this.isread = isread;
        this.isnew = isnew;
        this.content_str = content_str;
        this.objid_data = objid_data;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent_unread_str() {
        return content_unread_str;
    }

    public void setContent_unread_str(String content_unread_str) {
        this.content_unread_str = content_unread_str;
    }

    public String getContent_all_str() {
        return content_all_str;
    }

    public void setContent_all_str(String content_all_str) {
        this.content_all_str = content_all_str;
    }

    public long getIsread() {
        return isread;
    }

    public void setIsread(long isread) {
        this.isread = isread;
    }

    public long getIsnew() {
        return isnew;
    }

    public void setIsnew(long isnew) {
        this.isnew = isnew;
    }

    public String getContent_str() {
        return content_str;
    }

    public void setContent_str(String content_str) {
        this.content_str = content_str;
    }

    public String getObjid_data() {
        return objid_data;
    }

    public void setObjid_data(String objid_data) {
        this.objid_data = objid_data;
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
