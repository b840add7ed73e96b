/*
 * Plain holder that the detail page fills through setters and reads through getters. Every field
 * has both a setter and a getter except customerUrl, which can be set but not read back here.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The head of a customer's detail page, gathered from its detail items.
 */
public class CustomerHeadInfo extends BaseInfo {

	/**
	 * Every field starts as null until its setter is called, so any reader must allow null for a
	 * value that the detail items did not supply.
	 */
	private String customerName;
	private String customerNumber;
	private String customerStage;
	private String customerCharger_str;
	private String customerLocation;
	private String customerUrl;

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerStage() {
		return customerStage;
	}

	public void setCustomerStage(String customerStage) {
		this.customerStage = customerStage;
	}

	public String getCustomerCharger_str() {
		return customerCharger_str;
	}

	public void setCustomerCharger_str(String customerCharger_str) {
		this.customerCharger_str = customerCharger_str;
	}

	public String getCustomerLocation() {
		return customerLocation;
	}

	public void setCustomerLocation(String customerLocation) {
		this.customerLocation = customerLocation;
	}

	public void setCustomerUrl(String customerUrl) {
		this.customerUrl = customerUrl;
	}

}
