package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for ZONE_ITEM_INFO, as ZoneItemInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ZoneItemInfo extends BaseInfo {

    private long blogid;
    private long moduleid;
    private long objid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String username  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    private long parentid;
    private int level;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attvalue  = "";
    private int attcount;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String praise  = "";
    private int praisecount;
    private boolean praisepermit;
    private int childcount;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String childlist_data  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String userlogo  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String lastblogid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String addtime  = "";
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ZoneItemInfo() {
    }

    public ZoneItemInfo(Long localid) {
        this.localid = localid;
    }

    public ZoneItemInfo(long blogid, long moduleid, long objid, String username, String content, long parentid, int level, String attid, String attvalue, int attcount, String praise, int praisecount, boolean praisepermit, int childcount, String childlist_data, String userlogo, String lastblogid, String addtime, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.blogid = blogid;
        this.moduleid = moduleid;
        this.objid = objid;
        this.username = username;
        this.content = content;
        this.parentid = parentid;
        this.level = level;
        this.attid = attid;
        this.attvalue = attvalue;
        this.attcount = attcount;
        this.praise = praise;
        this.praisecount = praisecount;
        this.praisepermit = praisepermit;
        this.childcount = childcount;
        this.childlist_data = childlist_data;
        this.userlogo = userlogo;
        this.lastblogid = lastblogid;
        this.addtime = addtime;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getBlogid() {
        return blogid;
    }

    public void setBlogid(long blogid) {
        this.blogid = blogid;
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAttid() {
        return attid;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public String getAttvalue() {
        return attvalue;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }

    public int getAttcount() {
        return attcount;
    }

    public void setAttcount(int attcount) {
        this.attcount = attcount;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public boolean getPraisepermit() {
        return praisepermit;
    }

    public void setPraisepermit(boolean praisepermit) {
        this.praisepermit = praisepermit;
    }

    public int getChildcount() {
        return childcount;
    }

    public void setChildcount(int childcount) {
        this.childcount = childcount;
    }

    public String getChildlist_data() {
        return childlist_data;
    }

    public void setChildlist_data(String childlist_data) {
        this.childlist_data = childlist_data;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public String getLastblogid() {
        return lastblogid;
    }

    public void setLastblogid(String lastblogid) {
        this.lastblogid = lastblogid;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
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
