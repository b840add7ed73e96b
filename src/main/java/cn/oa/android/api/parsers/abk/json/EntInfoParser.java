/*
 * Turns an enterprise-info JSON object into an EntInfo by delegating to the inherited
 * BaseParser.fromJson and casting what comes back.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.api.types.abk.EntInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EntInfoParser extends BaseParser<EntInfo> {

	/**
	 * 解析企业信息json
	 * 
	 * @param json
	 * @return EntInfo
	 * @throws JSONException 
	 */
	@Override
	public EntInfo parse(JSONObject json) throws JSONException {
		return (EntInfo) fromJson(json);
	}

}
