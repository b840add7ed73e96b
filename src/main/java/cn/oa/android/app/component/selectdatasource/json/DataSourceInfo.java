/*
 * Result holder filled by DataSourceParser: return code, message and the parsed form-type entries.
 * list starts as an empty ArrayList and retmsg as "", so the getters return non-null values unless
 * a setter is given null.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class DataSourceInfo extends BaseInfo {
    private int ret;

    private ArrayList<DataSourceFormTypeListInfo> list=new ArrayList<DataSourceFormTypeListInfo>();
    private String retmsg = "";

    public ArrayList<DataSourceFormTypeListInfo> getList() {
        return list;
    }

    public int getRet() {
        return ret;
    }

    public String getRetMsg() {
        return retmsg;
    }

    public void setList(ArrayList<DataSourceFormTypeListInfo> list) {
        this.list = list;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setRetMsg(String retmsg) {
        this.retmsg = retmsg;
    }
}
