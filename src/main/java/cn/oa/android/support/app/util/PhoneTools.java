/*
 * Static helpers that read facts about the app and device: package version and label, an id for
 * this installation, and a JSON description of the device for the server. They also report
 * network, GPS and Bluetooth state, the screen size class and whether a service is running. Most
 * ask a system service and return a neutral value (false, "" or a package info with an empty
 * version) when it is missing or refuses. The shared state is the last tap time for
 * isFastDoubleClick and a private preferences file that holds a generated device id.
 */
package cn.oa.android.support.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * Device tools: the app's version, the device's id and description, network and GPS state.
 */
public class PhoneTools {

	private static final long DOUBLE_CLICK_INTERVAL = 800;
	private static final String PREFS = "phone_tools";
	/**
	 * Shared by every caller of isFastDoubleClick and starts at 0, so the first tap is not counted
	 * as fast.
	 */
	private static long lastClickTime;

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// When the package can't be found, an object with the package name and an empty
			// version name is returned, so callers need no null check; its versionCode stays 0.
			PackageInfo info = new PackageInfo();
			info.packageName = context.getPackageName();
			info.versionName = "";
			return info;
		}
	}

	public static String getVersionName(Context context) {
		String name = getPackageInfo(context).versionName;
		return name == null ? "" : name;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * An id of this installation: the system's Android id, else one made once and kept in the
	 * app's preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			// A random UUID without dashes, stored with apply(), so later calls read the same
			// value back from the preferences.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_id", id).apply();
		}
		return id;
	}

	/** The device described for the server: id, maker, model, system and app version. */
	public static JSONObject getPhoneInfos(Context context) throws JSONException {
		JSONObject info = new JSONObject();
		info.put("deviceid", getDeviceId(context));
		info.put("brand", Build.BRAND);
		info.put("model", Build.MODEL);
		info.put("os", "android");
		info.put("osversion", Build.VERSION.RELEASE);
		// sdk is stored as a number; the other entries are text.
		info.put("sdk", Build.VERSION.SDK_INT);
		info.put("appversion", getVersionName(context));
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels in the current orientation, width first, so the same device gives "1080x1920"
		// upright and "1920x1080" turned.
		info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		return info;
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	public static boolean isGPSOn(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isPad(Context context) {
		// The screen size constants increase from small to extra large, so large and extra-large
		// screens both count as a pad.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** True for a second tap within 0.8 s of the one before. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// The time is recorded on every call, even a fast one: taps at 1000, 1500 and 2200 ms give
		// gaps of 500 and 700, both under 800, so the second and third taps are both fast.
		boolean fast = now - lastClickTime < DOUBLE_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}

	/**
	 * The device's Bluetooth address, "" when there is none or it may not be read. With request,
	 * Bluetooth that is off is asked to be turned on.
	 */
	public static String getBluetoothAddress(Activity activity, boolean request) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			return "";
		}
		try {
			if (!adapter.isEnabled()) {
				if (request && activity != null) {
					// This only asks the user; this call still returns "", and a later call after
					// Bluetooth is on reads the address.
					activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
				}
				return "";
			}
			String address = adapter.getAddress();
			return address == null ? "" : address;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Asks to turn Bluetooth on when the device has Bluetooth LE and it is off. */
	public static void initBle(Activity activity) {
		if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		try {
			if (adapter != null && !adapter.isEnabled()) {
				activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
			}
		} catch (SecurityException e) {
			Log.w("PhoneTools", "bluetooth: " + e.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every service the system reports, matched by fully qualified
		// class name; on newer systems this deprecated call reports only the caller's own
		// services.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo service : services) {
				if (service.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}
}
