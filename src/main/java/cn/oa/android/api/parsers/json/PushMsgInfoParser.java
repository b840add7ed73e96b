/*
 * Maps a push-message-info JSON object to PushMsgInfo by returning the inherited fromJson result
 * directly, null included.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.PushMsgInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息信息
 * 
 */
public class PushMsgInfoParser extends AbstractParser<PushMsgInfo> {

	/**
	 * 解析器
	 * 
	 * @param json
	 * @return PushMsgInfo
	 * @throws JSONException 
	 */
	@Override
	public PushMsgInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
