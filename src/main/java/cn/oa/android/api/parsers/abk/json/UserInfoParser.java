/*
 * Maps a user-info JSON object to UserInfo through BaseParser.fromJson, logging the raw JSON
 * first, and answers false when asked whether decryption is needed.
 */
package cn.oa.android.api.parsers.abk.json;

import cn.oa.android.api.parsers.abk.BaseParser;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserInfoParser extends BaseParser<UserInfo> {

	/**
	 * Overrides the inherited needDecrypt answer with a constant false.
	 */
	@Override
	public boolean needDecrypt() {
		return false;
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 * @return UserInfo
	 * @throws JSONException 
	 */
	@Override
	public UserInfo parse(JSONObject json) throws JSONException {
		// Logs the full JSON text at debug level before mapping.
		Log.d("UserInfoParser.parse:" + json.toString());
		return (UserInfo) fromJson(json);
	}
}
