/*
 * Lazily created singleton that sets up UMeng from the app's manifest meta-data. init stores the
 * context and passes the app key, channel and message secret to UMConfigure.init as a phone
 * device. It then reads and logs the push app id and key, and last calls the app-info, message and
 * notification-click hooks.
 */
package cn.oa.android.app.util;

import android.content.Context;

import cn.oa.android.app.AppSettings;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.stat.UMengMobiClick;
import cn.oa.android.support.app.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobiClickUtils extends UMengMobiClick {

	public static final String umengTag = "UmengHelper";
	public static MobiClickUtils instance;
	public static String cachedValue = "";
	private Context context;

	public static MobiClickUtils getInstance() {
		if (instance == null) {
			instance = new MobiClickUtils();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;

		 Log.d("umen_AppKey:" + AppSettings.getMetaDataValue(context, "UMENG_APPKEY", ""));
		 Log.d("umen_AppSecret" + "***");

		UMConfigure.init(context, AppSettings.getMetaDataValue(context,
				"UMENG_APPKEY", ""), AppSettings.getMetaDataValue(context,
				"UMENG_CHANNEL", ""), UMConfigure.DEVICE_TYPE_PHONE, AppSettings.getMetaDataValue(context,
						"UMENG_MESSAGE_SECRET", ""));

		// 小米推送
		String appId = AppSettings.getMetaDataValue(context, "MI_APPID", "");
		String appKey = AppSettings.getMetaDataValue(context, "MI_APPKEY", "");
		// Example: a value "MI_123" becomes "123". replace removes every "MI_" occurrence, not
		// only a leading one, and empty values are skipped.
		if (!StringUtil.isEmpty(appId))
			appId = appId.replace("MI_", "");
		if (!StringUtil.isEmpty(appKey))
			appKey = appKey.replace("MI_", "");
		Log.d("mi_AppID:"+appId);
		Log.d("mi_AppKey:"+appKey);

		getAppInfo();
		setMessageHandler();// 消息分发处理
		setNotificationClickHandler();// 通知栏点击回调
	}

	private void setUserAlias() {
	}

	private void setUserTag() {

	}

	public void setMessageHandler() {

	}

	public void setNotificationClickHandler() {

	}

	private void getAppInfo() {

	}

}
