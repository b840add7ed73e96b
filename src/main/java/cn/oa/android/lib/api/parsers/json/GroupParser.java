/*
 * Builds a Group by running each list item through the sub-parser given at construction. It
 * accepts a bare array, an envelope whose data is an array or an object (or JSON text of either),
 * and a plain object holding list. For an envelope, the ResultInfo is attached to the group.
 */
package cn.oa.android.lib.api.parsers.json;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 列表解析器：每一项交给子解析器。数组直接逐项解析；外壳的 data 是数组时解析它，
 * data 是对象时解析其中的 list，并读出 total 和 synctime。
 */
public class GroupParser<T extends ApiDataType> extends AbstractParser<Group<T>> {

	private final IParser<? extends T> subParser;

	public GroupParser(IParser<? extends T> subParser) {
		this.subParser = subParser;
	}

	@Override
	public Group<T> parse(JSONArray array) throws JSONException {
		Group<T> group = new Group<T>();
		if (array == null) {
			return group;
		}
		// Items that are neither objects nor arrays, such as numbers, strings or null, are skipped
		// and not counted.
		for (int i = 0; i < array.length(); i++) {
			Object item = array.get(i);
			if (item instanceof JSONObject) {
				group.add(subParser.parse((JSONObject) item));
			} else if (item instanceof JSONArray) {
				group.add(subParser.parse((JSONArray) item));
			}
		}
		// For a bare array, total is the count of parsed items; parseList may then replace it.
		group.setTotal(group.size());
		return group;
	}

	@Override
	public Group<T> parse(JSONObject json) throws JSONException {
		if (!isEnvelope(json)) {
			return parseList(json);
		}
		ResultInfo result = parseResult(json);
		Object data = json.opt(AppData.RET.DATA);
		// Blank string data stays a String and yields an empty group that still carries the
		// result.
		if (data instanceof String && ((String) data).trim().length() > 0) {
			data = new JSONTokener((String) data).nextValue();
		}
		Group<T> group;
		if (data instanceof JSONArray) {
			group = parse((JSONArray) data);
		} else if (data instanceof JSONObject) {
			group = parseList((JSONObject) data);
		} else {
			group = new Group<T>();
		}
		group.setResultInfo(result);
		return group;
	}

	/** 对象里的 list、total（没有时为条数）和 synctime。 */
	private Group<T> parseList(JSONObject data) throws JSONException {
		Group<T> group = parse(JSONUtils.getJSONArray(data, AppData.RET.LIST, null));
		// A missing total falls back to the item count, so {"list":[{},{}]} gives total 2 and
		// update time 0.
		group.setTotal(JSONUtils.getInt(data, AppData.RET.TOTAL, group.size()));
		group.setUpdateTime(JSONUtils.getLong(data, AppData.RET.SYNC_TIME, 0L));
		return group;
	}
}
