package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for ADMINDOCS_INFO, as AdmindocsInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class AdmindocsInfo extends BaseInfo {

    private long docid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    private long pid;
    private int level;
    private long attid;
    private long filesize;
    private int profsort;
    private long deptid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String deptname  = "";
    private int deptsort;
    private long posnid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String posnname  = "";
    private boolean isvisiabled;
    private boolean ismain;
    private long leader;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String crtime  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String uptime  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String extension  = "";
    private long viewtimes;
    private long downtimes;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String fullpath  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String fullpathname  = "";
    private long doctype;
    private long docattr;
    private long userid;
    private long entid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String terminal  = "";
    private int opstate;
    private int state;
    private long upuserid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String updata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String keydata  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String size  = "";
    private int isextends;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String browseurl  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String filepath  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String downloadurl  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String permit  = "";
    private int progress;
    private long preupsize;
    private long pretime;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String speedstr  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String small_pic_path  = "";

    public AdmindocsInfo() {
    }

    public AdmindocsInfo(long docid, String title, String remark, long pid, int level, long attid, long filesize, int profsort, long deptid, String deptname, int deptsort, long posnid, String posnname, boolean isvisiabled, boolean ismain, long leader, String crtime, String uptime, String extension, long viewtimes, long downtimes, String fullpath, String fullpathname, long doctype, long docattr, long userid, long entid, String terminal, int opstate, int state, long upuserid, String updata, String keydata, String size, int isextends, String browseurl, String filepath, String downloadurl, String permit, int progress, long preupsize, long pretime, String speedstr, String small_pic_path) {
        this.docid = docid;
        this.title = title;
        this.remark = remark;
        this.pid = pid;
        this.level = level;
        this.attid = attid;
        this.filesize = filesize;
        this.profsort = profsort;
        this.deptid = deptid;
        this.deptname = deptname;
        this.deptsort = deptsort;
        this.posnid = posnid;
        this.posnname = posnname;
        this.isvisiabled = isvisiabled;
        this.ismain = ismain;
        this.leader = leader;
        this.crtime = crtime;
        this.uptime = uptime;
        this.extension = extension;
        this.viewtimes = viewtimes;
        this.downtimes = downtimes;
        this.fullpath = fullpath;
        this.fullpathname = fullpathname;
        this.doctype = doctype;
        this.docattr = docattr;
        this.userid = userid;
        this.entid = entid;
        this.terminal = terminal;
        this.opstate = opstate;
        this.state = state;
        this.upuserid = upuserid;
        this.updata = updata;
        this.keydata = keydata;
        this.size = size;
        this.isextends = isextends;
        this.browseurl = browseurl;
        this.filepath = filepath;
        this.downloadurl = downloadurl;
        this.permit = permit;
        this.progress = progress;
        this.preupsize = preupsize;
        this.pretime = pretime;
        this.speedstr = speedstr;
        this.small_pic_path = small_pic_path;
    }

    public long getDocid() {
        return docid;
    }

    public void setDocid(long docid) {
        this.docid = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getAttid() {
        return attid;
    }

    public void setAttid(long attid) {
        this.attid = attid;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public int getProfsort() {
        return profsort;
    }

    public void setProfsort(int profsort) {
        this.profsort = profsort;
    }

    public long getDeptid() {
        return deptid;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public int getDeptsort() {
        return deptsort;
    }

    public void setDeptsort(int deptsort) {
        this.deptsort = deptsort;
    }

    public long getPosnid() {
        return posnid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public String getPosnname() {
        return posnname;
    }

    public void setPosnname(String posnname) {
        this.posnname = posnname;
    }

    public boolean getIsvisiabled() {
        return isvisiabled;
    }

    public void setIsvisiabled(boolean isvisiabled) {
        this.isvisiabled = isvisiabled;
    }

    public boolean getIsmain() {
        return ismain;
    }

    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public long getLeader() {
        return leader;
    }

    public void setLeader(long leader) {
        this.leader = leader;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getViewtimes() {
        return viewtimes;
    }

    public void setViewtimes(long viewtimes) {
        this.viewtimes = viewtimes;
    }

    public long getDowntimes() {
        return downtimes;
    }

    public void setDowntimes(long downtimes) {
        this.downtimes = downtimes;
    }

    public String getFullpath() {
        return fullpath;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public String getFullpathname() {
        return fullpathname;
    }

    public void setFullpathname(String fullpathname) {
        this.fullpathname = fullpathname;
    }

    public long getDoctype() {
        return doctype;
    }

    public void setDoctype(long doctype) {
        this.doctype = doctype;
    }

    public long getDocattr() {
        return docattr;
    }

    public void setDocattr(long docattr) {
        this.docattr = docattr;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getOpstate() {
        return opstate;
    }

    public void setOpstate(int opstate) {
        this.opstate = opstate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getKeydata() {
        return keydata;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getIsextends() {
        return isextends;
    }

    public void setIsextends(int isextends) {
        this.isextends = isextends;
    }

    public String getBrowseurl() {
        return browseurl;
    }

    public void setBrowseurl(String browseurl) {
        this.browseurl = browseurl;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getPreupsize() {
        return preupsize;
    }

    public void setPreupsize(long preupsize) {
        this.preupsize = preupsize;
    }

    public long getPretime() {
        return pretime;
    }

    public void setPretime(long pretime) {
        this.pretime = pretime;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public void setSpeedstr(String speedstr) {
        this.speedstr = speedstr;
    }

    public String getSmall_pic_path() {
        return small_pic_path;
    }

    public void setSmall_pic_path(String small_pic_path) {
        this.small_pic_path = small_pic_path;
    }

}
