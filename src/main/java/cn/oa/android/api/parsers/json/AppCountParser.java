/*
 * Maps an app-count JSON object to AppCountInfo with the inherited fromJson and returns it as is.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AppCountInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class AppCountParser extends AbstractParser<AppCountInfo> {
    
    @Override
    public AppCountInfo parse(JSONObject jsonObject) throws JSONException {
        // 首先调用基类的解析，得到基本对象
        AppCountInfo appCountInfo = fromJson(jsonObject);
        // There is no null fallback here: a null from fromJson reaches the caller.
        return  appCountInfo;
    }

}
