package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;


/**
 * Row object for POSITION_INFO, as PositionInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class PositionInfo extends BaseInfo {

    private long posnid;
    private long parentid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String posnname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    private int posnsort;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Children whose parent column holds this row's posnid, loaded once on first access. */
    private List<PositionInfo> positionInfoList;


    public PositionInfo() {
    }

    public PositionInfo(Long localid) {
        this.localid = localid;
    }

    public PositionInfo(long posnid, long parentid, String posnname, String remark, int posnsort, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.posnid = posnid;
        this.parentid = parentid;
        this.posnname = posnname;
        this.remark = remark;
        this.posnsort = posnsort;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** To-many relationship, resolved on first access (if not already set). Changes to the list are not persisted. */
    public List<PositionInfo> getPositionInfoList() {
        if (positionInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PositionInfoDao targetDao = daoSession.getPositionInfoDao();
            List<PositionInfo> positionInfoListNew = targetDao._queryPositionInfo_PositionInfoList(posnid);
            synchronized (this) {
                if (positionInfoList == null) {
                    positionInfoList = positionInfoListNew;
                }
            }
        }
        return positionInfoList;
    }

    /** Resets the to-many relationship, so the next get call queries the database again. */
    public synchronized void resetPositionInfoList() {
        positionInfoList = null;
    }

    public long getPosnid() {
        return posnid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getPosnname() {
        return posnname;
    }

    public void setPosnname(String posnname) {
        this.posnname = posnname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPosnsort() {
        return posnsort;
    }

    public void setPosnsort(int posnsort) {
        this.posnsort = posnsort;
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
