package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;


/**
 * Row object for PARAM_INFO, as ParamInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ParamInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String paramid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String parentid  = "";
    private int istaken;
    private long moduleid;
    private int sort;
    private int isdefault;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String itemname  = "";
    private long formid;
    private int level;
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
    private List<ParamInfo> paramInfoList;


    public ParamInfo() {
    }

    public ParamInfo(Long localid) {
        this.localid = localid;
    }

    public ParamInfo(String paramid, String name, String parentid, int istaken, long moduleid, int sort, int isdefault, String itemname, long formid, int level, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.paramid = paramid;
        this.name = name;
        this.parentid = parentid;
        this.istaken = istaken;
        this.moduleid = moduleid;
        this.sort = sort;
        this.isdefault = isdefault;
        this.itemname = itemname;
        this.formid = formid;
        this.level = level;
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
    public List<ParamInfo> getParamInfoList() {
        if (paramInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParamInfoDao targetDao = daoSession.getParamInfoDao();
            List<ParamInfo> paramInfoListNew = targetDao._queryParamInfo_ParamInfoList(paramid);
            synchronized (this) {
                if (paramInfoList == null) {
                    paramInfoList = paramInfoListNew;
                }
            }
        }
        return paramInfoList;
    }

    /** Resets the to-many relationship, so the next get call queries the database again. */
    public synchronized void resetParamInfoList() {
        paramInfoList = null;
    }

    public String getParamid() {
        return paramid;
    }

    public void setParamid(String paramid) {
        this.paramid = paramid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public int getIstaken() {
        return istaken;
    }

    public void setIstaken(int istaken) {
        this.istaken = istaken;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public long getFormid() {
        return formid;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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
