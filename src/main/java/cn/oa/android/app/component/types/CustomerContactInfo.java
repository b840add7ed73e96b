/*
 * Read-only holder of a contact's name, phone and position. There are no setters, so it is filled
 * without this class's methods.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A contact person of a customer.
 */
public class CustomerContactInfo extends BaseInfo {

	private String name;
	private String phone;
	private String position;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPosition() {
		return position;
	}

}
