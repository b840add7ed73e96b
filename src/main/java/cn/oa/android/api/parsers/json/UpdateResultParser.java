/*
 * Follows the same flow as UpdateResultInfoParser, logging and then delegating to fromJson, but
 * yields the UpdateResultInfo class from the api.types package instead.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件升级信息
 * 
 *
 */
public class UpdateResultParser extends AbstractParser<UpdateResultInfo> {

	@Override
	public UpdateResultInfo parse(JSONObject json) throws JSONException {
		Log.i("chx", "更新信息" + json.toString());
		return fromJson(json);
	}
	

  
}
