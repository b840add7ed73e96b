package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 第五层一页的数据, 连同这次请求的结果。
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
