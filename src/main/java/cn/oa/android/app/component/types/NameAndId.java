package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A named item of a category value (JSON).
 */
public class NameAndId extends BaseInfo {

	private String id;
	private String name;

	public String getName() {
		return name;
	}

}
