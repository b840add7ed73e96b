/*
 * Maps a push-notice detail JSON object to PushMsgNoticeDetailInfo through the inherited fromJson
 * and returns exactly what it gives, null included.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.app.component.types.PushMsgNoticeDetailInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgNotifyDetailParser extends AbstractParser<PushMsgNoticeDetailInfo> {

	@Override
	public PushMsgNoticeDetailInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		PushMsgNoticeDetailInfo pushMsgNoticeDetailInfo = fromJson(jsonObject);
		return pushMsgNoticeDetailInfo;
	}
}
