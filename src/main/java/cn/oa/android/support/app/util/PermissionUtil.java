package cn.oa.android.support.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dialog.OaAlertDialog;

/**
 * Runtime permissions: asks for the permissions not yet held, from the given activity or else from the
 * screen in front (every ActivityBase passes the answers back through onRequestPermissionsResult),
 * and tells the listener which were allowed or refused.
 */
public class PermissionUtil {

	/** The answer to a request. */
	public abstract static class PermissionListener {
		/** Every permission asked for is held. */
		public abstract void OnAllowed(List<String> permissions);

		/** Some were refused (the ones given); the default shows a short message. */
		public void OnDenied(List<String> permissions) {
			Activity activity = topActivity();
			if (activity != null) {
				Toast.makeText(activity, R.string.oa_permission_denied, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static final int REQUEST_BASE = 0x5100;
	private static final SparseArray<PermissionListener> PENDING = new SparseArray<PermissionListener>();
	private static int nextRequest = 0;
	private static WeakReference<Activity> top = new WeakReference<Activity>(null);

	/** The screen in front; ActivityBase sets it as it resumes. */
	public static void setTopActivity(Activity activity) {
		top = new WeakReference<Activity>(activity);
	}

	private static Activity topActivity() {
		return top.get();
	}

	/** Whether permissions are asked for at run time (Android 6 and later). */
	public static boolean shouldAskPermissions() {
		return Build.VERSION.SDK_INT >= 23;
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static void requestPermissions(Context context, PermissionListener listener, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
				missing.add(p);
			}
		}
		if (missing.isEmpty()) {
			listener.OnAllowed(Arrays.asList(permissions));
			return;
		}
		Activity activity = context instanceof Activity ? (Activity) context : topActivity();
		if (activity == null || activity.isFinishing()) {
			listener.OnDenied(missing);
			return;
		}
		int requestCode = REQUEST_BASE + (nextRequest++ % 0xff);
		PENDING.put(requestCode, listener);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	/** Passes the system's answer to the listener waiting for it; false when none waits. */
	public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionListener listener = PENDING.get(requestCode);
		if (listener == null) {
			return false;
		}
		PENDING.remove(requestCode);
		List<String> allowed = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				allowed.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		if (denied.isEmpty()) {
			listener.OnAllowed(allowed);
		} else {
			listener.OnDenied(denied);
		}
		return true;
	}

	/** Whether one of the permissions was refused with "don't ask again". */
	public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> permissions) {
		for (String p : permissions) {
			if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
				return true;
			}
		}
		return false;
	}

	/** Explains what is missing and offers the app's settings page. */
	public static void showSettingDialog(final Activity activity, List<String> permissions) {
		new OaAlertDialog.Builder(activity)
				.setTitle(R.string.oa_permission_tips)
				.setMessage(activity.getString(R.string.oa_permission_setting, permissions.toString()))
				.setPositiveButton(R.string.oa_permission_goto_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivity(intent);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
