/*
 * Converts one today-list entry into a TodayInfo via the inherited fromJson; TodayListParser hands
 * it to a GroupParser for the "list" array.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayParser extends AbstractParser<TodayInfo> {

	@Override
	public TodayInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}

}
