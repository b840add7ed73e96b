/*
 * Contract for turning either a JSON object or a JSON array into an ApiDataType; every parser
 * implements both entry points.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把接口返回的 JSON 解析成数据对象。
 */
public interface IParser<T extends ApiDataType> {

	T parse(JSONObject json) throws JSONException;

	T parse(JSONArray array) throws JSONException;
}
