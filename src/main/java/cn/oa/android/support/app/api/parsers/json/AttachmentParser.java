package cn.oa.android.support.app.api.parsers.json;

import org.json.JSONException;
import org.json.JSONObject;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.dao.AttachmentInfo;

/**
 * Attachment: one attachment of the server's JSON.
 */
public class AttachmentParser extends AbstractParser<AttachmentInfo> {

	@Override
	public AttachmentInfo parse(JSONObject json) throws JSONException {
		return fromJson(json);
	}
}
