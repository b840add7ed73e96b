package cn.oa.android.app.component.selectdatasource.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * First level: a module (an entry of modulelist) and its form categories (the second level).
 */
public class DataSourceFormTypeListInfo extends DataSourceBaseInfo {
    private long moduleid;
    private String name;
    @SerializedName("formtypelist")
    private ArrayList<DataSourceFormTypeInfo> formtypelistInfo = new ArrayList<DataSourceFormTypeInfo>();

    public long getModuleid() {
        return moduleid;
    }

    public String getName() {
        return name;
    }

    public ArrayList<DataSourceFormTypeInfo> getFormtypelistInfo() {
        return formtypelistInfo != null ? formtypelistInfo : new ArrayList<DataSourceFormTypeInfo>();
    }
}
