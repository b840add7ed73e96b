/*
 * Turns a push-message JSON object into PushMessageInfo through the inherited fromJson, with no
 * added fields and no null fallback.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.PushMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageParser extends AbstractParser<PushMessageInfo> {

	@Override
	public PushMessageInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		PushMessageInfo pushMessageInfo = fromJson(jsonObject);
		return pushMessageInfo;
	}

}
