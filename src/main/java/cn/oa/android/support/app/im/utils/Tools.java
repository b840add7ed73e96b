package cn.oa.android.support.app.im.utils;

import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the chat screens.
 */
public class Tools {

	/** A group picture shows at most this many member pictures. */
	public static final int MAX_AVATARS = 9;

	/** The pictures of the first members of a user id list ("1,2,3"); members without one are skipped. */
	public static List<String> getAvatar(String userlist) {
		List<String> avatars = new ArrayList<String>();
		Map<Long, String> logos = ColleagueModel.getInstance().loadLogoMap();
		for (Long userid : StringUtil.splitIds(userlist)) {
			String logo = logos.get(userid);
			if (logo != null && logo.length() > 0) {
				avatars.add(logo);
			}
			if (avatars.size() == MAX_AVATARS) {
				break;
			}
		}
		return avatars;
	}
}
