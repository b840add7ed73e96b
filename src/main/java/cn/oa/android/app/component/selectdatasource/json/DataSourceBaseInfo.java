package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The base of the list entries of every level of a data source; isback marks the row at the top
 * of the list that goes back up a level.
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
