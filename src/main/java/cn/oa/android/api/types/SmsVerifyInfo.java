/*
 * Carries the result of SMS account verification on top of BaseInfo: puserid has a getter and
 * setter, while verifycode exposes only a getter and is otherwise written through its public
 * field.
 */
package cn.oa.android.api.types;

import android.os.Parcel;
import android.os.Parcelable;

import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 短信验证帐号密码
 * 
 *
 */
public class SmsVerifyInfo extends BaseInfo implements ApiDataType, Parcelable {
	public String puserid;//短信
	public String verifycode;//发出的验证码, not taken: the server checks the code typed (verifySmsCode)

	public String getPuserid() {
		return puserid;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setPuserid(String puserid) {
		this.puserid = puserid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

}
