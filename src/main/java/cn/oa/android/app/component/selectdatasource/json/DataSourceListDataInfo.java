package cn.oa.android.app.component.selectdatasource.json;


/**
 * 数据源的一条数据: its id, title and the data (JSON text).
 */
public class DataSourceListDataInfo extends DataSourceBaseInfo {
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

    /** 同一条数据 (id 相同) 即相等, 换页或搜索重新取到的也能从已选中移除。 */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataSourceListDataInfo && ((DataSourceListDataInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
