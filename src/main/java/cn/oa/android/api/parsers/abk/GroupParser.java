/*
 * Parses list responses into a Group, handing every list element to the sub-parser given in the
 * constructor. The object form checks the result code and result data, copies the total and sync
 * time into the group, then parses the list. The array form parses a bare array into a new group.
 */
package cn.oa.android.api.parsers.abk;

import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupParser extends BaseParser<Group> {
	private IParser<? extends ApiDataType> mSubParser;
	
	public GroupParser(IParser<? extends ApiDataType> parser) {
		mSubParser = parser;
	}

	private JSONArray toJson(Object str) throws JSONException {
		String temp = "[" + str.toString() + "]";
		return new JSONArray(temp);
	}
	
	@Override
	public Group<ApiDataType> parse(JSONObject json) throws JSONException {
		Logger.getLogger().i("GroupParser#parse(%s)", json.toString());
		
		Group<ApiDataType> group = new Group<ApiDataType>();
		// A missing code and a code of -1 are both rejected.
		int code = JSONUtils.getInt(json, AppData.RET.CODE, -1);
		
		if (code == -1) {
			throw new JSONException("数据解析失败(402)");
		}
		
		ResultInfo resultInfo = parseResult(json);
		String dataObj;
		// Also rejects a missing ResultInfo or one whose data string is null.
		if (null == resultInfo || null == (dataObj = resultInfo.getResData())) {
			throw new JSONException("数据解析失败(404)");
		}

		group.setResultInfo(resultInfo);
		// Total and update time default to 0 when their keys are absent.
		group.setTotal(JSONUtils.getInt(dataObj, AppData.RET.TOTAL, 0));
		group.setUpdateTime(JSONUtils.getLong(dataObj, AppData.RET.SYNC_TIME, 0L));
		
		// A missing list comes back as null, which fails the instanceof check and throws.
		JSONArray array = JSONUtils.getJSONArray(dataObj, AppData.RET.LIST, null);
		if (array instanceof JSONArray) {
			parse(group, array);
		} else {
			throw new JSONException("数据解析失败(403)");
		}
		
		return group;
	}
	
	@Override
	public Group parse(JSONArray array) throws JSONException {
		Logger.getLogger().i("GroupParser#parse array");
		Group group = new Group();
		return parse(group, array);
	}
	
	/**
	 * Each JSONArray or JSONObject element goes to the matching sub-parser method, and its result
	 * is appended in order. Any other element type fails the cast with ClassCastException, and an
	 * empty array yields an empty group.
	 */
	private Group parse(Group group, JSONArray array) throws JSONException {
		Logger.getLogger().i("GroupParser#parse sub");
		int i;
		if (group == null) {
			group = new Group();
		}
		for (i = 0; i < array.length(); i++) {
			Object nextChild = array.get(i);
			ApiDataType data = nextChild instanceof JSONArray
				? mSubParser.parse((JSONArray)nextChild)
				: mSubParser.parse((JSONObject)nextChild);
			group.add(data);
		}
		return group;
	}
}
