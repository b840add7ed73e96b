/*
 * Maps a JSON object to PmsInfo purely through the inherited fromJson and returns the result, null
 * included.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PmsInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PmsParser extends AbstractParser<PmsInfo> {

	@Override
	public PmsInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		PmsInfo pmsInfo = fromJson(jsonObject);
		return pmsInfo;
	}

}
