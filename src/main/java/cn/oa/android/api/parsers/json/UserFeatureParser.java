/*
 * Produces a UserFeatureInfo by logging the received JSON text at debug level and then delegating
 * all field mapping to the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFeatureParser extends AbstractParser<UserFeatureInfo> {
	@Override
	public UserFeatureInfo parse(JSONObject json) throws JSONException {
		Log.d("UserFeatureInfo:" + json.toString());
		return fromJson(json);
	}

}
