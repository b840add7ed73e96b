package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.MessageNumInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNumParser extends AbstractParser<MessageNumInfo> {

	/**
	 * Counts are kept as strings; a key absent from the JSON leaves its field unset.
	 */
	@Override
	public MessageNumInfo parse(JSONObject json) throws JSONException {
		MessageNumInfo msgInfo = new MessageNumInfo();
		if (json.has("sys")) {
			msgInfo.setSys(json.getString("sys"));
		}
		if (json.has("pms")) {
			msgInfo.setPms(json.getString("pms"));
		}
		if (json.has("report")) {
			msgInfo.setReport(json.getString("report"));
		}
		if (json.has("plan")) {
			msgInfo.setPlan(json.getString("plan"));
		}
		if (json.has("task_unstart")) {
			msgInfo.setTask_unaccept(json.getString("task_unstart"));
		}
		if (json.has("task_unaccept")) {
			msgInfo.setTask_unaccept(json.getString("task_unaccept"));
		}
		if (json.has("news")) {
			msgInfo.setNews(json.getString("news"));
		}
		// has() matches the key exactly, so it is looked up with the spelling acitvity.
		if (json.has("acitvity")) {
			msgInfo.setAcitvity(json.getString("acitvity"));
		}
		if (json.has("meeting")) {
			msgInfo.setMeeting(json.getString("meeting"));
		}
		return msgInfo;
	}

}
