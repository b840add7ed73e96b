/*
 * Builds a TodayListInfo from the object under "data": its "list" array goes through a GroupParser
 * that applies TodayParser to the entries, and "total" is copied as an int.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.types.TodayListInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayListParser extends AbstractParser<TodayListInfo> {

	@Override
	public TodayListInfo parse(JSONObject json) throws JSONException {
		TodayListInfo list = new TodayListInfo();
		// A missing or non-object "data" key throws JSONException here, failing the whole parse
		// instead of yielding an empty result.
		JSONObject dataObj = json.getJSONObject("data");
		if (dataObj.has("list")) {
			JSONArray jsonArray = dataObj.getJSONArray("list");
			list.setList(new GroupParser<TodayInfo>(new TodayParser()).parse(jsonArray));
		}
		if (dataObj.has("total")) {
			list.setTotal(dataObj.getInt("total"));
		}
		return list;
	}

}
