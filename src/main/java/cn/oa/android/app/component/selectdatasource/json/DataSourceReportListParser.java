/*
 * Turns one JSON object into a DataSourceReportListInfo through the inherited fromJson and a cast;
 * DataSourceReportParser applies it to each list element.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceReportListParser extends AbstractParser<DataSourceReportListInfo> {
    
    public DataSourceReportListParser() {
        
    }

    @Override
    public DataSourceReportListInfo parse(JSONObject obj) throws JSONException {
        return (DataSourceReportListInfo) fromJson(obj);
    }
    
}
