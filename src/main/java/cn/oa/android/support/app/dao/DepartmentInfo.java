package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;


/**
 * Row object for DEPARTMENT_INFO, as DepartmentInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class DepartmentInfo extends BaseInfo {

    private long deptid;
    private long parentid;
    private int level;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String deptname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String deptsort  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String depthead  = "";
    private int membersum;
    private boolean isexpand;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Children whose parent column holds this row's deptid, loaded once on first access. */
    private List<DepartmentInfo> departmentInfoList;


    public DepartmentInfo() {
    }

    public DepartmentInfo(Long localid) {
        this.localid = localid;
    }

    public DepartmentInfo(long deptid, long parentid, int level, String deptname, String remark, String deptsort, String depthead, int membersum, boolean isexpand, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.deptid = deptid;
        this.parentid = parentid;
        this.level = level;
        this.deptname = deptname;
        this.remark = remark;
        this.deptsort = deptsort;
        this.depthead = depthead;
        this.membersum = membersum;
        this.isexpand = isexpand;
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
    public List<DepartmentInfo> getDepartmentInfoList() {
        if (departmentInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DepartmentInfoDao targetDao = daoSession.getDepartmentInfoDao();
            List<DepartmentInfo> departmentInfoListNew = targetDao._queryDepartmentInfo_DepartmentInfoList(deptid);
            synchronized (this) {
                if (departmentInfoList == null) {
                    departmentInfoList = departmentInfoListNew;
                }
            }
        }
        return departmentInfoList;
    }

    /** Resets the to-many relationship, so the next get call queries the database again. */
    public synchronized void resetDepartmentInfoList() {
        departmentInfoList = null;
    }

    public long getDeptid() {
        return deptid;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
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

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDeptsort() {
        return deptsort;
    }

    public void setDeptsort(String deptsort) {
        this.deptsort = deptsort;
    }

    public String getDepthead() {
        return depthead;
    }

    public void setDepthead(String depthead) {
        this.depthead = depthead;
    }

    public int getMembersum() {
        return membersum;
    }

    public void setMembersum(int membersum) {
        this.membersum = membersum;
    }

    public boolean getIsexpand() {
        return isexpand;
    }

    public void setIsexpand(boolean isexpand) {
        this.isexpand = isexpand;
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
