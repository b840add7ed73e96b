/*
 * Builds a UserInfo with fromJson, then treats its extdata string as nested JSON and copies
 * contact.cornet into the cornet field only when both levels are present.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser extends AbstractParser<UserInfo> {

	@Override
	public UserInfo parse(JSONObject json) throws JSONException {
		UserInfo userInfo = fromJson(json);
		if (!StringUtil.isEmpty(userInfo.getExtdata())) {
			// Invalid JSON in extdata throws JSONException out of parse; for example
			// {"contact":{"cornet":"6123"}} sets cornet to 6123.
			JSONObject extdataObj = new JSONObject(userInfo.getExtdata());
			if (extdataObj.has("contact")) {
				JSONObject contactObj = JSONUtils.getJSONObject(extdataObj, "contact", null);
				if (contactObj != null && contactObj.has("cornet")) {
					userInfo.setCornet(JSONUtils.getString(contactObj, "cornet", ""));
				}
			}
		}
		return userInfo;
	}
}
