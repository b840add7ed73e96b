package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The user's registered features: face id and Bluetooth MAC address.
 */
public class UserFeatureInfo extends BaseInfo {

	private String faceid;
	private String blemac;

	public String getFaceid() {
		return faceid;
	}

	public String getBlemac() {
		return blemac;
	}

}
