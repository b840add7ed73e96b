package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;


/**
 * Row object for MEMBER_INFO, as MemberInfoDao reads and writes it. NOT NULL text
 * columns start as empty strings, so an entity filled only in part can still be inserted.
 */
public class MemberInfo extends BaseInfo {

    private long id;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String profname  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String phone  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String email  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String signature  = "";
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String logo  = "";
    private long profid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String pinyin  = "";
    private String pinyinfirst;
    private long deptid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String deptname  = "";
    private long posnid;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String posnname  = "";
    private int isvisiabled;
    private int ismain;
    private long leader;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String oano  = "";
    private long ownerid;
    private int profsort;
    private int deptusort;
    /** not-null value; ensure this value is available before it is saved to the database. */
    private String deptsort  = "";
    private String selected;
    private String udp;
    private String searchcontent;
    private String cornet;
    private String extdata;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    public MemberInfo() {
    }

    public MemberInfo(Long localid) {
        this.localid = localid;
    }

    public MemberInfo(long id, String profname, String phone, String email, String signature, String logo, long profid, String pinyin, String pinyinfirst, long deptid, String deptname, long posnid, String posnname, int isvisiabled, int ismain, long leader, String oano, long ownerid, int profsort, int deptusort, String deptsort, String selected, String udp, String searchcontent, String cornet, String extdata, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.id = id;
        this.profname = profname;
        this.phone = phone;
        this.email = email;
        this.signature = signature;
        this.logo = logo;
        this.profid = profid;
        this.pinyin = pinyin;
        this.pinyinfirst = pinyinfirst;
        this.deptid = deptid;
        this.deptname = deptname;
        this.posnid = posnid;
        this.posnname = posnname;
        this.isvisiabled = isvisiabled;
        this.ismain = ismain;
        this.leader = leader;
        this.oano = oano;
        this.ownerid = ownerid;
        this.profsort = profsort;
        this.deptusort = deptusort;
        this.deptsort = deptsort;
        this.selected = selected;
        this.udp = udp;
        this.searchcontent = searchcontent;
        this.cornet = cornet;
        this.extdata = extdata;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProfname() {
        return profname;
    }

    public void setProfname(String profname) {
        this.profname = profname;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public long getProfid() {
        return profid;
    }

    public void setProfid(long profid) {
        this.profid = profid;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyinfirst() {
        return pinyinfirst;
    }

    public void setPinyinfirst(String pinyinfirst) {
        this.pinyinfirst = pinyinfirst;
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

    public int getIsvisiabled() {
        return isvisiabled;
    }

    public void setIsvisiabled(int isvisiabled) {
        this.isvisiabled = isvisiabled;
    }

    public int getIsmain() {
        return ismain;
    }

    public void setIsmain(int ismain) {
        this.ismain = ismain;
    }

    public long getLeader() {
        return leader;
    }

    public void setLeader(long leader) {
        this.leader = leader;
    }

    public String getOano() {
        return oano;
    }

    public void setOano(String oano) {
        this.oano = oano;
    }

    public long getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(long ownerid) {
        this.ownerid = ownerid;
    }

    public int getProfsort() {
        return profsort;
    }

    public void setProfsort(int profsort) {
        this.profsort = profsort;
    }

    public int getDeptusort() {
        return deptusort;
    }

    public void setDeptusort(int deptusort) {
        this.deptusort = deptusort;
    }

    public String getDeptsort() {
        return deptsort;
    }

    public void setDeptsort(String deptsort) {
        this.deptsort = deptsort;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getUdp() {
        return udp;
    }

    public void setUdp(String udp) {
        this.udp = udp;
    }

    public String getSearchcontent() {
        return searchcontent;
    }

    public void setSearchcontent(String searchcontent) {
        this.searchcontent = searchcontent;
    }

    public String getCornet() {
        return cornet;
    }

    public void setCornet(String cornet) {
        this.cornet = cornet;
    }

    public String getExtdata() {
        return extdata;
    }

    public void setExtdata(String extdata) {
        this.extdata = extdata;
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
