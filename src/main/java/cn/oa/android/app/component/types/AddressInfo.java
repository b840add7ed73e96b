package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An address form value (JSON): the place picked, its region and its coordinates.
 */
public class AddressInfo extends BaseInfo {

	private String address;
	private String province;
	private String city;
	private String district;
	private String lat;
	private String lng;

	public String getAddress() {
		return address;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

}
