/*
 * Maps one group entry to GetGroupListItemInfo with fromJson. When the entry has a member string,
 * it also derives the member id string and the number of ids in it.
 */
package cn.oa.android.api.parsers.json;

import android.text.TextUtils;

import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.support.app.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListItemParser extends AbstractParser<GetGroupListItemInfo> {

	@Override
	public GetGroupListItemInfo parse(JSONObject jsonObject) throws JSONException {
		// 首先调用基类的解析，得到基本对象
		GetGroupListItemInfo getGroupListItemInfo = fromJson(jsonObject);
		// The null check on the item runs first, and TextUtils.isEmpty covers both null and empty
		// member, so a null or memberless item is returned untouched.
		if (getGroupListItemInfo != null && !TextUtils.isEmpty(getGroupListItemInfo.getMember())) {
			String member = StringUtils.getMemberIds(getGroupListItemInfo);
			getGroupListItemInfo.setMemberIds(member);
			// The total is the number of ids splitIds finds in the derived string; for example,
			// three ids give 3.
			int separator = StringUtil.splitIds(member).size();
			getGroupListItemInfo.setTotal(separator);
		}
		return getGroupListItemInfo;
	}

}
