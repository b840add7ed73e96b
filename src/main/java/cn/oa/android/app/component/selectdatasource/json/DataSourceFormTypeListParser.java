/*
 * Turns one JSON object into a DataSourceFormTypeListInfo through the inherited fromJson and a
 * cast; DataSourceParser applies it to each element of "modulelist".
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceFormTypeListParser extends AbstractParser<DataSourceFormTypeListInfo> {

    public DataSourceFormTypeListParser() {

    }

    @Override
    public DataSourceFormTypeListInfo parse(JSONObject obj) throws JSONException {
        return (DataSourceFormTypeListInfo) fromJson(obj);
    }

}
