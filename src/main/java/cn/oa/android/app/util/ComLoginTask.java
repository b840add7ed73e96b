/*
 * Performs the enterprise login request and, for an ordinary answer, stores the enterprise, user,
 * module, expiry and upload settings before opening home. doTask sends the user id, enterprise id,
 * client type and a fixed version string to AfinalClient.comLogin, then does its own handling
 * before forwarding each event to an optional caller callback. An answer whose result type is
 * WEBURL goes to a web page or an authentication tips screen. Any other answer with result info
 * goes to setData, which finishes the activity after opening home. The two constructors differ in
 * where the enterprise id and API address come from and in loginMode.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.LogWriter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ComLoginTask {
	private Activity activity;
	private long enterpriseId;
	private String apiUrl;
	private long userId;
	private Intent intent;
	private boolean flag;
	private int loginMode;
	/**
	 * Passed on only through AccountModel.setEnterprise, which setData calls only when loginMode
	 * is 1.
	 */
	private boolean keepLogin;

	/**
	 * This constructor sets loginMode to 1, so setData also stores the account's enterprise.
	 */
	public ComLoginTask(Activity activity, long enterpriseId, String apiUrl,
			Intent intent, boolean flag, boolean keepLogin) {
		this.activity = activity;
		this.enterpriseId = enterpriseId;
		this.apiUrl = apiUrl;
		// The user id always comes from AppContextBase, not from the caller.
		this.userId = AppContextBase.getInstance().getPuserid();
		this.intent = intent;
		this.flag = flag;
		this.loginMode = 1;
		this.keepLogin = keepLogin;
	}

	/**
	 * Reached only from doTask, for an answer with result info whose type is not WEBURL. The
	 * enterprise and user id are stored before the modules, and online state before home opens.
	 */
	private void setData(ComLoginInfo info) {
		// 更新企业信息
		LoginConfig.setEnterpriseNo(activity, enterpriseId);
		if (loginMode == 1) {
			AccountModel.getInstance().setEnterprise(activity,
					LoginConfig.getAccount(activity), enterpriseId, keepLogin);
		}

		// The user id is saved first: the modules are kept per user.
		LoginConfig.setUserid(activity, info.getUserid());
		// 更新模块信息
		List<ModuleInfo> modulelist = new ArrayList<ModuleInfo>();
		try {

			LogWriter.writeTxtToFile("info.getModulelist(): "
					+ info.getModulelist());
			// When the module list is empty, a toast is shown and saveTx is skipped, so the stored
			// modules stay as they were and setData carries on.
			if (info == null || TextUtils.isEmpty(info.getModulelist())) {
				Toast.makeText(AppContextBase.getInstance(), "获取模块列表失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Logger.getLogger().d("modulelist#" + info.getModulelist());
				modulelist = JSONUtils.fromJson(info.getModulelist(),
						new TypeToken<ArrayList<ModuleInfo>>() {
						}.getType());
				LogWriter.writeTxtToFile("modulelist size: "
						+ (modulelist == null ? "-1" : modulelist.size()));
				// Modules are saved under enterpriseId. Any exception from parsing or saving is
				// printed and swallowed, so login still continues.
				ModuleModel.getInstance().saveTx(modulelist, enterpriseId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 更新组织信息
		AccountModel.getInstance().updateAccount(activity, info.getUserid(),
				enterpriseId);

		// ref_expired_time is read from the result's resData and defaults to 0 when the key is
		// absent.
		User.setActiveExpiredTime(
				activity,
				JSONUtils.getInt(info.getResultInfo().getResData(),
						"ref_expired_time", 0));

		// 设置上传地址
		LoginConfig.setUploadApi(activity, info.getUploadurl());
		// Online state is saved before home is opened.
		LoginConfig.setOnline(activity, true);
		// finish after goHome closes the login activity once home is opened.
		UIHelper.goHome(activity);
		activity.finish();
	}

	public void doTask(final HttpCallBack callback) {
		AfinalClient.getInstance().comLogin(activity, apiUrl, userId,
				enterpriseId, AppContextBase.getInstance().getClientType(),
				"1.2.8.2", new HttpCallBack() {
					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onSuccess(Object data) {
						ComLoginInfo info = (ComLoginInfo) data;

						// The whole answer is saved as JSON under "comm_login_logo" before any
						// null check.
						SharedPreferencesUtils.setParam(activity,
								"comm_login_logo", JSONUtils.toJson(info));
						// In DEBUG, IMINST is stored as true even when info is null; otherwise it
						// is taken from info.isIminst, and only when info is not null.
						if (cn.oa.android.lib.global.AppData.DEBUG || info != null) {
							SharedPreferencesUtils.setParam(activity,
									AppData.IMINST, cn.oa.android.lib.global.AppData.DEBUG ? true : info.isIminst());
						}

						if (info != null && info.getResultInfo() != null) {
							// 认证
							if (info.getResultInfo().getType() == cn.oa.android.support.app.AppData.RetType.WEBURL
									.value()) {
								// h5 页面处理
								if ("2020".equals(AppSettings.ClientVer
										.currentClientVer(activity))) {
									String actionUrl = "";
									try {
										ArgsInfo argsInfo = JSONUtils
												.fromJson(info.getResultInfo()
														.getArgs(),
														ArgsInfo.class);
										if (argsInfo != null && !TextUtils.isEmpty(argsInfo.getUrl())) {
											actionUrl = argsInfo.getUrl();
										}
									} catch (Throwable e) {
										e.printStackTrace();
									}
									if (StringUtil.isEmpty(actionUrl)) {
										cn.oa.android.support.app.util.UIHelper.showToast(activity,
												R.string.oa_error_login);
									} else {
										cn.oa.android.app.component.UIHelper
												.pushWebViewActivity(activity,
														actionUrl);
									}
								} else {
									UIHelper.pushAuthenticationTipsActivity(
											activity, info);
								}
							} else {
								setData(info);
							}
						} else {
							// A null answer or a null result info only shows the org-loading
							// failure toast; setData is not called.
							cn.oa.android.support.app.util.UIHelper.showToast(activity,
									cn.oa.android.app.v3.R.string.login_loading_org_failed);
						}
						// The caller's onSuccess runs after every branch, including the toast-only
						// ones, and may receive null.
						if (callback != null) {
							callback.onSuccess(info);
						}
					}

					@Override
					public void onFailure(Throwable t) {
						// The error toast is shown before the caller's onFailure runs.
						cn.oa.android.support.app.util.UIHelper.showToast(activity, t);
						if (callback != null) {
							callback.onFailure(t);
						}
					}
				});
	}

	/**
	 * Takes ids and API address (entapi) from the current user's login answer; loginMode stays 0
	 * and keepLogin false, so setData skips the account's enterprise update.
	 */
	public ComLoginTask(Activity activity, Intent intent) {
		this.activity = activity;
		this.userId = AppContextBase.getInstance().getPuserid();
		this.enterpriseId = AppContextBase.getInstance().getUserInfo().getEntid();
		this.apiUrl = AppContextBase.getInstance().getUserInfo().getEntapi();
		this.intent = intent;
	}
}
