/*
 * Configures and drives the XG push client. registerPushService sets debug output, the install
 * channel and vendor channel credentials read from manifest metadata, then registers the device. A
 * tag equal to the current user number is set right after registerPush is called, without waiting
 * for its result. On success the token is saved, the account is bound to the user number and a
 * PushEvent is posted on the app event bus; on failure a different PushEvent is posted.
 * unregisterPushService reverses the registration, and getToken and onActivityStarted read back
 * the token and a clicked notification's content.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.types.event.PushEvent;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XGPushServiceHelper {

    public static String getToken(Context context){
        return XGPushConfig.getToken(context) ;
    }
    public static String onActivityStarted(Activity activity) {

        XGPushClickedResult click = XGPushManager.onActivityStarted(activity);

        // Returns null when the push library reports no click result for this activity.
        if (click == null) return null;

        return click.getContent() ;
    }
    public static void registerPushService(final Context context){
        //开启logcat输出，方便debug，发布时请关闭
        XGPushConfig.enableDebug(context.getApplicationContext(), AppSettings.debugMode);
        XGPushConfig.setInstallChannel(context.getApplicationContext(), "channel1");
        // All channel settings here and below are applied before registerPush is called.
        XGPushConfig.enableOtherPush(context.getApplicationContext(), true);

        // Huawei debug output follows the same debugMode flag as the general debug switch.
        XGPushConfig.setHuaweiDebug(AppSettings.debugMode);

        // 元数据中的值带有 "MI_" 前缀，使用前去掉
        String miAppId = AppSettings.getMetaDataValue(context, "MI_APPID","");
        String miAppKey = AppSettings.getMetaDataValue(context, "MI_APPKEY","");
        // String.replace removes every "MI_" occurrence, e.g. "MI_123456" becomes "123456"; empty
        // values are left as they are.
        if(!StringUtil.isEmpty(miAppId)) miAppId = miAppId.replace("MI_","");
        if(!StringUtil.isEmpty(miAppKey)) miAppKey = miAppKey.replace("MI_","");
        Log.d("mi_AppID:" + miAppId);
        // Only whether the key is set is logged, not its value.
        Log.d("mi_AppKey set:" + !StringUtil.isEmpty(miAppKey));

        XGPushConfig.setMiPushAppId(context.getApplicationContext(), miAppId);
        XGPushConfig.setMiPushAppKey(context.getApplicationContext(), miAppKey);

        // Missing OPPO metadata values are passed on as empty strings.
        XGPushConfig.setOppoPushAppId(context.getApplicationContext(), AppSettings.getMetaDataValue(context, "OPPO_APPID",""));
        XGPushConfig.setOppoPushAppKey(context.getApplicationContext(), AppSettings.getMetaDataValue(context, "OPPO_APPKEY",""));

        XGPushManager.registerPush(context, new XGIOperateCallback() {
             @Override
             public void onSuccess(Object data, int flag) {
                 Logger.getLogger().w("TPush","注册成功，设备token为："+data);
                 // data is the device token; it is saved before the account is bound and the
                 // success event is posted.
                 LoginConfig.setDeviceToken(context, data.toString());
                 XGPushManager.bindAccount(context,AppContextBase.getInstance().getUserNo() + "");
                 // 通知设置页：推送注册成功
                 AppContextBase.getInstance().getEventBus().post(new PushEvent(PushEvent.CODE_71624));
             }
             @Override
             public void onFail(Object data, int errCode, String msg) {
                 Logger.getLogger().w("TPush","注册失败，错误码："+errCode+",错误信息："+msg);
                 AppContextBase.getInstance().getEventBus().post(new PushEvent(PushEvent.CODE_71625));
             }
        });

        // 以用户编号注册设备标签
        XGPushManager.setTag(context.getApplicationContext(),AppContextBase.getInstance().getUserNo() + "");
    }
    public static void unregisterPushService(final Context context) {
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Logger.getLogger().w("TPush","反注册成功，设备数据为："+data);
                // The account is removed only after unregistration succeeds; on failure only a
                // warning is logged.
                XGPushManager.delAccount(context,AppContextBase.getInstance().getUserNo() + "");
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Logger.getLogger().w("TPush","反注册失败，错误码："+errCode+",错误信息："+msg);
            }
        });
    }
}
