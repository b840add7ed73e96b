package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of fifth-level entries, with the result of the request.
 */
public class DataSourceListResultInfo extends BaseInfo {
    private List<DataSourceListDataInfo> list = new ArrayList<DataSourceListDataInfo>();

    public List<DataSourceListDataInfo> getList() {
        return list;
    }

    public void setList(List<DataSourceListDataInfo> list) {
        this.list = list;
    }
}
