/*
 * Android service whose start intent switches push on or off. Both static helpers only start the
 * service, and the intent's action picks the branch. Stop saves that push should not be kept,
 * unregisters the device and stops the service. Any other intent saves keep-push, registers the
 * device and asks the system to restart the service.
 */
package cn.oa.android.app.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * Push service: started, it registers the device for push and keeps push on; stopped, it unregisters
 * the device and turns push off.
 */
public class PushService extends Service {
    private static final String ACTION_START = "cn.oa.android.app.background.PushService.START";
    private static final String ACTION_STOP = "cn.oa.android.app.background.PushService.STOP";

    public static void actionStart(Context context) {
        context.startService(new Intent(context, PushService.class).setAction(ACTION_START));
    }

    public static void actionStop(Context context) {
        context.startService(new Intent(context, PushService.class).setAction(ACTION_STOP));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent falls through to the start branch, which matters because a START_STICKY
        // restart may redeliver the command with a null intent.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            LoginConfig.setKeepPushService(this, false);
            XGPushServiceHelper.unregisterPushService(getApplicationContext());
            stopSelf();
            // Not sticky, so the system does not bring the service back after a stop.
            return START_NOT_STICKY;
        }
        LoginConfig.setKeepPushService(this, true);
        XGPushServiceHelper.registerPushService(getApplicationContext());
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; clients control the service only through start intents.
        return null;
    }
}
