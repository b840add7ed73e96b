/*
 * Reads and writes app settings in Android SharedPreferences, mostly in the private "share_date"
 * file, with the clicked-notification content kept in LoginConfig.PREFS_NAME. getParam and
 * setParam pick the typed accessor from the runtime class of the value. Signature paths and
 * message keys are scoped to the current enterprise and user number from AppContextBase. User
 * feature info is cached as JSON under "user_feature". The callback form of getUserFeatureInfo
 * either answers from that cache or clears it, fetches from ApiClient, writes back a successful
 * result and posts an UpdateBleMacEvent.
 */
package cn.oa.android.app.component.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.UserFeatureInfo;
import cn.oa.android.app.component.types.event.UpdateBleMacEvent;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

import java.io.File;

public class SharedPreferencesUtils extends LoginConfig {

    public static final String HAD_CHECKED_UPDATE_KEY = "had_checked_update";
    public static final String SELECT_ENTER_INFO_KEY = "SELECT_ENTER_INFO";


    /**
     * Key strings are persisted as written, including "sys_messgae_num"; changing the spelling
     * would stop existing stored values from being found.
     */
    public static final String SYS_MESSAGE_NUM_KEY = "sys_messgae_num";
    public static final String PMS_MESSAGE_NUM_KEY = "pms_message_num";

    public static final String LOGIN_TYPE_FLAG_KEY = "login_type_flag";//登录类型
    public static final String LOGIN_CERTIFICATE_PSW_KEY = "login_certificate_psw";
    public static final String CERTIFICATE_USERNAME_KEY = "certificate_username";
    public static final String OA_AUTH_CODE_KEY = "oa_auth_code";
    public static final String OA_NTKO_CODE_KEY = "oa_ntko_code";
    public static final String OA_WPS_CODE_KEY = "oa_wps_code";

    public static final String OA_CODE_EXPIRATION_TIME_KEY = "oa_code_expiration_time";
    public static final String OA_CODE_REFRESH_TIME_KEY = "oa_code_refresh_time";
    public static final String WEBKIT_TENCENT_X5_KEY = "webkit_tencent_x5";

    public static final String WEB_H5_URL_KEY = "web_h5_url";


    /**
     * The accessor is chosen by the simple class name of defaultValue, so getParam(ctx, "x", 0)
     * autoboxes to Integer and calls getInt. Only String, Integer, Boolean, Float and Long are
     * handled; any other type returns null, and a null default throws. If the stored value has a
     * different type, SharedPreferences throws ClassCastException.
     */
    public static Object getParam(Context pContext, String key, Object defaultValue) {
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultValue);
        }

        return null;
    }

    /**
     * Dispatch matches getParam. An unsupported type writes nothing, but commit still runs. commit
     * writes synchronously on the calling thread.
     */
    public static void setParam(Context pContext, String key, Object object) {
        String type = object.getClass().getSimpleName();
        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    /**
     * 取得个人签名path
     *
     * @param pContext
     * @return
     */
    public static String getMySign(Context pContext) {
        // The key embeds the enterprise and user numbers, so enterprise 12 and user 34 read
        // "user_sign_12_34". The result is "" when no signature is saved. %d requires both numbers
        // to be integral.
        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);

        return sp.getString(String.format("user_sign_%d_%d", AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance().getUserNo()), "");
    }

    public static void saveMySign(Context pContext, String path) {
        // The path is stored only if the file exists at call time; otherwise the previously saved
        // path stays unchanged.
        File f = new File(path);
        if (!f.exists())
            return;

        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(String.format("user_sign_%d_%d", AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance().getUserNo()), path);

        editor.commit();
    }

    public static final String getPmsMessage() {

        // Both numbers are substituted into the resource string's placeholders, so the key format
        // is defined by the string resource, not here.
        return String.format(AppContextBase.getInstance().getString(R.string.shared_pref_pms_messgae),
                AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance()
                        .getUserNo());

    }

    public static final String getSysMessgae() {

        return String.format(AppContextBase.getInstance().getString(R.string.shared_pref_sys_messgae),
                AppContextBase.getInstance().getEnterpriseNo(), AppContextBase.getInstance()
                        .getUserNo());

    }

    public static String getNotifyClickedContent(Context pContext) {
        // Unlike the other values here, this uses LoginConfig.PREFS_NAME, a separate file from
        // "share_date".
        SharedPreferences sp = pContext.getSharedPreferences(LoginConfig.PREFS_NAME, Context.MODE_PRIVATE);

        return sp.getString("notify_clicked_content", "");
    }

    public static void setNotifyClickedContent(Context pContext, String pNotifyClickedContent) {
        SharedPreferences sp = pContext.getSharedPreferences(LoginConfig.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("notify_clicked_content", pNotifyClickedContent);
        editor.commit();
    }

    /**
     * This is the file name shared by getParam, setParam, the signature methods and the
     * feature-info cache.
     */
    private static final String SHARE_DATE_PREFS_NAME = "share_date";

    public static UserFeatureInfo getUserFeatureInfo(Context pContext) {
        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);
        String featureInfo = sp.getString("user_feature", "");

        // Returns null for an empty value, for a string that fails the isGoodJson check, and for a
        // parse failure. Any exception is printed rather than thrown.
        if (!StringUtil.isEmpty(featureInfo)) {
            try {
                if (cn.oa.android.support.app.util.StringUtil.isGoodJson(featureInfo)) {
                    return JSONUtils.fromJson(featureInfo, UserFeatureInfo.class);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } else {
            return null;
        }
    }

    public static void setUserFeatureInfo(Context pContext, String userFeatureInfo) {

        SharedPreferences sp = pContext.getSharedPreferences(SHARE_DATE_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("user_feature", userFeatureInfo);
        editor.commit();
    }


    /**
     * When clearLocalFrist is false, the answer comes only from the cache: onSuccess with the
     * parsed info, or onFailure with an empty Throwable when nothing usable is stored. When true,
     * the cache is emptied first and the server is queried. Both Boolean parameters are unboxed,
     * so null throws.
     */
    public static void getUserFeatureInfo(final Context pContext, Boolean clearLocalFrist, Boolean requestBleMac, final HttpCallBack callback) {

        Log.d("getUserFeatureInfo:", ",clearLocalFirst=" + clearLocalFrist + ",requestBleMac=" + requestBleMac);
        if (clearLocalFrist)
            SharedPreferencesUtils.setUserFeatureInfo(pContext, "");

        UserFeatureInfo info = SharedPreferencesUtils.getUserFeatureInfo(pContext);

        if (!clearLocalFrist) {
            if (info != null) {
                if (callback != null)
                    callback.onSuccess(info);
            } else {
                if (callback != null)
                    callback.onFailure(new Throwable());
            }
        } else {
            ApiClient.getInstance().getUserFeature(new HttpCallBack() {
                @Override
                public void onFailure(Throwable t) {
                    t.printStackTrace();
                    if (callback != null)
                        callback.onFailure(t);
                }

                @Override
                public void onStart() {
                    if (callback != null)
                        callback.onStart();
                }

                @Override
                public void onSuccess(Object pData) {
                    // The caller's onSuccess runs before the result check, so it also receives
                    // unsuccessful responses. Only successful ones are cached and trigger an
                    // event: code 1 with an empty MAC when requestBleMac is true, otherwise code 2
                    // carrying the fetched blemac.
                    UserFeatureInfo featureInfo = (UserFeatureInfo) pData;
                    Log.d("getUserFeatureInfo info:" + JSONUtils.toJson(featureInfo));
                    if (callback != null)
                        callback.onSuccess(featureInfo);

                    if (!featureInfo.getResultInfo().isSuccess())
                        return;

                    SharedPreferencesUtils.setUserFeatureInfo(pContext, JSONUtils.toJson(featureInfo));
                    if (requestBleMac)
                        AppContextBase.getInstance().getEventBus().post(new UpdateBleMacEvent(1, ""));
                    else
                        AppContextBase.getInstance().getEventBus().post(new UpdateBleMacEvent(2, featureInfo.getBlemac()));
                }
            });
        }
    }

}
