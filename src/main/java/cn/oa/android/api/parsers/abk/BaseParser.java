/*
 * Base for the JSON parsers in this package. fromJson turns a response into an instance of the
 * subclass's type argument and attaches a ResultInfo to it. Responses without a result code are
 * treated as bare data and marked successful. All others go through ResultInfoParser first and
 * have their data parsed only on success.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T extends ApiDataType> extends AbstractParser<T> {
	
	@Override
	@SuppressWarnings("unchecked")
	public BaseInfo fromJson(JSONObject json) throws JSONException {
		Logger.getLogger().d("fromJson#", json.toString());
		BaseInfo baseinfo;
		ResultInfo resultInfo;
		
		// Takes the type argument from the direct superclass, e.g. Group for GroupParser. A
		// subclass must extend BaseParser<X> itself, otherwise the cast to ParameterizedType
		// fails.
		Type superclass = getClass().getGenericSuperclass();
		Class BaseInfo = (Class) ((ParameterizedType) superclass).getActualTypeArguments()[0];
		
		try {
			// This empty instance is what a failed response returns; if the type cannot be
			// instantiated, a plain BaseInfo is used instead.
			baseinfo = (BaseInfo) BaseInfo.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			baseinfo = new BaseInfo();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			baseinfo = new BaseInfo();
		}
		
		// No code key: the whole object is the payload.
		if (!json.has(AppData.RET.CODE)) {
			baseinfo = (BaseInfo) parseData(json.toString());
			resultInfo = new ResultInfo();
			resultInfo.setRet(AppData.RET.SUCCESS);
			resultInfo.setSuccess(true);
			baseinfo.setResultInfo(resultInfo);
			return baseinfo;
		}

		resultInfo = parseResult(json);
		if (resultInfo.isSuccess()) {
			// Only a successful result replaces the empty instance with data parsed from the
			// result's data string.
			baseinfo = (BaseInfo) parseData(resultInfo.getResData());
		}
		baseinfo.setResultInfo(resultInfo);
		
		return baseinfo;
	}
	
	@Override
	public ResultInfo parseResult(JSONObject json) throws JSONException {
		ResultInfoParser parser = new ResultInfoParser();
		return parser.parse(json);
	}
	
	@Override
	public boolean needDecrypt() {
		return false;
	}
}
