package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for PUSH_MESSAGE_INFO, as PushMessageInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class PushMessageInfo extends BaseInfo {

    private long msgid;
    private long moduleid;
    private long objid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    private long fruserid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String frusername  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String objid_data  = "";
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public PushMessageInfo() {
    }

    public PushMessageInfo(Long localid) {
        this.localid = localid;
    }

    public PushMessageInfo(long msgid, long moduleid, long objid, String title, String content, long fruserid, String frusername, String objid_data, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.msgid = msgid;
        this.moduleid = moduleid;
        this.objid = objid;
        this.title = title;
        this.content = content;
        this.fruserid = fruserid;
        this.frusername = frusername;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getFruserid() {
        return fruserid;
    }

    public void setFruserid(long fruserid) {
        this.fruserid = fruserid;
    }

    public String getFrusername() {
        return frusername;
    }

    public void setFrusername(String frusername) {
        this.frusername = frusername;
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
