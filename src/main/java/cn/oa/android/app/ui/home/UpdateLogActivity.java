/*
 * Shows the update log page: onPostLoad asks the server for update info using the current version
 * name and client type, and loads the returned URL into the web view. While a page loads, a
 * progress dialog is shown, and once a title arrives it replaces the title bar text set in
 * onSetListensers.
 */
package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.OaWebView;

@SuppressLint({ "SetJavaScriptEnabled" })
public class UpdateLogActivity extends ActivityBase {

	private OaWebView webView;

	private void initWebView() {
		
		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				getTitleBar().setTitleText(  title);
			}
		};

		// Gives the web view input focus so the page can take key events.
		webView.requestFocus();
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

	@Override
	public void onFindViews() {
		webView = findViewById(R.id.oaWebView);
		initWebView();
	}

	@Override
	public void onPostLoad() {
		// The request result decides what is shown; failure and a null result both toast, while an
		// empty URL leaves the view unchanged without a message.
		AfinalClient
				.getInstance()
				.checkUpdate(PhoneTools.getVersionName(this),
						getAppContext().getClientType(), "0",
						new HttpCallBack() {
							@Override
							public void onFailure(Throwable t) {
								t.printStackTrace();
								showToast("获取更新信息失败");
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(Object t) {
								UpdateResultInfo ui = (UpdateResultInfo) t;
								if (ui != null) {
									if (!TextUtils.isEmpty(ui.getUrl())) {
										// Guards against a callback arriving when no web view was
										// found.
										if (webView != null) {
											webView.loadUrl(ui.getUrl());
										}
									}
								} else {
									showToast("获取更新信息失败");
								}
							}
						});
	}

	@Override
	public void onPreLoad() {
		
	}

	@Override
	public void onSetContentView() {
		setMainContentView(cn.oa.android.app.v3.R.layout.activity_updatelog);
		setLeftView(LEFT_VIEW_BACK);
	}

	@Override
	public void onSetListensers() {
		// Starts with the update_log string; onReceivedTitle overwrites it with the page's own
		// title.
		getTitleBar().setTitleText(cn.oa.android.app.v3.R.string.update_log);

	}
}
