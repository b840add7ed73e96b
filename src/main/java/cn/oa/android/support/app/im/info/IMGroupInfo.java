package cn.oa.android.support.app.im.info;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for IMGROUP_INFO, as IMGroupInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class IMGroupInfo extends BaseInfo {

    private long groupid;
    private long peerid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    private int type;
    private int membercount;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String userlist  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String creator  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String notice  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String intro  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String logo  = "";
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public IMGroupInfo() {
    }

    public IMGroupInfo(Long localid) {
        this.localid = localid;
    }

    public IMGroupInfo(long groupid, long peerid, String name, int type, int membercount, String remark, String userlist, String creator, String notice, String intro, String logo, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.groupid = groupid;
        this.peerid = peerid;
        this.name = name;
        this.type = type;
        this.membercount = membercount;
        this.remark = remark;
        this.userlist = userlist;
        this.creator = creator;
        this.notice = notice;
        this.intro = intro;
        this.logo = logo;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getGroupid() {
        return groupid;
    }

    public void setGroupid(long groupid) {
        this.groupid = groupid;
    }

    public long getPeerid() {
        return peerid;
    }

    public void setPeerid(long peerid) {
        this.peerid = peerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMembercount() {
        return membercount;
    }

    public void setMembercount(int membercount) {
        this.membercount = membercount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserlist() {
        return userlist;
    }

    public void setUserlist(String userlist) {
        this.userlist = userlist;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
