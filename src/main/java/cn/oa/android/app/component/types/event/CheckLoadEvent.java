/*
 * Carries a location payload with its code: longitude and latitude as doubles, an address string,
 * an int time and a long object id, each filled by a setter after construction.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class CheckLoadEvent extends EventBase {
	/**
	 * Six codes, 1011 to 1016, for the constructor; none is validated here.
	 */
	public static final int CODE_1011 = 1011;
	public static final int CODE_1012 = 1012;
	public static final int CODE_1013 = 1013;
	public static final int CODE_1014 = 1014;
	public static final int CODE_1015 = 1015;
	public static final int CODE_1016 = 1016;
	/**
	 * Coordinates default to 0.0, so an unset position reads the same as a real 0,0 point.
	 */
	private double lng;
	private double lat;
	private int time;
	private String addr;
	private long objid;

	public CheckLoadEvent(int eventCode) {
		super(eventCode);
	}

	public String getAddr() {
		return addr;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public long getObjid() {
		return objid;
	}

	public int getTime() {
		return time;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public void setTime(int time) {
		this.time = time;
	}

}
