/*
 * Shows an upgrade page from the server in a web view, then downloads the new package and opens
 * it. The intent supplies an UpdateResultInfo and a splash flag, and the page's URL is loaded into
 * a web view that exposes the "update" bridge. The page's script calls checkupdate, which either
 * offers to quit or stores downloadUrl and updateLevel. The upgrade button runs sureDownLoad,
 * which picks the target file, builds the progress dialog and starts downFile on a worker thread.
 * That thread reports back through handler to down (install) or downFailed, and updateLevel 1
 * turns every cancel action into quitting.
 */
package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.view.OaWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class UpGradeActivity extends ActivityBase {

	// Bridge object the page's script reaches as "update"; its calls arrive on a WebView thread
	// rather than the UI thread, so UI work is posted through handler.
	private final class Update extends BaseInfo {
		@JavascriptInterface
		public void checkupdate(int tag, int remindtype, String tip) {
			// Any tag other than 1 means no download is offered, and the user is asked whether to
			// quit instead.
			if (tag != 1) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showCancelDialog();
					}
				});
			} else {
				// a newer version: the page hands over the package address (tip), which 升级
				// downloads, and the remind type (1: the upgrade is required); an address that is
				// not on the upgrade page's own server is not taken
				Uri page = Uri.parse(String.valueOf(updateInfo.getUrl())), pkg = Uri.parse(String.valueOf(tip));
				if (page.getHost() != null && page.getHost().equalsIgnoreCase(pkg.getHost())) {
					downloadUrl = tip;
				}
				// The remind type is stored even when the address was not accepted, so cancel
				// handling still follows it.
				updateLevel = remindtype;
			}

		}
	}

	// Set by sureDownLoad and cleared by the download dialog's cancel button; the read loop checks
	// it before each chunk, so clearing it stops writing and also skips down().
	private boolean downloading;

	// Stays null until the page reports an accepted address; sureDownLoad refuses to start while
	// it is null.
	private String downloadUrl;
	private Button updateButton, cancelButton;
	private OaWebView webView;
	
	private UpdateResultInfo updateInfo;

	private Activity activity;

	// apkPath only feeds the progress dialog's message; apkFile is the file actually written, and
	// downloadedFilePath is what update() opens.
	private String apkPath;
	private String downloadedFilePath;
	private File apkFile;

	public ProgressDialog progressDialog;
	private ProgressBar progressBar;

	// Created with the activity on the main thread, so runnables posted from the bridge or the
	// download thread run on the UI thread.
	private Handler handler = new Handler();

	// 1 marks a required upgrade: cancel then shows the quit prompt, and cancelling the download
	// exits the app.
	private int updateLevel = 0;

	private boolean isFromSplash = false;

	// Enables script for the bridge, forwards each page title to the title bar, and shows the
	// progress dialog from page start until finish or error.
	private void initWebView() {

		final WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		webView.addJavascriptInterface(new Update(), "update");
		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleText(title);
			}
		};

		webView.setWebChromeClient(wvcc);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				removeProgressDialog();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				removeProgressDialog();
				showToast("加载失败 : " + description);
			}
		});
	}

	private void setTitleText(final String title) {
		getTitleBar().setTitleText(title);
	}

	// "退出" from the splash path logs out fully (login screen, offline flag, floating service, IM
	// service, IM session) before finishing; otherwise it only finishes, and "取消" just closes the
	// dialog.
	private void showCancelDialog() {
		final OaAlertDialog.Builder builder = new OaAlertDialog.Builder(
				activity);
		builder.setTitle("提醒")
				.setMessage("如果不使用最新版本将影响您继续使用示例应用.")
				.setPositiveButton("退出",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									android.content.DialogInterface dialog,
									int which) {

								if (isFromSplash) {
									UIHelper.goLogin(activity);
									LoginConfig.setOnline(activity,
											false);
									Intent intent = new Intent(
											"cn.oa.android.app.teleconference.api.Floating");
									stopService(intent);
									IMService.actionStop(activity);
									IMLoginManager.getInstance().setKickout(false);
									IMLoginManager.getInstance().logOut();
									activity.finish();
								} else {
									activity.finish();
								}
							}
						}).setNegativeButton("取消", null);
		builder.create().show();
	}

	// Level 1 makes the negative button exit the whole app and blocks dismissal by back or outside
	// touch; any other level just finishes this screen.
	private void showUpdateDialog(final int level) {

		String btnCancel;
		String msg;
		if (level == 1) {
			btnCancel = "退出";
			msg = "您的版本过低，请更新后使用";
		} else {
			msg = "发现新版本，请更新";
			btnCancel = "取消";
		}

		Dialog dialog = new OaAlertDialog.Builder(this)
				.setTitle("升级提醒").setMessage(msg)
				.setPositiveButton("升级", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sureDownLoad();
					}
				})
				.setNegativeButton(btnCancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 强制更新时退出主程序
						if (level == 1) {
							UIHelper.exitApp(activity);
						} else {
							finish();
						}
					}
				}).create();
				dialog.setCanceledOnTouchOutside(false);
				if (level == 1) {
					dialog.setCancelable(false);
				}
				dialog.show();
	}

	// Called from the download thread, so dismissal and toast are posted to the UI thread.
	private void downFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				showToast("下载失败");
			}
		});
	}

	// finish() does not stop the rest of run(), so update() still opens the file after the screen
	// is closed.
	void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				LoginConfig.setShowUpdateInfo(UpGradeActivity.this,
						true);
				finish();

				update();
			}
		});
	}

	/**
	 * 下载APK
	 */
	void downFile(final String url) {
		// The dialog is shown on the caller's thread before the worker starts; all network and
		// file work happens on the new thread.
		progressDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fos = null;
					if (is != null) {

						// Sets mode 644 (owner write, everyone read) on the target path; the
						// command is started and not waited on.
						String command = "chmod 644 "
								+ apkFile.getAbsolutePath();
						Runtime.getRuntime().exec(command);
						if (!apkFile.exists()) {

							try {
								apkFile.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						downloadedFilePath = apkFile.getAbsolutePath();

						fos = new FileOutputStream(apkFile);
						try {
							byte[] buf = new byte[1024];
							int ch = -1;
							int count = 0;
							// The content length is -1 when the server sends none, so progress is
							// then never set. For example, 1,024,000 of 2,048,000 bytes gives
							// 1,024,000 * 100L / 2,048,000 = 50; the long multiply keeps count *
							// 100 from overflowing int above about 21 MB.
							int maxCount = Integer.parseInt(entity
									.getContentLength() + "");
							while (downloading && (ch = is.read(buf)) != -1) {
								fos.write(buf, 0, ch);
								count += ch;
								if (maxCount > 0) {
									progressDialog.setProgress((int) (count * 100L / maxCount));
								}
							}
							fos.flush();
						} finally {
							fos.close();
							is.close();
						}
					}
					// fos stays null only when the entity gave no stream; a cancelled download
					// ends with neither a failure toast nor an install.
					if (fos == null) {
						downFailed();
					} else if (downloading) {
						down();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();

	}

	@Override
	public void onFindViews() {
		updateButton = findViewById(R.id.btnUpdate);
		cancelButton = findViewById(cn.oa.android.app.im.R.id.btnCancel);
		webView = findViewById(cn.oa.android.app.im.R.id.oaWebView);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setLoadWithOverviewMode(true);
		initWebView();
		// Keeps loadUrl from dereferencing null when the intent carried no update info.
		if (updateInfo == null) {
			updateInfo = new UpdateResultInfo();
		}
		webView.loadUrl(updateInfo.getUrl());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The statistics hooks run only above API level 7.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			ActivityStatistics.onPause(this);
	}

	@Override
	public void onPostLoad() {
	}

	@Override
	public void onPreLoad() {

		activity = this;
		setLeftView(0);
		// Placeholder title; onReceivedTitle replaces it once the page loads.
		setTitleText("portal.example");

		Intent intent = getIntent();

		if (intent != null) {
			updateInfo = (UpdateResultInfo) intent.getSerializableExtra("upgradInfo");
			// The extra key is read exactly as spelled here, so the sender must use the same
			// spelling.
			isFromSplash = getIntent().getBooleanExtra("isFromSpash", false);
		}
		// 右上角图标
		ImageView img = new ImageView(activity);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
		imgParams.setMargins(0, 0, 50, 0);

		img.setLayoutParams(imgParams);
		TypedValue typedValue = new TypedValue();
		// Resolves the theme attribute to a drawable resource, so the icon follows the current
		// theme.
		activity.getTheme().resolveAttribute(cn.oa.android.app.im.R.attr.headRightSynSelector,
				typedValue, true);
		img.setBackgroundResource(typedValue.resourceId);
		setRightView(img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			ActivityStatistics.onResume(this);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_update);
	}

	@Override
	public void onSetListensers() {

		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureDownLoad();
			}
		});

		// A required upgrade asks before quitting; otherwise the screen closes, going to login
		// first when it was opened from the splash screen.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateLevel == 1) {
					showCancelDialog();
				} else {

					if (isFromSplash) {
						UIHelper.goLogin(activity);
						finish();
					} else {
						finish();

					}
				}
			}
		});
	}

	// Each call builds a fresh progress dialog and file target, then starts a new download thread
	// for downloadUrl.
	public void sureDownLoad() {
		if (downloadUrl == null) {
			showToast("尚未获取到下载地址，请稍后再试");
			return;
		}
		downloading = true;
		// With external storage the package goes to its root; otherwise it goes to the app's files
		// folder.
		if (ExternalStorageUtil.isSdcardExists()) {
			apkFile = new File(Environment.getExternalStorageDirectory(),
					"OAcn.apk");
			apkPath = "/sdcard/OAcn.apk";
		} else {
			// the app's own files folder (whatever the package is named)
			apkFile = new File(getFilesDir(), "OAcn.apk");
			apkPath = apkFile.getAbsolutePath();
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setTitle("正在下载");
		progressDialog.setMessage("请耐心等待...\n安装文件路径:" + apkPath);

		progressBar = new ProgressBar(this);
		progressDialog.setView(progressBar);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Clearing downloading makes the worker stop at its next chunk; a required upgrade also
		// exits the app.
		progressDialog.setButton("取消下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog.dismiss();
						downloading = false;
						if (updateLevel == 1) {
							UIHelper.exitApp(activity);
						}else{
							progressDialog.dismiss();
						}
					}
				});
		downFile(downloadUrl);
	}

	// Opens the file recorded by downFile; this is reached only through down() after a full read.
	void update() {
		cn.oa.android.support.app.util.UIHelper.openAPKFile(this, downloadedFilePath);
	}

}
