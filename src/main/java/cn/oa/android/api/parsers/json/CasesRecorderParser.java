/*
 * Maps a case-recorder JSON object to CaseRecorderInfo entirely through the inherited fromJson,
 * with no extra fields and no null fallback.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CasesRecorderParser extends AbstractParser<CaseRecorderInfo> {
	
	@Override
	public CaseRecorderInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		CaseRecorderInfo caseRecorderInfo = fromJson(jsonObject);
		return caseRecorderInfo;
	}

}
