/*
 * Read-only employee record: eight fields exposed only through getters. Nothing in the class
 * writes them, so each keeps its Java default until it is filled from outside these accessors.
 */
package cn.oa.android.api.types.abk;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An employee (identity) as the account-book login answers it.
 */
public class EmployeeInfo extends BaseInfo {

	private long userId;
	private long puserId;
	/**
	 * A boxed Long, unlike the other ids, so it can be null when unset, while userId, puserId and
	 * entId read 0.
	 */
	private Long puserNo;
	private String name;
	private String avatar;
	private String deptName;
	private long entId;
	private String entName;

	public long getUserId() {
		return userId;
	}

	public long getPuserId() {
		return puserId;
	}

	public Long getPuserNo() {
		return puserNo;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDeptName() {
		return deptName;
	}

	public long getEntId() {
		return entId;
	}

	public String getEntName() {
		return entName;
	}

}
