package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 数据源的一条数据: its id, title and the data (JSON text).
 */
public class DataSourceListDataInfo extends BaseInfo {
    private long id;
    private String formtitle;
    private String data;

    public long getId() {
        return id;
    }

    public String getFormtitle() {
        return formtitle;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
