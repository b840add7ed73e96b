/*
 * Maps one list element into a DataSourceListDataInfo via fromJson, then stores the element's
 * whole JSON text with setData, so the raw record stays available alongside the mapped fields.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceListDataParser extends AbstractParser<DataSourceListDataInfo> {

    public DataSourceListDataParser() {

    }

    @Override
    public DataSourceListDataInfo parse(JSONObject paramJSONObject) throws JSONException {
        DataSourceListDataInfo info = (DataSourceListDataInfo) fromJson(paramJSONObject);
        info.setData(paramJSONObject.toString());
        return info;
    }

}
