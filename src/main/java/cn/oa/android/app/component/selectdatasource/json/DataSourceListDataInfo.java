package cn.oa.android.app.component.selectdatasource.json;


/**
 * One entry of a data source: its id, title and the data (JSON text).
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

    /** Entries with the same id are equal, so one fetched again by paging or a search can still be
     * removed from the picked ones. */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataSourceListDataInfo && ((DataSourceListDataInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
