/*
 * Hosts a web page in an OaWebView and exposes native objects to its script as oaclient, update,
 * device, exit, loginMain and cert, so the page can drive enterprise login, app upgrade,
 * certificate download and leaving the app. onPreLoad takes the start url either from the intent's
 * url extra or from the args JSON of a ComLoginInfo passed in the intent, and onPostLoad sets up
 * the web view and loads it. Package downloads go through sureDownLoad, which builds a progress
 * dialog and hands off to downFile, whose worker reports back through down or downFailed posted on
 * the shared handler. The downloading flag is shared by the cancel button and the read loop, and
 * comLoginInfo is shared by the intent, the enterprise login callback and goMain.
 */
package cn.oa.android.app.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.component.util.DownloadUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.OaWebView;

import com.google.gson.reflect.TypeToken;
import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationTipsActivity1 extends ActivityBase {
	/**
	 * Start page address, and also the host that sureDownLoad checks every package url against; an
	 * empty value has no host, so every download request then returns early.
	 */
	String url = "";
	private OaWebView webView;
	/**
	 * Created with the activity, so posted runnables run on its thread; the download worker and
	 * the update bridge use it to reach the UI.
	 */
	private Handler handler = new Handler();
	/**
	 * True when opened from splash or with a ComLoginInfo; then back, the logo and the upgrade
	 * dialog's exit button go to login instead of only closing.
	 */
	private boolean fromSplash = false;
	/**
	 * Set true when a download starts and false by the cancel button; the read loop stops before
	 * its next chunk once it is false, and down and the failure toast are then skipped.
	 */
	private boolean downloading;
	private File apkFile;
	private String apkPath;
	public ProgressDialog progressDialog;
	/**
	 * Set by the worker before writing begins; update opens this path for install.
	 */
	private String downloadedFilePath;
	private ProgressBar progressBar;
	private ComLoginInfo comLoginInfo;
	/**
	 * Enterprise chosen by the last comLogin call; the login callback reads it later for setData.
	 */
	private long enterpriseNo;
	private ImageView rightView;

	/**
	 * Must run before the first loadUrl: it enables JavaScript, registers the six bridge objects
	 * and installs the progress/title, download and page clients.
	 */
	private void initWebView() {
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new Handle(), "oaclient");
		webView.addJavascriptInterface(new Update(), "update");
		webView.addJavascriptInterface(new Device(), "device");
		webView.addJavascriptInterface(new Exit(), "exit");
		webView.addJavascriptInterface(new LoginMain(), "loginMain");
		webView.addJavascriptInterface(new Certificateinfo(), "cert");
		WebChromeClient webChromeClient = new WebChromeClient() {
			// At 100 the bar is hidden rather than filled; below 100 only its value is updated.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					webView.getProgressView().setVisibility(View.GONE);
				} else {
					webView.getProgressView().setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleText(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);

		// Download links started by the page go through sureDownLoad with type 0, so cancelling
		// only closes the dialog and never exits the app.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {

				sureDownLoad(0, url);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverviewUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// Closes any progress dialog left open by the loginMain bridge once a page has loaded.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				removeProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Load errors also close that dialog and show the error description in a toast.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				removeProgressDialog();
				showToast("加载失败 : " + description);
			}
		});

	}

	/**
	 * Back walks the web history first; with no history, a splash-started screen goes to login and
	 * consumes the key, otherwise the check-update time is recorded and the key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Before onFindViews has found the web view, keys go straight to the default handling.
		if (webView == null) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				if (fromSplash) {
					UIHelper.goLogin(AuthenticationTipsActivity1.this);
					finish();
					return true;
				}
				PreferenceModel.getInstance()
						.setValue(AppData.getLastCheckUpdateTimeKey(), "" + System.currentTimeMillis());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Script object update: checkupdate records the check time, then flag 1 starts a download of
	 * url, any other flag with type 1 shows the upgrade dialog, and every remaining case goes home
	 * and finishes.
	 */
	private final class Update extends BaseInfo {
		@JavascriptInterface
		public void checkupdate(final int type, int flag, final String url) {

			// Stored as the decimal string of the current millis, under the same key onKeyDown
			// writes on back.
			PreferenceModel.getInstance()
					.setValue(AppData.getLastCheckUpdateTimeKey(), "" + System.currentTimeMillis());
			// the dialogs on the main thread: the page calls the bridge on its own thread
			if (flag == 1) {
				handler.post(new Runnable() {
					public void run() {
						sureDownLoad(type, url);
					}
				});
			} else {
				if (type == 1) {
					handler.post(new Runnable() {
						public void run() {
							showCancelDialog();
						}
					});
				} else {
					UIHelper.goHome(AuthenticationTipsActivity1.this);
					finish();
				}
			}
		}
	}

	/**
	 * Completes a successful enterprise login from a ComLoginInfo; doComLoginTask calls it when
	 * the result type is not WEBURL. It records enterprise and user, saves the module list, marks
	 * the user online, resets IM and goes home.
	 */
	private void setData(ComLoginInfo info, long entid) {
		AppContextBase.getInstance().setEnterpriseNo(entid);
		// Only result type 1 also writes the enterprise number to LoginConfig and to the saved
		// account record.
		if (info.getResultInfo().getType() == 1) {
			LoginConfig.setEnterpriseNo(AuthenticationTipsActivity1.this, entid);
			AccountModel accountModel = AccountModel.getInstance();
			accountModel.setEnterprise(AuthenticationTipsActivity1.this, LoginConfig.getAccount(this), entid, true);
		}

		LoginConfig.setUserid(AuthenticationTipsActivity1.this, info.getUserid());
		// When modulelist is empty or fails to parse, no modules are saved and the login still
		// continues.
		List<ModuleInfo> list = new ArrayList<ModuleInfo>();

		try {
			if (info != null) {
				if (!TextUtils.isEmpty(info.getModulelist())) {
					list = JSONUtils.fromJson(info.getModulelist(), new TypeToken<ArrayList<ModuleInfo>>() {
					}.getType());
					ModuleModel.getInstance().saveTx(list, entid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AccountModel.getInstance().updateAccount(this, info.getUserid(), entid);
		LoginConfig.setUploadApi(AuthenticationTipsActivity1.this, info.getUploadurl());
		// 设置用户登录状态
		LoginConfig.setOnline(AuthenticationTipsActivity1.this, true);
		// The IM service is stopped and its session logged out with kickout cleared before other
		// screens are told to close.
		IMService.actionStop(this);
		IMLoginManager.getInstance().setKickout(false);
		IMLoginManager.getInstance().logOut();

		// FinishActivityEvent(1) goes out on the app event bus; this activity then finishes itself
		// as well.
		AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent(1));
		UIHelper.goHome(AuthenticationTipsActivity1.this);
		finish();

	}

	/**
	 * Called from the download worker after a complete, uncancelled download; the posted runnable
	 * closes the dialog, sets the show-update-info flag, finishes this screen and opens the saved
	 * package for install.
	 */
	void down() {
		handler.post(new Runnable() {
			public void run() {
				progressDialog.cancel();

				LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity1.this, true);
				finish();
				update();

			}
		});
	}

	/**
	 * Each resume shows the content view and hides the gesture lock view.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getDecorChild().setVisibility(View.VISIBLE);
		getGesturelock().setVisibility(View.GONE);
	}

	/**
	 * Needs sureDownLoad to have set apkFile, progressDialog and downloading first; shows the
	 * dialog, then streams url into apkFile on a MyTask worker.
	 */
	void downFile(final String url) {

		progressDialog.show();
		MyTaskItem task = new MyTaskItem();
		task.setListener(new MyTaskListener() {
			@Override
			public void get() {
				super.get();
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					is = entity.getContent();
					if (is != null) {
						// Sets mode 644, readable by all, on the target path through a shell
						// command before the file is written.
						String cmd = "chmod 644 " + apkFile.getAbsolutePath();
						Runtime.getRuntime().exec(cmd);
						if (!apkFile.exists()) {
							apkFile.createNewFile();
						}
						downloadedFilePath = apkFile.getAbsolutePath();
						fos = new FileOutputStream(apkFile);

						// Reads in 1024-byte chunks and reports count*100/fileSize, so 512000 of
						// 1024000 bytes gives 50; downloading is checked before each read, so a
						// cancel takes effect within one chunk.
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						long fileSize = entity.getContentLength();
						int i = 0;
						while (downloading && (ch = is.read(buf)) != -1) {
							i++;
							fos.write(buf, 0, ch);
							count += ch;
							Logger.getLogger().e("count:" + count + ", filesize:" + fileSize);
							progressDialog.setProgress((int) (count * 100 / fileSize));
							Logger.getLogger().e(i + "次");
						}
						// A byte count differing from the content length is only logged, not
						// treated as a failure.
						if (count != fileSize) {
							Logger.getLogger().e("oh shit");
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// Only an uncancelled download goes on to install; a cancelled one keeps the
					// partial file on disk.
					if (downloading) {

						AuthenticationTipsActivity1.this.down();
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					client.getConnectionManager().shutdown();
				}

			}
		});
		new MyTask().execute(task);
	}

	/**
	 * Posted to the main thread: closes the dialog and, unless the user already cancelled, shows a
	 * failure toast.
	 */
	private void downFailed() {
		handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				if (downloading) {
					showToast("下载失败");
				}
			}
		});
	}

	/**
	 * Shared by the update bridge, which passes the page's type, and the web view download
	 * listener, which passes 0; picks the target file, builds the dialog and starts downFile.
	 */
	public void sureDownLoad(final int type, final String url) {
		// only a package on the server of the page that this screen was opened with
		Uri page = Uri.parse(String.valueOf(this.url)), pkg = Uri.parse(String.valueOf(url));
		// The host comparison ignores case, so page host a.b and package host A.B pass, while any
		// other host returns with no dialog and no state change.
		if (page.getHost() == null || !page.getHost().equalsIgnoreCase(pkg.getHost())) {
			return;
		}

		downloading = true;
		// With external storage the file is OAcn.apk in its root and the dialog message shows
		// /sdcard/OAcn.apk.
		if (ExternalStorageUtil.isSdcardExists()) {
			apkFile = new File(Environment.getExternalStorageDirectory(), "OAcn.apk");
			apkPath = "/sdcard/OAcn.apk";
		} else {
			// the app's own files folder (whatever the package is named)
			apkFile = new File(getFilesDir(), "OAcn.apk");
			apkPath = apkFile.getAbsolutePath();
		}

		progressDialog = new ProgressDialog(AuthenticationTipsActivity1.this);
		// Back cannot close it, so the cancel button is the only way out during a download.
		progressDialog.setCancelable(false);
		progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
		progressDialog.setMessage("请耐心等待...\n安装文件路径:" + apkPath);
		progressBar = new ProgressBar(this);
		progressDialog.setView(progressBar);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Cancel clears downloading to stop the worker; type 1 then exits the app, other types
		// only close the dialog.
		progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressDialog.dismiss();
				downloading = false;
				if (type == 1) {
					UIHelper.exitApp(AuthenticationTipsActivity1.this);
				} else {

					progressDialog.dismiss();
				}

			}
		});
		downFile(url);

	}


	/**
	 * Script object loginMain: runs ComLoginTask with a null argument behind a progress dialog,
	 * and on success goes home and finishes; on failure it only closes the dialog and stays on the
	 * page.
	 */
	private final class LoginMain extends BaseInfo {

		// 去到首页
		@JavascriptInterface
		public void loginMain() {
			logger.d("LoginMain->loginMain:");
			new ComLoginTask(AuthenticationTipsActivity1.this, null).doTask(new HttpCallBack() {
				@Override
				public void onStart() {
					// 加载对话框
					showProgressDialog(getString(cn.oa.android.app.v3.R.string.login_loading_org));
				}

				@Override
				public void onSuccess(Object obj) {

					// 移除对话框
					removeProgressDialog();
					UIHelper.goHome(AuthenticationTipsActivity1.this);
					finish();
				}


				@Override
				public void onFailure(Throwable error) {
					// 移除对话框
					removeProgressDialog();
					error.printStackTrace();

				}
			});

		}

	}

	/**
	 * Script object oaclient: comLogin selects an enterprise and logs into it, goMain completes
	 * login from the stored comLoginInfo, and exit closes only this screen.
	 */
	private final class Handle extends BaseInfo {

		// 组织列表登录
		@JavascriptInterface
		public void comLogin(String entname, String entid, String entapi, String modulelist) {
			logger.d("Handle->comLogin:entname:" + entname +
					",entId:" + entid +
					",entApi:" + entapi);

			// Name, id and api are all required; modulelist may be empty.
			if (TextUtils.isEmpty(entname) || TextUtils.isEmpty(entid) || TextUtils.isEmpty(entapi)) {

				showToast(getString(R.string.oa_error_login));

				return;
			}

			// Long.valueOf throws for a non-numeric entid, which lands in the catch below with a
			// toast and finish; entid "12a" ends the screen before anything is stored.
			try {
				Calendar cal = Calendar.getInstance(Locale.CHINA);
				cal.add(Calendar.DAY_OF_MONTH, 7);
				cal.getTimeInMillis();

				// The enterprise is written both to persisted LoginConfig and to the in-memory app
				// context and user info.
				LoginConfig.setEnterpriseNo(AuthenticationTipsActivity1.this, Long.valueOf(entid));
				LoginConfig.setEnterpriseName(AuthenticationTipsActivity1.this, entname);
				LoginConfig.setEnterpriseAPI(AuthenticationTipsActivity1.this, entapi);

				getAppContext().setEnterpriseNo(Long.valueOf(entid));
				getAppContext().getUserInfo().setEntid(Long.valueOf(entid));
				getAppContext().getUserInfo().setEntname(entname);
				getAppContext().getUserInfo().setEntapi(entapi);
				getAppContext().getUserInfo().setModulelist(modulelist);

				enterpriseNo = Long.valueOf(entid);
				doComLoginTask(entapi, AppContextBase.getInstance().getUserInfo().getPuserid());
			} catch (Exception e) {
				e.printStackTrace();
				showToast(cn.oa.android.app.v3.R.string.login_org_disabled);
				removeProgressDialog();
				finish();
			}

		}

		/**
		 * Calls the comLogin API at the enterprise's address with the user's puserid, the chosen
		 * enterprise and a fixed client version; on success it saves the IM-install flag, then
		 * either loads a url from the result args or finishes login through setData.
		 */
		private void doComLoginTask(final String entapi, long userid) {
			final String clientVersion = "1.2.8.2";
			AfinalClient.getInstance().comLogin(AuthenticationTipsActivity1.this, entapi, userid, enterpriseNo,
					AppContextBase.getInstance().getClientType(), clientVersion, new HttpCallBack() {

						@Override
						public void onStart() {
							// 加载对话框
							showLoadDialog(0);
						}

						@Override
						public void onSuccess(Object obj) {

							dismissLoadDialog();

							comLoginInfo = (ComLoginInfo) obj;
							// A null result, missing result info or a non-success result only
							// shows a toast; the page stays open.
							if (comLoginInfo == null || comLoginInfo.getResultInfo() == null
									|| !comLoginInfo.getResultInfo().isSuccess()) {
								cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
										cn.oa.android.app.v3.R.string.login_loading_org_failed);

								return;
							}
							SharedPreferencesUtils.setParam(AuthenticationTipsActivity1.this, AppData.IMINST,
									comLoginInfo.isIminst());

							// A WEBURL result keeps the user in this web view: args JSON with a
							// non-empty url is loaded, while bad JSON or no url leaves the current
							// page.
							if (comLoginInfo.getResultInfo().getType()
									== cn.oa.android.support.app.AppData.RetType.WEBURL.value()) {

								try {
									JSONObject js = new JSONObject(comLoginInfo.getResultInfo().getArgs());
									if (js.has("url")) {
										String url = js.getString("url");
										if (!StringUtil.isEmpty(url)) {
											dismissLoadDialog();
											webView.loadUrl(url);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								setData(comLoginInfo, enterpriseNo);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							dismissLoadDialog();

							cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this, error);

						}


					});
		}

		// 去到首页
		@JavascriptInterface
		public void goMain() {
			// Reads comLoginInfo, set from the intent in onPreLoad or by a successful comLogin
			// callback; type 1 also writes the user's entid to LoginConfig, app context and
			// account, then upload url, online flag and user id are stored and home opens without
			// finishing this screen.
			logger.d("Handle->goMain:");
			if (comLoginInfo.getResultInfo().getType() == 1) {
				LoginConfig.setEnterpriseNo(AuthenticationTipsActivity1.this, AppContextBase.getInstance().getUserInfo()
						.getEntid());
				AppContextBase.getInstance().setEnterpriseNo(AppContextBase.getInstance().getUserInfo().getEntid());
				AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity1.this,
						LoginConfig.getAccount(AuthenticationTipsActivity1.this),
						AppContextBase.getInstance().getUserInfo().getEntid(), false);
			}
			LoginConfig.setUploadApi(AuthenticationTipsActivity1.this, comLoginInfo.getUploadurl());
			LoginConfig.setOnline(AuthenticationTipsActivity1.this, true);
			LoginConfig.setUserid(AuthenticationTipsActivity1.this, comLoginInfo.getUserid());
			UIHelper.goHome(AuthenticationTipsActivity1.this);
		}

		@JavascriptInterface
		public void exit() {
			AuthenticationTipsActivity1.this.finish();
		}
	}

	/**
	 * Script object device: returns phone information as a JSON string, or an empty string when
	 * building it throws.
	 */
	private final class Device extends BaseInfo {
		@JavascriptInterface
		public String getDeviceInfos() {
			try {
				return PhoneTools.getPhoneInfos(AuthenticationTipsActivity1.this).toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}

		}
	}

	/**
	 * Script object exit: leaves the whole app, unlike Handle.exit, which only closes this screen.
	 */
	private final class Exit extends BaseInfo {
		@JavascriptInterface
		public void exit() {
			UIHelper.exitApp(AuthenticationTipsActivity1.this);
		}
	}

	/**
	 * The positive button leaves: from splash it opens login, marks the user offline, stops the
	 * service for the Floating action and IM, then finishes; otherwise it only finishes. The
	 * negative button just closes the dialog.
	 */
	private void showCancelDialog() {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
		builder.setTitle(getString(R.string.oa_app_upgrade_title))
				.setMessage(getString(R.string.oa_can_not_use_without_upgrade))
				.setPositiveButton(getString(R.string.oa_exit), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						if (fromSplash) {
							UIHelper.goLogin(AuthenticationTipsActivity1.this);
							LoginConfig.setOnline(AuthenticationTipsActivity1.this, false);
							Intent floatintent = new Intent("cn.oa.android.app.teleconference.api.Floating");
							stopService(floatintent);
							IMService.actionStop(AuthenticationTipsActivity1.this);
							IMLoginManager.getInstance().setKickout(false);
							IMLoginManager.getInstance().logOut();
							finish();
						} else {
							finish();
						}
					}
				}).setNegativeButton(getString(R.string.oa_cancel), null);
		builder.create().show();
	}

	/**
	 * Opens the package at downloadedFilePath, the path the worker recorded before writing.
	 */
	void update() {
		cn.oa.android.support.app.util.UIHelper.openAPKFile(this, downloadedFilePath);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_authentication_tips);
	}

	/**
	 * Builds a right-side title bar image, vertically centered with a 50 px right margin, whose
	 * background comes from the theme attribute headRightSynSelector; onSetListensers makes it
	 * reload the page.
	 */
	@Override
	public void onFindViews() {
		webView = findViewById(cn.oa.android.app.v3.R.id.wvTips);

		rightView = new ImageView(this);
		RelativeLayout.LayoutParams args = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		args.addRule(RelativeLayout.CENTER_VERTICAL);
		args.setMargins(0, 0, 50, 0);

		rightView.setLayoutParams(args);
		TypedValue typedValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.headRightSynSelector, typedValue, true);
		rightView.setBackgroundResource(typedValue.resourceId);

		setRightView(rightView);

	}

	private void setTitleText(String title) {
		getTitleBar().setTitleText(title);
	}

	/**
	 * Two sources: without a ComLoginInfo extra, url and isFromSpash come from the intent; with
	 * one, fromSplash is forced true and url comes from the result args JSON, staying empty when
	 * args carry no url.
	 */
	@Override
	public void onPreLoad() {
		setTitleText("");
		comLoginInfo = (ComLoginInfo) getIntent().getSerializableExtra("key_comlogininfo");
		if (comLoginInfo == null) {
			url = getIntent().getStringExtra("url");
			fromSplash = getIntent().getBooleanExtra("isFromSpash", false);
		} else {
			try {
				fromSplash = true;
				if (comLoginInfo != null) {
					ArgsInfo args = JSONUtils.fromJson(comLoginInfo.getResultInfo().getArgs(), ArgsInfo.class);
					if (args != null) {
						if (!TextUtils.isEmpty(args.getUrl())) {
							url = args.getUrl();

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * When url is empty nothing is loaded and the web view stays blank.
	 */
	@Override
	public void onPostLoad() {
		initWebView();
		if (!TextUtils.isEmpty(url)) {

			webView.loadUrl(url);

		}
	}

	/**
	 * The logo returns to login only on splash-started screens; the right view reloads the page;
	 * the progress bar is drawn green.
	 */
	@Override
	public void onSetListensers() {
		setLeftView(LEFT_VIEW_BACK);
		if (fromSplash) {
			getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.goLogin(AuthenticationTipsActivity1.this);
					finish();
				}
			});
		}
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		webView.getProgressView().setColor(Color.GREEN);

	}
	/**
	 * Script object cert: apply for a certificate, download one, or go to a login screen chosen by
	 * product flavor.
	 */
	final class Certificateinfo extends  BaseInfo{
		private Certificateinfo() {
		}

		@JavascriptInterface
		 public void goapplycert(){
			 UIHelper.goRegisterCertificate(AuthenticationTipsActivity1.this);
			 finish();
		 }

		
		/**
		 * Downloads file into Tools.CER_DIR behind a load dialog; on success it renames the file
		 * to the account's .pfx name, opens certificate login for that account and finishes, while
		 * failure only closes the dialog with a toast.
		 */
		@JavascriptInterface
		public void download(String file, String filename) {
			Logger.getLogger().d("Certificateinfo_url" + file);
			Logger.getLogger().d("Certificateinfo_certName" + filename);
			if (StringUtil.isEmpty(file)) {
				showToast("证书地址为空");
				return;
			} else {
			
				// on the main thread: the page calls the bridge on its own thread
				runOnUiThread(new Runnable() {
					public void run() {
						showLoadDialog("");
					}
				});
				DownloadUtil.get().download(file, Tools.CER_DIR, new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(final String filename) {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissLoadDialog();
								cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
										cn.oa.android.app.v3.R.string.download_certificate_success);
								// The value saved under certificate_username is the path as
								// downloaded, before the rename below.
								SharedPreferencesUtils.setParam(AuthenticationTipsActivity1.this, "certificate_username", filename);
								Logger.getLogger().d("Certificateinfo_filename" + filename);
								File file = new File(filename);
								String account = LoginConfig.getAccount(AuthenticationTipsActivity1.this);
								AccountInfo info= AccountModel.getInstance().getAccount(AuthenticationTipsActivity1.this, account);
								// For account u100 the new path is Tools.CER_DIR + "/u100.pfx",
								// kept in the same folder.
								String name = info.getAccount()+".pfx";
								String newPath = Tools.CER_DIR + "/" + name;
								Logger.getLogger().d("Certificateinfo_newFile" + newPath);
								file.renameTo(new File(newPath));
								UIHelper.goCerLogin(AuthenticationTipsActivity1.this, info.getAccount());
								finish();
							}
						});
					}

					@Override
					public void onDownloading(int progress) {
					}

					@Override
					public void onDownloadFailed() {
						runOnUiThread(new Runnable() {
							public void run() {
								dismissLoadDialog();
								cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
										cn.oa.android.app.v3.R.string.download_certificate_failed);
							}
						});
					}
				});
			}
		}

		/**
		 * Picks the login screen by the MY_APP_VER flavor value: "2009" opens goHnCerLogin when
		 * checkEnvironment returns SUCCESS and goLogin otherwise, "2006" opens certificate login
		 * for the saved account, and any other value opens nothing; in every case this screen
		 * finishes.
		 */
		@JavascriptInterface
		public void gologin() {
			String value = AppUtil.getProductFlavors("MY_APP_VER");
			if ("2009".equals(value)) {
				if (CertificateTools.checkEnvironment(AuthenticationTipsActivity1.this).equals(ResultCodes.SUCCESS)) {
					UIHelper.goHnCerLogin(AuthenticationTipsActivity1.this);
				} else {
					UIHelper.goLogin(AuthenticationTipsActivity1.this);
				}
			}else if ("2006".equals(value)) {
				UIHelper.goCerLogin(AuthenticationTipsActivity1.this, LoginConfig.getAccount(AuthenticationTipsActivity1.this));
			}
			finish();
		}
		
	}

}
