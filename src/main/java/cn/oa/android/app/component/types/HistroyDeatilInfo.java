/*
 * Mutable holder, with a getter and a setter for each field, of one report: the object id, the
 * coordinates, the address text and an error remark.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The last place reported for a site visit (objid), kept to resend it.
 */
public class HistroyDeatilInfo extends BaseInfo {

	private long objid;
	/**
	 * lng and lat are primitive doubles, so an unset coordinate reads as 0.0, and this class
	 * cannot tell it apart from a real zero.
	 */
	private double lng;
	private double lat;
	private String addr;
	private String err_remark;

	public long getObjid() {
		return objid;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getErr_remark() {
		return err_remark;
	}

	public void setErr_remark(String err_remark) {
		this.err_remark = err_remark;
	}

}
