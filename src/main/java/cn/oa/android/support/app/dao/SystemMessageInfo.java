/*
 * Holds one system message record as plain fields, each with a getter and a setter, and extends
 * BaseInfo. The fields from title through localid are object types, so each can be null, while
 * cid, state, crtime, uptime, entid and userid are primitives that read 0 until set. Three
 * constructors cover an empty object, one with only localid set, and one that sets every field in
 * declaration order.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for SYSTEM_MESSAGE_INFO, as SystemMessageInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class SystemMessageInfo extends BaseInfo {

    /**
     * The text fields here (title, name, content, type) have no initial value, so they stay null
     * until a setter or the full constructor gives them one.
     */
    private String title;
    private Long msgid;
    private String name;
    private String content;
    /**
     * Boxed Integer: getItemcount returns null when it was never set, so assigning the result to
     * an int unboxes it and throws NullPointerException.
     */
    private Integer itemcount;
    private String type;
    private Long id;
    /**
     * canopen and isread are Boolean rather than boolean, so a fresh object holds null, and a test
     * such as if (getIsread()) throws NullPointerException instead of reading false.
     */
    private Boolean canopen;
    private Boolean isread;
    /**
     * localid is the only field the one-argument constructor sets.
     */
    private Long localid;
    /**
     * Primitive fields default to 0 and cannot hold null; passing a null Long variable to setCid
     * throws NullPointerException on unboxing.
     */
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public SystemMessageInfo() {
    }

    /**
     * Only localid is stored: new SystemMessageInfo(5L).getTitle() is null and getState() is 0.
     */
    public SystemMessageInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Arguments are positional in field order: ten object values first, with localid tenth, then
     * the six primitives from cid to userid.
     */
    public SystemMessageInfo(String title, Long msgid, String name, String content, Integer itemcount, String type, Long id, Boolean canopen, Boolean isread, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.title = title;
        this.msgid = msgid;
        this.name = name;
        this.content = content;
        this.itemcount = itemcount;
        this.type = type;
        this.id = id;
        this.canopen = canopen;
        this.isread = isread;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getMsgid() {
        return msgid;
    }

    public void setMsgid(Long msgid) {
        this.msgid = msgid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getItemcount() {
        return itemcount;
    }

    public void setItemcount(Integer itemcount) {
        this.itemcount = itemcount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getCanopen() {
        return canopen;
    }

    public void setCanopen(Boolean canopen) {
        this.canopen = canopen;
    }

    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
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
