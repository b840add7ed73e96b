/*
 * Parses a check-in reply into a CheckAttachmentInfo. parseResult unwraps the envelope, and
 * LocationParser parses the location from the whole data string. A GroupParser wrapping
 * AttachmentParser turns the att array into attachment items.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAttachmentParser extends AbstractParser<CheckAttachmentInfo> {

	@Override
	public CheckAttachmentInfo parse(JSONObject json) throws JSONException {
		Logger.getLogger().d("CheckInParser json-------" + json.toString());
		ResultInfo resultInfo = parseResult(json);
		// The default is null when the data has no att key, and that value goes to
		// GroupParser.parse as it is.
		JSONArray attachmentArray = JSONUtils.getJSONArray(resultInfo.getResData(), "att", null);
		CheckAttachmentInfo checkAttachmentInfo = new CheckAttachmentInfo();
		// LocationParser reads the same data string that holds the att array.
		checkAttachmentInfo.setLocationInfo(new LocationParser().parseData(resultInfo.getResData()));
		checkAttachmentInfo.setAttachmentInfos(new GroupParser(new AttachmentParser())
				.parse(attachmentArray));
		return checkAttachmentInfo;
	}

}
