/*
 * Builds and splits ids of the form userid_posnid_deptid, and turns a member selection into a
 * CreateFormResultInfo holding display text, a stored value and a count. Either of two range codes
 * gives fixed text with the code itself as the value. Otherwise members are loaded from
 * ChooseMemberModel by name, and their user ids are packed into JSON.
 */
package cn.oa.android.app.component.choose;

import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式为：user_post_dep id
 *
 */
public class UDPUtil {

	/**
	 * Parts are taken by position after splitting on underscores: "12_7_3" gives user 12,
	 * getPosnid 7 and getDeptid 3. Fewer parts throw ArrayIndexOutOfBoundsException, and
	 * non-numeric parts throw NumberFormatException.
	 */
	public static long getUserid(String udpid) {
		String[] ids = udpid.split("_");
		return Long.valueOf(ids[0]);
	}

	public static long getDeptid(String udpid) {
		String[] ids = udpid.split("_");
		return Long.valueOf(ids[2]);
	}

	public static long getPosnid(String udpid) {
		String[] ids = udpid.split("_");
		return Long.valueOf(ids[1]);
	}

	public static String combineUDPids(long userid, long posnid, long deptid) {
		return userid + "_" + posnid + "_" + deptid;
	}

	/**
	 * 处理选人的用户选择
	 */
	public static CreateFormResultInfo getMemberResultInfo(int selectRangeType,
			int spType, String name, String selectMemberNameFormat) {
		CreateFormResultInfo tmpResultInfo = new CreateFormResultInfo();
		String result = "", value = "";
		int count = 0;

		// count stays 0 for these two codes.
		if (selectRangeType == 20381007
				|| selectRangeType == 20381008) {
			value = "" + selectRangeType;
			if (selectRangeType == 20381007) {
				result = "公司全部人";
			} else if (selectRangeType == 20381008) {
				result = "现有所有人";
			}
		} else {

			List<String> userNames = new ArrayList<String>();

			List<Long> tmpUserids = new ArrayList<Long>();

			// 组成json
			JSONArray userArray = new JSONArray();
			try {
				JSONObject jUser = new JSONObject();
				List<MemberInfo> tmpMemberInfos = ChooseMemberModel
						.getInstance().loadMemberListByCondition(0L, 0,
								Integer.MAX_VALUE, 5, false, spType != 1, name);

				// With no matching members, value stays empty and count is 0, but the text still
				// comes from selectMemberName with an empty list.
				if (tmpMemberInfos != null && tmpMemberInfos.size() > 0) {
					for (MemberInfo memberInfo : tmpMemberInfos) {
						tmpUserids.add(memberInfo.getUserid());
						userNames.add(memberInfo.getProfname());
					}
					// All user ids go into one comma-joined string; users 4 and 9 give a value of
					// {"user":[{"u":"4,9"}]}.
					jUser.put("u", StringUtil.join(tmpUserids, ','));
					userArray.put(jUser);
					JSONObject o = new JSONObject();
					o.put("user", userArray);
					value = o.toString();
				}
			} catch (JSONException e) {
				// On JSONException, value may stay empty while the names collected so far still
				// set the text and count.
				e.printStackTrace();
			}

			result = StringUtils.selectMemberName(userNames,
					selectMemberNameFormat);
			count = userNames.size();
		}

		tmpResultInfo.text = result;
		tmpResultInfo.value = value;
		tmpResultInfo.count = count;

		return tmpResultInfo;
	}
}
