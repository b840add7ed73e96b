package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A usual group of the user: its id and name, its members as the server gives them (JSON,
 * {"user":[{"u":"1,2,3"}]}), and the member user ids and their count taken from it.
 */
public class GetGroupListItemInfo extends BaseInfo {

	private long groupid;
	private String name;
	private String member;
	private String memberIds;
	private int total;

	public long getGroupid() {
		return groupid;
	}

	public String getName() {
		return name;
	}

	public String getMember() {
		return member;
	}

	public String getMemberIds() {
		return memberIds;
	}

	public void setMemberIds(String memberIds) {
		this.memberIds = memberIds;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
