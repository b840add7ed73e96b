/*
 * Logs the upgrade response at info level and maps it through the inherited fromJson into the
 * UpdateResultInfo type from the app.component.types package.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级信息
 * 
 *
 */
public class UpdateResultInfoParser extends AbstractParser<UpdateResultInfo> {

	@Override
	public UpdateResultInfo parse(JSONObject json) throws JSONException {
		Log.i("chx", "更新信息" + json.toString());
		return fromJson(json);
	}
	

  
}
