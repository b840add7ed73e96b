/*
 * Read-only enterprise record of three fields with getters only; unset ids read 0 and the name
 * reads null.
 */
package cn.oa.android.api.types.abk;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An enterprise the account-book user belongs to.
 */
public class EntInfo extends BaseInfo {

	private long entId;
	private String entName;
	private long puserId;

	public long getEntId() {
		return entId;
	}

	public String getEntName() {
		return entName;
	}

	public long getPuserId() {
		return puserId;
	}

}
