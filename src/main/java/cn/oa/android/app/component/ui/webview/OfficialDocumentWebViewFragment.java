/*
 * Gives a web page a JavaScript bridge named "issue" for posting approval events, offering
 * attachments to open or download, and opening documents through DocumentsCompatAgentManager. Auth
 * codes are cached in SharedPreferences under the oa_* keys: initWebView fetches them at most once
 * per calendar day through findOaCode, openDocFromURL reads them, verifyOaCode stores a
 * user-entered code after the server accepts it, and a DocumentEvent with what 5102 clears them.
 * Opening a document first needs the package named by WPS_PACKAGE_NAME to be installed. If it is
 * missing, gotoDownloadWPS streams an APK to local storage on a MyTask and then hands the file to
 * UIHelper.openAPKFile.
 */
package cn.oa.android.app.component.ui.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AuthCodeInfo;
import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.app.component.types.event.OfficialDocumentWebEvent;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.DocumentsCompatAgentManager;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OfficialDocumentWebViewFragment extends BaseWebViewFragment {
    /**
     * Shared between the cancel button and the download loop: the loop re-checks it before each
     * read, so clearing it stops the copy, and the finally block then deletes the partial file.
     */
    private boolean downloading;
    private ProgressDialog progressDialog;
    /**
     * Set by gotoDownloadWPS before the task starts, then read by both the task's get and its
     * update.
     */
    private File wpsFile = null;
    private static final String DOWNLOAD_URL = "http://downloads.example/wps.apk";
    private static final String WPS_PACKAGE_NAME = "com.kingsoft.moffice_pro";
    /**
     * Private and never reassigned, so goAttDetailActivity always receives 0 as the parent id.
     */
    private long parentId = 0;


    /**
     * 获取公文认证码，放到本地
     */
    private void findOaCode(final Context context) {
        // When the result is not a success, the four values stay empty strings but are still
        // written, so an unsuccessful answer wipes the cached codes. onFailure only logs and
        // leaves the earlier values in place.
        ApiClient.getInstance().findOaCode(context,new HttpCallBack() {

            @Override
            public void onSuccess(Object t) {
                AuthCodeInfo authCodeInfo = (AuthCodeInfo) t;
                String code = "";
                String ntkoCode = "";
                String wpsCode = "";
                String expirationTime = "";
                if (authCodeInfo.getResultInfo().isSuccess()) {
                    code = authCodeInfo.getOaCode() == null ? "" : authCodeInfo.getOaCode();
                    ntkoCode = authCodeInfo.getNtkoCode() == null ? "" : authCodeInfo.getNtkoCode();
                    wpsCode = authCodeInfo.getWpsCode() == null ? "" : authCodeInfo.getWpsCode();
                    expirationTime = authCodeInfo.getExpirationTime() == null ? "" : authCodeInfo.getExpirationTime();
                }

                Logger.getLogger().d("findOaCode" + authCodeInfo.getNtkoCode());

                SharedPreferencesUtils.setParam(context, "oa_auth_code", code);
                SharedPreferencesUtils.setParam(context, "oa_ntko_code", ntkoCode);
                SharedPreferencesUtils.setParam(context, "oa_wps_code", wpsCode);
                SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", expirationTime);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("findOaCode_onFailure" +t.getMessage());
            }

        });
    }


    /**
     * Builds and shows a ProgressDialog, so it must run on the UI thread; it is reached from a
     * dialog button click. downloading must be true before the task starts, or the copy loop would
     * exit at once.
     */
    private void gotoDownloadWPS() {
        downloading = true;
        String filePath = "";
        if (ExternalStorageUtil.isSdcardExists()) {
            wpsFile = new File(Environment.getExternalStorageDirectory(), "wps.apk");
            // This path is only shown in the dialog message; the bytes are written to wpsFile.
            filePath = "/sdcard/wps.apk";
        } else {
            // the app's own files folder (whatever the package is named)
            wpsFile = new File(getActivity().getFilesDir(), "wps.apk");
            filePath = wpsFile.getAbsolutePath();
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
        progressDialog.setMessage("请耐心等待...\n安装文件路径:" + filePath);


        ProgressBar bar = new ProgressBar(getActivityBase().getAppContext());
        progressDialog.setView(bar);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The cancel button only clears the flag; the running task notices it before its next read
        // and stops.
        progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                downloading = false;
            }
        });
        if (wpsFile != null) {
            progressDialog.show();

            MyTaskItem item = new MyTaskItem();
            // get streams the file to disk; update closes the dialog and installs the file only if
            // it still exists.
            item.setListener(new MyTaskListener() {

                @Override
                public void get() {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = new HttpGet(DOWNLOAD_URL);
                    InputStream is = null;
                    FileOutputStream fileOP = null;
                    try {
                        HttpResponse response = client.execute(get);
                        HttpEntity entity = response.getEntity();
                        long length = entity.getContentLength();
                        is = entity.getContent();
                        if (is != null) {
                            if (!wpsFile.exists()) {
                                wpsFile.createNewFile();
                            }
                            // Mode 644 gives the owner read/write access and everyone else read
                            // access to the file.
                            String cmd = "chmod 644 " + wpsFile.getAbsolutePath();
                            Runtime.getRuntime().exec(cmd);
                            fileOP = new FileOutputStream(wpsFile);
                            byte[] buf = new byte[1024];
                            int ch = -1;
                            int count = 0;
                            long max = entity.getContentLength();
                            // Copies 1024 bytes at a time until the stream ends or the flag is
                            // cleared by cancel.
                            while (downloading) {
                                ch = is.read(buf);
                                if (ch == -1) {
                                    break;
                                }
                                fileOP.write(buf, 0, ch);
                                count += ch;
                                if (max > 0) {
                                    // The 100L makes the product a long, so count * 100 cannot
                                    // overflow int on large files. For example, count 512000 and
                                    // max 1024000 give 51200000 / 1024000 = 50 percent. The step
                                    // is skipped when the server sends no length (max of -1 or 0).
                                    progressDialog.setProgress((int) (count * 100L / max));
                                }
                                if (length >= 0) {
                                }
                            }
                        }
                        fileOP.flush();
                        if (fileOP != null) {
                            fileOP.close();
                        }

                    } catch (Exception e) {
                        // Clearing the flag here marks the download as failed, so finally removes
                        // the incomplete file.
                        downloading = false;
                        showToast("下载出错");
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including after an exception, so neither stream
                        // stays open.
                        closeQuietly(is);
                        closeQuietly(fileOP);
                        // After a complete read, downloading is still true and the file is kept.
                        // After a cancel or an error it is false and the file is deleted.
                        if (!downloading && wpsFile != null) {
                            wpsFile.delete();
                        }
                    }
                }

                @Override
                public void update() {
                    progressDialog.dismiss();
                    // A deleted file, after a cancel or an error, lands in the else branch.
                    if (wpsFile != null && wpsFile.exists()) {
                        UIHelper.openAPKFile(getActivity(), wpsFile.getAbsolutePath());
                    } else {
                        showToast("文件无效");
                    }


                }
            });
            new MyTask().execute(item);
        }
    }

    /**
     * Accepts null and swallows IOException, so cleanup in a finally block cannot replace the
     * outcome already reached.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void openDocument(String docId, String docUrl, String uploadUrl, String docName, String docType) {
        DocumentsCompatAgentManager.openDocument(getActivity(), docId, docUrl, uploadUrl, docName,docType);

    }


    /**
     * On success it stores the code the user typed, not one from the server, as oa_auth_code,
     * together with the returned codes and expiration time, and then opens the document. When the
     * server rejects the code, it shows the server message, clears all four keys and opens
     * nothing. A network failure only logs, leaving the cache untouched.
     */
    private void verifyOaCode(final Context context, final String code, final String docId, final String docUrl, final String uploadUrl, final String docName, final String docType) {
        ApiClient.getInstance().verifyOaCode(context,code,new HttpCallBack() {

            @Override
            public void onSuccess(Object t) {
                AuthCodeInfo authCodeInfo = (AuthCodeInfo) t;
                String ntkoCode = "";
                String expirationTime = "";
                String wpsCode = "";
                if (authCodeInfo.getResultInfo().isSuccess()) {
                    Logger.getLogger().d("verifyOaCode" + authCodeInfo.getNtkoCode());
                    ntkoCode = authCodeInfo.getNtkoCode() == null ? "" : authCodeInfo.getNtkoCode();
                    wpsCode = authCodeInfo.getWpsCode() == null ? "" : authCodeInfo.getWpsCode();
                    expirationTime = authCodeInfo.getExpirationTime() == null ? "" : authCodeInfo.getExpirationTime();
                } else {
                    showToast(authCodeInfo.getResultInfo().getMessage());
                    SharedPreferencesUtils.setParam(context, "oa_auth_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_ntko_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_wps_code", "");
                    SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", "");
                    return;
                }


                SharedPreferencesUtils.setParam(context, "oa_auth_code", code);
                SharedPreferencesUtils.setParam(context, "oa_ntko_code", ntkoCode);
                SharedPreferencesUtils.setParam(context, "oa_wps_code", wpsCode);
                SharedPreferencesUtils.setParam(context, "oa_code_expiration_time", expirationTime);

                openDocument(docId, docUrl, uploadUrl, docName, docType);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("verifyOaCode" + t.getMessage());
            }

        });
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // The bridge is added only when getWebView returns an actual android WebView; otherwise
        // the page gets no "issue" object.
        if (this.getWebView() instanceof WebView) {
            WebView webView = (WebView) this.getWebView();
            webView.addJavascriptInterface(new Issue(), "issue");
        }
        String code = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_auth_code", "");
        String time = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_code_refresh_time", "");
        Logger.getLogger().d("OfficialDocument_code:" + code + "--data--" + time);
        // The refresh date is saved before the fetch, so a failed findOaCode is not retried until
        // the next day. For example, an empty time on first launch triggers a fetch, and a later
        // launch the same day finds isToday true and skips it.
        if (StringUtil.isEmpty(time) || !DateUtils.isToday(time)) {
            Logger.getLogger().d("OfficialDocument今天第一次刷新");
            String currentData = DateUtil.getCurrentDate(DateUtil.DATE_PATTERN);
            SharedPreferencesUtils.setParam(getActivity(), "oa_code_refresh_time", currentData);
            findOaCode(getActivity());
        }
    }


    public void onEventMainThread(DocumentEvent event) {
        // Clears three codes but leaves oa_code_expiration_time. The empty oa_ntko_code alone is
        // enough to make openDocFromURL ask for a code again.
        if( event.what == 5102 ){
            showToast(getString(R.string.ntko_code_error));
            SharedPreferencesUtils.setParam(getActivity(), "oa_auth_code", "");
            SharedPreferencesUtils.setParam(getActivity(), "oa_ntko_code", "");
            SharedPreferencesUtils.setParam(getActivity(), "oa_wps_code", "");
        }
    }

    /**
     * Its methods run when page script calls window.issue.*; any UI work is posted to the
     * activity's UI thread.
     */
    private final class Issue extends BaseInfo {
        @JavascriptInterface
        public void approve(String approveUrl) {
            // Only the URL is passed on; the event's other two fields are empty.
            AppContextBase.getInstance().getEventBus().post(new OfficialDocumentWebEvent(approveUrl, "", ""));
        }

        @JavascriptInterface
        public void download(final String attachmentId, final String fileName, final String filepath, final long fileSize) {
            final OaAlertDialog.Builder builder = new OaAlertDialog.Builder(
                    getActivity());
            // Positions 0 and 1 map to the cases below. Position 2, like any other position,
            // matches no case and does nothing.
            String[] items = new String[]{"打开", "下载", "取消"};
            // 0 is passed as the fallback value for the parsed id.
            final long attachmentIds = cn.oa.android.support.app.util.StringUtil.getLong(attachmentId, 0);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    AttachmentInfo attachmentInfo = new AttachmentInfo();
                    attachmentInfo.setAttachmentid(attachmentIds);
                    attachmentInfo.setFilename(fileName);
                    attachmentInfo.setFilesize(fileSize);
                    attachmentInfo.setFilepath(filepath);
                    switch (position) {
                        case 0:
                            // The two cases differ only in the ninth downloadJob argument (true
                            // here, false below). Both then open the attachment detail screen with
                            // the same AttachmentInfo.
                            AttachmentModel.getInstance().downloadJob(0, 0, attachmentIds,
                                    fileName, fileSize, filepath, null, false,
                                    true, false);
                            cn.oa.android.app.component.UIHelper.goAttDetailActivity(getActivity(), attachmentInfo,
                                    parentId, -1, true, -1);
                            break;
                        case 1:
                            AttachmentModel.getInstance().downloadJob(0, 0, attachmentIds,
                                    fileName, fileSize, filepath, null, false,
                                    false, false);
                            cn.oa.android.app.component.UIHelper.goAttDetailActivity(getActivity(), attachmentInfo,
                                    parentId, -1, true, -1);
                            break;
                    }
                }
            });
            // the dialogs on the main thread: the page calls the bridge on its own thread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }

        @JavascriptInterface
        public void openDocFromURL(final String docId, final String docUrl, final String uploadUrl, final String docName, final String docType) {
            Logger.getLogger().d("WPS_openDocFromURL" + docUrl + "--uploadurl:" + uploadUrl);
            // The package check runs on the bridge thread. If the package is missing, the offer to
            // download is posted to the UI thread and the call returns, so nothing opens until the
            // page calls again after the install.
            boolean checkPackage = Tools.checkPackage(getActivity(), WPS_PACKAGE_NAME);
            if (!checkPackage) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivityBase().showDialog("", "该操作需安装插件才能够继续使用，是否下载安装", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                gotoDownloadWPS();
                            }
                        });
                    }
                });
                return;
            }

            // The gate checks oa_ntko_code, not oa_auth_code.
            String code = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_ntko_code", "");
            String expirationTime = (String) SharedPreferencesUtils.getParam(getActivity(), "oa_code_expiration_time", "");

            // Asks for a code when none is cached or when DateUtils.beforeDate returns true for
            // the stored expiration time; otherwise it opens the document directly.
            if (StringUtil.isEmpty(code) || DateUtils.beforeDate(expirationTime)) {
                // The input view is inflated here on the bridge thread, but it is shown inside the
                // runnable on the UI thread.
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.oa_alert_dialog_input_view, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final EditText input = view.findViewById(R.id.etNewName);
                final String title = getString(R.string.input_oa_code);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivityBase().showDialog(title, view, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String code1 = input.getText().toString().trim();
                                // Blank input after trimming is ignored: no verification runs and
                                // no document opens.
                                if (!StringUtil.isEmpty(code1)) {
                                    verifyOaCode(getActivity(), code1, docId, docUrl, uploadUrl,docName,docType);
                                }
                            }
                        });
                    }
                });
            } else {
                openDocument(docId, docUrl, uploadUrl, docName, docType);
            }
        }

    }
}
