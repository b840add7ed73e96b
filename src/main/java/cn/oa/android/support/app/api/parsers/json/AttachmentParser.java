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
		AttachmentInfo info = fromJson(json);
		// The local table keeps cid unique, so one the server leaves out is the attachment id (as
		// CommentParser does for comments); a list saved with cid 0 kept only its last attachment.
		if (info != null && info.getCid() == 0) {
			info.setCid(info.getAttachmentid());
		}
		return info;
	}
}
