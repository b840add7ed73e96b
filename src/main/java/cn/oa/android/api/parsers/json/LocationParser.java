/*
 * Logs a location JSON object at debug level and maps it to LocationInfo with the inherited
 * fromJson. LocationAttachmentParser and CheckAttachmentParser build on it.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.LocationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser extends AbstractParser<LocationInfo> {

	@Override
	public LocationInfo parse(JSONObject json) throws JSONException {
		Logger.getLogger().d("json-------" + json.toString());
		return fromJson(json);
	}

}
