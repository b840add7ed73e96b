/*
 * Checks the server for an app update and relays the request's start, success and failure to an
 * optional caller callback. Each constructor stores an activity and intent and sets entId, either
 * from the app context's current user or from the argument. doTask first lets the manifest value
 * MY_APP_VER overwrite the enterprise and user numbers in LoginConfig. It then stops with a
 * failure if the stored enterprise number is zero, and otherwise sends the request, whose
 * anonymous callback logs each event and forwards it.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Intent;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.component.types.UpdateResultInfo;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

public class CheckUpdateTask {
	private Activity activity;
	private Intent intent;
	private long entId;

	public CheckUpdateTask(Activity activity, Intent intent) {
		this.activity = activity;
		// This constructor expects AppContextBase to already hold user info for the logged-in
		// user.
		this.entId = AppContextBase.getInstance().getUserInfo().getEntid();
		this.intent = intent;
	}

	public CheckUpdateTask(Activity activity, long entId, Intent intent) {
		this.activity = activity;
		this.entId = entId;
		this.intent = intent;
	}

	public void doTask(final HttpCallBack callback) {
		// The meta-data value, defaulting to "" when absent, is read again for each comparison; a
		// missing or unmatched value leaves the stored LoginConfig values as they are.
		if ("5009".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156544222571l);
			LoginConfig.setUserid(activity, 916921156544222571l);
			SharedPreferencesUtils.setParam(activity,"webkit_tencent_x5",true);
		}
		if ("5010".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156549172035l);
			LoginConfig.setUserid(activity, 916921156549172035l);

		}
		if ("5011".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 916921156549172035l);
			LoginConfig.setUserid(activity, 916921156549172035l);
		}
		if ("5012".equalsIgnoreCase(AppData.getMetaDataValue(activity, "MY_APP_VER", ""))) {
			LoginConfig.setEnterpriseNo(activity, 917239942474188191l);
			LoginConfig.setUserid(activity, 917239942474188191l);
		}

		// A zero enterprise number ends the task before any request, so the callback gets only
		// onFailure and never onStart.
		if (LoginConfig.getEnterpriseNo(activity) == 0) {
			Log.i("doCheckUpdateTask()->>>", "enterNo = 0");
			if (callback != null)
				callback.onFailure(new Throwable("enterNo is 0"));
			return;
		}
		// The request carries the installed version name, the client type and "1"; its reply
		// arrives through the anonymous callback below.
		ApiClient.getInstance().checkUpdate(PhoneTools.getVersionName(activity), AppContextBase.getInstance().getClientType(), "1", new HttpCallBack() {
			@Override
			public void onFailure(Throwable throwable) {
				Log.i("update", "失败" + throwable.toString());
				// Failures are shown to the user as a toast as well as forwarded, so a caller does
				// not need to show its own message.
				UIHelper.showToast(activity, throwable);
				if (callback != null) {
					callback.onFailure(throwable);
				}
			}

			@Override
			public void onSuccess(Object result) {
				Log.i("doCheckUpdateTask()->>checkUpdate.成功", JSONUtils.toJson(result));
				// The ApiClient is expected to deliver an UpdateResultInfo here; any other type
				// throws ClassCastException before the caller's callback runs.
				UpdateResultInfo info = (UpdateResultInfo) result;
				if (callback != null) {
					callback.onSuccess(info);
				}
			}

			@Override
			public void onStart() {
				Log.i("update", "检查更新");
				if (callback != null) {
					callback.onStart();
				}
			}
		});
	}
}
