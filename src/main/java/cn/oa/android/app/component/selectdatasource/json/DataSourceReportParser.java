/*
 * Reads the array under AppData.RET.LIST from the response data and parses each element with
 * DataSourceReportListParser through GroupParser. It then copies the message and return code from
 * parseResult onto a new DataSourceReportInfo.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceReportParser extends AbstractParser<DataSourceReportInfo> {

    public DataSourceReportParser() {

    }
    
    @Override
    public DataSourceReportInfo parse(JSONObject json) throws JSONException {
        Log.i("DataSourceReportParser json-------" + json.toString());

        ResultInfo info = parseResult(json);
        DataSourceReportInfo reportInfo = new DataSourceReportInfo();

        JSONArray listArray = JSONUtils.getJSONArray(info.getResData(), AppData.RET.LIST, null);

        // A missing or empty array leaves setList uncalled, so callers get the initial empty list
        // instead of null.
        if (listArray != null && listArray.length()>0) {
            GroupParser<DataSourceReportListInfo> listParser = new GroupParser<DataSourceReportListInfo>(
                    new DataSourceReportListParser());
            reportInfo.setList(listParser.parse(listArray));
        }

        reportInfo.setRetMsg(info.getMessage());
        reportInfo.setRet(info.getRet());
        return reportInfo;
    }
}
