package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import de.greenrobot.dao.DaoException;

import java.util.List;


/**
 * Row object for TAB_INFO, as TabInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class TabInfo extends BaseInfo {

    private long pid;
    private long moduleid;
    private long parentid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    private int sort;
    private int def_sort;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String path  = "";
    private int level;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String args  = "";
    private int unread;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Children whose parent column holds this row's pid, loaded once on first access. */
    private List<TabInfo> tabInfoList;


    public TabInfo() {
    }

    public TabInfo(Long localid) {
        this.localid = localid;
    }

    public TabInfo(long pid, long moduleid, long parentid, String name, int sort, int def_sort, String path, int level, String args, int unread, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.pid = pid;
        this.moduleid = moduleid;
        this.parentid = parentid;
        this.name = name;
        this.sort = sort;
        this.def_sort = def_sort;
        this.path = path;
        this.level = level;
        this.args = args;
        this.unread = unread;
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
    public List<TabInfo> getTabInfoList() {
        if (tabInfoList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TabInfoDao targetDao = daoSession.getTabInfoDao();
            List<TabInfo> tabInfoListNew = targetDao._queryTabInfo_TabInfoList(pid);
            synchronized (this) {
                if (tabInfoList == null) {
                    tabInfoList = tabInfoListNew;
                }
            }
        }
        return tabInfoList;
    }

    /** Resets the to-many relationship, so the next get call queries the database again. */
    public synchronized void resetTabInfoList() {
        tabInfoList = null;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getParentid() {
        return parentid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDef_sort() {
        return def_sort;
    }

    public void setDef_sort(int def_sort) {
        this.def_sort = def_sort;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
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
