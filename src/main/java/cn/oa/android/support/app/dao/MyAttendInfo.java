package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for MY_ATTEND_INFO, as MyAttendInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class MyAttendInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String opstate  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    private boolean selectstate;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public MyAttendInfo() {
    }

    public MyAttendInfo(Long localid) {
        this.localid = localid;
    }

    public MyAttendInfo(String opstate, String name, boolean selectstate, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.opstate = opstate;
        this.name = name;
        this.selectstate = selectstate;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getOpstate() {
        return opstate;
    }

    public void setOpstate(String opstate) {
        this.opstate = opstate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getSelectstate() {
        return selectstate;
    }

    public void setSelectstate(boolean selectstate) {
        this.selectstate = selectstate;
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
