/*
 * Maps push-notice JSON to PushMsgNoticeInfo through fromJson, starting from either a JSONObject
 * or raw JSON text.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushMsgNoticeInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgNotifyParser extends AbstractParser<PushMsgNoticeInfo> {

	/**
	 * The JSONObject constructor throws JSONException on malformed text before fromJson runs.
	 */
	public PushMsgNoticeInfo parseJson(String jsonObjectStr) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		return fromJson(new JSONObject(jsonObjectStr));
	}

	@Override
	public PushMsgNoticeInfo parse(JSONObject jsonObject) throws JSONException {
		return fromJson(jsonObject);
	}

}
