package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The args of a login answer (JSON): url is the page to open next.
 */
public class ArgsInfo extends BaseInfo {

	private String url;

	public String getUrl() {
		return url;
	}

}
