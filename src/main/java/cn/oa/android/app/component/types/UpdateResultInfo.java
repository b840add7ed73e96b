package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the update check: url of the new package.
 */
public class UpdateResultInfo extends BaseInfo {

	private String url;

	public String getUrl() {
		return url;
	}

}
