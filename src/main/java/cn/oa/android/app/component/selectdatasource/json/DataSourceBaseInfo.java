package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 数据源各层列表项的基类; isback 标出列表顶上“返回上一层”的那一行。
 */
public class DataSourceBaseInfo extends BaseInfo {
    private boolean isback;

    public boolean isIsback() {
        return isback;
    }

    public void setIsback(boolean isback) {
        this.isback = isback;
    }
}
