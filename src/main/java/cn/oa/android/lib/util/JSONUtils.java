/*
 * Reads typed values from org.json objects or from JSON text, converting between numbers, strings
 * and booleans where it can and returning the caller's default otherwise. Each String overload
 * first turns the text into a JSONObject through toObject, which gives null for anything that is
 * not an object. It then calls the JSONObject overload, which returns the default for null. toJson
 * and fromJson go through one shared Gson instance, and Gson failures are rethrown as
 * JSONException.
 */
package cn.oa.android.lib.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 工具：按键取值的方法在 JSON 为空、不是合法 JSON、没有这个键或值类型不对时都返回调用者给的默认值，
 * 从不抛异常；toJson/fromJson 用 Gson 在对象与 JSON 文本之间转换。
 */
public class JSONUtils {

	/**
	 * Gson instances are thread-safe, so one is shared by all calls.
	 */
	private static final Gson GSON = new Gson();

	/** 文本是 JSON 对象时返回它，否则返回 null。 */
	private static JSONObject toObject(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			// Text whose first value is an array or a scalar also yields null, so every getter
			// then returns its default.
			Object value = new JSONTokener(json).nextValue();
			return value instanceof JSONObject ? (JSONObject) value : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 取出键对应的值，JSON 为空、没有这个键或值为 null 时返回 null。 */
	private static Object value(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key)) {
			return null;
		}
		Object value = json.opt(key);
		// A JSON null counts as absent, so {"a":null} gives the default rather than the text
		// "null".
		return value == null || value == JSONObject.NULL ? null : value;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		Object value = value(json, key);
		// Non-string values come back as text: 5 gives "5" and a nested object gives its JSON
		// text.
		return value == null ? defaultValue : value.toString();
	}

	public static String getString(String json, String key, String defaultValue) {
		return getString(toObject(json), key, defaultValue);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		Object value = value(json, key);
		if (value instanceof Number) {
			// intValue drops any fraction, so 3.9 gives 3.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// Numeric text goes through double, so "3.7" gives 3 and "1e2" gives 100; other
				// text gives the default.
				return (int) Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static int getInt(String json, String key, int defaultValue) {
		return getInt(toObject(json), key, defaultValue);
	}

	public static long getLong(JSONObject json, String key, long defaultValue) {
		Object value = value(json, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				// Integer text is tried first to keep full long precision; only then is it read as
				// a double, so "1.5e3" gives 1500.
				return Long.parseLong(text);
			} catch (NumberFormatException e) {
				try {
					return (long) Double.parseDouble(text);
				} catch (NumberFormatException e1) {
					return defaultValue;
				}
			}
		}
		return defaultValue;
	}

	public static long getLong(String json, String key, long defaultValue) {
		return getLong(toObject(json), key, defaultValue);
	}

	public static double getDouble(JSONObject json, String key, double defaultValue) {
		Object value = value(json, key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static double getDouble(String json, String key, double defaultValue) {
		return getDouble(toObject(json), key, defaultValue);
	}

	/** 布尔值可以是 true/false、"true"/"false" 或数字（非 0 为 true）。 */
	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		Object value = value(json, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Any non-zero number is true, so 2 and 0.5 are true and 0 is false.
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			if ("true".equalsIgnoreCase(text)) {
				return true;
			}
			if ("false".equalsIgnoreCase(text)) {
				return false;
			}
			try {
				// Other numeric text follows the same rule: "0" is false and "2" is true, while
				// text like "yes" gives the default.
				return Double.parseDouble(text) != 0;
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static boolean getBoolean(String json, String key, boolean defaultValue) {
		return getBoolean(toObject(json), key, defaultValue);
	}

	/** 值是数组，或是数组的 JSON 文本时返回数组。 */
	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		Object value = value(json, key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				// String values are parsed; a string that holds an object or a scalar falls
				// through to the default.
				Object parsed = new JSONTokener((String) value).nextValue();
				if (parsed instanceof JSONArray) {
					return (JSONArray) parsed;
				}
			} catch (JSONException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(String json, String key, JSONArray defaultValue) {
		return getJSONArray(toObject(json), key, defaultValue);
	}

	/** 值是对象，或是对象的 JSON 文本时返回对象。 */
	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		Object value = value(json, key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			// Same rule for objects: a string holding anything but an object gives the default.
			JSONObject parsed = toObject((String) value);
			return parsed == null ? defaultValue : parsed;
		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(String json, String key, JSONObject defaultValue) {
		return getJSONObject(toObject(json), key, defaultValue);
	}

	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/** 文本为空时返回 null；文本不能转成该类型时抛 JSONException。 */
	public static <T> T fromJson(String json, Class<T> clazz) throws JSONException {
		return fromJson(json, (Type) clazz);
	}

	public static <T> T fromJson(String json, Type type) throws JSONException {
		// Blank text gives null, which AbstractParser avoids by passing "{}" for empty data.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonParseException e) {
			// JsonParseException is itself a RuntimeException, so it has to be caught first;
			// either way callers see only JSONException.
			throw new JSONException(e.getMessage());
		} catch (RuntimeException e) {
			// Gson 在数字格式等不合时也会抛出其它运行时异常
			throw new JSONException(String.valueOf(e.getMessage()));
		}
	}
}
