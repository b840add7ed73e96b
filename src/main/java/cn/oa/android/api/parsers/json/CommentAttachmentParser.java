/*
 * Parses a comment-list reply into CommentAttachmentInfo. parseResult unwraps the envelope, then
 * the comment list and the attlist array are each fed through a GroupParser, and the sync time and
 * total are read from the same data string. The moduleid and objid given at construction are
 * passed to every CommentParser, so each comment is tagged with them.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentAttachmentParser extends AbstractParser<CommentAttachmentInfo> {
	/**
	 * Both ids are fixed per instance, so a different module or object needs a new parser.
	 */
	long	moduleid	= 0;
	long	objid		= 0;

	public CommentAttachmentParser(long moduleid, long objid) {
		super();
		this.moduleid = moduleid;
		this.objid = objid;
	}

	@Override
	public CommentAttachmentInfo parse(JSONObject json) throws JSONException {
		ResultInfo resultInfo = parseResult(json);
		// Missing arrays default to new empty JSONArrays, so absent keys still give the group
		// parsers an array to walk.
		JSONArray commentArray = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, new JSONArray());
		JSONArray attachmentArray = JSONUtils.getJSONArray(resultInfo.getResData(), "attlist", new JSONArray());
		CommentAttachmentInfo commentInfo = new CommentAttachmentInfo();
		commentInfo.setCommentInfos(new GroupParser(new CommentParser(moduleid, objid)).parse(commentArray));
		commentInfo.setAttachmentInfos(new GroupParser(new AttachmentParser()).parse(attachmentArray));
		// Sync time and total default to 0 when absent.
		commentInfo.setSynctime(JSONUtils.getLong(resultInfo.getResData(), AppData.RET.SYNC_TIME, 0));
		commentInfo.setTotal(JSONUtils.getLong(resultInfo.getResData(), AppData.RET.TOTAL, 0));
		return commentInfo;
	}

}
