/*
 * Builds notifications from resource ids and posts or cancels them by id through the system
 * NotificationManager. Each public method goes through manager(), which on API 26 and later
 * creates the app's single channel the first time it is missing. As a result, a notification built
 * or posted here has its channel in place first. A null manager makes notify and cancel do
 * nothing.
 */
package cn.oa.android.support.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Notifications: builds, shows and removes the app's notifications (one channel, "oa").
 */
public class NotificationHelper {

	public static final String CHANNEL_ID = "oa";

	/**
	 * The channel is created only when absent, named after the app's label with default
	 * importance, so later calls only look it up.
	 */
	private static NotificationManager manager(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null && Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(CHANNEL_ID) == null) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		return nm;
	}

	/**
	 * A notification with the icon; title, text and ticker from string resources (0: none), the
	 * flags and defaults given, opening contentIntent when tapped (null: nothing).
	 */
	@SuppressWarnings("deprecation")
	public static Notification genNotification(Context context, int notifyId, int icon, int titleRes,
			int textRes, int tickerRes, int flags, PendingIntent contentIntent, int defaults) {
		// Called only to make sure the channel exists before a builder bound to CHANNEL_ID is
		// used; the returned manager is not needed here.
		manager(context);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
		// An icon of 0 falls back to the app's own icon, because a notification must have a small
		// icon.
		builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon);
		if (titleRes != 0) {
			builder.setContentTitle(context.getString(titleRes));
		}
		if (textRes != 0) {
			builder.setContentText(context.getString(textRes));
		}
		if (tickerRes != 0) {
			builder.setTicker(context.getString(tickerRes));
		}
		if (contentIntent != null) {
			builder.setContentIntent(contentIntent);
		}
		builder.setDefaults(defaults);
		builder.setWhen(System.currentTimeMillis());
		Notification notification = builder.build();
		// The given flags are OR-ed in after build, so they add to the flags the builder set
		// instead of replacing them.
		notification.flags |= flags;
		return notification;
	}

	public static void notify(Context context, int notifyId, Notification notification) {
		NotificationManager nm = manager(context);
		if (nm != null) {
			nm.notify(notifyId, notification);
		}
	}

	public static void cancel(Context context, int notifyId) {
		NotificationManager nm = manager(context);
		if (nm != null) {
			nm.cancel(notifyId);
		}
	}
}
