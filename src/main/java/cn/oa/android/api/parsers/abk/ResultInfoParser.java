/*
 * Turns the top-level status fields of a response into a ResultInfo.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.api.AppData;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfoParser extends BaseParser<ResultInfo> {
	@Override
	public ResultInfo parse(JSONObject json) throws JSONException {
		// A missing code or a code of -1 throws before anything is built.
		int code = JSONUtils.getInt(json, AppData.RET.CODE, -1);
		if (code == -1) {
			throw new JSONException("数据解析失败(402)");
		}

		ResultInfo resultInfo = parseData(json.toString());
		// Absent data, attribute, message and title keys become empty strings rather than null.
		resultInfo.setResData(JSONUtils.getString(json, AppData.RET.DATA, ""));
		resultInfo.setArgs(JSONUtils.getString(json, AppData.RET.ATTR, ""));
		// Success means the code held by the ResultInfo from parseData equals RET.SUCCESS.
		resultInfo.setSuccess(resultInfo.getCode() == AppData.RET.SUCCESS);
		resultInfo.setMessage(JSONUtils.getString(json, AppData.RET.MSG, ""));
		resultInfo.setTitle(JSONUtils.getString(json, AppData.RET.TITLE, ""));

		return resultInfo;
	}
}
