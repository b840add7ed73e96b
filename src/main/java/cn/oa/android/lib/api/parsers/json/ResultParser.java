/*
 * Parser for calls whose response carries only a result: parse returns the envelope's ResultInfo
 * and maps no data type.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只要结果的接口：解析出外壳里的 ResultInfo（data 以文本放在 resData 里）。
 */
public class ResultParser extends AbstractParser<ResultInfo> {

	@Override
	public ResultInfo parse(JSONObject json) throws JSONException {
		return parseResult(json);
	}
}
