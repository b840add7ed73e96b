/*
 * Reads the "modulelist" array from the response data and parses each element with
 * DataSourceFormTypeListParser through GroupParser. The message and return code from parseResult
 * are then copied onto a new DataSourceInfo.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceParser extends AbstractParser<DataSourceInfo> {

    public DataSourceParser() {

    }

    @Override
    public DataSourceInfo parse(JSONObject json) throws JSONException {
        Log.i("DataSourceParser json-------" + json.toString());

        ResultInfo info = parseResult(json);
        DataSourceInfo dataSourceInfo = new DataSourceInfo();

        JSONArray listArray = JSONUtils.getJSONArray(info.getResData(), "modulelist", null);

        // With a null or empty array, setList is never called, so the result keeps
        // DataSourceInfo's initial empty list rather than null.
        if (listArray != null && listArray.length() > 0) {
            GroupParser<DataSourceFormTypeListInfo> listParser = new GroupParser<DataSourceFormTypeListInfo>(
                    new DataSourceFormTypeListParser());
            dataSourceInfo.setList(listParser.parse(listArray));
        }

        dataSourceInfo.setRetMsg(info.getMessage());
        dataSourceInfo.setRet(info.getRet());
        return dataSourceInfo;
    }

}
