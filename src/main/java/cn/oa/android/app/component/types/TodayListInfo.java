package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;
import java.util.ArrayList;

/**
 * A page of the day list and the total count of items.
 */
public class TodayListInfo extends BaseInfo {

	private ArrayList<TodayInfo> list;
	private int total;

	public ArrayList<TodayInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TodayInfo> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
