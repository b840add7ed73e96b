/*
 * Holds the group items as a list and a separate int count, each stored as passed, with no check
 * that the count equals the list size.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import java.util.ArrayList;

/**
 * The user's usual groups and their count.
 */
public class GetGroupListInfo extends BaseInfo {

	private ArrayList<GetGroupListItemInfo> list;
	private int total;

	public ArrayList<GetGroupListItemInfo> getList() {
		return list;
	}

	public void setList(ArrayList<GetGroupListItemInfo> list) {
		this.list = list;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
