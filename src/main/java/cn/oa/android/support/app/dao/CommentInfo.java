/*
 * Holds one comment row with its text, author name, avatar and attachment id, the ids of the
 * object and module it belongs to, and a set of numeric fields, all moved through plain getters
 * and setters. Localid is the only boxed Long, so it alone can be null; every other numeric field
 * reads 0 until set. The four text fields start as empty strings rather than null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for COMMENT_INFO, as CommentInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class CommentInfo extends BaseInfo {

    private long commentid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String username  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /**
     * Toolsid, toolscount and type are primitives, so an unset value reads 0 and can't be told
     * apart from a stored 0.
     */
    private long toolsid;
    private long toolscount;
    private int type;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String avatar  = "";
    private long parentid;
    private long objid;
    private long moduleid;
    private long ownerid;
    /**
     * A Long rather than a long, so null can mark a row that has no local id yet.
     */
    private Long localid;
    /**
     * Cid, state, crtime, uptime, entid and userid are also primitives and default to 0; nothing
     * in this class checks their ranges.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Keeps the empty-string defaults, so a row built here and filled only in part has no null
     * text fields.
     */
    public CommentInfo() {
    }

    /**
     * Sets only the local id; the text fields stay as empty strings and the numbers stay at 0.
     */
    public CommentInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Assigns every argument as given; a null string passed here replaces the empty-string
     * default.
     */
    public CommentInfo(long commentid, String username, String content, String attid, long toolsid, long toolscount, int type, String avatar, long parentid, long objid, long moduleid, long ownerid, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.commentid = commentid;
        this.username = username;
        this.content = content;
        this.attid = attid;
        this.toolsid = toolsid;
        this.toolscount = toolscount;
        this.type = type;
        this.avatar = avatar;
        this.parentid = parentid;
        this.objid = objid;
        this.moduleid = moduleid;
        this.ownerid = ownerid;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getCommentid() {
        return commentid;
    }

    public void setCommentid(long commentid) {
        this.commentid = commentid;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setting null replaces the empty default, so the caller must supply a value before the row is
     * saved. The same holds for setContent, setAttid and setAvatar.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttid() {
        return attid;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public long getToolsid() {
        return toolsid;
    }

    public void setToolsid(long toolsid) {
        this.toolsid = toolsid;
    }

    public long getToolscount() {
        return toolscount;
    }

    public void setToolscount(long toolscount) {
        this.toolscount = toolscount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(long ownerid) {
        this.ownerid = ownerid;
    }

    /**
     * Returns null until setLocalid is called or the full constructor supplies an id.
     */
    public Long getLocalid() {
        return localid;
    }

    /**
     * Passing null clears the id, so the object again reads as having no local id.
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

    /**
     * Like the other primitive getters, returns 0 when no user id was set.
     */
    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
