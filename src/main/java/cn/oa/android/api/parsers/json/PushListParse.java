/*
 * Maps a push-list JSON object to PushListInfo with the inherited fromJson, adding nothing and
 * returning null if fromJson does.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushListInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListParse  extends AbstractParser<PushListInfo> {
	
	@Override
	public PushListInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		PushListInfo pushListInfo = fromJson(jsonObject);
		return pushListInfo;
	}
	
}
