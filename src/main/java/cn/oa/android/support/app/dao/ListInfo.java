package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for LIST_INFO, as ListInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ListInfo extends BaseInfo {

    private long moduleid;
    private long objid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p1  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p2  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p3  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p4  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p5  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String p6  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String objid_data  = "";
    private long signtime;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String signinfo  = "";
    private int isread;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String photos  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String terminal  = "";
    private long opstate;
    private int commentcount;
    private long dataformid;
    private int istop;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ListInfo() {
    }

    public ListInfo(Long localid) {
        this.localid = localid;
    }

    public ListInfo(long moduleid, long objid, String title, String content, String p1, String p2, String p3, String p4, String p5, String p6, String objid_data, long signtime, String signinfo, int isread, String photos, String terminal, long opstate, int commentcount, long dataformid, int istop, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.moduleid = moduleid;
        this.objid = objid;
        this.title = title;
        this.content = content;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        this.p4 = p4;
        this.p5 = p5;
        this.p6 = p6;
        this.objid_data = objid_data;
        this.signtime = signtime;
        this.signinfo = signinfo;
        this.isread = isread;
        this.photos = photos;
        this.terminal = terminal;
        this.opstate = opstate;
        this.commentcount = commentcount;
        this.dataformid = dataformid;
        this.istop = istop;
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

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getP2() {
        return p2;
    }

    public void setP2(String p2) {
        this.p2 = p2;
    }

    public String getP3() {
        return p3;
    }

    public void setP3(String p3) {
        this.p3 = p3;
    }

    public String getP4() {
        return p4;
    }

    public void setP4(String p4) {
        this.p4 = p4;
    }

    public String getP5() {
        return p5;
    }

    public void setP5(String p5) {
        this.p5 = p5;
    }

    public String getP6() {
        return p6;
    }

    public void setP6(String p6) {
        this.p6 = p6;
    }

    public String getObjid_data() {
        return objid_data;
    }

    public void setObjid_data(String objid_data) {
        this.objid_data = objid_data;
    }

    public long getSigntime() {
        return signtime;
    }

    public void setSigntime(long signtime) {
        this.signtime = signtime;
    }

    public String getSigninfo() {
        return signinfo;
    }

    public void setSigninfo(String signinfo) {
        this.signinfo = signinfo;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public long getOpstate() {
        return opstate;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public long getDataformid() {
        return dataformid;
    }

    public void setDataformid(long dataformid) {
        this.dataformid = dataformid;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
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
