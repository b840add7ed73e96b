package cn.oa.android.support.app.map;

/**
 * Latitude and longitude of a point, in degrees.
 */
public class LatLng {

	public double latitude;
	public double longitude;
}
