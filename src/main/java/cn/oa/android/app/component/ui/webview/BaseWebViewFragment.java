/*
 * Shows a page in a system WebView and connects it to the app. onPreLoad reads the arguments.
 * onPostLoad puts the cookies on the page, keys the page by the MD5 of its URL and loads it, and
 * initWebView registers seven JavaScript interface objects. When the page asks for something that
 * has an answer, the name of its JavaScript callback is saved in shared preferences under a kind
 * plus mEncUrl, and a screen or a manager is started. The answer comes back either in
 * onActivityResult, sorted by request code, or as an event-bus event filtered by the page key, and
 * callJS then runs the callback on the UI thread. Photo pickers are kept per field, and mFieldName
 * marks the field whose picker result is awaited.
 */
package cn.oa.android.app.component.ui.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ble.totalstation.TSBlueManager;
import cn.oa.android.app.component.ble.totalstation.TSBlueManagerDelegate;
import cn.oa.android.app.component.photoclick.PhotoClickEvent;
import cn.oa.android.app.component.photoclick.PhotoClickManager;
import cn.oa.android.app.component.service.PostSiteService;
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
import cn.oa.android.app.component.util.MapUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.app.component.util.StatusBarUtil;
import cn.oa.android.app.component.util.bdvoice.BDVoiceInputUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.PermissionUtil;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web page: a page (the "url" argument) in the system web view, with the app's JavaScript API. The
 * page calls the interfaces jsapi, approve, posts, attendance, order, blecard and tsblue; their
 * callbacks are JavaScript function names, kept per page (by the MD5 of its URL, mEncUrl) in the
 * shared preferences and called back through callJS when the answer comes (an activity's result,
 * an event). X5WebViewFragment shows the same page in the X5 web view.
 */
public class BaseWebViewFragment extends FragmentBase {

    /**
     * These request codes tell the returning screens apart in onActivityResult, so they must stay
     * distinct from each other and from the 2000 to 2003 range handled on the photo path.
     */
    public static final int REQUEST_APPROVE_CREATE = 211;
    public static final int REQUEST_APPROVE_DETAIL = 212;
    public static final int REQUEST_SELECT_LOCATION = 213;
    public static final int REQUEST_QRCODE = 214;
    public static final int REQUEST_SIGN = 215;
    public static final int REQUEST_SIGN_SAVE = 216;

    /**
     * The page first opened, from the "url" argument; openedOutside counts its host as one of the
     * app's own, and Approve.detail uses it as the reload flag.
     */
    protected String mUrl;
    /** The page's key: the MD5 of its URL. */
    protected String mEncUrl = "";
    /** The page's title goes to the title bar ("web_title", on by default). */
    protected boolean mShowTitle = true;
    /** "hide" hides the title bar ("web_set_title_bar"). */
    protected String mShowTitleBar;
    /** Cookies for the page, "name=value;name2=value2" ("cookies"). */
    protected String mCookies;
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> mUploadMessageLollipop;
    /** The page to load when a record created from the page comes back. */
    protected String mApproveCreateUrl;
    /** The page to reload when a record opened from the page comes back. */
    protected String mApproveDetailUrl;
    /** The photo and file pickers of the page, by field name. */
    protected final Map<String, PhotoClickManager> mPhotoClickManagers = new HashMap<String, PhotoClickManager>();
    /** The field whose picker is open. */
    protected String mFieldName;

    /** Also for the page's interfaces in this package. */
    public final Logger logger = Logger.getLogger();

    /** The system web view; X5WebViewFragment has its own instead. */
    private WebView systemWebView;
    /**
     * Created on the first voiceInput call and reused after that.
     */
    private BDVoiceInputUtil voiceInput;

    @Override
    public void onPreLoad() {
        // When there are no arguments, an empty bundle gives the defaults: no URL, title shown, no
        // title-bar setting and no cookies.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mUrl = args.getString(UIHelper.URL_KEY);
        mShowTitle = args.getBoolean(UIHelper.WEB_TITLE_KEY, true);
        mShowTitleBar = args.getString(UIHelper.WEB_SET_TITLE_BAR_KEY);
        // Only a String stored under the cookies key is used; a value of any other type leaves
        // mCookies null.
        Object cookies = args.get(UIHelper.COOKIES_KEY);
        mCookies = cookies instanceof String ? (String) cookies : null;
    }

    @Override
    public void onSetContentView() {
        systemWebView = new WebView(getActivity());
        setMainContentView(systemWebView);
    }

    @Override
    public void onFindViews() {
    }

    @Override
    public void onSetListensers() {
    }

    @Override
    public void onPostLoad() {
        initWebView();
        if (!TextUtils.isEmpty(mUrl)) {
            // The cookies are set before loadUrl so that the very first request already carries
            // them.
            setCookies(mUrl, mCookies);
            // The key is fixed before loading, because every callback the page saves and every
            // tagged event is matched against it.
            mEncUrl = Md5.MD5(mUrl);
            systemWebView.loadUrl(mUrl);
        } else {
            // Nothing is loaded in this case, and mEncUrl stays at its initial value.
            logger.e("Url is empty or null");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView() {
        systemWebView.getSettings().setJavaScriptEnabled(true);
        systemWebView.getSettings().setDomStorageEnabled(true);
        // Appends " OAMessager" to the stock user agent, so the page's server can tell it is
        // running inside this app.
        systemWebView.getSettings().setUserAgentString(systemWebView.getSettings().getUserAgentString() + " OAMessager");
        // Each object becomes a global in the page under the given name, for example the page can
        // call jsapi.goBack('1').
        addJavascriptInterface(new JSAPI(), "jsapi");
        addJavascriptInterface(new Approve(), "approve");
        addJavascriptInterface(new CheckWork(), "posts");
        addJavascriptInterface(new Attendance(), "attendance");
        addJavascriptInterface(new Order(), "order");
        addJavascriptInterface(new BleCard(), "blecard");
        addJavascriptInterface(new TSBlue(), "tsblue");
        systemWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title goes through showTitle, which skips titles that are contained in the
                // URL.
                showTitle(title, view.getUrl());
            }
        });
        systemWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page other than mUrl gets its own key, so the callbacks it saves and
                // the events tagged with its key match it rather than the first page.
                if (url != null && !url.equals(mUrl)) {
                    mEncUrl = Md5.MD5(url);
                }
                showTitle(view.getTitle(), url);
                // Each finished load closes the progress dialog.
                removeProgressDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tel: link dials the rest of the link instead of loading it, e.g. "tel:10086"
                // dials "10086".
                if (url.startsWith("tel:")) {
                    UIHelper.CallPhone(getContext(), url.replace("tel:", ""));
                    return true;
                }
                // Only links starting with http can be sent outside; true stops the web view from
                // loading the link, while false lets it load, as it does for every other scheme.
                return url.startsWith("http") && openedOutside(url);
            }
        });
    }

    /**
     * A page of another site than the one opened here and the app's servers gets no interfaces:
     * the browser shows it.
     */
    protected boolean openedOutside(String url) {
        for (String own : new String[]{mUrl, AppContextBase.getInstance().getApiUrl(), AppClient.getInstance().getUserApiUrl()}) {
            String host = Uri.parse(own == null ? "" : own).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                return false;
            }
        }
        // A link to any other host opens through ACTION_VIEW in whatever app handles it, and the
        // web view does not load it.
        cn.oa.android.support.app.util.UIHelper.startActivity(getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    private void showTitle(String title, String url) {
        // The title is shown only when titles are enabled, the activity exists, and the title is
        // not contained in the URL, so a title that is just a piece of the address is not shown.
        if (mShowTitle && title != null && (url == null || !url.contains(title)) && getActivityBase() != null) {
            getActivityBase().setTitleText(title);
        }
    }

    /** The web view: a system WebView here, an X5WebView in X5WebViewFragment. */
    public ViewGroup getWebView() {
        // Gives the system web view here; X5WebViewFragment overrides this to give its own.
        return systemWebView;
    }

    /**
     * Passed to Order.open so that the new screen uses the same kind of web view as this one.
     */
    protected boolean isX5WebView() {
        return false;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    /** Calls the page's function fn with the statement evaluate, when the page defines fn. */
    public void callJS(String fn, String evaluate) {
        // The guard makes a callback the page hasn't defined do nothing instead of raising an
        // error: fn "cb" with evaluate "cb('1')" gives javascript:if(typeof cb != "undefined" &&
        // typeof cb == "function"){ cb('1');}.
        final String js = String.format("javascript:if(typeof %s != \"undefined\" && typeof %s == \"function\"){ %s;}",
                fn, fn, evaluate);
        logger.d("callJS:" + js);
        // A fragment with no activity drops the call.
        if (getActivity() == null) {
            return;
        }
        // evaluateJavascript has to run on the UI thread, but this method is also called from
        // JavaScript interface methods, which WebView runs on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                systemWebView.evaluateJavascript(js, null);
            }
        });
    }

    /** "1" closes the page's screen; otherwise the web view goes back, or the screen closes. */
    protected void doGoBack(String goback) {
        // "1" closes the screen at once, whatever the page history holds.
        if ("1".equals(goback)) {
            getActivity().finish();
            return;
        }
        // Posted to the view so that the history check and goBack run on the UI thread, since this
        // method is reached from the JavaScript bridge.
        getWebView().post(new Runnable() {
            @Override
            public void run() {
                if (systemWebView.canGoBack()) {
                    systemWebView.goBack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /** Puts the cookies ("a=1;b=2") on the URL's site. */
    protected void setCookies(String url, String cookies) {
        // If either the URL or the cookies are empty, nothing is set.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Each pair that isn't blank is set separately on the URL's site, e.g. "a=1; b=2" sets
        // "a=1" and then "b=2".
        for (String cookie : cookies.split(";")) {
            if (cookie.trim().length() > 0) {
                manager.setCookie(url, cookie.trim());
            }
        }
        // flush writes the cookies to storage right away, instead of waiting for the manager to do
        // it later.
        manager.flush();
    }

    /** The page's callback of that kind, saved when the page asked. */
    protected String getCallback(String kind) {
        // The key is kind + mEncUrl, so each page keeps its own callback of each kind; if nothing
        // has been saved, the result is "".
        return (String) SharedPreferencesUtils.getParam(getAppContext(), kind + mEncUrl, "");
    }

    private void saveCallback(String kind, String fn) {
        // A null callback is stored as "".
        SharedPreferencesUtils.setParam(getAppContext(), kind + mEncUrl, fn == null ? "" : fn);
    }

    protected static String quote(String s) {
        // Escapes text for use inside a single-quoted JavaScript string. Backslashes are escaped
        // first so the backslashes added afterwards aren't doubled, e.g. it's becomes it\'s and a
        // line break becomes \n. null becomes "".
        return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the view was never made, there is no page to answer.
        if (systemWebView == null) {
            return;
        }
        // On return from the create form, the URL given to Approve.create is loaded, whatever the
        // result code.
        if (requestCode == REQUEST_APPROVE_CREATE && !StringUtil.isEmpty(mApproveCreateUrl)) {
            systemWebView.loadUrl(mApproveCreateUrl);
        } else if (requestCode == REQUEST_APPROVE_DETAIL && !StringUtil.isEmpty(mApproveDetailUrl)) {
            // On return from a record's detail, the current page is reloaded.
            systemWebView.reload();
        } else if (requestCode == REQUEST_SELECT_LOCATION && data != null && mEncUrl.equals(data.getStringExtra("tag"))) {
            String fn = getCallback("JS_SELECT_CALL_BACK");
            // The callback gets eight quoted arguments: lat, lng, address, province, city,
            // district, an empty street and postcode.
            callJS(fn, String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fn, data.getDoubleExtra("lat", 0),
                    data.getDoubleExtra("lng", 0), quote(data.getStringExtra("adr")), quote(data.getStringExtra("Province")),
                    quote(data.getStringExtra("city")), quote(data.getStringExtra("district")), "",
                    quote(data.getStringExtra("Postcode"))));
        } else if (requestCode == REQUEST_QRCODE && data != null && data.getExtras() != null) {
            String result = data.getExtras().getString("result");
            if (StringUtil.isEmpty(result)) {
                // An empty scan result shows a toast and calls nothing back.
                showToast("二维码不正确");
                return;
            }
            String fn = getCallback("JS_QRCODE_CALLBACK");
            callJS(fn, String.format("%s('%s')", fn, quote(result)));
        } else if ((requestCode >= 2000 && requestCode <= 2003 || requestCode == REQUEST_SIGN
                || requestCode == REQUEST_SIGN_SAVE) && (data != null || requestCode == 2001)) {
            // the camera (2001) answers with no data: its picture is where the manager asked for it
            PhotoClickManager manager = mPhotoClickManagers.get(mFieldName);
            // The manager of the field last set by photoManager; if the page never asked for one,
            // the result is dropped.
            if (manager == null) {
                return;
            }
            String kind = "JS_SELECT_PHOTO_CALLBACK";
            int code = requestCode;
            // A signature is handled as a picked photo: its path goes into the intent's
            // "default_list", the field's earlier picks are cleared, and the result is added with
            // code 2000 and answered on the sign callback.
            if (requestCode == REQUEST_SIGN || requestCode == REQUEST_SIGN_SAVE) {
                String path = data.getStringExtra(UIHelper.SIGN_PATH_KEY);
                if (StringUtil.isEmpty(path)) {
                    showToast("签名文件出错了，请重试");
                    return;
                }
                if (requestCode == REQUEST_SIGN_SAVE) {
                    // Only sign(..., saveMine=true) asks for this request code, and it also keeps
                    // the file as the user's own signature.
                    SharedPreferencesUtils.saveMySign(getAppContext(), path);
                }
                java.util.ArrayList<String> paths = new java.util.ArrayList<String>();
                paths.add(path);
                data.putStringArrayListExtra("default_list", paths);
                manager.clearAll();
                kind = "JS_SIGN_CALLBACK";
                code = 2000;
            }
            // If addAttachment returns false, no callback is made.
            if (!manager.addAttachment(data, code)) {
                return;
            }
            java.util.List<String> localids = new java.util.ArrayList<String>();
            // Only attachments without a server id (id 0 or below) are reported, by local id, e.g.
            // local ids 5 and 7 on field "pic" give callback('5,7','pic').
            for (AttachmentInfo att : manager.getAttList()) {
                if (att.getAttachmentid() <= 0) {
                    localids.add(String.valueOf(att.getLocalid()));
                }
            }
            String fn = getCallback(kind);
            callJS(fn, String.format("%s('%s','%s')", fn, TextUtils.join(",", localids), mFieldName));
        }
    }

    // ---- events --------------------------------------------------------------------------------

    public void onEventMainThread(ExitAppEvent event) {
        // On exit, disconnects the card reader and removes all cookies and the web view's cache.
        GYBleManager.getInstance(getAppContext()).disconnect();
        CookieManager.getInstance().removeAllCookies(null);
        systemWebView.clearCache(true);
    }

    public void onEventMainThread(ClearCacheEvent event) {
        // Clears the cache, including files on disk.
        systemWebView.clearCache(true);
    }

    /** Upload of a page's photo: 2 done, 3 failed, 4 progress. */
    public void onEventMainThread(PhotoClickEvent event) {
        // Events tagged with another page's key are ignored.
        if (!mEncUrl.equals(event.getTag())) {
            return;
        }
        // Done passes the attachment ids, field, path and local id; failed passes local id, field
        // and an empty third argument; progress passes local id, field and progress.
        if (event.what == 2) {
            String fn = getCallback("JS_UPLOAD_PHOTO_CALLBACK");
            callJS(fn, String.format("%s('%s','%s','%s','%s')", fn, event.getAtts(), event.getFieldname(),
                    event.getFilePath(), event.getLocalId()));
        } else if (event.what == 3) {
            String fn = getCallback("JS_UPLOAD_FAIL_CALLBACK");
            callJS(fn, String.format("%s('%s','%s','%s')", fn, event.getLocalId(), event.getFieldname(), ""));
        } else if (event.what == 4) {
            String fn = getCallback("JS_UPLOAD_PROGRESS_CALL_BACK");
            callJS(fn, String.format("%s('%s','%s','%s')", fn, event.getLocalId(), event.getFieldname(), event.getProgress()));
        }
    }

    /** The place this page asked for by getLocation: 2 found, 3 not found (all -1). */
    public void onEventMainThread(MyLocationEvent event) {
        // The callback is read under the event's key, and is used only when that key is this
        // page's key and the event is found or not found.
        String fn = (String) SharedPreferencesUtils.getParam(getAppContext(), "JS_MYLOCATION_CALLBACK" + event.encUrl, "");
        if (StringUtil.isEmpty(fn) || !mEncUrl.equals(event.encUrl) || event.what != 2 && event.what != 3) {
            return;
        }
        // Not found answers -1, -1 and six empty strings, so the page still gets eight arguments.
        String js = event.what == 2
                ? String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fn, event.lat, event.lng, quote(event.address),
                quote(event.province), quote(event.city), quote(event.district), quote(event.street), quote(event.postcode))
                : String.format("%s('%s','%s','%s','%s','%s','%s','%s','%s')", fn, -1, -1, "", "", "", "", "", "");
        callJS(fn, js);
    }

    public void onEventMainThread(NFCReadRFIDEvent event) {
        if (!StringUtil.isEmpty(event.getContent())) {
            // An NFC read carries no page key, so every open page with a saved card callback gets
            // the card.
            readCard(event.getContent(), getCallback("js_blecard_readCardCallBack_set"));
        }
    }

    public void onEventMainThread(BleReadRFIDEvent event) {
        if (mEncUrl.equals(event.getEncUrl())) {
            // The callback carried in the event is preferred, and the one this page saved is the
            // fallback.
            String fn = StringUtil.isEmpty(event.getReadCardCallBack()) ? getCallback("js_blecard_readCardCallBack_set")
                    : event.getReadCardCallBack();
            readCard(event.getCardId(), fn);
        }
    }

    private void readCard(String cardId, String fn) {
        // Without a callback, the card is not passed on.
        if (!StringUtil.isEmpty(fn)) {
            callJS(fn, String.format("%s('%s')", fn, quote(cardId)));
        }
    }

    public void onEventMainThread(UpdateBleMacEvent event) {
    }

    public void onEventMainThread(ShowDialogTipsEvent event) {
        // Tips are shown only on a page that has registered a joint-signing callback.
        if (!StringUtil.isEmpty(getCallback("JS_JOINTSIGING_CALLBACK")) && getActivityBase() != null) {
            getActivityBase().showDialog(event.getTitle(), event.getMsg(), null);
        }
    }

    public void onEventMainThread(ShowToastTipsEvent event) {
        if (!StringUtil.isEmpty(getCallback("JS_JOINTSIGING_CALLBACK"))) {
            showToast(event.getMsg());
        }
    }

    public void onEventMainThread(SignFingerEvent event) {
        signed(event.what);
    }

    public void onEventMainThread(SignFaceEvent event) {
        signed(event.what);
    }

    /** A joint signing that finished (what 2) calls the page back. */
    private void signed(int what) {
        String fn = getCallback("JS_JOINTSIGING_CALLBACK");
        // Only what 2 calls back, with no arguments; any other value is ignored.
        if (what == 2 && !StringUtil.isEmpty(fn)) {
            callJS(fn, String.format("%s()", fn));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field's picker manager is unregistered from the event bus along with the fragment.
        for (PhotoClickManager manager : mPhotoClickManagers.values()) {
            getAppContext().getEventBus().unregister(manager);
        }
        if (systemWebView != null) {
            // The web view is destroyed last, after the fragment's own teardown.
            systemWebView.destroy();
        }
    }

    // ---- the page's JavaScript API -------------------------------------------------------------

    /** "jsapi": the page's screen, its pickers and the phone's functions. */
    public class JSAPI {

        /**
         * Kept so that the static helper classes below can reach the fragment through a JSAPI
         * reference.
         */
        final BaseWebViewFragment fragment = BaseWebViewFragment.this;

        /** "1" closes the screen, anything else goes back a page. */
        @JavascriptInterface
        public void goBack(String goback) {
            fragment.doGoBack(goback);
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            // Title changes touch views, so they are moved onto the UI thread.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment.getActivityBase() != null) {
                        fragment.getActivityBase().setTitleText(title);
                    }
                }
            });
        }

        /** A button of action ("add", "search", "refresh", "more") at the right of the title bar. */
        @JavascriptInterface
        public void setRightTitleBar(String action, String callback) {
            // A null action, or a fragment that has no activity base, adds no button.
            if (fragment.getActivityBase() != null && action != null) {
                fragment.getActivity().runOnUiThread(new RightTitleBarRunnable(this, action, callback));
            }
        }

        /** The status bar's colour ("#RRGGBB"), kept for the page. */
        @JavascriptInterface
        public void setStatusBar(final String color) {
            // The colour is kept under this page's key before it is applied.
            saveCallback("JS_SET_STATUS_BAR", color);
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // parseColor throws IllegalArgumentException on text it cannot read, such as
                    // "red1"; that is logged and the bar keeps its colour.
                    try {
                        fragment.getActivity().getWindow().setStatusBarColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        logger.e("setStatusBar: " + color);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showToast(String msg) {
            cn.oa.android.support.app.util.UIHelper.showToast(fragment.getActivity(), msg);
        }

        /** The user's ids and name, as JSON. */
        @JavascriptInterface
        public String getUserInfo() {
            JSONObject o = new JSONObject();
            try {
                // If any put fails, the JSON keeps the fields put before it, e.g. userid and entid
                // without a username.
                o.put("userid", AppContextBase.getInstance().getUserNo());
                o.put("entid", AppContextBase.getInstance().getEnterpriseNo());
                o.put("username", AppContextBase.getInstance().getCurrUserInfo().getProfname());
            } catch (Exception e) {
                logger.e("getUserInfo: " + e.getMessage());
            }
            return o.toString();
        }

        /** Asks whether to open or download the attachment, then does it. */
        @JavascriptInterface
        public void openAttachment(String attachmentId, String fileName, String filePath, String fileSize) {
            final AttachmentInfo attachment = new AttachmentInfo();
            // The id and size come as text and are parsed with 0 as the fallback.
            attachment.setAttachmentid(cn.oa.android.support.app.util.StringUtil.getLong(attachmentId, 0));
            attachment.setFilename(fileName);
            attachment.setFilepath(filePath);
            attachment.setFilesize(cn.oa.android.support.app.util.StringUtil.getLong(fileSize, 0));
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The items sit at positions 0, 1 and 2 (open, download, cancel);
                    // _goAttDetailActivity ignores 2.
                    new OaAlertDialog.Builder(fragment.getActivity())
                            .setItems(new String[]{"打开", "下载", "取消"}, new OpenAttachmentChoiceListener(JSAPI.this, attachment))
                            .show();
                }
            });
        }

        /** 0 opens (downloads and opens), 1 downloads; the attachment's screen shows the progress. */
        void _goAttDetailActivity(int position, AttachmentInfo attachment) {
            if (position != 0 && position != 1) {
                return;
            }
            // Both choices start the download; position == 0 adds opening the file after it.
            AttachmentModel.getInstance().downloadJob(0, 0, attachment.getAttachmentid(), attachment.getFilename(),
                    attachment.getFilesize(), attachment.getFilepath(), null, false, position == 0, false);
            UIHelper.goAttDetailActivity(fragment.getActivity(), attachment, 0, -1, true, -1);
        }

        /** The phone's place, answered to callback(lat,lng,address,province,city,district,street,postcode). */
        @JavascriptInterface
        public void getLocation(String callback) {
            // Stored under the same key that the MyLocationEvent handler reads, with this page's
            // key appended.
            SharedPreferencesUtils.setParam(getAppContext(), "JS_MYLOCATION_CALLBACK" + mEncUrl, callback);
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MapUtil.GetMyLocation(fragment.getActivityBase(), true, mEncUrl);
                }
            });
        }

        /** A place picked on the map, answered like getLocation. */
        @JavascriptInterface
        public void selectLocation(String callback) {
            saveCallback("JS_SELECT_CALL_BACK", callback);
            // mEncUrl goes to the map as its tag, which onActivityResult checks before calling
            // back.
            UIHelper.goMapLocationActivity(fragment.getActivity(), 0, 0, "", 0, true, true, mEncUrl, REQUEST_SELECT_LOCATION);
        }

        /**
         * Photos or files for a field (chooseItem: 1 camera, 2 gallery, 3 file, 4 video, or a list
         * such as "1,2"); callback(localids, fieldName) gets the picked ones, to upload with uploadPhoto.
         */
        @JavascriptInterface
        public void selectPhoto(final String fieldName, final String chooseItem, final String maxNum, String callback) {
            saveCallback("JS_SELECT_PHOTO_CALLBACK", callback);
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The action sheet is opened on the UI thread, through the field's manager and
                    // with this page's key.
                    photoManager(fieldName).openActionSheet(fragment.getActivity(), chooseItem, fieldName, "",
                            "", maxNum, mEncUrl);
                }
            });
        }

        /** Uploads a picked photo; callback(attids, fieldName, path, localid), progress and fail callbacks. */
        @JavascriptInterface
        public void uploadPhoto(String fieldName, String localid, String callback, String progressCallback, String failCallback) {
            saveCallback("JS_UPLOAD_PHOTO_CALLBACK", callback);
            saveCallback("JS_UPLOAD_PROGRESS_CALL_BACK", progressCallback);
            saveCallback("JS_UPLOAD_FAIL_CALLBACK", failCallback);
            // The upload carries this page's key; the PhotoClickEvent handler answers only events
            // tagged with it.
            photoManager(fieldName).upload(fragment.getActivity(), localid, mEncUrl, true);
        }

        private PhotoClickManager photoManager(String fieldName) {
            // Set on every call, so onActivityResult applies the next picker result to the field
            // that was used last.
            mFieldName = fieldName;
            PhotoClickManager manager = mPhotoClickManagers.get(fieldName);
            // One manager per field, created on first use with this page's key and reused after
            // that.
            if (manager == null) {
                manager = new PhotoClickManager();
                manager.init(fragment.getActivity(), fieldName, "", "", mEncUrl);
                mPhotoClickManagers.put(fieldName, manager);
            }
            return manager;
        }

        @JavascriptInterface
        public void scanQRCode(String callback) {
            saveCallback("JS_QRCODE_CALLBACK", callback);
            // The scan result returns under REQUEST_QRCODE.
            UIHelper.goQRCodeActivity(fragment.getActivity(), true, REQUEST_QRCODE);
        }

        /** A hand signature for a field, as a picked photo; saveMine keeps it as the user's signature. */
        @JavascriptInterface
        public void sign(String fieldName, String title, boolean saveMine, String callback) {
            saveCallback("JS_SIGN_CALLBACK", callback);
            // Called only for its side effects: it sets mFieldName and makes sure the field has a
            // manager; without one, onActivityResult drops the signature.
            photoManager(fieldName);
            // saveMine only picks the request code; onActivityResult keeps the signature as the
            // user's own for REQUEST_SIGN_SAVE.
            UIHelper.goSignActivity(fragment.getActivity(), title, saveMine ? REQUEST_SIGN_SAVE : REQUEST_SIGN);
        }

        /** Shares a link, a text or a file (contentType url, text, file). */
        @JavascriptInterface
        public void share(String contentType, String link, String title, String content, String param) {
            ShareUtil.showWithMedia(fragment.getActivity(), "", contentType, link, title, content, param, false, null);
        }

        /** Spoken (here typed) words, answered to callback(text). */
        @JavascriptInterface
        public void voiceInput(final String callback) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceInput == null) {
                        voiceInput = new BDVoiceInputUtil(fragment.getActivity());
                    }
                    voiceInput.showVoiceDialog(new BDVoiceInputUtil.VoiceCallBack() {
                        @Override
                        public void getResult(String result) {
                            // The callback name is used directly and is not saved in the
                            // preferences.
                            callJS(callback, String.format("%s('%s')", callback, quote(result)));
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void callPhone(String phone) {
            UIHelper.CallPhone(fragment.getActivity(), phone);
        }
    }

    /** jsapi.openAttachment's choice: opens or downloads the picked attachment, once storage may be used. */
    static class OpenAttachmentChoiceListener implements DialogInterface.OnClickListener {

        final AttachmentInfo attachment;

        OpenAttachmentChoiceListener(BaseWebViewFragment.JSAPI jsapi, AttachmentInfo attachment) {
            this.jsapi = jsapi;
            this.attachment = attachment;
        }

        final BaseWebViewFragment.JSAPI jsapi;

        @Override
        public void onClick(final DialogInterface dialog, final int position) {
            // The storage permissions are asked for only when the platform needs them and they are
            // not yet granted; otherwise the choice runs at once.
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            if( PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(this.jsapi.fragment.getContext(), permissions) ) {
                PermissionUtil.requestPermissions(this.jsapi.fragment.getContext(), new OpenAttachmentPermissionListener(this, position), permissions);
            } else {
                this.jsapi._goAttDetailActivity(position, attachment);
            }
        }
    }

    /** Opens or downloads the picked attachment once the storage permissions are granted. */
    static class OpenAttachmentPermissionListener extends PermissionUtil.PermissionListener {

        private final int position;

        OpenAttachmentPermissionListener(OpenAttachmentChoiceListener dialogListener, int position) {
            this.dialogListener = dialogListener;
            this.position = position;
        }

        private final OpenAttachmentChoiceListener dialogListener;

        @Override
        public void OnAllowed(List<String> perms) {
            // Once the permissions are granted, the same path as the direct case runs.
            dialogListener.jsapi._goAttDetailActivity(position, dialogListener.attachment);
        }
    }

    /** jsapi.setRightTitleBar's work on the UI thread: shows the action's button at the right of the title bar. */
    static class RightTitleBarRunnable implements Runnable {

        private final String action;
        final String callback;

        RightTitleBarRunnable(BaseWebViewFragment.JSAPI jsapi, String action, String callback) {
            this.jsapi = jsapi;
            this.action = action;
            this.callback = callback;
        }

        final BaseWebViewFragment.JSAPI jsapi;

        @Override
        public void run() {
            // The right view is reset to the button layout and the add button is hidden, so only
            // the requested action's button shows.
            this.jsapi.fragment.getActivityBase().setRightView(R.layout.oa_titlebar_button);
            this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd).setVisibility(View.GONE);
            View v = null;
            // The action is matched after trimming and lowercasing, e.g. " Refresh " matches
            // "refresh"; an unknown action leaves no button showing.
            switch (this.action.trim().toLowerCase()) {
                case "add":
                    v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnAdd);
                    break;
                case "search":
                    v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSearch);
                    break;
                case "refresh":
                    v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnSyn);
                    break;
                case "more":
                    v = this.jsapi.fragment.getActivityBase().getRightView().findViewById(R.id.btnMore);
                    break;
            }
            if( v != null ){
                v.setVisibility(View.VISIBLE);
                v.setOnClickListener(new RightTitleBarClickListener(this));
            }
        }
    }

    /** The right title-bar button's click: calls the page's callback. */
    static class RightTitleBarClickListener implements View.OnClickListener {

        RightTitleBarClickListener(RightTitleBarRunnable titleBarRunnable) {
            this.titleBarRunnable = titleBarRunnable;
        }

        private final RightTitleBarRunnable titleBarRunnable;

        @Override
        public void onClick(View v) {
            titleBarRunnable.jsapi.fragment.logger.d("jsapi.setRightTitleBar:callBack:" + titleBarRunnable.callback);
            if( !StringUtil.isEmpty(titleBarRunnable.callback) ) {
                // The callback is called with no arguments.
                String js = String.format("%s()", titleBarRunnable.callback);
                titleBarRunnable.jsapi.fragment.callJS(titleBarRunnable.callback, js);
            }
        }
    }

    /** "approve": records made and opened in the app's form screens, from the page. */
    public class Approve {

        /** The create form of formid; url is loaded when it comes back. */
        @JavascriptInterface
        public void create(String formId, String formName, String moduleId, String url) {
            // Remembered so that onActivityResult can load it when the form returns.
            mApproveCreateUrl = url;
            UIHelper.goCaseCreateActivity(getActivity(), cn.oa.android.support.app.util.StringUtil.getLong(formId, 0),
                    formName, cn.oa.android.support.app.util.StringUtil.getLong(moduleId, 0), null, "",
                    REQUEST_APPROVE_CREATE);
        }

        /** The record's detail; the page reloads when it comes back. */
        @JavascriptInterface
        public void detail(String objId, String moduleId, String formId, String caseId, String title) {
            // Any non-empty value makes the page reload on return; mUrl is used for it.
            mApproveDetailUrl = mUrl;
            UIHelper.goCaseDetailActivity(getActivity(), cn.oa.android.support.app.util.StringUtil.getLong(objId, 0),
                    cn.oa.android.support.app.util.StringUtil.getLong(moduleId, 0), 0, title,
                    cn.oa.android.support.app.util.StringUtil.getLong(formId, 0),
                    cn.oa.android.support.app.util.StringUtil.getLong(caseId, 0), "", "", REQUEST_APPROVE_DETAIL);
        }
    }

    /** "posts": the check-in sites sent in the background. */
    public class CheckWork {

        @JavascriptInterface
        public void startPostSite(String objId, boolean isBackground) {
            // The object id is parsed from text, with 0 as the fallback.
            PostSiteService.startService(getAppContext(), cn.oa.android.support.app.util.StringUtil.getLong(objId, 0),
                    isBackground);
        }

        @JavascriptInterface
        public void stopPostSite() {
            PostSiteService.stopService(getAppContext());
        }
    }

    /** "attendance": a check-in with the attendance rule's place. */
    public class Attendance {

        @JavascriptInterface
        public void checkIn(double ruleLat, double ruleLng, int checkType, int photoType, String otherParams) {
            // The answer comes back under REQUEST_CODE_998, which onActivityResult does not
            // handle.
            UIHelper.startCheckInActivity(getActivity(), ruleLat, ruleLng, checkType, photoType, 0, 0, 0, otherParams,
                    UIHelper.CheckIn.REQUEST_CODE_998);
        }
    }

    /** "order": another page in a new web screen. */
    public class Order {

        @JavascriptInterface
        public void open(String url, boolean showTitleBar) {
            // The new screen gets the same kind of web view as this one.
            UIHelper.pushWebViewActivity(getActivity(), url, showTitleBar, isX5WebView());
        }
    }

    /** "blecard": a Bluetooth RFID card reader; the card read is answered to callback(cardId). */
    public class BleCard {

        @JavascriptInterface
        public void readCard(String mac, String callback) {
            // The callback is both saved for this page and given to the reader with the page key,
            // so a BleReadRFIDEvent can bring either one back.
            saveCallback("js_blecard_readCardCallBack_set", callback);
            GYBleManager.getInstance(getActivity()).readCard(mac, mEncUrl, callback);
        }

        @JavascriptInterface
        public void disconnect() {
            GYBleManager.getInstance(getActivity()).disconnect();
        }
    }

    /**
     * "tsblue": a Bluetooth total station. It hears the manager and answers the page's functions
     * connectStateCallback(state), scannerCallback(name, address, flag) and readDataCallback(line).
     */
    public class TSBlue implements TSBlueManagerDelegate {

        @JavascriptInterface
        public void search() {
            // The observer is set before each search or connect so that the manager's answers
            // reach this page.
            TSBlueManager.getInstance(getActivity()).setEventObserver(this);
            TSBlueManager.getInstance(getActivity()).fineNearBlue();
        }

        @JavascriptInterface
        public void connect(String mac) {
            TSBlueManager.getInstance(getActivity()).setEventObserver(this);
            TSBlueManager.getInstance(getActivity()).connect(mac);
        }

        @JavascriptInterface
        public void close() {
            TSBlueManager.getInstance(getActivity()).close();
        }

        @Override
        public void connectStateCallback(String state) {
            // The function names are fixed; callJS does nothing if the page doesn't define them.
            callJS("connectStateCallback", String.format("connectStateCallback('%s')", state));
        }

        @Override
        public void scannerCallback(String name, String address, String flag) {
            callJS("scannerCallback", String.format("scannerCallback('%s','%s','%s')", quote(name), address, flag));
        }

        @Override
        public void readDataCallback(String data) {
            callJS("readDataCallback", String.format("readDataCallback('%s')", quote(data)));
        }
    }
}
