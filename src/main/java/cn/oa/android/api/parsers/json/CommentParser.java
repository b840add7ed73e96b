/*
 * Maps one comment JSON object to CommentInfo and fills in local fields. These are the module and
 * object ids from construction, a cid copied from commentid, a new local id, a type taken from the
 * parent id, the current user as owner, and content stripped of HTML.
 */
package cn.oa.android.api.parsers.json;

import android.text.Html;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentParser extends AbstractParser<CommentInfo> {
	long	moduleid	= 0;
	long	objid		= 0;

	public CommentParser(long moduleid, long objid) {
		super();
		this.moduleid = moduleid;
		this.objid = objid;
	}

	@Override
	public CommentInfo parse(JSONObject json) throws JSONException {
		Log.d("json-------" + json.toString());
		// 首先调用基类的解析，得到基本对象
		CommentInfo commentInfo = fromJson(json);
		// The null fallback plus the empty-string defaults for attid and avatar keep those fields
		// non-null.
		if (commentInfo == null) {
			commentInfo = new CommentInfo();
		}
		if (commentInfo.getAttid() == null) {
			commentInfo.setAttid("");
		}
		if (commentInfo.getAvatar() == null) {
			commentInfo.setAvatar("");
		}
		commentInfo.setModuleid(moduleid);
		commentInfo.setObjid(objid);
		commentInfo.setCid(commentInfo.getCommentid());
		// A new id is drawn on every parse, so parsing the same JSON twice gives different local
		// ids.
		commentInfo.setLocalid(StringUtil.getLongUUID());
		// Parent id 0 gives type 1; any other parent id, e.g. 42, gives type 0.
		commentInfo.setType(commentInfo.getParentid() == 0 ? 1 : 0);
		commentInfo.setOwnerid(AppContextBase.getInstance().getUserNo());
		// Html.fromHtml drops tags and decodes entities, and toString discards styling, so
		// "<b>Hi</b> &amp; bye" becomes "Hi & bye".
		commentInfo.setContent(Html.fromHtml(commentInfo.getContent()).toString());
		return commentInfo;
	}

}
