package cn.oa.android.support.app.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * Location tools: holds the location clients of the map vendors (b the AutoNavi client, c its options,
 * d the Baidu client) and the vendor in use (e, from the settings unless given).
 */
public class MapUtil {

	protected AMapLocationClient b;
	protected AMapLocationClientOption c;
	protected LocationClient d;
	protected AppData.MapVendor e;

	public MapUtil(Context context, AMapLocationClient aMapClient, AMapLocationClientOption aMapOption,
			LocationClient baiduClient) {
		this(context, aMapClient, aMapOption, baiduClient, LoginConfig.getMapType(context));
	}

	public MapUtil(Context context, AMapLocationClient aMapClient, AMapLocationClientOption aMapOption,
			LocationClient baiduClient, AppData.MapVendor vendor) {
		this.b = aMapClient;
		this.c = aMapOption;
		this.d = baiduClient;
		this.e = vendor == null ? AppData.MapVendor.Navi : vendor;
	}

	/** A GCJ-02 point (AutoNavi) in Baidu's BD-09 coordinates. */
	public static LatLng bd_encrypt(double latitude, double longitude) {
		double x = longitude;
		double y = latitude;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** Releases the clients. */
	public void onDestroy() {
		if (b != null) {
			b.stopLocation();
			b.onDestroy();
			b = null;
		}
		if (d != null) {
			d.stop();
			d = null;
		}
	}
}
