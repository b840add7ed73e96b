/*
 * Push receiver that keeps the latest command results and message fields in instance fields and
 * turns a successful registration into a recipient record posted to the document server. It also
 * opens pass-through messages in WebLinksInvokerActivity. onReceiveRegisterResult calls
 * registerRecipient with the registration id. registerRecipient reads the server and token saved
 * by RHMOApplication, plus a participant, from the same "docflow_settings" preferences.
 * Pass-through content is URL-decoded and handed to the activity as its "json" extra.
 */
package com.evtania.app.content.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.OkHttpClients;
import com.evtania.app.vm.DeviceVendor;
import com.evtania.app.vm.Recipient;
import com.evtania.app.vm.RecipientResolve;
import com.evtania.app.web.WebLinksInvokerActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Response;

public class ServerPushMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "DemoApp";

    // 消息
    private String messageContent;

    // 注册id
    private String registrationId;

    private String alias;

    // 主题
    private String topic;

    private String userAccount;

    private String spareTopic;

    private String spareValue;

    //允许接收消息时间，开始
    private String acceptTimeStart;

    //允许接收消息时间，结束
    private String acceptTimeEnd;

    private long lastEventTime = -1;

    /**
     * Returns without any request when the stored server or participant is missing.
     * titleOfRecipient becomes the recipient's address, and onReceiveRegisterResult passes the
     * push registration id here.
     */
    private void registerRecipient(Context context, String titleOfRecipient) {
        SharedPreferences sp = context.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE);
        String server = sp.getString("server", null);
        if (server == null) {
            Log.e(TAG, "invalid server address");
            return;
        }

        // Ensures a single separator before the path, e.g. "host/docs" and "host/docs/" both
        // become "host/docs/api/recipients".
        if (!server.endsWith("/")) {
            server += "/";
        }

        String participant = sp.getString("participant", null);
        if (participant == null) {
            Log.e(TAG, "invalid participant");
            return;
        }

        String token = sp.getString("token", null);
        // A missing token is replaced by the fixed fallback and saved, so later calls read the
        // same value.
        if (token == null) {
            token = "**********************************************************";
            sp.edit().putString("token", token).apply();
        }

        // Binds the participant as the push alias before the server request is sent.
        MiPushClient.setAlias(context, participant, null);

        AndroidDeviceInfo androidDeviceInfo = new AndroidDeviceInfo(context);
        String deviceId = androidDeviceInfo.getCombinedDeviceId();
        // Five device fields joined by semicolons in the order manufacturer, model, product, OS
        // version, SDK version.
        String deviceDesc = androidDeviceInfo.getManufacturer() + ";" + androidDeviceInfo.getModel() + ";" + androidDeviceInfo.getProduct() + ";" + androidDeviceInfo.getOsVersion() + ";" + androidDeviceInfo.getSdkVersion();

        // Fields are reused for device data: the combined device id goes in phone, the device
        // description in organization, and the participant in both name and email.
        Recipient recipient = new Recipient();
        recipient.setOrganization(deviceDesc);
        recipient.setName(participant);
        recipient.setPhone(deviceId);
        recipient.setAddress(titleOfRecipient);
        recipient.setEmail(participant);
        recipient.setCity("N/A");
        recipient.setVendor(resolveVendor(androidDeviceInfo.getManufacturer()));

        // The token is carried in the query field of the RecipientResolve, next to the recipient.
        RecipientResolve recipientResolve = new RecipientResolve();
        recipientResolve.setRecipient(recipient);
        recipientResolve.setQuery(token);

        // Sent with IMMEDIATE priority through a client built with the arguments 10, 10, 10,
        // false. The reply is parsed as a Recipient, and a failure is only logged.
        NetworkingLib
                .post(server + "api/recipients")
                .setPriority(Priority.IMMEDIATE)
                .c()
                .d(recipientResolve)
                .setOkHttpClient(OkHttpClients.newClient(10, 10, 10, false))
                .build()
                .a(Recipient.class, new OkHttpResponseAndParsedRequestListener<Recipient>() {
                    @Override
                    public void a(ANError anError) {
                        Log.e(TAG, "recipient resolve failed: " + anError.c());
                    }

                    @Override
                    public void a(Response response, Recipient recipient) {
                        String info = "recipient resolved: " + recipient.getName() + ", " + recipient.getAddress();
                    }
                });
    }

    /**
     * Records the first argument of each command that succeeded (result code 0), and for
     * accept-time also the second. Failed commands and other command names leave the fields
     * unchanged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null rather than an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                registrationId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
            }
        }
    }

    /**
     * Only one of topic, alias or user account is recorded: the first non-empty one, checked in
     * that order.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        messageContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    /**
     * Same field updates as onNotificationMessageArrived; nothing is opened on click here.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        messageContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        messageContent = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

        // If decoding throws, messageContent keeps the raw content. For example, "a%20b" or "a+b"
        // decodes to "a b".
        try {
            messageContent = URLDecoder.decode(messageContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        Intent webLinksInvoker = new Intent(context, WebLinksInvokerActivity.class);
        webLinksInvoker.putExtra("json", messageContent);
        // NEW_TASK is required because the activity is started from the receiver's context rather
        // than from an activity.
        webLinksInvoker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webLinksInvoker.setAction(Intent.ACTION_VIEW);
        context.startActivity(webLinksInvoker);
    }

    /**
     * Only a successful register command triggers recipient registration, and its first argument
     * is taken as the registration id.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                registrationId = cmdArg1;
                registerRecipient(context, registrationId);
            }
        }
    }

    /**
     * Tests substrings of the lowercased manufacturer in a fixed order and returns the first
     * match, e.g. "HUAWEI" gives HUAWEI. A name containing both "zte" and "nubia" resolves to ZTE
     * because zte is tested first. Anything unmatched is OTHER_ANDROID.
     */
    private DeviceVendor resolveVendor(String vendorName) {
        String lowercaseVendorName = vendorName.toLowerCase();
        if (lowercaseVendorName.contains("huawei")) {
            return DeviceVendor.HUAWEI;
        } else if (lowercaseVendorName.contains("vivo")) {
            return DeviceVendor.VIVO;
        } else if (lowercaseVendorName.contains("oppo")) {
            return DeviceVendor.OPPO;
        } else if (lowercaseVendorName.contains("xiaomi")) {
            return DeviceVendor.XIAOMI;
        } else if (lowercaseVendorName.contains("lenovo")) {
            return DeviceVendor.LENOVO;
        } else if (lowercaseVendorName.contains("samsung")) {
            return DeviceVendor.SAMSUNG;
        } else if (lowercaseVendorName.contains("meizu")) {
            return DeviceVendor.MEIZU;
        } else if (lowercaseVendorName.contains("zte")) {
            return DeviceVendor.ZTE;
        } else if (lowercaseVendorName.contains("nubia")) {
            return DeviceVendor.ZTE_NUBIA;
        } else {
            return DeviceVendor.OTHER_ANDROID;
        }
    }
}
