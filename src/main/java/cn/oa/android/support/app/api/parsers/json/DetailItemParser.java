/*
 * Turns one JSON object of a record's detail into a DetailItemInfo by handing it whole to the
 * inherited fromJson, with no defaults or fixes of its own.
 */
package cn.oa.android.support.app.api.parsers.json;

import org.json.JSONException;
import org.json.JSONObject;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.DetailItemInfo;

/**
 * Detail item: one item of a record's detail.
 */
public class DetailItemParser extends AbstractParser<DetailItemInfo> {

	@Override
	public DetailItemInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
