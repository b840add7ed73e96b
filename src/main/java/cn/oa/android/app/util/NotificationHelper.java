package cn.oa.android.app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.im.R;
import cn.oa.android.support.app.AppData;

import java.util.HashMap;

/**
 * 消息提醒助手
 */
public class NotificationHelper extends
		cn.oa.android.support.app.util.NotificationHelper {

	private static final HashMap<Integer, Notification> notificationCache = new HashMap<Integer, Notification>();

	public static Notification getNotification(Context context, int notifyId,
			int type) {
		// Keeps one notification per id; a count of zero cancels it but leaves the cached entry
		// for reuse.
		Notification notification = notificationCache.get(notifyId);
		// Zero here means no unread items, as notify passes unreadCount.
		if (type == 0) {
			if (notification != null)
				cancel(context, notifyId);
			return null;
		}

		int icon = AppSettings.ClientVer.getAppIcon();
		if (notification == null) {
			notification = cn.oa.android.support.app.util.NotificationHelper
					.genNotification(context, notifyId, icon, 0, 0, 0, 0, null,
							0);
			notificationCache.put(notifyId, notification);
		}
		return notification;
	}

	public static void notify(Context context, AppData.NotificationMode mode,
			int unreadCount, String content, boolean silence) {
		// Each mode owns one notification slot by enum position, so reordering the enum changes
		// the ids.
		int notifyId = mode.ordinal();
		String tickerStr = context.getString(R.string.oa_msg);
		int titleId = R.string.oa_msg_title;
		// By default tapping dismisses the notification but clearing all does not.
		int flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_NO_CLEAR;
		String activity = "cn.oa.android.app.PushMessageList";
		if (AppData.NotificationMode.PMS == mode) {
			tickerStr = context.getString(R.string.oa_msg_pms);
			activity = "cn.oa.android.app.pms.ui.Home";
			titleId = R.string.oa_msgpms_title;
		}
		if (AppData.NotificationMode.JOB == mode) {
			tickerStr = content;
			// Job notifications drop FLAG_AUTO_CANCEL, so tapping does not remove them.
			flags = Notification.FLAG_NO_CLEAR;
			titleId = R.string.oa_task_msg;
			activity = "cn.oa.android.support.app.background.Task";
		}
		Notification notification = getNotification(context, notifyId,
				unreadCount);
		if (notification == null) {
			return;
		}
		notification.tickerText = tickerStr;

		notification.flags = flags;
		if (silence)
			notification.defaults = Notification.DEFAULT_SOUND;
		Intent intent = cn.oa.android.support.app.util.UIHelper
				.getIntent(activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notification.contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, context.getString(titleId, unreadCount));
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, tickerStr);
		notify(context, notifyId, notification);
	}
}
