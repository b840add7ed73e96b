/*
 * Runs a web page that exposes Java objects to its scripts under six names (oaclient, update,
 * device, exit, loginMain, cert), through which the page drives enterprise login, update checks,
 * certificate download, device info and leaving the app. onPreLoad reads the intent extras into
 * targetUrl and fromSplash, and onPostLoad, 500 ms later, registers the bridges and loads
 * targetUrl. An APK update runs in order: sureDownLoad builds the progress dialog and picks the
 * target file, downFile streams the body on a MyTask item, and down posts to the main thread to
 * close the page and open the installer. The downloading flag is shared by the copy loop and the
 * cancel button. loginInfo is set by onPreLoad or doComLoginTask and read later by goMain.
 */
package cn.oa.android.app.ui.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.DownloadUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.Tools;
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
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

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

public class AuthenticationTipsActivity extends WebViewActivity {

    /**
     * Built in sureDownLoad; downFile, down and showDownloadError all dereference it, so they must
     * run only after sureDownLoad has set it.
     */
    public ProgressDialog progressDialog;
    /**
     * Destination of the update APK, chosen in sureDownLoad from whether external storage is
     * present.
     */
    private File apkFile;
    private String apkPath;
    /**
     * Filled by the download task just before it writes; update() hands this path to the
     * installer.
     */
    private String apkAbsolutePath;
    /**
     * Set true by sureDownLoad and false by the dialog's cancel button; the copy loop checks it
     * before each chunk, and it also decides whether the installer runs and whether an error toast
     * is shown.
     */
    private boolean downloading;
    /**
     * Empty means onPostLoad loads nothing.
     */
    private String targetUrl = "";
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * bridge or download threads run on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * When true, back, the logo and the exit dialog all send the user to the login screen instead
     * of only closing this page.
     */
    private boolean fromSplash = false;//是否是在登录时调起
    private ProgressBar progressBar;
    private ComLoginInfo loginInfo;
    /**
     * Set by Handle.comLogin from the page's enterprise id, then used by doComLoginTask for both
     * the request and setData.
     */
    private long enterpriseNo;

    /**
     * Both branches install the same six bridge objects and a download listener; they are separate
     * because the platform WebView and the SDK's X5WebView are unrelated types with their own
     * settings and listener interfaces.
     */
    private void initWebView() {
        if (getWebViewFragment().getWebView() instanceof WebView) {
            ((WebView) getWebViewFragment().getWebView()).getSettings().setLoadWithOverviewMode(true);
            ((WebView) getWebViewFragment().getWebView()).getSettings().setJavaScriptEnabled(true);
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Handle(), "oaclient");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Update(), "update");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Device(), "device");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Exit(), "exit");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new LoginMain(), "loginMain");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Certificateinfo(), "cert");
            ((WebView) getWebViewFragment().getWebView()).setDownloadListener(new DownloadListener() {

                // Any download the page starts is treated as an app update: the URL goes to the
                // update dialog with 0 as the same third argument that checkupdate passes as
                // mustUpdate.
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, 0);
                    LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                }
            });
        }
        if (getWebViewFragment().getWebView() instanceof X5WebView) {
            ((X5WebView) getWebViewFragment().getWebView()).getSettings().setLoadWithOverviewMode(true);
            ((X5WebView) getWebViewFragment().getWebView()).getSettings().setJavaScriptEnabled(true);
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Handle(), "oaclient");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Update(), "update");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Device(), "device");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Exit(), "exit");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new LoginMain(), "loginMain");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Certificateinfo(), "cert");
            ((X5WebView) getWebViewFragment().getWebView()).setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
                // Same handling as the platform WebView branch, using the SDK's listener
                // interface.
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, 0);
                    LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                }
            });
        }
    }

    /**
     * Applies an enterprise login result: records the enterprise number, stores user id, module
     * list and upload URL, marks the user online, restarts IM from a logged-out state, then opens
     * home and closes this page.
     */
    private void setData(ComLoginInfo userModule, long entId) {

        // The app context gets the enterprise number for every result; the persisted settings and
        // account row below are updated only for type 1.
        AppContextBase.getInstance().setEnterpriseNo(entId);

        // 根据返回值判断是否在线
        if (userModule.getResultInfo().getType() == 1) {//在线
            LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, entId);
            AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this), entId, true);
        }

        LoginConfig.setUserid(AuthenticationTipsActivity.this, userModule.getUserid());
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        if (userModule != null) {
            try {
                // An empty module list leaves nothing saved for this enterprise; a JSON parse
                // error is only printed, so the login continues without modules.
                if (!TextUtils.isEmpty(userModule.getModulelist())) {
                    list = JSONUtils.fromJson(userModule.getModulelist(), new TypeToken<ArrayList<ModuleInfo>>() {
                    }.getType());
                    ModuleModel.getInstance().saveTx(list, entId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AccountModel.getInstance().updateAccount(AuthenticationTipsActivity.this, userModule.getUserid(), entId);
        // The upload URL is stored twice, once without and once with the enterprise number as a
        // key.
        LoginConfig.setUploadApi(AuthenticationTipsActivity.this, userModule.getUploadurl());
        LoginConfig.setUploadApi(AuthenticationTipsActivity.this, userModule.getUploadurl(), entId);
        LoginConfig.setOnline(AuthenticationTipsActivity.this, true);
        // 停止IM服务
        IMService.actionStop(this);
        // The kick-out flag is cleared before logging out of IM, so the logout is not recorded as
        // a kick-out.
        IMLoginManager.getInstance().setKickout(false);
        IMLoginManager.getInstance().logOut();
        // Posts FinishActivityEvent with code 1 on the app event bus before navigating home.
        AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent(1));
        // 跳转主页面
        cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
        // Closes this page after starting home so it does not stay in the back stack.
        finish();
    }

    private void setTitleText(String text) {
        getTitleBar().setTitleText(text);
    }

    /**
     * Shown when the page reports a required update without an update offer; the negative button
     * has no listener and only closes the dialog.
     */
    private void showCancelDialog() {
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.oa_app_upgrade_title))
                .setMessage(getString(R.string.oa_can_not_use_without_upgrade))
                .setPositiveButton(getString(R.string.oa_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // From the login flow, exiting means returning to the login screen offline
                        // with the floating service and IM stopped; otherwise the page just
                        // closes.
                        if (fromSplash) {
                            cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                            LoginConfig.setOnline(AuthenticationTipsActivity.this, false);

                            try {
                                // Any exception from stopping the floating service is swallowed so
                                // the rest of the exit still runs.
                                Intent intent = new Intent("cn.oa.android.app.teleconference.api.Floating");
                                stopService(intent);
                            } catch (Exception e) {
                            }

                            // 停止IM服务
                            IMService.actionStop(AuthenticationTipsActivity.this);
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
     * Called from the download thread after a completed, uncancelled copy; the post moves the
     * dialog, finish and installer launch onto the main thread, and finish does not stop the
     * installer call that follows it.
     */
    void down() {

        handler.post(new Runnable() {
            public void run() {
                progressDialog.cancel();
                LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                finish();
                update();
            }
        });

    }

    /**
     * The dialog is shown on the calling thread; the HTTP GET and file copy run inside the
     * MyTaskItem listener's get, and their results reach the UI only through handler posts in down
     * and showDownloadError.
     */
    void downFile(final String url) {
        progressDialog.show();
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            @Override
            public void get() {
                super.get();
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // The path is read before the request is sent, so it comes from the apkFile
                    // chosen by sureDownLoad.
                    String anZhuangPath = apkFile.getAbsolutePath();
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        // Sets the file mode to owner read-write and read-only for everyone else.
                        String cmd = "chmod 644 " + anZhuangPath;
                        Runtime.getRuntime().exec(cmd);
                        // 检查文件是否存在，如果不存在则新建文件
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }

                        // Saved before writing starts so update() can open the same file.
                        apkAbsolutePath = apkFile.getAbsolutePath();

                        // 下载后把数据写入到文件
                        fileOutputStream = new FileOutputStream(apkFile);
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        long total = 0;
                        int j = 0;
                        // The copy stops at end of stream or as soon as cancel clears downloading;
                        // a cancel takes effect before the next 1024-byte chunk is written.
                        while (downloading && (ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            total += ch;
                            Logger.getLogger().e("count:" + total + ", filesize:" + length);
                            // Percent is computed in long and then cast, for example 51200 of
                            // 102400 bytes gives 100 * 51200 / 102400 = 50.
                            progressDialog.setProgress((int) ((100L * total) / length));
                            Logger.getLogger().e((++j) + "次");
                        }

                        // A byte count that differs from the content length is only logged; the
                        // install step below still runs.
                        if (total != length) {
                            Logger.getLogger().e("oh shit");
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // send info to main thread to dismiss the progressbar
                    if (downloading) {
                        // Skipped after a cancel, so a partial file is left in place and never
                        // opened.
                        down();
                    }
                } catch (ClientProtocolException e) {
                    // Protocol and I/O failures both go to showDownloadError, which only shows a
                    // toast while downloading is still true.
                    e.printStackTrace();
                    showDownloadError(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    showDownloadError(e);
                } finally {
                    // Runs on every path: closes both streams, ignoring close errors, and shuts
                    // down the client's connection manager.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    client.getConnectionManager().shutdown();
                }
            }
        });
        // Hands the item to MyTask to run.
        MyTask task = new MyTask();
        task.execute(item);
    }

    /**
     * Back first steps back through the platform WebView's page history; with no history, a page
     * opened from login goes to the login screen, and any other page records the update-check time
     * and falls through to default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getWebViewFragment().getWebView() == null) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getWebViewFragment().getWebView() instanceof WebView && ((WebView) getWebViewFragment().getWebView()).canGoBack()) {
                ((WebView) getWebViewFragment().getWebView()).goBack();
                return true;
            } else {
                // Consumes the key so the default handling does not also act on it.
                if (fromSplash) {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                    finish();
                    return true;
                }
                // Stores the current time in milliseconds as a decimal string under the
                // last-update-check key, the same value checkupdate writes.
                PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), System.currentTimeMillis() + "");
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the bridges and loads the page 500 ms after the base load; the URL is loaded only
     * when the fragment holds a platform WebView.
     */
    @Override
    public void onPostLoad() {
        super.onPostLoad();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initWebView();
                if (!TextUtils.isEmpty(targetUrl)) {
                    if (getWebViewFragment().getWebView() instanceof WebView) {
                        ((WebView) getWebViewFragment().getWebView()).loadUrl(targetUrl);
                    }
                }
            }
        }, 500);
    }

    /**
     * Chooses between two entry modes: plain extras (url, isFromSpash) or a serialized login
     * result under key_comlogininfo.
     */
    @Override
    public void onPreLoad() {
        super.onPreLoad();
        setTitleText("");
        loginInfo = (ComLoginInfo) getIntent().getSerializableExtra("key_comlogininfo");
        // Without a login result, fromSplash defaults to false when the isFromSpash extra is
        // absent.
        if (loginInfo == null) {
            targetUrl = getIntent().getStringExtra("url");
            fromSplash = getIntent().getBooleanExtra("isFromSpash", false);
        } else {
            try {
                // A login result always means the page came from the login flow; the URL comes
                // from the result's JSON args, and a parse error leaves targetUrl empty so nothing
                // is loaded.
                fromSplash = true;
                // 根据获取的参数跳转UI
                if (loginInfo != null) {
                    ArgsInfo urlInfo = JSONUtils.fromJson(loginInfo.getResultInfo().getArgs(), ArgsInfo.class);
                    if (urlInfo != null && !TextUtils.isEmpty(urlInfo.getUrl())) {
                        targetUrl = urlInfo.getUrl();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on every resume, making the decor child visible and hiding the gesture-lock view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
        setLeftView(LEFT_VIEW_BACK);
        // The logo returns to login only when the page came from the login flow; otherwise it gets
        // no click handler here.
        if (fromSplash) {
            getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                    finish();
                }
            });
        }
    }

    /**
     * Js Interface
     */
    final class Certificateinfo extends BaseInfo {
        /**
         * Downloads a certificate into Tools.CER_DIR, renames it after the current account, then
         * opens certificate login for that account; certName is saved under certificate_username.
         */
        @JavascriptInterface
        public void download(String url, final String certName) {
            Logger.getLogger().d("Certificateinfo_url" + url);
            Logger.getLogger().d("Certificateinfo_certName" + certName);
            // An empty URL stops here with a toast and no dialog.
            if (StringUtil.isEmpty(url)) {
                showToast("证书地址为空");
                return;
            }
            // on the main thread: the page calls the bridge on its own thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadDialog("");
                }
            });
            // Both download callbacks post to the UI thread, since they dismiss the dialog and
            // navigate; progress updates are ignored.
            DownloadUtil.get().download(url, Tools.CER_DIR, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final String path) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.download_certificate_success);
                            SharedPreferencesUtils.setParam(AuthenticationTipsActivity.this, "certificate_username", certName);
                            Logger.getLogger().d("Certificateinfo_filename" + path);
                            File oldFile = new File(path);
                            String userAccount = LoginConfig.getAccount(AuthenticationTipsActivity.this);
                            AccountInfo accountInfo = AccountModel.getInstance().getAccount(AuthenticationTipsActivity.this, userAccount);
                            // The account is looked up from LoginConfig, and for account u100 the
                            // file becomes CER_DIR + "/u100.pfx".
                            String newName = accountInfo.getAccount() + ".pfx";
                            StringBuilder newFile = new StringBuilder();
                            newFile.append(Tools.CER_DIR).append("/").append(newName);
                            Logger.getLogger().d("Certificateinfo_newFile" + newFile.toString());
                            oldFile.renameTo(new File(newFile.toString()));
                            cn.oa.android.app.util.UIHelper.goCerLogin(AuthenticationTipsActivity.this, accountInfo.getAccount());
                            finish();
                        }
                    });
                }

                // On failure the page stays open after the dialog is dismissed and a toast is
                // shown.
                @Override
                public void onDownloadFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.download_certificate_failed);
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {

                }
            });
        }

        /**
         * The target screen depends on the MY_APP_VER flavor: one value checks the certificate
         * environment and picks certificate or plain login, another opens certificate login for
         * the stored account, and any other value only closes the page.
         */
        @JavascriptInterface
        public void gologin() {
            String flavor = AppUtil.getProductFlavors("MY_APP_VER");
            // Compares against fixed flavor strings; equals is called on the literal, so a null
            // flavor matches neither branch.
            if ("2009".equals(flavor)) {
                if (CertificateTools.checkEnvironment(AuthenticationTipsActivity.this).equals(ResultCodes.SUCCESS)) {
                    cn.oa.android.app.util.UIHelper.goHnCerLogin(AuthenticationTipsActivity.this);
                } else {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                }
            } else if ("2006".equals(flavor)) {
                cn.oa.android.app.util.UIHelper.goCerLogin(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this));
            }
            finish();
        }

        /**
         * Opens certificate registration and closes this page.
         */
        @JavascriptInterface
        public void goapplycert() {
            cn.oa.android.app.util.UIHelper.goRegisterCertificate(AuthenticationTipsActivity.this);
            finish();
        }
    }

    /**
     * Exposed as loginMain; reruns the login through ComLoginTask with a null second argument and
     * a progress dialog during the request.
     */
    private final class LoginMain extends BaseInfo {

        /**
         * Success opens home and closes the page; failure closes the dialog and only prints the
         * error, leaving the user on this page.
         */
        @JavascriptInterface
        public void loginMain() {
            ComLoginTask comLoginTask = new ComLoginTask(AuthenticationTipsActivity.this, null);
            comLoginTask.doTask(new HttpCallBack() {
                @Override
                public void onStart() {
                    showProgressDialog(getString(cn.oa.android.app.v3.R.string.login_loading_org));
                }

                @Override
                public void onSuccess(Object data) {
                    removeProgressDialog();
                    // 跳转主页面
                    cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
                    finish();
                }

                @Override
                public void onFailure(Throwable exp) {
                    removeProgressDialog();
                    exp.printStackTrace();
                }
            });
        }
    }

    /**
     * Exits the whole app through UIHelper.exitApp, unlike Handle.exit, which only closes this
     * activity.
     */
    private final class Exit extends BaseInfo {

        @JavascriptInterface
        public void exit() {
            cn.oa.android.app.util.UIHelper.exitApp(AuthenticationTipsActivity.this);
        }
    }

    /**
     * Returns device details as a JSON string, or an empty string when permission is still missing
     * or the details cannot be built.
     */
    private final class Device extends BaseInfo {

        @JavascriptInterface
        public String getDeviceInfos() {
            String[] permissions = {
                    Manifest.permission.READ_PHONE_STATE
            };
            // When runtime permissions apply and READ_PHONE_STATE is not granted, a request is
            // started and an empty string returns at once, so the page must call again after the
            // user grants it.
            if (PermissionUtil.shouldAskPermissions()) {
                if (!PermissionUtil.hasPermissions(AuthenticationTipsActivity.this, permissions)) {

                    PermissionUtil.PermissionListener listener = new PermissionUtil.PermissionListener() {

                        @Override
                        public void OnAllowed(List<String> list) {
                            String message = "OnAllowed data at:" + JSONUtils.toJson(list);
                        }
                    };
                    PermissionUtil.requestPermissions(getApplicationContext(), listener, permissions);

                    return "";
                }
            }


            // A JSONException while building the info falls through to the empty-string result.
            try {
                JSONObject device = PhoneTools.getPhoneInfos(AuthenticationTipsActivity.this);

                return device.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * Exposed as update; the page reports its update check, and the app either offers the update,
     * blocks with the exit dialog, or moves on.
     */
    private final class Update extends BaseInfo {

        /**
         * Cases: update 1 shows the update dialog with mustUpdate passed through; update not 1
         * with mustUpdate 1 shows the exit dialog and stays; any other pair leaves this page.
         */
        @JavascriptInterface
        public void checkupdate(final int mustUpdate, int update, final String url) {
            // The check time is recorded before branching, so it is saved for every outcome.
            PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), System.currentTimeMillis() + "");
            // 需要更新 (the offer on the main thread: the page calls the bridge on its own thread)
            if (update == 1) {
                logger.d("Update url :" + url);
                handler.post(new Runnable() {
                    public void run() {
                        UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, mustUpdate);
                    }
                });
                // Runs right away on the bridge thread, before the posted dialog has appeared.
                LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
            } else {
                if (mustUpdate == 1) {
                    // 弹出提示框 (on the main thread: the page calls the bridge on its own thread)
                    handler.post(new Runnable() {
                        public void run() {
                            showCancelDialog();
                        }
                    });
                    return;
                }


                // With no update needed, an H5 client goes to login and any other client goes
                // home; the page closes either way.
                if (AppSettings.ClientVer.isH5App(activityContext)) {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                    finish();
                } else {
                    cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
                    finish();
                }
            }
        }
    }

    /**
     * Exposed as oaclient; carries the enterprise selection and login calls from the page.
     */
    private final class Handle extends BaseInfo {

        /**
         * Sends comLogin to the enterprise API with the user id, enterpriseNo, client type and a
         * fixed version string; a successful result of type WEBURL loads its url in this page and
         * stays, any other successful result goes to setData, and an unsuccessful one shows a
         * failure toast.
         */
        private void doComLoginTask(String url, long id) {
            AfinalClient.getInstance().comLogin(AuthenticationTipsActivity.this, url, id, enterpriseNo, AppContextBase.getInstance().getClientType(), "1.2.8.2", new HttpCallBack() {
                @Override
                public void onStart() {
                    showLoadDialog(0);
                }

                @Override
                public void onSuccess(Object data) {
                    dismissLoadDialog();
                    loginInfo = (ComLoginInfo) data;
                    // The IM install flag is saved from the result before the success checks
                    // below.
                    SharedPreferencesUtils.setParam(AuthenticationTipsActivity.this, AppData.IMINST, loginInfo.isIminst());
                    if (loginInfo != null && loginInfo.getResultInfo() != null && loginInfo.getResultInfo().isSuccess()) {
                        // A WEBURL result keeps the user here; a missing or empty url in its args
                        // loads nothing and still returns.
                        if (loginInfo.getResultInfo().getType() == cn.oa.android.support.app.AppData.RetType.WEBURL.value()) {
                            try {
                                JSONObject jsonObject = new JSONObject(loginInfo.getResultInfo().getArgs());
                                if (jsonObject.has("url")) {
                                    String url = jsonObject.getString("url");
                                    if (!StringUtil.isEmpty(url)) {
                                        // 停留在当前页面，跳转新页面
                                        dismissLoadDialog();
                                        if (getWebViewFragment().getWebView() instanceof WebView) {
                                            ((WebView) getWebViewFragment().getWebView()).loadUrl(url);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A bad args string is only printed; the return below still skips
                                // setData.
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Any other successful result type completes the login and leaves the
                        // page.
                        setData(loginInfo, enterpriseNo);
                    } else {
                        // 提示消息
                        UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.login_loading_org_failed);
                    }
                }

                @Override
                public void onFailure(Throwable exp) {
                    dismissLoadDialog();
                    UIHelper.showToast(AuthenticationTipsActivity.this, exp);
                }
            });
        }

        /**
         * Requires a non-empty name, id and API; saves them to LoginConfig and the app's user
         * info, then logs in against the given API.
         */
        @JavascriptInterface
        public void comLogin(String entName, String entId, String entApi, String moduleList) {

            logger.d("Handle->comLogin:entname:" + entName + ",entId:" + entId + ",entApi:" + entApi);
            // Any missing value stops with an error toast before anything is stored.
            if (TextUtils.isEmpty(entName) || TextUtils.isEmpty(entId) || TextUtils.isEmpty(entApi)) {
                showToast(getString(R.string.oa_error_login));
                return;
            }

            try {
                // 缓存数据
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                calendar.getTimeInMillis();

                // entId must parse as a long: "1024" gives 1024, while "abc" throws
                // NumberFormatException into the catch, which closes the page.
                LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, Long.valueOf(entId));
                LoginConfig.setEnterpriseName(AuthenticationTipsActivity.this, entName);
                LoginConfig.setEnterpriseAPI(AuthenticationTipsActivity.this, entApi);

                getAppContext().setEnterpriseNo(Long.valueOf(entId));
                getAppContext().getUserInfo().setEntid(Long.valueOf(entId));
                getAppContext().getUserInfo().setEntname(entName);
                getAppContext().getUserInfo().setEntapi(entApi);
                getAppContext().getUserInfo().setModulelist(moduleList);
                // Set before the request so the callbacks and setData use this enterprise.
                enterpriseNo = Long.valueOf(entId);
                // The user id comes from the app context's user info, not from the page.
                doComLoginTask(entApi, AppContextBase.getInstance().getUserInfo().getPuserid());
            } catch (Exception e) {
                // Any failure while caching or starting the login shows the org-disabled message,
                // removes the progress dialog and closes the page.
                e.printStackTrace();
                showToast(cn.oa.android.app.v3.R.string.login_org_disabled);
                removeProgressDialog();
                finish();
            }
        }

        /**
         * Closes only this activity, not the app.
         */
        @JavascriptInterface
        public void exit() {
            finish();
        }

        /**
         * Reads loginInfo, which must already be set by onPreLoad or doComLoginTask; unlike
         * setData it passes false to setEnterprise, takes the enterprise from the user info, and
         * does not close this page after opening home.
         */
        @JavascriptInterface
        public void goMain() {
            if (loginInfo.getResultInfo().getType() == 1) {
                LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, AppContextBase.getInstance().getUserInfo().getEntid());
                AppContextBase.getInstance().setEnterpriseNo(AppContextBase.getInstance().getUserInfo().getEntid());
                AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this), AppContextBase.getInstance().getUserInfo().getEntid(), false);
            }
            LoginConfig.setUploadApi(AuthenticationTipsActivity.this, loginInfo.getUploadurl());
            LoginConfig.setOnline(AuthenticationTipsActivity.this, true);
            LoginConfig.setUserid(AuthenticationTipsActivity.this, loginInfo.getUserid());
            // 跳转主页面
            cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
        }
    }

    /**
     * 确认下载
     *
     * @param flag
     * @param url
     */
    public void sureDownLoad(final int flag, final String url) {
        // Must be set before downFile so the copy loop runs; it is cleared only by the cancel
        // button.
        downloading = true;
        // With external storage the APK goes to its root, otherwise to a path in the app's data
        // directory; apkPath is used only in the dialog message.
        if (ExternalStorageUtil.isSdcardExists()) {
            apkFile = new File(Environment.getExternalStorageDirectory(), "OAcn.apk");
            apkPath = "/sdcard/OAcn.apk";
        } else {
            apkFile = new File("/data/data/cn.oa.android.app/Oacn.apk");
            apkPath = "/data/data/cn.oa.android.app/OAcn.apk";
        }
        // A new dialog on each call; setCancelable(false) means only the cancel button can stop
        // the download.
        progressDialog = new ProgressDialog(this);

        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
        progressDialog.setMessage("请耐心等待...\n" + "安装文件路径:" + apkPath);
        progressBar = new ProgressBar(this);
        progressDialog.setView(progressBar);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                // Clearing the flag stops the copy loop after the current chunk and keeps the
                // installer and error toast from running.
                downloading = false;

                // Flag 1 exits the whole app on cancel; any other flag only closes the dialog.
                if (flag == 1) {
                    cn.oa.android.app.util.UIHelper.exitApp(AuthenticationTipsActivity.this);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
        downFile(url);
    }

    /**
     * Relies on apkAbsolutePath set by the finished download.
     */
    void update() {
        UIHelper.openAPKFile(AuthenticationTipsActivity.this, apkAbsolutePath);
    }

    /**
     * Posts to the main thread because the download thread cannot touch the dialog.
     */
    private void showDownloadError(final Exception e) {
        handler.post(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // Errors after a cancel only close the dialog, with no toast.
                if (downloading) {
                    UIHelper.showToast(AuthenticationTipsActivity.this, e);
                }
            }
        });
    }
}
