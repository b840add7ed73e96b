package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for PMS_INFO, as PmsInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class PmsInfo extends BaseInfo {

    private Long pmsid;
    private long userid;
    private long deptid;
    private long posnid;
    private long entid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String rcptuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String ccuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String bccuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String exceptuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String readuser  = "";
    private int opstate;
    private int terminal;
    private int state;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String crtime  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String lastreplytime  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String uptime  = "";
    private long upuserid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String rcptusername  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String ccusername  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String bccusername  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String sendusername  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String alluser  = "";
    private int rcptcount;
    private int cccount;
    private int bcccount;
    private long pmslistid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String returnlist  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String titlebar  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String actionbarlist  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String audiencedata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String commentcount  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String att  = "";

    public PmsInfo() {
    }

    public PmsInfo(Long pmsid) {
        this.pmsid = pmsid;
    }

    public PmsInfo(Long pmsid, long userid, long deptid, long posnid, long entid, String title, String content, String rcptuser, String ccuser, String bccuser, String exceptuser, String readuser, int opstate, int terminal, int state, String crtime, String lastreplytime, String uptime, long upuserid, String attid, String rcptusername, String ccusername, String bccusername, String sendusername, String alluser, int rcptcount, int cccount, int bcccount, long pmslistid, String returnlist, String titlebar, String actionbarlist, String audiencedata, String commentcount, String att) {
        this.pmsid = pmsid;
        this.userid = userid;
        this.deptid = deptid;
        this.posnid = posnid;
        this.entid = entid;
        this.title = title;
        this.content = content;
        this.rcptuser = rcptuser;
        this.ccuser = ccuser;
        this.bccuser = bccuser;
        this.exceptuser = exceptuser;
        this.readuser = readuser;
        this.opstate = opstate;
        this.terminal = terminal;
        this.state = state;
        this.crtime = crtime;
        this.lastreplytime = lastreplytime;
        this.uptime = uptime;
        this.upuserid = upuserid;
        this.attid = attid;
        this.rcptusername = rcptusername;
        this.ccusername = ccusername;
        this.bccusername = bccusername;
        this.sendusername = sendusername;
        this.alluser = alluser;
        this.rcptcount = rcptcount;
        this.cccount = cccount;
        this.bcccount = bcccount;
        this.pmslistid = pmslistid;
        this.returnlist = returnlist;
        this.titlebar = titlebar;
        this.actionbarlist = actionbarlist;
        this.audiencedata = audiencedata;
        this.commentcount = commentcount;
        this.att = att;
    }

    public Long getPmsid() {
        return pmsid;
    }

    public void setPmsid(Long pmsid) {
        this.pmsid = pmsid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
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

    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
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

    public String getRcptuser() {
        return rcptuser;
    }

    public void setRcptuser(String rcptuser) {
        this.rcptuser = rcptuser;
    }

    public String getCcuser() {
        return ccuser;
    }

    public void setCcuser(String ccuser) {
        this.ccuser = ccuser;
    }

    public String getBccuser() {
        return bccuser;
    }

    public void setBccuser(String bccuser) {
        this.bccuser = bccuser;
    }

    public String getExceptuser() {
        return exceptuser;
    }

    public void setExceptuser(String exceptuser) {
        this.exceptuser = exceptuser;
    }

    public String getReaduser() {
        return readuser;
    }

    public void setReaduser(String readuser) {
        this.readuser = readuser;
    }

    public int getOpstate() {
        return opstate;
    }

    public void setOpstate(int opstate) {
        this.opstate = opstate;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getLastreplytime() {
        return lastreplytime;
    }

    public void setLastreplytime(String lastreplytime) {
        this.lastreplytime = lastreplytime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public long getUpuserid() {
        return upuserid;
    }

    public void setUpuserid(long upuserid) {
        this.upuserid = upuserid;
    }

    public String getAttid() {
        return attid;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public String getRcptusername() {
        return rcptusername;
    }

    public void setRcptusername(String rcptusername) {
        this.rcptusername = rcptusername;
    }

    public String getCcusername() {
        return ccusername;
    }

    public void setCcusername(String ccusername) {
        this.ccusername = ccusername;
    }

    public String getBccusername() {
        return bccusername;
    }

    public void setBccusername(String bccusername) {
        this.bccusername = bccusername;
    }

    public String getSendusername() {
        return sendusername;
    }

    public void setSendusername(String sendusername) {
        this.sendusername = sendusername;
    }

    public String getAlluser() {
        return alluser;
    }

    public void setAlluser(String alluser) {
        this.alluser = alluser;
    }

    public int getRcptcount() {
        return rcptcount;
    }

    public void setRcptcount(int rcptcount) {
        this.rcptcount = rcptcount;
    }

    public int getCccount() {
        return cccount;
    }

    public void setCccount(int cccount) {
        this.cccount = cccount;
    }

    public int getBcccount() {
        return bcccount;
    }

    public void setBcccount(int bcccount) {
        this.bcccount = bcccount;
    }

    public long getPmslistid() {
        return pmslistid;
    }

    public void setPmslistid(long pmslistid) {
        this.pmslistid = pmslistid;
    }

    public String getReturnlist() {
        return returnlist;
    }

    public void setReturnlist(String returnlist) {
        this.returnlist = returnlist;
    }

    public String getTitlebar() {
        return titlebar;
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    public String getActionbarlist() {
        return actionbarlist;
    }

    public void setActionbarlist(String actionbarlist) {
        this.actionbarlist = actionbarlist;
    }

    public String getAudiencedata() {
        return audiencedata;
    }

    public void setAudiencedata(String audiencedata) {
        this.audiencedata = audiencedata;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

}
