package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for CONTACT_INFO, as ContactInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ContactInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String contactid  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String name  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String phone  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String email  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String pinyin  = "";
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public ContactInfo() {
    }

    public ContactInfo(Long localid) {
        this.localid = localid;
    }

    public ContactInfo(String contactid, String name, String phone, String email, String pinyin, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.contactid = contactid;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.pinyin = pinyin;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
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
