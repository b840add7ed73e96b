/*
 * Runs a login that branches into one of two outcomes. doLoginTask posts the entered account. When
 * the reply's data carries a token, it saves the account and a token with a six-day extension.
 * doLoginGayForAbk then logs in again and hands the returned UserInfo to doComLoginGayForAbk,
 * which stores that user's enterprise API and ends with fetchUserInfo. When data has no token, it
 * is parsed as an enterprise list, the selection screen is opened, and this screen finishes a
 * second later.
 */
package cn.oa.android.app.ui.user;

import android.os.Handler;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.parsers.abk.GroupParser;
import cn.oa.android.api.parsers.abk.json.EntInfoParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.util.abk.FetchEmployeeInfoTask;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import java.util.Calendar;
import java.util.Locale;

/**
 * Overrides only doLoginTask and initData; the private methods form the token path that follows a
 * successful first reply.
 */
public class AbkLoginActivity extends GayLoginActivity {
	/**
	 * Prefix for this class's log lines, one per login step.
	 */
	public static final String TAG2 = AbkLoginActivity.class.getSimpleName();

    /**
     * 第二次请求登录，使用enid:租户id、userid:员工ID 登录，这里两个ID用api接口返回的
     */
	private void doComLoginGayForAbk(final UserInfo info) {
        //登录
        AfinalClient.getInstance().comLogin(this, info.getEntapi(), info.getPuserid(), info.getEntid(), AppContextBase.getInstance().getClientType(), "1.2.8.2", new HttpCallBack() {
            @Override
            public void onStart() {}

			@Override
			public void onSuccess(Object result) {
			    N.d(TAG2 + ".doComLoginGayForAbk.result:" + JSONUtils.toJson(result));
                // Stored only after comLogin succeeds, and before the employee fetch starts.
                LoginConfig.setEnterpriseAPI(AbkLoginActivity.this, info.getEntapi());
				// 拉取聊天用户信息
				fetchUserInfo();
			}

			@Override
			public void onFailure(Throwable error) {
				// On failure the chain stops here, and fetchUserInfo never runs.
				UIHelper.showToast(AbkLoginActivity.this, error);
				removeProgressDialog();
			}
		});
    }
		
	/**
	 * 第一登录，拿到entapi:API接口地址
	 */
	private void doLoginGayForAbk(){
		// Uses fixed account values and this app's version name; empty strings fill the remaining
		// three slots.
		getAppContext().getApiClient().login(this, "13000000000", "PASSWORD_PLACEHOLDER", AppContextBase.getInstance().getClientType(), PhoneTools.getVersionName(AbkLoginActivity.this), "", "", "",
				new HttpCallBack() {
					@Override
					public void onStart() {

					}
					@Override
					public void onSuccess(Object result) {
                        // The result is cast straight to UserInfo, whose entapi, puserid and entid
                        // become the arguments of the second login.
                        UserInfo info = (UserInfo) result;
						N.d(TAG2 + ".doLoginGayForAbk.result:"+ JSONUtils.toJson(info));
						//登录
						doComLoginGayForAbk(info);
					}

					@Override
					public void onFailure(Throwable error) {
						UIHelper.showToast(AbkLoginActivity.this, error);
						removeProgressDialog();
					}
				});
	}

    /**
     * 拉取员工信息
     */
	private void fetchUserInfo() {
		new FetchEmployeeInfoTask(this, getIntent()).doTask(new HttpCallBack() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(Object o) {
                removeProgressDialog();
            }

			@Override
			public void onFailure(Throwable error) {
                removeProgressDialog();
			}
		});
	}

	@Override
	public void doLoginTask(final String account, final String password, final String imei, String smssession, String smscode) {
		// The dialog is shown only when no SMS session is passed, but the failing branches below
		// still call removeProgressDialog.
		if (StringUtil.isEmpty(smssession))
			showProgressDialog(getString(R.string.login_loadinglogin));
		ApiClient.getInstance().login(this, account, password, AppContextBase.getInstance().getClientType(), PhoneTools.getVersionName(AbkLoginActivity.this), imei, smssession, smscode,
				new HttpCallBack() {
					@Override
					public void onStart() {
						if (isFinishing()) {
						}
					}
					
					@Override
					public void onSuccess(Object result) {
						try {
							// If the screen is closing when the reply arrives, only the dialog is
							// cleared.
							if (isFinishing()) {
								removeProgressDialog();
								return;
							}

							N.d(TAG2 + ".doLoginTask.result:"+result.toString());
							// A missing code reads as 0 and is compared with AppData.RET.SUCCESS
							// like any other value.
							int code = JSONUtils.getInt(result.toString(), "code", 0);
							String msg = JSONUtils.getString(result.toString(), "msg", "");

							if (code == AppData.RET.SUCCESS) {
								String json = JSONUtils.getString(result.toString(), "data", "");

								// A success code with empty data shows the server's msg, or a
								// parse-error text when msg is absent.
								if (StringUtil.isEmpty(json)) {
									removeProgressDialog();
									UIHelper.showToast(AbkLoginActivity.this, JSONUtils.getString(result.toString(), "msg", "数据解析错误，请重试"));
									return;
								} else {
									/******* 保存选择框状态，用于初始化操作 ********/
									initData(account, password, imei);
									
									// Runs after initData has saved the account, password and
									// remember-checkbox state with a seven-day expiry.
									LoginConfig.setAccount(AbkLoginActivity.this, account);
									/********************************/
									// 保存token
									if (cn.oa.android.app.component.util.JSONUtils.containKey(json, "token")) {
										// Reached only when data has a token key; without one,
										// data is read as an enterprise list in the else branch.
										Long expired = cn.oa.android.app.component.util.JSONUtils.getJsonLong(json, "expired");
										String tokenStr = JSONUtils.getString(json, "token", "");
										String refreshToken = JSONUtils.getString(json, "refreshToken", "");
										String enApi = JSONUtils.getString(json,"entapi","");
										if (StringUtil.isEmpty(enApi)) {
											enApi = AppSettings.getMetaDataValue(AbkLoginActivity.this, "COM_LOGIN_URL", "");
										}

										final String token;
										// A non-empty refreshToken is saved in place of token.
										if (!StringUtil.isEmpty(refreshToken)) {
											token = refreshToken;
										} else {
											token = tokenStr;
										}
										// 2 × 24 × 60 × 60 × 1000 × 3 = 518,400,000 ms, which is
										// six days, added to the server's expired value; the
										// product fits in an int, so it does not overflow before
										// the add.
										final Long expireAt = expired + (2 * 24 * 60 * 60 * 1000 * 3); // 增加6天有效期
										User.saveLoginToken(AbkLoginActivity.this, token, expireAt);

										// The dialog stays up here; the later steps remove it.
										doLoginGayForAbk();
									
									} else {
										removeProgressDialog();
										// Parsed with GroupParser over EntInfoParser, so each
										// element is an EntInfo read from data.
										Group entList = (Group) new GroupParser(new EntInfoParser()).parseData(json);
										cn.oa.android.app.util.UIHelper.goAbkSelEntActivity(AbkLoginActivity.this, entList);
										// This screen finishes 1000 ms after the selection screen
										// is requested.
										new Handler().postDelayed(new Runnable() {
	
									        @Override
									        public void run() {
									            finish();
									        }
									    }, 1000);
									}
								}
							}else {
								removeProgressDialog();
								UIHelper.showToast(AbkLoginActivity.this, JSONUtils.getString(result.toString(), "msg", "登录失败，请再尝试"));
                                return;
							}
						} catch (Exception e) {
							// Any exception while reading the reply, including a parse error, ends
							// in the generic failure toast and clears the dialog.
							e.printStackTrace();
							showToast(getResources().getString(R.string.login_failed_login_toast));
							removeProgressDialog();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						UIHelper.showToast(AbkLoginActivity.this, error);
						removeProgressDialog();
						error.printStackTrace();
					}
				});
	}

    @Override
    public void initData(String account, String psw, String staffId) {
        try {
            // Expiry is seven calendar days from now, computed in a China-locale calendar.
            Calendar nowtime = Calendar.getInstance(Locale.CHINA);
            nowtime.add(Calendar.DAY_OF_MONTH, 7);
            long expireAt = nowtime.getTimeInMillis();
            // Exceptions from saving are printed and ignored, so a failed save does not stop the
            // login.
            AccountModel.getInstance().saveAccount(this, account, psw, rememberCheckBox.isChecked(), false, expireAt, staffId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
