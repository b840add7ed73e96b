/*
 * Builds a ChangePasswordInfo by hand from three optional keys instead of using fromJson:
 * returncode goes into returnCode, verificationcode into verifyCode and verifytime into timestamp.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.ChangePasswordInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordParser extends AbstractParser<ChangePasswordInfo> {

	@Override
	public ChangePasswordInfo parse(JSONObject json) throws JSONException {
		ChangePasswordInfo changePasswordInfo = new ChangePasswordInfo();
		// A missing key leaves its field at the new object's default. A returncode that is not
		// numeric makes getInt throw JSONException.
		if (json.has("returncode")) {
			changePasswordInfo.returnCode = json.getInt("returncode");
		}
		if (json.has("verificationcode")) {
			changePasswordInfo.verifyCode = json.getString("verificationcode");
		}
		if (json.has("verifytime")) {
			changePasswordInfo.timestamp = json.getString("verifytime");
		}
		return changePasswordInfo;
	}

}
