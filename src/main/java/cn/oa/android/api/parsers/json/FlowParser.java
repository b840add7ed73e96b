/*
 * Logs a process-flow JSON object at info level under the tag chx, then maps it to CaseFlowInfo
 * with the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowParser extends AbstractParser<CaseFlowInfo> {

	@Override
	public CaseFlowInfo parse(JSONObject jsonObject) throws JSONException {
		Log.i("chx", "流程信息" + jsonObject.toString());
		return fromJson(jsonObject);
	}

}
