/*
 * Builds a ZoneInfo from a result envelope: parseResult yields the status fields and a resData
 * string, from which the item list, the blog id list and lastblogid are read, and the status is
 * copied onto the ZoneInfo.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneParser extends AbstractParser<ZoneInfo> {

	@Override
	public ZoneInfo parse(JSONObject json) throws JSONException {
		ResultInfo result = parseResult(json);
		ZoneInfo zoneInfo = new ZoneInfo();
		JSONArray jsonArray = null;
		JSONArray blogidJsonArray = null;
		String resdata = result.getResData();
		jsonArray = JSONUtils.getJSONArray(resdata, AppData.RET.LIST, null);
		blogidJsonArray = JSONUtils.getJSONArray(resdata, "blogidlist", null);
		// Each item goes through ZoneItemParser, so attachment records are written while this list
		// is parsed.
		if (jsonArray != null)
			zoneInfo.setList(new GroupParser<ZoneItemInfo>(new ZoneItemParser()).parse(jsonArray));

		if (blogidJsonArray != null)
			zoneInfo.setBlogidlist(blogidJsonArray.toString());

		// Passes "0" as the fallback for a missing lastblogid.
		zoneInfo.setLastblogid(JSONUtils.getString(resdata, "lastblogid", "0"));

		zoneInfo.setSuccess(result.isSuccess());
		zoneInfo.setMessage(result.getMessage());
		zoneInfo.setRet(result.getRet());
		return zoneInfo;
	}

}
