/*
 * Turns a speech-conversion response into a SpeechInfo, logging the full JSON text at debug level
 * before handing the object to the inherited fromJson.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.SpeechInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音转化的返回值
 * 
 *
 */
public class SpeechInfoParser extends AbstractParser<SpeechInfo> {

	@Override
	public SpeechInfo parse(JSONObject json) throws JSONException {
		Logger.getLogger().d("SpeechInfoParser#" + json.toString());
		return fromJson(json);
	}

}
