/*
 * Parses one zone item and records its attachments in the local attachment store: parse maps the
 * JSON via fromJson, assigns a fresh cid, then updates attachments for the item and its direct
 * children only.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneItemParser extends AbstractParser<ZoneItemInfo> {

	@Override
	public ZoneItemInfo parse(JSONObject json) throws JSONException {
		Log.d("ZoneItemInfo---", json.toString());
		ZoneItemInfo zoneItemInfo = fromJson(json);
		// A new id is generated on every parse, so parsing the same item twice gives two different
		// cid values.
		zoneItemInfo.setCid(StringUtil.getLongUUID());
		updateAttachMentDataBase(zoneItemInfo);
		if (zoneItemInfo.getChildlist() != null && zoneItemInfo.getChildlist().size() > 0) {
			for (ZoneItemInfo zoneInfo : zoneItemInfo.getChildlist()) {
				updateAttachMentDataBase(zoneInfo);
			}
		}
		return zoneItemInfo;
	}

	// 跟新数据库里面附件的值
	private void updateAttachMentDataBase(ZoneItemInfo zoneItemInfo) throws JSONException {
		// Items with no attachments or an empty attvalue are skipped; otherwise attvalue must be
		// JSON array text, and malformed text throws JSONException out of parse.
		if (zoneItemInfo.getAttcount() > 0 && !TextUtils.isEmpty(zoneItemInfo.getAttvalue())) {
			JSONArray attArray = new JSONArray(zoneItemInfo.getAttvalue());
			ArrayList<AttachmentInfo> attachmentList = null;
			attachmentList = new GroupParser<AttachmentInfo>(new AttachmentParser()).parse(attArray);
			if (attachmentList != null && attachmentList.size() > 0) {
				for (AttachmentInfo attachmentInfo : attachmentList) {
					AttachmentInfo loadInfo = AttachmentModel.getInstance().loadInfoByAttId(
							attachmentInfo.getAttachmentid());
					// An attachment already stored with state POST_DONE is kept as is; all others
					// are inserted or replaced, so of two attachments where one is POST_DONE, only
					// the other is written.
					if (loadInfo != null && loadInfo.getState() == AppData.Status.POST_DONE.value()) {
						continue;
					}
					AttachmentModel.getInstance().insertOrReplace(attachmentInfo);
				}

			}
		}
	}

}
