/*
 * Holds one form field parsed by fromJson, which accepts loosely typed JSON: text members keep
 * their JSON text, and flags may be booleans, numbers or strings. The margin is an Android Rect,
 * which is not Serializable, so it is transient and the custom writeObject and readObject carry it
 * across serialization as four ints in marginBox. Pages write user input back through setValue.
 */
package cn.oa.android.support.app.formwizard.infos;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form field: one field of a form step as the server sends it. type names the widget factory that
 * builds its views; value is what the form posts under key. item_detail carries the widget's own
 * settings as JSON text, v_required the required rule.
 */
public class FieldInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String type;
	private String label;
	private String value;
	private String hint;
	private boolean is_edit = true;
	private boolean is_quick = true;
	private boolean is_optional;
	private int max_count;
	private int lines;
	private String item_detail;
	private ValidInfo v_required;
	private List<OptionInfo> options;
	private transient Rect margin;
	/**
	 * Only a carrier for margin during serialization; it is refreshed in writeObject and is not
	 * kept in step with margin at other times.
	 */
	private int[] marginBox;

	public FieldInfo() {
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Must run before defaultWriteObject so the box is written; the order left, top, right,
		// bottom matches the indices readObject reads.
		marginBox = margin == null ? null : new int[] { margin.left, margin.top, margin.right, margin.bottom };
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A null box restores a null margin.
		margin = marginBox == null ? null : new Rect(marginBox[0], marginBox[1], marginBox[2], marginBox[3]);
	}

	/**
	 * Reads one field. Values and item_detail that arrive as JSON objects or arrays are kept as
	 * their JSON text, which is how the widgets read them.
	 */
	public static FieldInfo fromJson(JSONObject obj) {
		FieldInfo f = new FieldInfo();
		f.key = optText(obj, "key");
		f.type = optText(obj, "type");
		f.label = optText(obj, "label");
		f.value = optText(obj, "value");
		f.hint = optText(obj, "hint");
		// Missing flags default to editable and quick, and to not optional.
		f.is_edit = optBool(obj, "is_edit", true);
		f.is_quick = optBool(obj, "is_quick", true);
		f.is_optional = optBool(obj, "is_optional", false);
		// A missing or non-numeric count or line number gives 0.
		f.max_count = obj.optInt("max_count", 0);
		f.lines = obj.optInt("lines", 0);
		f.item_detail = optText(obj, "item_detail");
		// v_required may be absent (null), an object or a bare value.
		f.v_required = ValidInfo.fromJson(obj.opt("v_required"));
		JSONArray opts = obj.optJSONArray("options");
		if (opts != null) {
			f.options = new ArrayList<OptionInfo>();
			for (int i = 0; i < opts.length(); i++) {
				JSONObject o = opts.optJSONObject(i);
				if (o != null) {
					// Entries that are not objects are skipped; when options is absent the field
					// stays null and getOptions gives an empty list.
					f.options.add(new OptionInfo(optText(o, "key"), optText(o, "value")));
				}
			}
		}
		Object m = obj.opt("margin");
		// Only an array of exactly four entries counts, e.g. [8,4,8,4] gives Rect(8,4,8,4); other
		// lengths leave margin null. Missing members of the object form read as 0.
		if (m instanceof JSONArray && ((JSONArray) m).length() == 4) {
			JSONArray a = (JSONArray) m;
			f.margin = new Rect(a.optInt(0), a.optInt(1), a.optInt(2), a.optInt(3));
		} else if (m instanceof JSONObject) {
			JSONObject o = (JSONObject) m;
			f.margin = new Rect(o.optInt("left"), o.optInt("top"), o.optInt("right"), o.optInt("bottom"));
		}
		return f;
	}

	private static String optText(JSONObject obj, String name) {
		Object v = obj.opt(name);
		// An explicit JSON null gives null rather than the text of JSONObject.NULL.
		if (v == null || v == JSONObject.NULL) {
			return null;
		}
		// A number 5 becomes "5"; an object or array becomes its JSON text.
		return v.toString();
	}

	/** true/false, 1/0 or their strings. */
	private static boolean optBool(JSONObject obj, String name, boolean def) {
		Object v = obj.opt(name);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			// Truncates first, so 2 is true but 0.5 becomes 0 and is false.
			return ((Number) v).intValue() != 0;
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			// "TRUE" and " 1 " are true; any other string, such as "yes", is false rather than the
			// default.
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		// Absent members and other types, such as arrays, fall back to def.
		return def;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getHint() {
		return hint;
	}

	public boolean getIs_edit() {
		return is_edit;
	}

	public boolean getIs_quick() {
		return is_quick;
	}

	public void setIs_quick(boolean is_quick) {
		this.is_quick = is_quick;
	}

	public boolean getIs_optional() {
		return is_optional;
	}

	public void setIs_optional(boolean is_optional) {
		this.is_optional = is_optional;
	}

	public int getMax_count() {
		return max_count;
	}

	public int getLines() {
		return lines;
	}

	public String getItem_detail() {
		return item_detail;
	}

	public void setItem_detail(String item_detail) {
		this.item_detail = item_detail;
	}

	public ValidInfo getV_required() {
		return v_required;
	}

	public void setV_required(ValidInfo v_required) {
		this.v_required = v_required;
	}

	public List<OptionInfo> getOptions() {
		// When options is null, adding to the returned list does not store anything in the field.
		return options == null ? new ArrayList<OptionInfo>() : options;
	}

	public Rect getMargin() {
		return margin;
	}
}
