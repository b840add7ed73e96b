/*
 * Plain row object for the account table: it only holds column values, and its getters and setters
 * store and return them unchanged, with no checks and no persistence of their own. The three text
 * columns default to empty strings and the numeric ones to zero, while localid alone is a boxed
 * Long and may stay null.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for ACCOUNT_INFO, as AccountInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class AccountInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String account  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String password  = "";
    private int remember_pwd;
    private int autologin;
    private int remember_enp;
    private long expiredtime;
    private long lastactivetime;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String entkey  = "";
    /**
     * The one nullable field: it stays null after the no-argument constructor until setLocalid is
     * called.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public AccountInfo() {
    }

    /**
     * Sets only the key; every text field keeps its empty-string default and every number stays
     * zero.
     */
    public AccountInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Assigns all fifteen columns in the order listed, with localid ninth; passing null for
     * account, password or entkey replaces the empty default, so keeping those values non-null is
     * then up to the caller.
     */
    public AccountInfo(String account, String password, int remember_pwd, int autologin, int remember_enp, long expiredtime, long lastactivetime, String entkey, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.account = account;
        this.password = password;
        this.remember_pwd = remember_pwd;
        this.autologin = autologin;
        this.remember_enp = remember_enp;
        this.expiredtime = expiredtime;
        this.lastactivetime = lastactivetime;
        this.entkey = entkey;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Accepts null without complaint, although the column must not be null when saved; the same
     * holds for setPassword and setEntkey.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getRemember_pwd() {
        return remember_pwd;
    }

    public void setRemember_pwd(int remember_pwd) {
        this.remember_pwd = remember_pwd;
    }

    public int getAutologin() {
        return autologin;
    }

    public void setAutologin(int autologin) {
        this.autologin = autologin;
    }

    public int getRemember_enp() {
        return remember_enp;
    }

    public void setRemember_enp(int remember_enp) {
        this.remember_enp = remember_enp;
    }

    public long getExpiredtime() {
        return expiredtime;
    }

    public void setExpiredtime(long expiredtime) {
        this.expiredtime = expiredtime;
    }

    public long getLastactivetime() {
        return lastactivetime;
    }

    public void setLastactivetime(long lastactivetime) {
        this.lastactivetime = lastactivetime;
    }

    public String getEntkey() {
        return entkey;
    }

    public void setEntkey(String entkey) {
        this.entkey = entkey;
    }

    /**
     * Returns null when no key has been set; assigning that to a long unboxes it and throws
     * NullPointerException.
     */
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

    /**
     * Like every setter here, it only assigns the field, so a change reaches the table only when
     * the entity is saved again.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

}
