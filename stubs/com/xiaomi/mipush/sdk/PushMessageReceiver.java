// Stand-in for the Xiaomi push SDK (not served by any registry): base of the app's push receiver; turns the client's broadcasts into callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The app's subclass must be declared in the manifest with an intent filter for
 * {@link MiPushClient#ACTION_RECEIVE}. Each broadcast carries one command answer or one message,
 * and its kind picks the callback. The callbacks here do nothing; the app overrides those it needs.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        int kind = intent.getIntExtra(MiPushClient.EXTRA_KIND, -1);
        Object payload = intent.getSerializableExtra(MiPushClient.EXTRA_PAYLOAD);
        Logger.log("receive kind " + kind + ": " + payload);
        switch (kind) {
            case MiPushClient.KIND_REGISTER_RESULT:
                onReceiveRegisterResult(context, (MiPushCommandMessage) payload);
                onCommandResult(context, (MiPushCommandMessage) payload);
                break;
            case MiPushClient.KIND_COMMAND_RESULT:
                onCommandResult(context, (MiPushCommandMessage) payload);
                break;
            case MiPushClient.KIND_PASS_THROUGH:
                onReceivePassThroughMessage(context, (MiPushMessage) payload);
                break;
            case MiPushClient.KIND_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, (MiPushMessage) payload);
                break;
            case MiPushClient.KIND_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, (MiPushMessage) payload);
                break;
            default:
                break;
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
