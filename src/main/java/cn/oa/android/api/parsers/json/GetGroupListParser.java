/*
 * Parses a group-list reply. parseResult unwraps the envelope, and a GroupParser maps each element
 * of the data list with GetGroupListItemParser. The result is returned as a GetGroupListInfo typed
 * as BaseInfo.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListParser extends AbstractParser<BaseInfo> {

	@Override
	public BaseInfo parse(JSONObject json) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		ResultInfo resultInfo = parseResult(json);
		GetGroupListInfo groupListInfo = new GetGroupListInfo();
		// A missing list yields a new empty array, so GroupParser still receives an array.
		JSONArray groupArray = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, new JSONArray());
		groupListInfo.setList(new GroupParser(new GetGroupListItemParser()).parse(groupArray));
		// This total is read from the reply with a default of 0, not counted from the parsed list.
		groupListInfo.setTotal(JSONUtils.getInt(resultInfo.getResData(), "total", 0));
		groupListInfo.setResultInfo(resultInfo); // 填充resultInfo信息
		return groupListInfo;
	}

}
