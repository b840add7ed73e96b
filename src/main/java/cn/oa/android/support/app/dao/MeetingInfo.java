package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for MEETING_INFO, as MeetingInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class MeetingInfo extends BaseInfo {

    private Long localid;
    private long entid;
    private long userid;
    private long meetid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String content  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String datetime_start  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String datetime_end  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String venueid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String shareuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String chairuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String joinuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String acceptuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String rejectuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String signuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String absenceuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String readuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String memo  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String setdata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String attid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String keydata  = "";
    private long deptid;
    private long posnid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String contentIndex  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String punish  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String extchairuser  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String att  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String datetime  = "";
    private String alarm;

    public MeetingInfo() {
    }

    public MeetingInfo(Long localid) {
        this.localid = localid;
    }

    public MeetingInfo(Long localid, long entid, long userid, long meetid, String title, String content, String datetime_start, String datetime_end, String venueid, String shareuser, String chairuser, String joinuser, String acceptuser, String rejectuser, String signuser, String absenceuser, String readuser, String memo, String setdata, String attid, String keydata, long deptid, long posnid, String contentIndex, String punish, String extchairuser, String att, String datetime, String alarm) {
        this.localid = localid;
        this.entid = entid;
        this.userid = userid;
        this.meetid = meetid;
        this.title = title;
        this.content = content;
        this.datetime_start = datetime_start;
        this.datetime_end = datetime_end;
        this.venueid = venueid;
        this.shareuser = shareuser;
        this.chairuser = chairuser;
        this.joinuser = joinuser;
        this.acceptuser = acceptuser;
        this.rejectuser = rejectuser;
        this.signuser = signuser;
        this.absenceuser = absenceuser;
        this.readuser = readuser;
        this.memo = memo;
        this.setdata = setdata;
        this.attid = attid;
        this.keydata = keydata;
        this.deptid = deptid;
        this.posnid = posnid;
        this.contentIndex = contentIndex;
        this.punish = punish;
        this.extchairuser = extchairuser;
        this.att = att;
        this.datetime = datetime;
        this.alarm = alarm;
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

    public long getMeetid() {
        return meetid;
    }

    public void setMeetid(long meetid) {
        this.meetid = meetid;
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

    public String getDatetime_start() {
        return datetime_start;
    }

    public void setDatetime_start(String datetime_start) {
        this.datetime_start = datetime_start;
    }

    public String getDatetime_end() {
        return datetime_end;
    }

    public void setDatetime_end(String datetime_end) {
        this.datetime_end = datetime_end;
    }

    public String getVenueid() {
        return venueid;
    }

    public void setVenueid(String venueid) {
        this.venueid = venueid;
    }

    public String getShareuser() {
        return shareuser;
    }

    public void setShareuser(String shareuser) {
        this.shareuser = shareuser;
    }

    public String getChairuser() {
        return chairuser;
    }

    public void setChairuser(String chairuser) {
        this.chairuser = chairuser;
    }

    public String getJoinuser() {
        return joinuser;
    }

    public void setJoinuser(String joinuser) {
        this.joinuser = joinuser;
    }

    public String getAcceptuser() {
        return acceptuser;
    }

    public void setAcceptuser(String acceptuser) {
        this.acceptuser = acceptuser;
    }

    public String getRejectuser() {
        return rejectuser;
    }

    public void setRejectuser(String rejectuser) {
        this.rejectuser = rejectuser;
    }

    public String getSignuser() {
        return signuser;
    }

    public void setSignuser(String signuser) {
        this.signuser = signuser;
    }

    public String getAbsenceuser() {
        return absenceuser;
    }

    public void setAbsenceuser(String absenceuser) {
        this.absenceuser = absenceuser;
    }

    public String getReaduser() {
        return readuser;
    }

    public void setReaduser(String readuser) {
        this.readuser = readuser;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getSetdata() {
        return setdata;
    }

    public void setSetdata(String setdata) {
        this.setdata = setdata;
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

    public String getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(String contentIndex) {
        this.contentIndex = contentIndex;
    }

    public String getPunish() {
        return punish;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }

    public String getExtchairuser() {
        return extchairuser;
    }

    public void setExtchairuser(String extchairuser) {
        this.extchairuser = extchairuser;
    }

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

}
