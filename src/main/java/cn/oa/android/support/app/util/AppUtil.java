package cn.oa.android.support.app.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.oa.android.support.app.AppContextBase;

/**
 * App information: the build's product flavor values, kept as meta-data of the application.
 */
public class AppUtil {

	/** The application meta-data value under the key, "" when absent. */
	public static String getProductFlavors(String key) {
		try {
			AppContextBase app = AppContextBase.getInstance();
			ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
