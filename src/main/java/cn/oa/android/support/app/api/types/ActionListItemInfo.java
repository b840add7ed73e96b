package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * One entry of the action menu (its label).
 */
public class ActionListItemInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getname() {
		return name;
	}
}
