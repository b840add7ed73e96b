/*
 * Maps an SMS-verification JSON object to SmsVerifyInfo using only the inherited fromJson and
 * returns it unchanged.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.SmsVerifyInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信认证解析器
 */

public class SmsVerifyParser extends AbstractParser<SmsVerifyInfo> {

	@Override
	public SmsVerifyInfo parse(JSONObject json) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		SmsVerifyInfo smsVerifyInfo = fromJson(json);

		return smsVerifyInfo;
	}

}
