/*
 * Maps a system push message response to a SystemMessageInfo; parse builds a fresh instance on
 * each call and reads no field of the given JSON.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.SystemMessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统站内推送消息
 * 
 *
 */
public class SystemMessageParser extends AbstractParser<SystemMessageInfo> {

	@Override
	public SystemMessageInfo parse(JSONObject json) throws JSONException {
		return new SystemMessageInfo();
	}
	

  
}
