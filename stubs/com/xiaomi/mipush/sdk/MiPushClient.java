// Stand-in for the Xiaomi push SDK (not served by any registry): records registration and aliases on this device and answers through the app's push receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * There is no push server here: the client keeps what a server would keep (the app id and key,
 * the registration id, the aliases) in the preferences file {@value #PREFS}, and answers each
 * command with a broadcast to the app's own {@link PushMessageReceiver}. A pushed message reaches
 * the same receiver through {@link #deliverMessage}.
 */
public class MiPushClient {
    public static final String ACTION_RECEIVE = "com.xiaomi.mipush.sdk.stub.RECEIVE";
    static final String EXTRA_KIND = "mipush_kind";
    static final String EXTRA_PAYLOAD = "mipush_payload";

    static final int KIND_REGISTER_RESULT = 1;
    static final int KIND_COMMAND_RESULT = 2;
    public static final int KIND_PASS_THROUGH = 3;
    public static final int KIND_NOTIFICATION_ARRIVED = 4;
    public static final int KIND_NOTIFICATION_CLICKED = 5;

    static final String PREFS = "mipush_stub";
    static final long ERROR_INVALID_PARAMETER = 70000001L;
    static final long ERROR_NOT_REGISTERED = 70000002L;

    /**
     * Registers this app under the given id and key. A registration id is made once per app id and
     * kept; an empty id or key is refused with a non-zero result code.
     */
    public static void registerPush(Context context, String appId, String appKey, PushConfiguration configuration) {
        SharedPreferences sp = prefs(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            send(context, KIND_REGISTER_RESULT, new MiPushCommandMessage("register",
                    Collections.<String>emptyList(), ERROR_INVALID_PARAMETER, "empty app id or app key"));
            return;
        }
        String regId = sp.getString("reg_id", null);
        if (regId == null || !appId.equals(sp.getString("app_id", null))) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString("app_id", appId)
                .putString("app_key", appKey)
                .putString("reg_id", regId)
                .putBoolean("geo_enable", configuration != null && configuration.geoEnable)
                .apply();
        Logger.log("registered " + appId + " as " + regId);
        send(context, KIND_REGISTER_RESULT, new MiPushCommandMessage("register",
                Collections.singletonList(regId), 0L, null));
    }

    public static void setAlias(Context context, String alias, String category) {
        changeAlias(context, alias, true);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        changeAlias(context, alias, false);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("aliases", Collections.<String>emptySet()));
    }

    /**
     * Hands a pushed message to the app's receiver, as the push service does when one arrives.
     * kind is one of KIND_PASS_THROUGH, KIND_NOTIFICATION_ARRIVED and KIND_NOTIFICATION_CLICKED.
     */
    public static void deliverMessage(Context context, MiPushMessage message, int kind) {
        send(context, kind, message);
    }

    private static void changeAlias(Context context, String alias, boolean set) {
        String command = set ? "set-alias" : "unset-alias";
        SharedPreferences sp = prefs(context);
        if (sp.getString("reg_id", null) == null || TextUtils.isEmpty(alias)) {
            send(context, KIND_COMMAND_RESULT, new MiPushCommandMessage(command, Arrays.asList(alias),
                    TextUtils.isEmpty(alias) ? ERROR_INVALID_PARAMETER : ERROR_NOT_REGISTERED,
                    TextUtils.isEmpty(alias) ? "empty alias" : "not registered"));
            return;
        }
        Set<String> aliases = new HashSet<String>(sp.getStringSet("aliases", Collections.<String>emptySet()));
        if (set) {
            aliases.add(alias);
        } else {
            aliases.remove(alias);
        }
        sp.edit().putStringSet("aliases", aliases).apply();
        send(context, KIND_COMMAND_RESULT, new MiPushCommandMessage(command, Arrays.asList(alias), 0L, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void send(Context context, int kind, Serializable payload) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }
}
