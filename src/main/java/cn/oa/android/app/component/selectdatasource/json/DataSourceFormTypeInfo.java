package cn.oa.android.app.component.selectdatasource.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 第二层: 一个表单分类和它的表单 (第三层)。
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

    /** 第三层: 一个表单, 按 formid 取它的报表 (第四层)。 */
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
