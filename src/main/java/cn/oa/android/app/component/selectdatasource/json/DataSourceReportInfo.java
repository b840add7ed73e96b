/*
 * Result holder filled by DataSourceReportParser: return code, message and parsed report entries.
 * list starts as an empty ArrayList and retmsg as "", so the getters return non-null values unless
 * a setter is given null.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class DataSourceReportInfo extends BaseInfo {
    private int ret;

    private String retmsg = "";
    
    private ArrayList<DataSourceReportListInfo> list=new ArrayList<DataSourceReportListInfo>();

    public ArrayList<DataSourceReportListInfo> getList() {
        return list;
    }

    public int getRet() {
        return ret;
    }

    public String getRetMsg() {
        return retmsg;
    }

    public void setList(ArrayList<DataSourceReportListInfo> list) {
        this.list = list;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setRetMsg(String retmsg) {
        this.retmsg = retmsg;
    }
}
