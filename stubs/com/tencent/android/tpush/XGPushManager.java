// Stand-in for the XG push SDK (not served by any registry): records registration, account and tags on this device and answers through the app's callback.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * There is no push server here: the token, the bound account and the tags are kept in
 * XGPushConfig's preferences, and callbacks are answered on the main thread. A message that
 * arrives ({@link #deliverNotification}) is shown as a notification; tapped, it reaches the app as
 * the extras {@link #EXTRA_CLICKED_TITLE} and {@link #EXTRA_CLICKED_CONTENT} of the intent that
 * opens an activity.
 */
public class XGPushManager {
    public static final String EXTRA_CLICKED_TITLE = "tpush_clicked_title";
    public static final String EXTRA_CLICKED_CONTENT = "tpush_clicked_content";
    static final int ERROR_NOT_REGISTERED = 10002;
    private static final String TAG = "XGPush";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int lastMessageId;

    /** The token is made on the first registration and kept after that. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = XGPushConfig.prefs(context);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString("token", token).putBoolean("registered", true).apply();
        log(context, "registered, token " + token);
        final String data = token;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data, 0);
                }
            }
        });
    }

    /** Fails when this device is not registered; the token itself is kept for the next time. */
    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences sp = XGPushConfig.prefs(context);
        final String token = sp.getString("token", null);
        final boolean registered = sp.getBoolean("registered", false);
        if (registered) {
            sp.edit().putBoolean("registered", false).apply();
        }
        log(context, registered ? "unregistered" : "unregister refused: not registered");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (registered) {
                    callback.onSuccess(token, 0);
                } else {
                    callback.onFail(token, ERROR_NOT_REGISTERED, "device not registered");
                }
            }
        });
    }

    public static void bindAccount(Context context, String account) {
        if (!TextUtils.isEmpty(account)) {
            XGPushConfig.prefs(context).edit().putString("account", account).apply();
            log(context, "account bound: " + account);
        }
    }

    /** Removes the binding only when it is of this account. */
    public static void delAccount(Context context, String account) {
        SharedPreferences sp = XGPushConfig.prefs(context);
        if (account != null && account.equals(sp.getString("account", null))) {
            sp.edit().remove("account").apply();
            log(context, "account removed: " + account);
        }
    }

    public static void setTag(Context context, String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        SharedPreferences sp = XGPushConfig.prefs(context);
        Set<String> tags = new HashSet<String>(sp.getStringSet("tags", Collections.<String>emptySet()));
        tags.add(tag);
        sp.edit().putStringSet("tags", tags).apply();
    }

    /**
     * Returns the notification that opened this activity, or null. A click is reported once: its
     * extras are taken off the intent.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CLICKED_CONTENT)) {
            return null;
        }
        XGPushClickedResult result = new XGPushClickedResult(intent.getStringExtra(EXTRA_CLICKED_TITLE),
                intent.getStringExtra(EXTRA_CLICKED_CONTENT));
        intent.removeExtra(EXTRA_CLICKED_TITLE);
        intent.removeExtra(EXTRA_CLICKED_CONTENT);
        log(activity, "clicked: " + result);
        return result;
    }

    /**
     * A message arrives as the push service shows it: a notification with its title and text whose
     * tap opens the activity that the message names ({@code open}) with the clicked extras. A device
     * that is not registered gets nothing.
     */
    public static void deliverNotification(Context context, String title, String content, Intent open) {
        if (!XGPushConfig.prefs(context).getBoolean("registered", false)) {
            log(context, "message dropped: not registered");
            return;
        }
        int id = ++lastMessageId;
        Intent intent = new Intent(open).putExtra(EXTRA_CLICKED_TITLE, title).putExtra(EXTRA_CLICKED_CONTENT, content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_DEFAULT));
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context, TAG)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        manager.notify(TAG, id, notification);
        log(context, "message " + id + " shown: " + title);
    }

    private static void log(Context context, String message) {
        if (XGPushConfig.isDebug(context)) {
            Log.d(TAG, message);
        }
    }
}
