/*
 * Converts an authorization-code JSON object into AuthCodeInfo using the inherited fromJson alone.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.AuthCodeInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * 授权Code解析
	 */
	public class AuthCodeParse extends AbstractParser<AuthCodeInfo> {

		@Override
		public AuthCodeInfo parse(JSONObject json) throws JSONException {
			// 首先调用基类的解析，得到基本对象
			AuthCodeInfo authCodeInfo = fromJson(json);
			// Returned unchanged, including null if fromJson gives null.
			return authCodeInfo;
		}
	}
