/*
 * Plain holder with no logic: MapLocation builds a new one for each Baidu fix, copies all nine
 * fields across and passes it to the listener set last, so a field added here stays unset until
 * MapLocation copies it too.
 */
package cn.oa.android.support.app.map;

/**
 * Location result: the fix (type, coordinates), its address and the address's parts.
 */
public class LocationInfo {

	/**
	 * The client's location type code, copied as is.
	 */
	private int locType;
	/**
	 * Coordinates are in the gcj02 system that MapLocation sets on the client's options.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Whole address line (the client's getAddrStr); the fields below hold its parts.
	 */
	private String address;
	private String province;
	private String city;
	private String district;
	private String street;
	private String adCode;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
}
