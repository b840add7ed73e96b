/*
 * Maps a user-avatar JSON object to AvatarInfo with fromJson, then sets the small and big image
 * URLs directly from their keys.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.api.types.AvatarInfo;
import cn.oa.android.lib.api.parsers.json.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户图像
 * 
 */
public class AvatarParser extends AbstractParser<AvatarInfo> {

	@Override
	public AvatarInfo parse(JSONObject json) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		AvatarInfo avatarInfo = fromJson(json);
		// Falls back to an empty AvatarInfo so the URL setters below always have a target.
		if (avatarInfo == null) {
			avatarInfo = new AvatarInfo();
		}
		// Each has check keeps getString from throwing JSONException on a missing key. An absent
		// key leaves whatever fromJson set.
		if (json.has("smallurl")) {
			avatarInfo.setSmallurl(json.getString("smallurl"));
		}
		if (json.has("bigurl")) {
			avatarInfo.setBigurl(json.getString("bigurl"));
		}
		return avatarInfo;
	}
}
