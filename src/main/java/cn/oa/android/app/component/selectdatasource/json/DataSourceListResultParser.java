/*
 * Parses a list response: parseResult yields the ResultInfo, and the array under AppData.RET.LIST
 * is read as a string. Each element becomes a DataSourceListDataInfo through
 * DataSourceListDataParser. Both the list and the ResultInfo are stored on the returned
 * DataSourceListResultInfo.
 */
package cn.oa.android.app.component.selectdatasource.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSourceListResultParser extends AbstractParser<DataSourceListResultInfo> {

    @Override
    public DataSourceListResultInfo parse(JSONObject json) throws JSONException {
        Log.i("DataSourceListResultParser json-------" + json.toString());

        ResultInfo info = parseResult(json);

        DataSourceListResultInfo resultInfo = new DataSourceListResultInfo();

        // The "[]" default turns a missing list key into an empty array, so new JSONArray gets
        // valid input and the result list is empty.
        String listString = JSONUtils.getString(info.getResData(), AppData.RET.LIST, "[]");

        JSONArray listArray = new JSONArray(listString);
        List<DataSourceListDataInfo> list = new ArrayList<DataSourceListDataInfo>();
        if (listArray.length() > 0) {
            for (int i = 0; i < listArray.length(); i++) {
                // A fresh element parser is created for each entry; any JSONException from an
                // element ends the whole parse.
                list.add(new DataSourceListDataParser().parse(listArray.getJSONObject(i)));
            }
        }

        resultInfo.setList(list);
        resultInfo.setResultInfo(info);

        return resultInfo;
    }

}
