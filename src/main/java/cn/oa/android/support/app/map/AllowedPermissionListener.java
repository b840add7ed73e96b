/*
 * Permission callback that, once the requested permissions are granted, logs the granted list and
 * starts locating on the given NaviMapLocationActivity with its loading dialog shown.
 */
package cn.oa.android.support.app.map;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.util.PermissionUtil;

import java.util.List;

class AllowedPermissionListener extends PermissionUtil.PermissionListener {
	final NaviMapLocationActivity activity;

	AllowedPermissionListener(NaviMapLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnAllowed(List<String> mPermissions) {
		activity.logger.d("ActivityBase", "OnAllowed data at:"+ JSONUtils.toJson(mPermissions));
		activity.startLocation(true);
	}
}
