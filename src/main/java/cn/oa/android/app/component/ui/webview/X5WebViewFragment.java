/*
 * Hosts a web page inside a fragment and connects it to native features. initWebView registers the
 * JavaScript bridge objects and the page clients. Native results (file picks, photos, signatures,
 * QR scans, picked or current locations, card reads, upload progress, signing events) come in
 * through onActivityResult and the onEventMainThread handlers. Each result is passed back to the
 * page by calling a JavaScript function through callJS. Most callback names are read from shared
 * preferences under a fixed prefix plus mEncUrl, the Md5.MD5 value of the current URL, so a result
 * only reaches callbacks stored for the page now shown. onFindViews must run before onPostLoad,
 * which sets up the view and then loads mUrl.
 */
package cn.oa.android.app.component.ui.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Toast;

import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ble.totalstation.TSBlueManager;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.photoclick.PhotoClickManager;
import cn.oa.android.app.component.types.event.BleReadRFIDEvent;
import cn.oa.android.app.component.types.event.ClearCacheEvent;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.app.component.types.event.NFCReadRFIDEvent;
import cn.oa.android.app.component.types.event.ShowDialogTipsEvent;
import cn.oa.android.app.component.types.event.ShowToastTipsEvent;
import cn.oa.android.app.component.types.event.SignFaceEvent;
import cn.oa.android.app.component.types.event.SignFingerEvent;
import cn.oa.android.app.component.types.event.UpdateBleMacEvent;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.StatusBarUtil;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.FileUtil;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment built on BaseWebViewFragment that supplies the smtt WebView for the base class's hooks;
 * the base class's fields (mUrl, mEncUrl, mShowTitleBar, the upload callbacks,
 * mPhotoClickManagers, mFieldName) hold the state these methods share.
 */
public class X5WebViewFragment extends BaseWebViewFragment {

    /**
     * Log tag, taken from the simple class name.
     */
    public static final String TAG = X5WebViewFragment.class.getSimpleName();
    /**
     * Set only in onFindViews; the other methods that use it assume it is already set, while
     * onDestroy, isX5WebView and the cache handlers check for null first.
     */
    protected X5WebView webView;

    /**
     * Finds the page's card-read callback and calls it with the card content; NFC and BLE reads
     * both go through here. The callback name is tried in order: the fn passed in, the prefs key
     * with encUrl, the same key with mEncUrl, then a second key prefix with mEncUrl. For example,
     * a BLE event with an empty fn and encUrl "abc" first reads
     * "js_blecard_readCardCallBack_setabc".
     */
    private void doReadRFIDCard(String cardid, String encUrl, String fn) {
        logger.d(TAG, "readCardCallback event1->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);

        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "js_blecard_readCardCallBack_set" + encUrl, "");
        }
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "js_blecard_readCardCallBack_set" + mEncUrl, "");
        }
        logger.d(TAG, "readCardCallback event2->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);

        // Diagnostic record of the current user, both URL keys and the callback name found so far,
        // sent through reportCustomError before the call is made.
        JSONObject jsonObject = new JSONObject();
        // Exceptions from put are ignored, so a failed field just leaves the record short.
        try {
            jsonObject.put("userid", "" + AppContextBase.getInstance().getCurrUserInfo().getUserid());
            jsonObject.put("entid", "" + AppContextBase.getInstance().getCurrUserInfo().getEntid());
            jsonObject.put("user", "" + AppContextBase.getInstance().getCurrUserInfo().getProfname());
            jsonObject.put("mEncUrl", mEncUrl);
            jsonObject.put("encUrl", encUrl);
            jsonObject.put("get CallBack fn", fn);
            jsonObject.put("cardid", cardid);
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(fn)) {
            fn = (String) SharedPreferencesUtils.getParam(getActivity(), "blecard_js_readCardCallBack" + mEncUrl, "");
        }
        try {
            jsonObject.put("get CallBack fn2", fn);
        } catch (Exception e) {
        }
        getActivityBase().getAppContext().getMobiClick().reportCustomError(jsonObject);
        logger.d(TAG, "readCardCallback event3->" + mEncUrl + ",encUrl:" + encUrl + ",readCardCallBack:" + fn + "->carid:" + cardid);

        // No callback was found under any key, so the card read is dropped without reaching the
        // page.
        if (StringUtil.isEmpty(fn)) {
            return;
        }

        // escape the card content so it stays inside the JS string literal
        String strFn = String.format("%s('%s')", fn, cardid.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n"));
        callJS(fn, strFn);
        logger.d(TAG, "readCardCallback event4->" + fn + ",strFn:" + strFn);
    }

    /**
     * Runs on the UI thread. It receives the vertical scroll offset from onSetListensers, despite
     * the parameter's name. It only acts when the title bar is hidden: below the status bar height
     * the status bar strip is hidden and the bar is made transparent; at or past it the strip is
     * shown in the page's colour.
     */
    private void doScrollChange(final int scrollX, boolean first) {
        logger.d("page load scrollX is " + scrollX);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "hide" is the only value of mShowTitleBar that lets the scroll position change
                // the status bar.
                if ("hide".equals(mShowTitleBar)) {
                    if (scrollX < StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.GONE);
                        StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));

                    }
                    if (scrollX >= StatusBarUtil.getStatusBarHeight()) {
                        findViewById(R.id.layStatusBar).setVisibility(View.VISIBLE);
                        // Only the part before the first underscore is parsed, so "#FF0000_x"
                        // gives "#FF0000". If the string is empty or cannot be parsed, the default
                        // light blue is used.
                        String colorNumStr = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SET_STATUS_BAR" + mEncUrl, "");
                        int colorValue = getResources().getColor(R.color.color_blue_light);
                        if (!StringUtil.isEmpty(colorNumStr)) {
                            try {
                                colorValue = Color.parseColor(colorNumStr.split("_")[0]);
                            } catch (Exception e) {
                                e.printStackTrace();
                                colorValue = getResources().getColor(R.color.color_blue_light);
                            }
                        }
                        // setStatusBarColor takes a colour resource; the page's colour (a colour value) is put on after it
                        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_blue_light, true, findViewById(R.id.layStatusBar));
                        // Window.setStatusBarColor exists only from Lollipop on; older devices get
                        // only the strip's background colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getActivity().getWindow().setStatusBarColor(colorValue);
                        }
                        findViewById(R.id.layStatusBar).setBackgroundColor(colorValue);
                    }
                }
            }
        });
    }


    /**
     * Turns any value into a string, with null becoming "null" through String.valueOf, then passes
     * it through quote before it goes into a JavaScript call string.
     */
    private static String jsEscape(Object value) {
        return quote(String.valueOf(value));
    }

    /**
     * Asks PhoneTools for the Bluetooth address and calls it once more if the first result is
     * empty; the second call's return value is not used.
     */
    private void reqUpdateBleMac() {
        String result = PhoneTools.getBluetoothAddress(getActivityBase(), true);
        if (StringUtil.isEmpty(result)) {
            PhoneTools.getBluetoothAddress(getActivityBase(), true);
        }
    }

    /**
     * Lets code outside the fragment add further bridge objects to the same WebView that
     * initWebView set up.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Runs evaluate only if fn names a function on the page, so a page that never defined the
     * callback sees nothing. fn is placed in the script as is and must be a valid expression.
     * Example: fn onCard and evaluate onCard('1') give javascript:if(typeof onCard != "undefined"
     * && typeof onCard == "function"){ onCard('1');}.
     */
    @Override
    public void callJS(final String fn, String evaluate) {
        final String js = String.format("javascript:if(typeof %s != \"undefined\" && typeof %s == \"function\"){ %s;}", fn, fn, evaluate);
        Logger.getLogger().d("callJS:" + js);
        // WebView calls must happen on the UI thread, while event and activity-result callers may
        // be on any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // evaluateJavascript exists only from KitKat on; older devices run the same
                    // script through loadUrl.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webView.loadUrl(js);
                    } else {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                logger.d(TAG, "callJS->" + js + "->onReceiveValue:" + value);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * "1" closes the hosting activity at once. Any other value, including null or empty, steps
     * back in the page history, or closes the activity when there is no history left.
     */
    @Override
    protected void doGoBack(String goback) {
        if (!StringUtil.isEmpty(goback)) {
            if (goback.equals("1")) {
                getActivity().finish();
                return;
            }
        }
        {
            try {
                // Posted to the WebView so canGoBack and goBack run on its thread.
                getWebView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView.canGoBack()) {
                            webView.goBack();
                            logger.d("goBack2:");
                        } else {
                            logger.d("goBack3:");
                            getActivity().finish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewGroup getWebView() {
        return webView;
    }

    /**
     * Called from onPostLoad before the first load, so the settings, bridge objects and clients
     * are in place before any page script runs.
     */
    @Override
    protected void initWebView() {
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        // Adds a fixed token to the default user agent so pages can tell this container apart from
        // an ordinary browser.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " OAMessager");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some http content load inside https pages from Lollipop on.
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Each bridge object becomes a global in page JavaScript under the given name, for example
        // window.jsapi.
        webView.addJavascriptInterface(new CheckWork(), "posts");
        webView.addJavascriptInterface(new Attendance(), "attendance");
        webView.addJavascriptInterface(new Order(), "order");
        webView.addJavascriptInterface(new JSAPI(), "jsapi");
        webView.addJavascriptInterface(new Approve(), "approve");
        webView.addJavascriptInterface(new BleCard(), "blecard");//蓝牙读卡
        webView.addJavascriptInterface(new TSBlue(), "tsblue");
        // The chrome client handles file inputs, title changes and page-show injection; its
        // pending upload callbacks are finished in onActivityResult with request code 0.
        InputFileWebChromeClient mWebChromeClient = new InputFileWebChromeClient(getActivity());
        webView.setWebChromeClient(mWebChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            // When a page finishes loading: recomputes mEncUrl from the loaded URL so callback
            // keys follow the shown page, updates the title, removes the progress dialog, and
            // hands any stored notification content to the page. The stored content is cleared
            // before it is used, so each notification is delivered only once.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    if (mUrl != url)
                        mEncUrl = Md5.MD5(url);
                    logger.d("page load murl:" + mUrl);
                    logger.d("page load mEncUrl:" + mEncUrl);
                    logger.d("page loaded:" + view.getTitle());
                    // The title is shown only when the page has one that is not just part of its
                    // own URL, since the WebView may report the URL itself as the title.
                    if (mShowTitle && view.getTitle() != null && view.getUrl() != null && !view.getUrl().contains(view.getTitle())) {
                        getActivityBase().getTitleBar().setTitleText(view.getTitle());
                    }
                    getActivityBase().removeProgressDialog();
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    String notifyid = SharedPreferencesUtils.getNotifyClickedContent(getActivity());
                    SharedPreferencesUtils.setNotifyClickedContent(getActivity(), "");
                    // the notification callback is handled once the page has loaded
                    if (!StringUtil.isEmpty(notifyid)) {
                        String fn = "clickNotifyCallBack";
                        // notifyid is inserted without quotes, so it is passed to
                        // clickNotifyCallBack as a JavaScript expression, for example a number.
                        String script = String.format("%s(%s)", fn, notifyid);
                        callJS(fn, script);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                logger.d("page loading:" + url);
            }

            // A load error closes the progress dialog and shows the error description in a toast.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                logger.e("page load faile:" + failingUrl);
                removeProgressDialog();
                showToast("加载失败 : " + description);
            }

            // Any SSL error cancels the load, so certificate problems never show a page.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                logger.e("page load SslError=");
                handler.cancel();
            }

            // tel: links open the dialer. http links that openedOutside accepts are taken over by
            // it. Other http and www links load in this same view. Anything else returns false,
            // which leaves the link to the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                logger.d("page load murl:" + mUrl);
                logger.d("page load:" + url);
                if (url.startsWith("tel:")) {
                    UIHelper.CallPhone(getContext(), url.replace("tel:",""));
                    return true;
                }
                if (url.startsWith("http") && openedOutside(url)) {
                    return true;
                }

                if (!TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("www"))) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Returns true only when the user agent contains the marker string, checked both as written
     * and in lower case. With no view yet it returns false.
     */
    @Override
    protected boolean isX5WebView() {
        boolean result = false;
        if (webView != null) {
            if (webView.getSettings().getUserAgentString().contains("MQQBrowser") || webView.getSettings().getUserAgentString().toLowerCase().contains("mqqbrowser")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Sends each native result back to the page by request code. 0 finishes a pending file
     * chooser. The approve codes reload or open the approve page. The location, photo, video, sign
     * and QR codes build a call to the callback stored for the current mEncUrl.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.d(TAG,"onActivityResult->"+"requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+(data==null?"":data.toString()));
        if (requestCode == 0) {
            logger.d(TAG,"url0->"+(data==null?"":JSONUtils.toJson(data.getData())));
            // From Lollipop on the array callback from onShowFileChooser is pending, and older
            // versions use the single Uri one. Each is cleared after it answers, so the chooser
            // can be opened again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageLollipop == null)
                    return;
                mUploadMessageLollipop.onReceiveValue(
                        IX5WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageLollipop = null;
            } else {

                if (mUploadMessage == null)
                    return;
                // A cancelled or empty result still answers the page, with null.
                Uri result = data != null && resultCode == Activity.RESULT_OK
                        ? data.getData() : null;

                logger.d(TAG,"url->"+(result==null?"":JSONUtils.toJson(result)));
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == REQUEST_APPROVE_CREATE) {
            if (!StringUtil.isEmpty(mApproveCreateUrl)) {
                webView.loadUrl(mApproveCreateUrl);
            } else {
                Logger.getLogger().e("approveCreateUrl is empty or null");
            }
        } else if (requestCode == REQUEST_APPROVE_DETAIL) {
            if (!StringUtil.isEmpty(mApproveDetailUrl)) {
                webView.reload();
            } else {
                Logger.getLogger().e("approveDetailUrl is empty or null");
            }
        } else if (requestCode == REQUEST_SELECT_LOCATION) {
            if (data == null) return;
            // The picker echoes back the page key it was started with, so a result meant for
            // another page is dropped.
            if (!mEncUrl.equals(data.getStringExtra("tag"))) return;
            String fname = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SELECT_CALL_BACK" + mEncUrl, "");
            if (StringUtil.isEmpty(fname)) return;
            // Sends eight quoted arguments: lat, lng, address, province, city, district, an empty
            // seventh value and postcode. A missing lat or lng becomes 0.0.
            String strFn = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fname, data.getDoubleExtra("lat", 0), data.getDoubleExtra("lng", 0), jsEscape(data.getStringExtra("adr")), jsEscape(data.getStringExtra("Province")), jsEscape(data.getStringExtra("city")), jsEscape(data.getStringExtra("district")), "", jsEscape(data.getStringExtra("Postcode")));
            logger.d("onActivityResult:" + strFn);
            callJS(fname, strFn);
        } else if (requestCode == 2001 || requestCode == 2000 || requestCode == 2002 || requestCode == 2003) {
            // 2003 returns a video path; it goes on only when the file exists and its size is
            // above zero.
            if (requestCode == 2003) {
                if (data == null) return;
                String path = data.getStringExtra("video_path");
                if (StringUtil.isEmpty(path) || !(new File(path).exists() && FileUtil.getFileSizes(new File(path)) > 0)) {
                    showToast("录制视频出错了，请重试");
                    return;
                }
            }
            // The manager for the field that started the pick is looked up by mFieldName; without
            // it, or if addAttachment refuses the data, nothing is sent to the page.
            PhotoClickManager photoClickManager = mPhotoClickManagers.get(mFieldName);
            if (photoClickManager == null) return;
            if (!photoClickManager.addAttachment(data, requestCode)) return;
            /*模板中获取照片地址后的回调接口名称*/
            String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SELECT_PHOTO_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(fn)) return;

            List<String> localids = new ArrayList<String>();
            List<AttachmentInfo> atts = photoClickManager.getAttList();
            // Only attachments whose id is zero or less are listed, by local id.
            for (AttachmentInfo att : atts) {
                if (att.getAttachmentid() > 0) continue;
                localids.add(String.valueOf(att.getLocalid()));
            }
            // Example: local ids 5 and 7 for field pic give fn('5,7','pic').
            String strFn = String.format("%s('%s','%s')", fn, cn.oa.android.support.app.util.StringUtil.join(localids, ','), mFieldName);
            logger.d("onActivityResult:" + strFn);
            callJS(fn, strFn);
        } else if (requestCode == REQUEST_QRCODE) {
            String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_QRCODE_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(fn)) return;
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            String result = bundle.getString("result");
            logger.i("解析结果:" + result);
            if (StringUtil.isEmpty(result)) {
                showToast("二维码不正确");
                return;
            }
            // escape the scanned text so it stays inside the JS string literal
            String strFn = String.format("%s('%s')", fn, jsEscape(result));
            logger.d("onActivityResult:" + strFn);
            callJS(fn, strFn);
        } else if (requestCode == REQUEST_SIGN || requestCode == REQUEST_SIGN_SAVE) {
            if (data == null) return;
            String path = data.getStringExtra("sign_path");
            // A signature is accepted only when its file exists and has a size above zero;
            // otherwise the user is asked to retry.
            if (StringUtil.isEmpty(path) || !(new File(path).exists() && FileUtil.getFileSizes(new File(path)) > 0)) {
                showToast("签名文件出错了，请重试");
                return;
            }
            // REQUEST_SIGN_SAVE also stores the path as the user's own signature; REQUEST_SIGN
            // does not.
            if (requestCode == REQUEST_SIGN_SAVE) {
                SharedPreferencesUtils.saveMySign(getAppContext(), path);
            }
            logger.d("onActivityResult:" + "path：" + path);
            PhotoClickManager photoClickManager = mPhotoClickManagers.get(mFieldName);
            if (photoClickManager == null) return;
            // The signature path is put into the intent as a one-item default_list. The field's
            // attachments are cleared, and the data is added as request code 2000, so the field
            // holds only this new signature.
            java.util.ArrayList<java.lang.String> paths = new java.util.ArrayList<java.lang.String>();
            paths.add(path);
            data.putStringArrayListExtra("default_list", paths);
            photoClickManager.clearAll();

            if (!photoClickManager.addAttachment(data, 2000)) return;

            /*模板中签名后的回调接口名称*/
            String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_SIGN_CALLBACK" + mEncUrl, "");
            if (StringUtil.isEmpty(fn)) return;

            List<String> localids = new ArrayList<String>();
            List<AttachmentInfo> atts = photoClickManager.getAttList();
            for (AttachmentInfo att : atts) {
                if (att.getAttachmentid() > 0) continue;
                localids.add(String.valueOf(att.getLocalid()));
            }
            String strFn = String.format("%s('%s','%s')", fn, cn.oa.android.support.app.util.StringUtil.join(localids, ','), mFieldName);
            logger.d("onActivityResult:" + strFn);
            callJS(fn, strFn);
        }
    }

    /**
     * Destroys the WebView after the base class's teardown so its resources are released with the
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * On app exit: disconnects the BLE card reader, closes the second Bluetooth manager, removes
     * all cookies and clears the page cache.
     */
    @Override
    public void onEventMainThread(ExitAppEvent event) {
        logger.d("ExitAppEvent:" + event.what);
        GYBleManager.getInstance(getActivity()).disconnect();
        TSBlueManager.getInstance(getActivity()).close();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();//移除
        cookieManager.removeAllCookie();
        // flush writes the cookie removal to storage on Lollipop and later; earlier versions need
        // CookieSyncManager to sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieSyncManager.getInstance().sync();
        }

        try {
            if (webView != null)
                webView.clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before onPostLoad and onSetListensers, which both use webView without a null check.
     */
    @Override
    public void onFindViews() {
        webView = (X5WebView) findViewById(R.id.webview);
    }


    /**
     * Sets up the WebView, hides the title bar when asked, syncs and sets cookies for mUrl, sets
     * mEncUrl to the hash of mUrl, then loads the page. With an empty mUrl only an error is logged
     * and nothing loads.
     */
    @Override
    public void onPostLoad() {
        logger.d(TAG + ".onPostLoad:" + mUrl);
        initWebView();

        if ("hide".equals(mShowTitleBar)) {
            // The title bar is hidden after a 100 ms delay rather than at once.
            getActivityBase().getTitleBar().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivityBase().getTitleBar().setVisibility(View.GONE);
                }
            }, 100);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // The page is requested with Accept-Language zh-CN.
            final Map extraHeader = new HashMap<>();
            extraHeader.put("Accept-Language", "zh-CN");
            CookieSyncManager.createInstance(getActivity());
            CookieSyncManager.getInstance().sync();
            setCookies(mUrl, mCookies);
            // Setting mEncUrl before loading lets callbacks stored for this URL be found even
            // before onPageFinished replaces the value.
            mEncUrl = Md5.MD5(mUrl);
            // load slightly delayed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(mUrl, extraHeader);
                }
            }, 100);
        } else {
            Logger.getLogger().e("Url is empty or null");
        }
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        logger.d(TAG + ".X5WebViewFragment.onPreLoad.url" + mUrl);
    }


    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.fragment_x5webview);
    }

    /**
     * Sends scroll changes to doScrollChange, except when the MY_APP_VER metadata equals 5009. Any
     * exception while adding the listener is only printed.
     */
    @Override
    public void onSetListensers() {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.oaWebViewProgressBarBg, value, true);
        try {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    logger.d("page load scrollX is " + scrollX + ",scrollY is " + scrollY + ",oldScrollX is " + oldScrollX + ",oldScrollY is " + oldScrollY);
                    if(!"5009".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))) {
                        doScrollChange(scrollY, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the fragment arguments ask for a hidden title bar, the status bar strip is hidden and
     * the bar made transparent at once, unless MY_APP_VER is 5009 or 5010.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if("hide".equals(getArguments().getString("web_set_title_bar"))) {
            if(!"5009".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))&&
                    !"5010".equals(AppData.getMetaDataValue(getActivity(), "MY_APP_VER", ""))) {
                StatusBarUtil.setStatusBarColor(getActivity(), android.R.color.transparent, true, findViewById(R.id.layStatusBar));
                findViewById(R.id.layStatusBar).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chrome client for file inputs, titles and the page-show helpers; it keeps the activity only
     * to show a toast when no chooser app exists.
     */
    class InputFileWebChromeClient extends WebChromeClient {

        Activity activity;

        public InputFileWebChromeClient(Activity context) {
            activity = context;
        }

        /**
         * When loading reaches 100, checks whether the page defines _page_show. If not, it adds
         * _page_show and _page_hide, which call the page's onshow and onhide when they exist, and
         * then calls _page_show once.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                // inject _page_show/_page_hide helpers when the page does not define them
                view.evaluateJavascript("typeof _page_show == 'function';", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        logger.d("mWebView:_page_show:" + s);
                        // The result of evaluateJavascript is the JSON text of the value, so a
                        // missing function gives the string false.
                        if ("false".equals(s.toLowerCase())) {
                            // Assigning a function to script.text stores its source text, so the
                            // new script element declares _page_show as a global.
                            view.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text = function _page_show() { if(typeof onshow == 'function') onshow();};document.getElementsByTagName('head')[0].appendChild(script);", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    logger.d("mWebView:_page_show1:" + s);
                                }
                            });
                            view.evaluateJavascript("var script = document.createElement('script');script.type = 'text/javascript';script.text =  function _page_hide() { if(typeof onhide == 'function') onhide();};document.getElementsByTagName('head')[0].appendChild(script);", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    logger.d("mWebView:_page_show2:" + s);
                                }
                            });
                            callJS("_page_show", "_page_show()");
                        }
                    }
                });
                if (cn.oa.android.lib.global.AppData.DEBUG) {

                }
            }
        }

        /**
         * Shows each received title unless it is part of the page URL.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            logger.d(TAG, "received title->" + title);
            if (mShowTitle && title != null && !view.getUrl().contains(title)) {
                getActivityBase().getTitleBar().setTitleText(title);
            }
        }

        /**
         * Older-style file input: accepts only images and starts the system chooser with request
         * code 0, which onActivityResult answers through mUploadMessage. The other two
         * openFileChooser overloads do the same.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 0);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Browser"),
                    0);
        }

        /**
         * Lollipop-style file input. A callback still waiting is answered with null first, because
         * each callback must be answered once before a new one can be kept. If no app can handle
         * the intent, the callback is cleared, a toast is shown and false is returned.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                IX5WebChromeClient.FileChooserParams fileChooserParams) {
            if (mUploadMessageLollipop != null) {
                mUploadMessageLollipop.onReceiveValue(null);
                mUploadMessageLollipop = null;
            }

            mUploadMessageLollipop = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                mUploadMessageLollipop = null;
                Toast.makeText(activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }
    }


    /**
     * Clears the WebView cache, including disk files, when a cache clear is announced.
     */
    @Override
    public void onEventMainThread(ClearCacheEvent event) {
        logger.d("ClearCacheEvent:" + event.what);
        try {
            if (webView != null) {
                webView.clearCache(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards upload progress for the current page only: what 2 calls the upload callback with
     * the attachments, field, path and local id; 4 sends local id, field and progress; 3 sends
     * local id and field to the failure callback. Other values are ignored.
     */
    @Override
    public void onEventMainThread(PhotoClickEvent event) {
        logger.d("PhotoClickEvent:" + event.what);
        if (!mEncUrl.equals(event.getTag())) return;
        switch (event.what) {
            case 2: {
                String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_PHOTO_CALLBACK" + mEncUrl, "");
                if (StringUtil.isEmpty(fn)) return;
                String strfn = String.format("%s('%s','%s','%s','%s')", fn, event.getAtts(), event.getFieldname(), event.getFilePath(), event.getLocalId());
                logger.d("PhotoClickEvent:" + strfn);
                callJS(fn, strfn);
                return;
            }
            case 4: {
                logger.d("PhotoClickEvent:" + "localid:" + event.getLocalId() + ",progress:" + event.getProgress());
                String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_PROGRESS_CALL_BACK" + mEncUrl, "");
                if (StringUtil.isEmpty(fn)) return;
                String strfn = String.format("%s('%s','%s','%s')", fn, event.getLocalId(), event.getFieldname(), event.getProgress());
                logger.d("PhotoClickEvent:" + strfn);
                callJS(fn, strfn);
                return;
            }
            case 3: {
                String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_UPLOAD_FAIL_CALLBACK" + mEncUrl, "");
                if (StringUtil.isEmpty(fn)) return;
                String strfn = String.format("%s('%s','%s','%s')", fn, event.getLocalId(), event.getFieldname(), "");
                logger.d("PhotoClickEvent:" + strfn);
                callJS(fn, strfn);
                return;
            }
        }
    }

    /**
     * Answers the page's location request only when the event's page key matches the current one
     * and a callback is stored. what 3 sends -1,-1 and blanks. what 2 sends lat, lng and six
     * address parts. For other values strfn stays empty, so the guarded call has an empty body.
     */
    @Override
    public void onEventMainThread(MyLocationEvent event) {
        logger.d("MyLocationEvent:" + event.what + "," + event.address + "," + event.lat + "," + event.lng + ",mEncUrl:" + mEncUrl + ",event_url:" + event.encUrl);
        String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_MYLOCATION_CALLBACK" + event.encUrl, "");
        if (StringUtil.isEmpty(fn) || !mEncUrl.equals(event.encUrl)) return;
        String strfn = "";
        if (event.what == 3) {
            strfn = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fn, -1, -1, "", "", "", "", "", "");
        }
        if (event.what == 2) {
            strfn = String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fn, event.lat + "", event.lng + "", jsEscape(event.address), jsEscape(event.province), jsEscape(event.city), jsEscape(event.district), jsEscape(event.street), jsEscape(event.postcode));
        }
        logger.d("MyLocationEvent:" + strfn);
        callJS(fn, strfn);
    }

    /**
     * NFC content is handled like a card read with no callback name, so doReadRFIDCard looks it up
     * from the current page's keys.
     */
    @Override
    public void onEventMainThread(NFCReadRFIDEvent event) {
        String nfcRecords = event.getContent();
        if (StringUtil.isEmpty(nfcRecords)) return;
        logger.d(TAG, "NFCReadRFIDEvent records:" + nfcRecords);
        doReadRFIDCard(nfcRecords, mEncUrl, "");
    }

    /**
     * A BLE read brings its own page key and callback name, which doReadRFIDCard tries before the
     * current page's keys.
     */
    @Override
    public void onEventMainThread(BleReadRFIDEvent event) {
        String carid = event.getCardId();
        String encurl = event.getEncUrl();
        String fn = event.getReadCardCallBack();
        logger.d(TAG, "BleReadRFIDEvent cardId:" + carid + ",encUrl:" + encurl + ",fn:" + fn);
        doReadRFIDCard(carid, encurl, fn);
    }

    /**
     * Only what 1 refreshes the Bluetooth address.
     */
    @Override
    public void onEventMainThread(UpdateBleMacEvent event) {
        logger.d(TAG, "UpdateBleMacEvent waht:" + event.what);
        if (event.what == 1) {
            reqUpdateBleMac();
        }
    }

    /**
     * The dialog is shown only while the current page has a joint-signing callback stored; the
     * only button dismisses it.
     */
    @Override
    public void onEventMainThread(ShowDialogTipsEvent event) {
        logger.d(TAG, "ShowDialogTipsEvent msg:" + event.getMsg());
        String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");
        if (!StringUtil.isEmpty(fn)) {
            getActivityBase().showDialogOnlyConfirm(event.getTitle(), event.getMsg(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Like the dialog event, the toast appears only when the current page has a joint-signing
     * callback stored.
     */
    @Override
    public void onEventMainThread(ShowToastTipsEvent event) {
        logger.d(TAG, "ShowToastTipsEvent msg:" + event.getMsg());
        String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");
        if (!StringUtil.isEmpty(fn)) {
            cn.oa.android.support.app.util.UIHelper.showToast(getActivity(), event.getMsg());
        }
    }

    /**
     * Calls the joint-signing callback with no arguments only when what is 2; other values and a
     * missing callback are only logged.
     */
    @Override
    public void onEventMainThread(SignFingerEvent event) {
        logger.d(TAG, "SignFingerEvent msg:" + event.what);
        String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");

        if (StringUtil.isEmpty(fn)) {
            logger.e(TAG, "SignFingerEvent fn is empty:" + fn);
            return;
        }

        if (event.what != 2) {
            logger.e(TAG, "SignFingerEvent fn what:" + event.what + ",finished is:2");
            return;
        }

        String strFn = String.format("%s()", fn);
        callJS(fn, strFn);
    }

    /**
     * Same rule as the fingerprint event: what must be 2 and a joint-signing callback must be
     * stored, then fn() is called.
     */
    @Override
    public void onEventMainThread(SignFaceEvent event) {
        logger.d(TAG, "SignFaceEvent msg:" + event.what);
        String fn = (String) SharedPreferencesUtils.getParam(getActivity(), "JS_JOINTSIGING_CALLBACK" + mEncUrl, "");

        if (StringUtil.isEmpty(fn)) {
            logger.e(TAG, "SignFaceEvent fn is empty:" + fn);
            return;
        }

        if (event.what != 2) {
            logger.e(TAG, "SignFaceEvent fn what:" + event.what + ",finished is:2");
            return;
        }

        String strFn = String.format("%s()", fn);
        callJS(fn, strFn);
    }
}
