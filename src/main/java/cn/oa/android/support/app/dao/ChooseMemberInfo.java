package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for CHOOSE_MEMBER_INFO, as ChooseMemberInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class ChooseMemberInfo extends BaseInfo {

    /** not-null value; ensure this value is available before it is saved to the database. */
    private String key  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String udp  = "";
    private Long localid;

    public ChooseMemberInfo() {
    }

    public ChooseMemberInfo(Long localid) {
        this.localid = localid;
    }

    public ChooseMemberInfo(String key, String udp, Long localid) {
        this.key = key;
        this.udp = udp;
        this.localid = localid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUdp() {
        return udp;
    }

    public void setUdp(String udp) {
        this.udp = udp;
    }

    public Long getLocalid() {
        return localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

}
