package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * The place found for a web page that asked for it (encUrl): what 2 found, 3 not found.
 */
public class MyLocationEvent extends EventBase {

	public double lat;
	public double lng;
	public String address;
	public String province;
	public String city;
	public String district;
	public String street;
	/** The area code of the place. */
	public String postcode;
	/** The page that asked. */
	public String encUrl;

	public MyLocationEvent(int what) {
		super(what);
	}

	public MyLocationEvent(int what, double lat, double lng, String address, String province, String city,
			String district, String street, String postcode, String encUrl) {
		super(what);
		this.lat = lat;
		this.lng = lng;
		this.address = address;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.postcode = postcode;
		this.encUrl = encUrl;
	}
}
