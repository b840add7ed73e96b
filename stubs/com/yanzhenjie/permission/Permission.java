// Stand-in for the AndPermission library (not served by any registry): names of permissions for people to read.
package com.yanzhenjie.permission;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Permission {
    private static final Map<String, String> NAMES = new LinkedHashMap<String, String>();

    static {
        name("日历", "READ_CALENDAR", "WRITE_CALENDAR");
        name("相机", "CAMERA");
        name("通讯录", "READ_CONTACTS", "WRITE_CONTACTS", "GET_ACCOUNTS");
        name("位置信息", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION", "ACCESS_BACKGROUND_LOCATION");
        name("麦克风", "RECORD_AUDIO");
        name("电话", "READ_PHONE_STATE", "READ_PHONE_NUMBERS", "CALL_PHONE", "ANSWER_PHONE_CALLS",
                "READ_CALL_LOG", "WRITE_CALL_LOG", "ADD_VOICEMAIL", "USE_SIP", "PROCESS_OUTGOING_CALLS");
        name("身体传感器", "BODY_SENSORS");
        name("短信", "SEND_SMS", "RECEIVE_SMS", "READ_SMS", "RECEIVE_WAP_PUSH", "RECEIVE_MMS");
        name("存储", "READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "READ_MEDIA_IMAGES",
                "READ_MEDIA_VIDEO", "READ_MEDIA_AUDIO");
    }

    private static void name(String text, String... permissions) {
        for (String permission : permissions) {
            NAMES.put("android.permission." + permission, text);
        }
    }

    /**
     * One name per permission group, in the order first met; a permission of no known group is
     * shown by its own name.
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> texts = new ArrayList<String>();
        if (permissions == null) {
            return texts;
        }
        for (String permission : permissions) {
            String text = NAMES.get(permission);
            if (text == null) {
                text = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts;
    }
}
