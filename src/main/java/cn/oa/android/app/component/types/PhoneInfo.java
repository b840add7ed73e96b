package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A call of a phone conference's detail list (JSON).
 */
public class PhoneInfo extends BaseInfo {

	private String userid;
	private String username;
	private String phone;

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

}
