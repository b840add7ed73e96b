/*
 * Holds one attachment row as plain fields with getters and setters, and lets the object cross
 * Activity and process boundaries through Android's Parcel mechanism. The Parcel constructor and
 * writeToParcel form a pair. writeToParcel writes every field in declaration order, and the
 * constructor reads them back in the same order with matching types, so the two lists must change
 * together. CREATOR is the entry Android looks up to rebuild single instances and arrays on the
 * receiving side. The class holds no shared state and does no locking.
 */
package cn.oa.android.support.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for ATTACHMENT_INFO, as AttachmentInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted. Screens
 * hand attachments on in Intents as Parcelables.
 */
public class AttachmentInfo extends BaseInfo implements Parcelable {

    /**
     * This is the first value in the Parcel. A Parcel stores no field names, so each value is
     * identified only by its position when it is read back.
     */
    private long attachmentid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String filename  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String filepath  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String filetype  = "";
    private long filesize;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String remark  = "";
    /**
     * Each boolean travels through the Parcel as one byte, 1 for true and 0 for false, and any
     * nonzero byte reads back as true.
     */
    private boolean isupload;
    private boolean isimage;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String modules  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String objids  = "";
    private long pid;
    private long hashcode;
    private long done;
    private long progress;
    private boolean candel;
    private boolean isselected;
    private boolean islocal;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String small_pic_path  = "";
    private int errorno;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String errormsg  = "";
    /**
     * Unlike the other text fields this one has no empty-string default, so it is null until set.
     * writeString and readString carry that null through a Parcel unchanged.
     */
    private String downloadurl;
    /**
     * This is the only boxed field, so it alone can be null. The one-argument constructor sets
     * just this field and leaves every other field at its default.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Leaves every text field at its initializer and every number and flag at the Java default of
     * 0 or false.
     */
    public AttachmentInfo() {
    }

    public AttachmentInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Arguments map one to one onto the fields in declaration order. Nothing here checks for null,
     * so a null passed for a text argument replaces its empty-string default.
     */
    public AttachmentInfo(long attachmentid, String filename, String filepath, String filetype, long filesize, String remark, boolean isupload, boolean isimage, String modules, String objids, long pid, long hashcode, long done, long progress, boolean candel, boolean isselected, boolean islocal, String small_pic_path, int errorno, String errormsg, String downloadurl, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.attachmentid = attachmentid;
        this.filename = filename;
        this.filepath = filepath;
        this.filetype = filetype;
        this.filesize = filesize;
        this.remark = remark;
        this.isupload = isupload;
        this.isimage = isimage;
        this.modules = modules;
        this.objids = objids;
        this.pid = pid;
        this.hashcode = hashcode;
        this.done = done;
        this.progress = progress;
        this.candel = candel;
        this.isselected = isselected;
        this.islocal = islocal;
        this.small_pic_path = small_pic_path;
        this.errorno = errorno;
        this.errormsg = errormsg;
        this.downloadurl = downloadurl;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getAttachmentid() {
        return attachmentid;
    }

    public void setAttachmentid(long attachmentid) {
        this.attachmentid = attachmentid;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Stores whatever it is given, null included, and so does every text setter in this class, so
     * keeping the not-null rule on these fields is up to the caller.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean getIsupload() {
        return isupload;
    }

    public void setIsupload(boolean isupload) {
        this.isupload = isupload;
    }

    public boolean getIsimage() {
        return isimage;
    }

    public void setIsimage(boolean isimage) {
        this.isimage = isimage;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public String getObjids() {
        return objids;
    }

    public void setObjids(String objids) {
        this.objids = objids;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getHashcode() {
        return hashcode;
    }

    public void setHashcode(long hashcode) {
        this.hashcode = hashcode;
    }

    public long getDone() {
        return done;
    }

    public void setDone(long done) {
        this.done = done;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean getCandel() {
        return candel;
    }

    public void setCandel(boolean candel) {
        this.candel = candel;
    }

    public boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public boolean getIslocal() {
        return islocal;
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }

    public String getSmall_pic_path() {
        return small_pic_path;
    }

    public void setSmall_pic_path(String small_pic_path) {
        this.small_pic_path = small_pic_path;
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

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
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

    /** Rebuilds an attachment sent in an Intent. */
    protected AttachmentInfo(Parcel in) {
        // Reads must follow writeToParcel exactly, because the Parcel is a flat stream. A read of
        // the wrong type or out of turn shifts every later field; for example, swapping the reads
        // of filename and filepath would swap the two values.
        attachmentid = in.readLong();
        filename = in.readString();
        filepath = in.readString();
        filetype = in.readString();
        filesize = in.readLong();
        remark = in.readString();
        isupload = in.readByte() != 0;
        isimage = in.readByte() != 0;
        modules = in.readString();
        objids = in.readString();
        pid = in.readLong();
        hashcode = in.readLong();
        done = in.readLong();
        progress = in.readLong();
        candel = in.readByte() != 0;
        isselected = in.readByte() != 0;
        islocal = in.readByte() != 0;
        small_pic_path = in.readString();
        errorno = in.readInt();
        errormsg = in.readString();
        downloadurl = in.readString();
        // readValue pairs with writeValue because localid may be null, which readLong cannot
        // express. The class loader argument lets the boxed Long be resolved.
        localid = (Long) in.readValue(Long.class.getClassLoader());
        cid = in.readLong();
        state = in.readInt();
        crtime = in.readLong();
        uptime = in.readLong();
        entid = in.readLong();
        userid = in.readLong();
    }

    /**
     * Android rebuilds instances through this public static field named CREATOR. Without it an
     * AttachmentInfo cannot be taken back out of an Intent or Bundle.
     */
    public static final Creator<AttachmentInfo> CREATOR = new Creator<AttachmentInfo>() {
        @Override
        public AttachmentInfo createFromParcel(Parcel in) {
            return new AttachmentInfo(in);
        }

        @Override
        public AttachmentInfo[] newArray(int size) {
            return new AttachmentInfo[size];
        }
    };

    /**
     * A value of 0 tells Android the Parcel carries no file descriptors, which matches
     * writeToParcel writing only numbers, strings and one boxed value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not consulted, so every call produces the same output. Each write
        // here matches one read in the Parcel constructor at the same position and with the same
        // type.
        dest.writeLong(attachmentid);
        dest.writeString(filename);
        dest.writeString(filepath);
        dest.writeString(filetype);
        dest.writeLong(filesize);
        dest.writeString(remark);
        dest.writeByte((byte) (isupload ? 1 : 0));
        dest.writeByte((byte) (isimage ? 1 : 0));
        dest.writeString(modules);
        dest.writeString(objids);
        dest.writeLong(pid);
        dest.writeLong(hashcode);
        dest.writeLong(done);
        dest.writeLong(progress);
        dest.writeByte((byte) (candel ? 1 : 0));
        dest.writeByte((byte) (isselected ? 1 : 0));
        dest.writeByte((byte) (islocal ? 1 : 0));
        dest.writeString(small_pic_path);
        dest.writeInt(errorno);
        dest.writeString(errormsg);
        dest.writeString(downloadurl);
        // writeValue records a type tag before the number, so a null localid survives the trip and
        // comes back as null rather than 0.
        dest.writeValue(localid);
        dest.writeLong(cid);
        dest.writeInt(state);
        dest.writeLong(crtime);
        dest.writeLong(uptime);
        dest.writeLong(entid);
        dest.writeLong(userid);
    }

}
