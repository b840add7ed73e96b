/*
 * Extends the stored zone item with a list of child items of the same type and three boolean
 * flags, all false at construction, read and written only through their plain accessors.
 */
package cn.oa.android.api.parsers.json;

import java.util.List;

public class ZoneItemInfo extends cn.oa.android.support.app.dao.ZoneItemInfo {
	private boolean isExpanded = false;
	private boolean needExpand = false;
	private boolean isInit = false;
	/**
	 * May stay null; ZoneItemParser checks it for null and emptiness and walks only this one level
	 * of children.
	 */
	private List<ZoneItemInfo> childlist;

	public List<ZoneItemInfo> getChildlist() {
		return childlist;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public boolean isInit() {
		return isInit;
	}

	public boolean isNeedExpand() {
		return needExpand;
	}

	public void setChildlist(List<ZoneItemInfo> childlist) {
		this.childlist = childlist;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setNeedExpand(boolean needExpand) {
		this.needExpand = needExpand;
	}
}
