/*
 * Parses a reply holding both locations and attachments into a LocationAttachmentInfo. parseResult
 * unwraps the envelope, then the list array goes through LocationParser and the attlist array
 * through AttachmentParser, each wrapped in a GroupParser.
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

public class LocationAttachmentParser extends AbstractParser<LocationAttachmentInfo> {

	@Override
	public LocationAttachmentInfo parse(JSONObject json) throws JSONException {
		ResultInfo resultInfo = parseResult(json);
		// Both arrays default to null when their key is absent.
		JSONArray locationArray = JSONUtils.getJSONArray(resultInfo.getResData(), AppData.RET.LIST, null);
		JSONArray attachmentArray = JSONUtils.getJSONArray(resultInfo.getResData(), "attlist", null);
		LocationAttachmentInfo locationAttachmentInfo = new LocationAttachmentInfo();
		// Each list is set only when its array exists and has at least one item. A missing or
		// empty array leaves that field as the new object holds it.
		if (locationArray != null && locationArray.length() > 0) {
			locationAttachmentInfo.setLocationInfos((new GroupParser(new LocationParser())
					.parse(locationArray)));
		}
		if (attachmentArray != null && attachmentArray.length() > 0) {
			locationAttachmentInfo.setAttachmentInfos(new GroupParser(new AttachmentParser())
					.parse(attachmentArray));
		}
		return locationAttachmentInfo;
	}

}
