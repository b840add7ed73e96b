/*
 * Collects request fields and upload files in two insertion-ordered maps and turns them into the
 * forms FinalHttp sends: a URL-encoded query string, a name/value list, or a JSON object text.
 * StringToParam reads either text form back into the fields, so these params can be saved as a
 * string and rebuilt later.
 */
package cn.oa.android.lib.api;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存的表单字段，以及要上传的文件。同名字段后放入的覆盖先放入的；
 * 值为 null 的字段不保存。
 */
public class AjaxParams implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String ENCODING = "UTF-8";

	/**
	 * A LinkedHashMap keeps the order in which keys were first put. Putting a key again replaces
	 * its value but keeps its old position: put a, b and then a again, and the query is still
	 * a=…&b=….
	 */
	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public void put(String key, String value) {
		// A null key or a null value is dropped without an error.
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** 数字等其它值按其文本保存。 */
	public void put(String key, Object value) {
		if (value != null) {
			// For example, put("n", 5) stores "5". The String overload then applies the null-key
			// check.
			put(key, String.valueOf(value));
		}
	}

	/** 要上传的文件，有文件时请求以 multipart/form-data 发送。 */
	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, file);
		}
	}

	public String getValue(String key) {
		return urlParams.get(key);
	}

	public void remove(String key) {
		// A key is removed from both maps, because the same name can hold a field and a file.
		urlParams.remove(key);
		fileParams.remove(key);
	}

	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/** 字段（不含文件），名称与值。 */
	public Map<String, String> getUrlParams() {
		// Returns the live map, not a copy, so a caller that writes to it changes these params.
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	/** 字段的 JSON 对象文本，如 {"a":"1","b":"x"}；StringToParam 可以读回。 */
	public String toJsonString() {
		// Every value is stored as a string, so numbers come out quoted, as in {"n":"5"}.
		return new JSONObject(urlParams).toString();
	}

	/**
	 * 读入 toJsonString 写出的 JSON 对象文本（也接受 a=1&amp;b=x 形式的查询串），逐个放入字段。
	 * 空文本不做任何事，不能解析的文本抛 IllegalArgumentException。
	 */
	public void StringToParam(String text) {
		if (text == null || text.trim().length() == 0) {
			return;
		}
		String trimmed = text.trim();
		// JSON branch: each non-null value is stored as its toString text, so {"n":1} stores "1"
		// and a nested object is stored as its JSON text. JSON null values are skipped.
		if (trimmed.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(trimmed);
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = json.opt(key);
					if (value != null && value != JSONObject.NULL) {
						put(key, value.toString());
					}
				}
			} catch (JSONException e) {
				throw new IllegalArgumentException("bad params: " + trimmed, e);
			}
			return;
		}
		// Query branch: "a=1&&b" yields a="1" and b="". The empty piece is skipped, a piece
		// without '=' gets an empty value, and URLDecoder turns '+' into a space.
		for (String pair : trimmed.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq >= 0 ? pair.substring(0, eq) : pair;
			String value = eq >= 0 ? pair.substring(eq + 1) : "";
			try {
				put(java.net.URLDecoder.decode(key, ENCODING), java.net.URLDecoder.decode(value, ENCODING));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by the platform, so this branch does not run in
				// practice.
				throw new IllegalStateException(e);
			}
		}
	}

	/** 字段的 URL 编码查询串，如 a=1&amp;b=x（UTF-8）。 */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : urlParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder encodes a space as '+' and non-ASCII text as UTF-8 percent escapes,
				// for example "a b" becomes "a+b".
				sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
						.append(URLEncoder.encode(entry.getValue(), ENCODING));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getParamString());
		for (Map.Entry<String, File> entry : fileParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Files appear as key=FILE(path) with no content, so this text is not a sendable
			// query.
			sb.append(entry.getKey()).append("=FILE(").append(entry.getValue().getPath()).append(')');
		}
		return sb.toString();
	}
}
