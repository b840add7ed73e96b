package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for NEWS_INFO, as NewsInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class NewsInfo extends BaseInfo {

    private Long localid;
    private long entid;
    private long userid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String crtime  = "";
    private long newsid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String categid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String keydata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String setdata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String audiences  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String readusers  = "";
    private int sort;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String addate  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String lastupdate  = "";
    private long deptid;
    private long posnid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String actionbarlist  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String titlebar  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String att  = "";
    private int commentcount;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String publicattr  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String commentattr  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String actionlist  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String username  = "";
    private int opstate;

    public NewsInfo() {
    }

    public NewsInfo(Long localid) {
        this.localid = localid;
    }

    public NewsInfo(Long localid, long entid, long userid, String crtime, long newsid, String categid, String title, String content, String attid, String keydata, String setdata, String audiences, String readusers, int sort, String addate, String lastupdate, long deptid, long posnid, String actionbarlist, String titlebar, String att, int commentcount, String publicattr, String commentattr, String actionlist, String username, int opstate) {
        this.localid = localid;
        this.entid = entid;
        this.userid = userid;
        this.crtime = crtime;
        this.newsid = newsid;
        this.categid = categid;
        this.title = title;
        this.content = content;
        this.attid = attid;
        this.keydata = keydata;
        this.setdata = setdata;
        this.audiences = audiences;
        this.readusers = readusers;
        this.sort = sort;
        this.addate = addate;
        this.lastupdate = lastupdate;
        this.deptid = deptid;
        this.posnid = posnid;
        this.actionbarlist = actionbarlist;
        this.titlebar = titlebar;
        this.att = att;
        this.commentcount = commentcount;
        this.publicattr = publicattr;
        this.commentattr = commentattr;
        this.actionlist = actionlist;
        this.username = username;
        this.opstate = opstate;
    }

    public Long getLocalid() {
        return localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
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

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public long getNewsid() {
        return newsid;
    }

    public void setNewsid(long newsid) {
        this.newsid = newsid;
    }

    public String getCategid() {
        return categid;
    }

    public void setCategid(String categid) {
        this.categid = categid;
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

    public String getAttid() {
        return attid;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public String getKeydata() {
        return keydata;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public String getSetdata() {
        return setdata;
    }

    public void setSetdata(String setdata) {
        this.setdata = setdata;
    }

    public String getAudiences() {
        return audiences;
    }

    public void setAudiences(String audiences) {
        this.audiences = audiences;
    }

    public String getReadusers() {
        return readusers;
    }

    public void setReadusers(String readusers) {
        this.readusers = readusers;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAddate() {
        return addate;
    }

    public void setAddate(String addate) {
        this.addate = addate;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public long getDeptid() {
        return deptid;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public long getPosnid() {
        return posnid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public String getActionbarlist() {
        return actionbarlist;
    }

    public void setActionbarlist(String actionbarlist) {
        this.actionbarlist = actionbarlist;
    }

    public String getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getPublicattr() {
        return publicattr;
    }

    public void setPublicattr(String publicattr) {
        this.publicattr = publicattr;
    }

    public String getCommentattr() {
        return commentattr;
    }

    public void setCommentattr(String commentattr) {
        this.commentattr = commentattr;
    }

    public String getActionlist() {
        return actionlist;
    }

    public void setActionlist(String actionlist) {
        this.actionlist = actionlist;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getOpstate() {
        return opstate;
    }

    public void setOpstate(int opstate) {
        this.opstate = opstate;
    }

}
