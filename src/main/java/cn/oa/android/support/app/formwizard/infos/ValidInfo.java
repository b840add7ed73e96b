package cn.oa.android.support.app.formwizard.infos;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A validation rule, as a form field carries it, e.g. "v_required":{"value":"true","err":"标题不能为空"}.
 * The rule is on when value is "true" (any case).
 */
public class ValidInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String value;
	private String err;

	public ValidInfo() {
	}

	public ValidInfo(String value, String err) {
		this.value = value;
		this.err = err;
	}

	/** A rule given as an object {value, err}, or as a bare value such as true. */
	static ValidInfo fromJson(Object json) {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONObject) {
			JSONObject obj = (JSONObject) json;
			return new ValidInfo(obj.optString("value", "true"), obj.optString("err", null));
		}
		return new ValidInfo(String.valueOf(json), null);
	}

	public boolean isOn() {
		return Boolean.TRUE.toString().equalsIgnoreCase(value);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getErr() {
		return err;
	}

	public void setErr(String err) {
		this.err = err;
	}
}
