package cn.oa.android.support.app.map;

/**
 * 经纬度 of a point, in degrees.
 */
public class LatLng {

	public double latitude;
	public double longitude;
}
