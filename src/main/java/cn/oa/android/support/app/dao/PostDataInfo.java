/*
 * Holds one post-data record: title, params and files text, size and progress counters, an error
 * number and message, an uploaded-files text, two flags, a raw job byte array and the common id,
 * state and time columns. It has no behavior besides getters and setters, so any rule that ties
 * these values together is left to callers. The empty constructor keeps each text column at the
 * empty string and each primitive at zero or false. The full constructor assigns all twenty-two
 * values in declaration order and can overwrite those defaults with null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for POST_DATA_INFO, as PostDataInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class PostDataInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String title  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String params  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String files  = "";
    private long filesize;
    private long moduleid;
    private long objid;
    /**
     * Stored as a long like filesize; no check here ties it to filesize, so callers must keep any
     * range themselves.
     */
    private long progress;
    /**
     * Boxed, like dataformid and localid, so null is a possible value; the other numeric fields
     * are primitives that start at zero.
     */
    private Long attid;
    /**
     * Starts at zero and is set apart from errormsg; nothing here keeps the two in step.
     */
    private int errorno;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String errormsg  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String uploadedfiles  = "";
    private boolean isfile;
    private boolean isdown;
    /**
     * Has no default and starts null in both short constructors; the array is kept by reference,
     * not copied.
     */
    private byte[] job;
    private Long dataformid;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public PostDataInfo() {
    }

    /**
     * Sets only localid; job, attid and dataformid stay null and the text columns stay empty
     * strings.
     */
    public PostDataInfo(Long localid) {
        this.localid = localid;
    }

    public PostDataInfo(String title, String params, String files, long filesize, long moduleid, long objid, long progress, Long attid, int errorno, String errormsg, String uploadedfiles, boolean isfile, boolean isdown, byte[] job, Long dataformid, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.title = title;
        this.params = params;
        this.files = files;
        this.filesize = filesize;
        this.moduleid = moduleid;
        this.objid = objid;
        this.progress = progress;
        this.attid = attid;
        this.errorno = errorno;
        this.errormsg = errormsg;
        this.uploadedfiles = uploadedfiles;
        this.isfile = isfile;
        this.isdown = isdown;
        this.job = job;
        this.dataformid = dataformid;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public Long getAttid() {
        return attid;
    }

    public void setAttid(Long attid) {
        this.attid = attid;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getUploadedfiles() {
        return uploadedfiles;
    }

    public void setUploadedfiles(String uploadedfiles) {
        this.uploadedfiles = uploadedfiles;
    }

    /**
     * Returns false for entities built by either short constructor, since the field has no
     * initializer.
     */
    public boolean getIsfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public boolean getIsdown() {
        return isdown;
    }

    public void setIsdown(boolean isdown) {
        this.isdown = isdown;
    }

    /**
     * Returns the stored array itself, so writing into it changes this entity's job bytes without
     * calling setJob.
     */
    public byte[] getJob() {
        return job;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show up
     * here; null is accepted.
     */
    public void setJob(byte[] job) {
        this.job = job;
    }

    public Long getDataformid() {
        return dataformid;
    }

    /**
     * Null is accepted here, unlike the primitive id setters below.
     */
    public void setDataformid(Long dataformid) {
        this.dataformid = dataformid;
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
