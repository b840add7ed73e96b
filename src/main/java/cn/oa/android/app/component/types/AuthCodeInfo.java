package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of the document authorisation code request: the codes of the document editors and when they expire.
 */
public class AuthCodeInfo extends BaseInfo {

	private String oaCode;
	private String ntkoCode;
	private String wpsCode;
	private String expirationTime;

	public String getOaCode() {
		return oaCode;
	}

	public String getNtkoCode() {
		return ntkoCode;
	}

	public String getWpsCode() {
		return wpsCode;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

}
