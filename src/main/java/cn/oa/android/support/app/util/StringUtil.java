package cn.oa.android.support.app.util;

import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * String tools: number parsing with a fallback, id lists ("1,2,3"), the JSON argument strings of
 * form fields, pinyin, and HTML for the web views.
 */
public class StringUtil {

	private static final AtomicLong LAST_UUID = new AtomicLong();
	private static final Random RANDOM = new Random();

	/** The value as a long (a number or a numeric string), else def. */
	public static long getLong(Object value, long def) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		if (value == null) {
			return def;
		}
		String s = value.toString().trim();
		if (s.length() == 0) {
			return def;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	/** The value as an int (a number or a numeric string), else def. */
	public static int getInt(Object value, int def) {
		long l = getLong(value, Long.MIN_VALUE);
		return l == Long.MIN_VALUE || l > Integer.MAX_VALUE || l < Integer.MIN_VALUE ? def : (int) l;
	}

	/**
	 * A new id, unique in this process and increasing: the current time in milliseconds times
	 * 1000 plus a random part, never equal to or below the last one given.
	 */
	public static long getLongUUID() {
		long candidate = System.currentTimeMillis() * 1000 + RANDOM.nextInt(1000);
		while (true) {
			long last = LAST_UUID.get();
			long next = candidate > last ? candidate : last + 1;
			if (LAST_UUID.compareAndSet(last, next)) {
				return next;
			}
		}
	}

	/** The items joined with the separator ("1,2,3"); null or empty gives "". */
	public static String join(List<?> items, char separator) {
		StringBuilder sb = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(item);
			}
		}
		return sb.toString();
	}

	/** The numbers of a comma separated list; parts that are not numbers are skipped. */
	public static ArrayList<Long> splitIds(String ids) {
		ArrayList<Long> list = new ArrayList<Long>();
		if (TextUtils.isEmpty(ids)) {
			return list;
		}
		for (String part : ids.split("[,;，]")) {
			long id = getLong(part, Long.MIN_VALUE);
			if (id != Long.MIN_VALUE) {
				list.add(id);
			}
		}
		return list;
	}

	/** At most max ids of a comma separated list, leaving out 0. */
	public static ArrayList<Long> splitUsers(String ids, int max) {
		ArrayList<Long> list = new ArrayList<Long>();
		for (Long id : splitIds(ids)) {
			if (list.size() >= max) {
				break;
			}
			if (id != 0) {
				list.add(id);
			}
		}
		return list;
	}

	/**
	 * The people value of a form field: {"user":[{"u":"1,2","d":"3","p":""}]}. A bare list
	 * ([{"u":..}]) is wrapped in "user".
	 */
	public static JSONObject parseUdp(String json) throws JSONException {
		String s = json == null ? "" : json.trim();
		if (s.startsWith("[")) {
			JSONObject wrapped = new JSONObject();
			wrapped.put("user", new JSONArray(s));
			return wrapped;
		}
		return new JSONObject(s);
	}

	/**
	 * The JSON object of a field's argument string as a map. Texts, booleans and nested objects stay
	 * as they are (a detail table reads its columns' objects), numbers become their text, lists their
	 * JSON text. A string that is not a JSON object gives an empty map.
	 */
	public static HashMap<String, Object> parserArg(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			toMap(new JSONObject(json), map);
		} catch (JSONException e) {
			// not an object: no arguments
		}
		return map;
	}

	/** The JSON list of objects as maps, as parserArg makes them; not a list: empty. */
	public static List<HashMap<String, Object>> parserArgs(String json) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		if (TextUtils.isEmpty(json)) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					toMap(item, map);
					list.add(map);
				}
			}
		} catch (JSONException e) {
			// not a list: no items
		}
		return list;
	}

	private static void toMap(JSONObject object, HashMap<String, Object> map) {
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (value == null || value == JSONObject.NULL) {
				map.put(key, null);
			} else if (value instanceof Boolean || value instanceof String || value instanceof JSONObject) {
				map.put(key, value);
			} else {
				map.put(key, value.toString());
			}
		}
	}

	/** Whether the text is a JSON object or list. */
	public static boolean isGoodJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return false;
		}
		String s = json.trim();
		try {
			if (s.startsWith("[")) {
				new JSONArray(s);
			} else {
				new JSONObject(s);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Whether the address can be fetched: an http(s) address or a path on the server. */
	public static boolean FileUrlAvailable(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String s = url.trim();
		return s.startsWith("http://") || s.startsWith("https://") || s.startsWith("/");
	}

	/** The text of an HTML fragment (tags removed, entities decoded). */
	public static String HtmlDecodeToText(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/** The pinyin of the text, lower case without tones; characters that have none stay. */
	public static String getPinyin(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
				pinyin = null;
			}
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/** A script that narrows the page's images to at most width (dp). */
	public static String getImageScaleJS(WebView webView, int width) {
		return "<script type=\"text/javascript\">(function(){var imgs=document.getElementsByTagName('img');"
				+ "for(var i=0;i<imgs.length;i++){var img=imgs[i];img.style.maxWidth='" + width + "px';"
				+ "img.style.height='auto';}})();</script>";
	}

	/**
	 * Shows the HTML fragment in the web view; a watermark image address is laid under the text
	 * as the page's background.
	 */
	public static void getContentToHtml(String content, WebView webView, String waterMarkUrl) {
		if (webView == null) {
			return;
		}
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta charset=\"utf-8\"/>")
				.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>")
				.append("<style>body{word-wrap:break-word;margin:8px;");
		if (!TextUtils.isEmpty(waterMarkUrl)) {
			html.append("background-image:url('").append(waterMarkUrl).append("');background-repeat:repeat;");
		}
		html.append("}</style></head><body>").append(content == null ? "" : content).append("</body></html>");
		webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
	}
}
