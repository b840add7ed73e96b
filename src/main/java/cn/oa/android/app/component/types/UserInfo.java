package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A user as the user detail request (or a meeting's member lists) gives it.
 */
public class UserInfo extends BaseInfo {

	private String userid;
	private String role;
	private String cornet;
	private String extdata;

	public String getUserid() {
		return userid;
	}

	public String getRole() {
		return role;
	}

	public String getCornet() {
		return cornet;
	}

	public void setCornet(String cornet) {
		this.cornet = cornet;
	}

	public String getExtdata() {
		return extdata;
	}

}
