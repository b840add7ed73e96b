package cn.oa.android.support.app.map;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The location client that the application shares (AppContextBase.getMapLocation()): a Baidu
 * LocationClient whose results go to the listener set last as LocationInfo (locType 161 is a
 * network fix).
 */
public class MapLocation {
	private final Context context;
	private LocationClient client;
	private LocationListener listener;

	private final BDLocationListener bdListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LocationListener current = listener;
			if (current == null || location == null) {
				return;
			}
			LocationInfo info = new LocationInfo();
			info.setLocType(location.getLocType());
			info.setLatitude(location.getLatitude());
			info.setLongitude(location.getLongitude());
			info.setAddress(location.getAddrStr());
			info.setProvince(location.getProvince());
			info.setCity(location.getCity());
			info.setDistrict(location.getDistrict());
			info.setStreet(location.getStreet());
			info.setAdCode(location.getAdCode());
			current.onReceiveLocation(info);
		}
	};

	public MapLocation(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Builds the client (once, until onDestroy), asking for addresses with the fixes. */
	public void init() {
		if (client == null) {
			client = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("gcj02");
			option.setIsNeedAddress(true);
			client.setLocOption(option);
			client.registerLocationListener(bdListener);
		}
	}

	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		init();
		client.start();
	}

	public void stop() {
		if (client != null) {
			client.stop();
		}
	}

	public void onDestroy() {
		stop();
		client = null;
	}

	/** Distance in metres between two points. */
	public double getDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}
