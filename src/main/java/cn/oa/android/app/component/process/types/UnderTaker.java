package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 承办人: one person a case step can go to (uname, user id u, user-department-position udp); select is 1 when chosen.
 */
public class UnderTaker extends BaseInfo {
    private String uname;
    private long u;
    private String udp;
    private String pname;
    private String dname;
    private String logo;
    private int select;

    public String getUname() {
        return uname;
    }

    public long getU() {
        return u;
    }

    public String getUdp() {
        return udp;
    }

    public String getPname() {
        return pname;
    }

    public String getDname() {
        return dname;
    }

    public String getLogo() {
        return logo;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
