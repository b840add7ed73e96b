/*
 * Base for the JSON parsers that turn a response into a data object. parseResult reads the
 * envelope fields into a ResultInfo. fromJson and parseData hand object text to Gson through map,
 * and map gets its target type from getDataType, which walks the subclass's generic superclass.
 * fromJson unwraps an envelope's data and attaches the ResultInfo to the mapped result, while
 * parseData sends array text to parse(JSONArray). A subclass has to name a concrete data type in
 * its extends clause, or every mapping call throws.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析器的基类。接口返回的 JSON 是一个外壳：{"code":100,"msg":"...","data":{...}}，
 * parseResult 读出外壳里的结果，fromJson/parseData 按字段名把数据映射到子类声明的数据类型 T 上
 * （即 {@code extends AbstractParser<UserInfo>} 里的 UserInfo）。
 */
public abstract class AbstractParser<T extends ApiDataType> implements IParser<T> {

	@Override
	public abstract T parse(JSONObject json) throws JSONException;

	/** 默认不接受数组，按数组返回数据的解析器（如 GroupParser）覆盖它。 */
	@Override
	public T parse(JSONArray array) throws JSONException {
		// parseData sends any array text here, so a subclass that does not override this fails on
		// array data.
		throw new JSONException(getClass().getSimpleName() + " can not parse a JSON array");
	}

	/** 返回的文本是否要先解密（见 AES），默认不要。 */
	public boolean needDecrypt() {
		return false;
	}

	/**
	 * 外壳里的结果：code（没有时为 -1）、ret（没有时同 code）、type（没有时为 0）、是否成功（code 为成功码）、
	 * msg、title、attr，以及 data 的 JSON 文本（没有时为空串）。
	 */
	public ResultInfo parseResult(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("no result");
		}
		ResultInfo result = new ResultInfo();
		// code falls back to ret and then to -1, so {"ret":100} alone gives code 100 and counts as
		// success; ret in turn falls back to the resolved code.
		int code = JSONUtils.getInt(json, AppData.RET.CODE, JSONUtils.getInt(json, AppData.RET.RET, -1));
		result.setCode(code);
		result.setRet(JSONUtils.getInt(json, AppData.RET.RET, code));
		result.setType(JSONUtils.getInt(json, AppData.RET.TYPE, 0));
		result.setSuccess(code == AppData.RET.SUCCESS);
		result.setMessage(JSONUtils.getString(json, AppData.RET.MSG, ""));
		result.setTitle(JSONUtils.getString(json, AppData.RET.TITLE, ""));
		result.setArgs(JSONUtils.getString(json, AppData.RET.ATTR, ""));
		// data is kept as text whatever its JSON kind: an object comes back as its JSON string and
		// a number as its digits.
		result.setResData(JSONUtils.getString(json, AppData.RET.DATA, ""));
		return result;
	}

	/**
	 * 把 JSON 映射成数据类型 T。是外壳（有 code，且有 data 或 msg）时映射 data 里的对象（data 不是对象时得到
	 * 各字段为默认值的 T），并把结果放进 T 的 resultInfo；不是外壳时直接映射整个对象。json 为 null 时返回 null。
	 */
	@SuppressWarnings("unchecked")
	public <E> E fromJson(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		// Without the envelope keys the whole object is mapped and no ResultInfo is attached.
		if (!isEnvelope(json)) {
			return (E) map(json.toString());
		}
		ResultInfo result = parseResult(json);
		Object data = json.opt(AppData.RET.DATA);
		// Data sent as a JSON string is parsed first; text that is not JSON stays a String and is
		// then mapped as an empty object.
		if (data instanceof String) {
			data = toValue((String) data);
		}
		Object info = map(data instanceof JSONObject ? data.toString() : "{}");
		// Only BaseInfo and Group carry a ResultInfo; any other mapped type is returned without
		// it.
		if (info instanceof BaseInfo) {
			((BaseInfo) info).setResultInfo(result);
		} else if (info instanceof Group) {
			((Group<?>) info).setResultInfo(result);
		}
		return (E) info;
	}

	/**
	 * 把数据文本解析成 T：数组文本交给 parse(JSONArray)，对象文本按字段映射；空文本得到各字段为默认值的 T。
	 */
	@SuppressWarnings("unchecked")
	public T parseData(String text) throws JSONException {
		if (text == null || text.trim().length() == 0) {
			return (T) map("{}");
		}
		// Only the kind of the first value decides the route; the object route then maps the full
		// text.
		Object value = new JSONTokener(text).nextValue();
		if (value instanceof JSONArray) {
			return parse((JSONArray) value);
		}
		if (!(value instanceof JSONObject)) {
			throw new JSONException("not a JSON object: " + text);
		}
		return (T) map(text);
	}

	protected static boolean isEnvelope(JSONObject json) {
		return json.has(AppData.RET.CODE) && (json.has(AppData.RET.DATA) || json.has(AppData.RET.MSG));
	}

	private static Object toValue(String text) {
		try {
			return new JSONTokener(text).nextValue();
		} catch (JSONException e) {
			return text;
		}
	}

	private Object map(String text) throws JSONException {
		Type type = getDataType();
		if (type == null) {
			throw new JSONException(getClass().getName() + " declares no data type");
		}
		return JSONUtils.fromJson(text, type);
	}

	/** 子类在 extends 里给出的数据类型 T。 */
	protected Type getDataType() {
		Class<?> clazz = getClass();
		// Walks up from the concrete class to the nearest superclass declared with type arguments
		// and takes its first argument. A type variable, as in a subclass that declares its own T,
		// is skipped and the walk goes on. For new GroupParser<X>(...) the match is
		// AbstractParser<Group<T>>, which gives Group<T>.
		while (clazz != null && clazz != AbstractParser.class) {
			Type superType = clazz.getGenericSuperclass();
			if (superType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
				if (arg instanceof Class || arg instanceof ParameterizedType) {
					return arg;
				}
			}
			clazz = clazz.getSuperclass();
		}
		return null;
	}
}
