package cn.oa.android.app.component.selectdatasource.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Second level: a form category and its forms (the third level).
 */
public class DataSourceFormTypeInfo extends DataSourceBaseInfo {
    private long typeid;
    private String name;
    @SerializedName("formlist")
    private ArrayList<DataSourceFormListInfo> dataSourceFormList = new ArrayList<DataSourceFormListInfo>();

    public long getTypeid() {
        return typeid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DataSourceFormListInfo> getDataSourceFormList() {
        return dataSourceFormList != null ? dataSourceFormList : new ArrayList<DataSourceFormListInfo>();
    }

    /** Third level: a form, whose reports (the fourth level) are fetched by formid. */
    public static class DataSourceFormListInfo extends DataSourceBaseInfo {
        private long formid;
        private String name;

        public long getFormid() {
            return formid;
        }

        public String getName() {
            return name;
        }
    }
}
