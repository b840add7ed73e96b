package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of a password change request, filled by ChangePasswordParser.
 */
public class ChangePasswordInfo extends BaseInfo {

	public int returnCode;
	public String verifyCode;
	public String timestamp;

}
