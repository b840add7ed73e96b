/*
 * Holds one chat message as a mutable bean extending BaseInfo, with a getter and setter for each
 * of its fifteen fields. It has three constructors: an empty one, one that takes only the key, and
 * one that takes all fields in the order IMMessageInfoDao reads table columns. Only localid is
 * boxed, so it alone can mark a message that has no database row yet.
 */
package cn.oa.android.support.app.im.info;

import cn.oa.android.lib.api.types.BaseInfo;

public class IMMessageInfo  extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private long msgid;
    private long fromid;
    private long toid;
    /**
     * sessionkey and content start as empty strings because their columns are NOT NULL and the DAO
     * binds them with bindString, which rejects null. The full constructor and the setters can
     * still store null.
     */
    private String sessionkey  = "";
    private String content  = "";
    private int msgtype;
    private int displaytype;
    private long previd;
    /**
     * A null localid means the message has not been inserted, and it lets SQLite assign the key on
     * insert.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Leaves every numeric field at 0 and both strings empty, for callers that fill fields through
     * the setters.
     */
    public IMMessageInfo() {
    }

    /**
     * Sets only the key. The two strings keep their empty defaults and every number stays 0.
     */
    public IMMessageInfo(Long localid) {
        this.localid = localid;
    }

    public int getDisplaytype() {
        return displaytype;
    }

    public long getPrevid() {
        return previd;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setDisplaytype(int displaytype) {
        this.displaytype = displaytype;
    }

    public void setPrevid(long previd) {
        this.previd = previd;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    /**
     * Parameter order matches the DAO column ordinals 0 to 14, which readEntity relies on.
     * Arguments are stored as passed, so a null string here replaces the empty default.
     */
    public IMMessageInfo(long msgid, long fromid, long toid, String sessionkey, String content, int msgtype, int displaytype, long previd, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.msgid = msgid;
        this.fromid = fromid;
        this.toid = toid;
        this.sessionkey = sessionkey;
        this.content = content;
        this.msgtype = msgtype;
        this.displaytype = displaytype;
        this.previd = previd;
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

    public long getFromid() {
        return fromid;
    }

    public void setFromid(long fromid) {
        this.fromid = fromid;
    }

    public long getToid() {
        return toid;
    }

    public void setToid(long toid) {
        this.toid = toid;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
