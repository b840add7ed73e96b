/*
 * Holds one category row and, through a DaoSession, lazily loads the list of CasesFormInfo rows
 * that belong to it. The session arrives through __setDaoSession. getCasesFormInfoList then asks
 * CasesFormInfoDao for the children keyed by paramid and keeps the result until
 * resetCasesFormInfoList clears it. The list field is the only state guarded by a lock: both its
 * assignment and its reset synchronize on the entity itself.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;


/**
 * Row object for CASES_FORM_CATEGORY_INFO, as CasesFormCategoryInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class CasesFormCategoryInfo extends BaseInfo {

    /**
     * This is the key passed to the child query. Changing it after the list is loaded does not
     * reload the list, so call resetCasesFormInfoList afterwards.
     */
    private long paramid;
    private long paramcategid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String paramname  = "";
    private long parentid;
    private long moduleid;
    private long path;
    private long sort;
    private long isdefault;
    private long posnid;
    private long deptid;
    private long terminal;
    private long opstate;
    private long upuserid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String updata  = "";
    private boolean isshowing;
    /**
     * This is the only boxed column, so it alone can be null. The one-argument constructor sets
     * just this field.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Children whose parent column holds this row's paramid, loaded once on first access. */
    private List<CasesFormInfo> casesFormInfoList;


    /**
     * No session is attached here, so getCasesFormInfoList throws until __setDaoSession has been
     * called.
     */
    public CasesFormCategoryInfo() {
    }

    public CasesFormCategoryInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Arguments map one to one onto the fields in declaration order. A null text argument replaces
     * the empty-string default, and no session or child list is set.
     */
    public CasesFormCategoryInfo(long paramid, long paramcategid, String paramname, long parentid, long moduleid, long path, long sort, long isdefault, long posnid, long deptid, long terminal, long opstate, long upuserid, String updata, boolean isshowing, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.paramid = paramid;
        this.paramcategid = paramcategid;
        this.paramname = paramname;
        this.parentid = parentid;
        this.moduleid = moduleid;
        this.path = path;
        this.sort = sort;
        this.isdefault = isdefault;
        this.posnid = posnid;
        this.deptid = deptid;
        this.terminal = terminal;
        this.opstate = opstate;
        this.upuserid = upuserid;
        this.updata = updata;
        this.isshowing = isshowing;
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
        // Nothing else in this class sets the session. The field is transient, so a copy made by
        // Java serialization comes back without it.
        this.daoSession = daoSession;
    }

    /** To-many relationship, resolved on first access (if not already set). Changes to the list are not persisted. */
    public List<CasesFormInfo> getCasesFormInfoList() {
        // Once the list is cached the session is no longer needed, so a loaded entity keeps
        // returning its list even after it loses its session.
        if (casesFormInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CasesFormInfoDao targetDao = daoSession.getCasesFormInfoDao();
            // The query runs outside the lock, so two threads arriving together may both query.
            // Only the first result is kept and the second is dropped.
            List<CasesFormInfo> casesFormInfoListNew = targetDao._queryCasesFormCategoryInfo_CasesFormInfoList(paramid);
            // Rechecking under the lock makes every caller see the same list object. For example,
            // if threads A and B both load and A assigns first, B finds the field already set and
            // returns A's list.
            synchronized (this) {
                if (casesFormInfoList == null) {
                    casesFormInfoList = casesFormInfoListNew;
                }
            }
        }
        // The same object is returned on each call until a reset, so later database changes stay
        // hidden until resetCasesFormInfoList is called.
        return casesFormInfoList;
    }

    /** Resets the to-many relationship, so the next get call queries the database again. */
    public synchronized void resetCasesFormInfoList() {
        // Synchronizes on the same monitor as the assignment in getCasesFormInfoList, so a reset
        // cannot be lost between that method's recheck and its store.
        casesFormInfoList = null;
    }

    public long getParamid() {
        return paramid;
    }

    public void setParamid(long paramid) {
        this.paramid = paramid;
    }

    public long getParamcategid() {
        return paramcategid;
    }

    public void setParamcategid(long paramcategid) {
        this.paramcategid = paramcategid;
    }

    public String getParamname() {
        return paramname;
    }

    public void setParamname(String paramname) {
        this.paramname = paramname;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getPath() {
        return path;
    }

    public void setPath(long path) {
        this.path = path;
    }

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public long getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(long isdefault) {
        this.isdefault = isdefault;
    }

    public long getPosnid() {
        return posnid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public long getDeptid() {
        return deptid;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public long getTerminal() {
        return terminal;
    }

    public void setTerminal(long terminal) {
        this.terminal = terminal;
    }

    public long getOpstate() {
        return opstate;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }

    public long getUpuserid() {
        return upuserid;
    }

    public void setUpuserid(long upuserid) {
        this.upuserid = upuserid;
    }

    public String getUpdata() {
        return updata;
    }

    public void setUpdata(String updata) {
        this.updata = updata;
    }

    public boolean getIsshowing() {
        return isshowing;
    }

    public void setIsshowing(boolean isshowing) {
        this.isshowing = isshowing;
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
