package cn.oa.android.app.component.selectdatasource.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 第一层: 一个模块 (modulelist 的一项) 和它的表单分类 (第二层)。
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
