package cn.oa.android.support.app.formwizard.infos;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form: the steps of a form by name, in the order the JSON gives them. The JSON is an object
 * whose object-valued members are the steps, e.g. {"step1":{"title":"..","fields":[..]}}.
 */
public class JsonFormInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, StepInfo> steps = new LinkedHashMap<String, StepInfo>();

	/** The form read from JSON text, or null when the text is empty or not a JSON object. */
	public static JsonFormInfo fromJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			JsonFormInfo info = new JsonFormInfo();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String name = it.next();
				JSONObject step = obj.optJSONObject(name);
				if (step != null) {
					info.steps.put(name, StepInfo.fromJson(name, step));
				}
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Map<String, StepInfo> getSteps() {
		return steps;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("JsonFormInfo{");
		for (Map.Entry<String, StepInfo> e : steps.entrySet()) {
			StepInfo s = e.getValue();
			sb.append(e.getKey()).append(':').append(s.getTitle()).append('[');
			if (s.getFields() != null) {
				for (FieldInfo f : s.getFields()) {
					if (f != null) {
						sb.append(f.getKey()).append('=').append(f.getValue()).append(';');
					}
				}
			}
			sb.append(']');
		}
		return sb.append('}').toString();
	}
}
