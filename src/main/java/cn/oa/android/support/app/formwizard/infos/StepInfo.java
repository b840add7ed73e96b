/*
 * Parses one step of a form from its JSON object and looks up its fields by key. The name falls
 * back to the step's key in the form, so a step with no "name" member is still named. Fields keep
 * the JSON array's order, including null placeholders for entries that are not objects, which
 * getField skips.
 */
package cn.oa.android.support.app.formwizard.infos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form step: one page of a form, its title and fields, and the module and form it belongs to. A
 * step with fName and no fields is shown by that fragment class instead, given fArgs.
 */
public class StepInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String title;
	private ArrayList<FieldInfo> fields = new ArrayList<FieldInfo>();
	private long moduleid;
	private long formid;
	private String fName;
	private HashMap<String, String> fArgs;

	public StepInfo() {
	}

	public static StepInfo fromJson(String name, JSONObject obj) {
		StepInfo step = new StepInfo();
		// "name" wins over the key the form JSON gives the step.
		step.name = obj.optString("name", name);
		step.title = obj.optString("title", "");
		step.moduleid = obj.optLong("moduleid", 0);
		step.formid = obj.optLong("formid", 0);
		// The has check leaves fName null when the member is missing, which marks a step built
		// from its fields.
		step.fName = obj.has("fName") ? obj.optString("fName") : null;
		JSONObject args = obj.optJSONObject("fArgs");
		if (args != null) {
			step.fArgs = new HashMap<String, String>();
			for (Iterator<String> it = args.keys(); it.hasNext();) {
				String k = it.next();
				// Every argument is read as a string, so {"id":3} stores "3".
				step.fArgs.put(k, args.optString(k));
			}
		}
		JSONArray arr = obj.optJSONArray("fields");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				JSONObject f = arr.optJSONObject(i);
				// A non-object entry is kept as null, so indices match the JSON array and callers
				// must skip nulls.
				step.fields.add(f == null ? null : FieldInfo.fromJson(f));
			}
		}
		return step;
	}

	/** The field with this key, or null. */
	public FieldInfo getField(String key) {
		// fields can be null after setFields(null).
		if (key == null || fields == null) {
			return null;
		}
		// The first field with the key wins when keys repeat.
		for (FieldInfo f : fields) {
			if (f != null && key.equals(f.getKey())) {
				return f;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<FieldInfo> getFields() {
		return fields;
	}

	public void setFields(ArrayList<FieldInfo> fields) {
		this.fields = fields;
	}

	public long getModuleid() {
		return moduleid;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public long getFormid() {
		return formid;
	}

	public void setFormid(long formid) {
		this.formid = formid;
	}

	public String getfName() {
		return fName;
	}

	public HashMap<String, String> getfArgs() {
		return fArgs;
	}
}
