/*
 * Logs the raw response, then maps its "data" object onto a FlowContent. If the "data" key is
 * absent, getJSONObject throws JSONException.
 */
package cn.oa.android.app.component.process.parser;

import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowContentParser extends AbstractParser<FlowContent> {

    @Override
    public FlowContent parse(JSONObject json) throws JSONException {
        Log.i("FlowContentParser", "json : " + json.toString());
        return JSONUtils.fromJson(json.getJSONObject("data").toString(), FlowContent.class);
    }
}
