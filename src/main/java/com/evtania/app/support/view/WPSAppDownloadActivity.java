/*
 * Downloads an office app APK to the public Downloads folder and hands it to RHAppInstallService,
 * showing progress on the TaskLoadingActivity screen. parseArguments supplies the URL, headers and
 * form fields. startTask builds and starts the download, and the completion callback moves to the
 * UI thread to begin installation. Outcomes go out as internal broadcasts: download failed,
 * install failed, and install pending once a local receiver hears the installing event. Cancelling
 * removes the receiver and finishes one second later.
 */
package com.evtania.app.support.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.R;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.office.RHAppInstallService;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.view.loading.TaskLoadingActivity;

import java.io.File;

import okhttp3.Headers;

public class WPSAppDownloadActivity extends TaskLoadingActivity {
    private String url;
    private Params params;
    private BroadcastReceiver receiver;
    private CustomFields headers;
    private CustomFields fields;
    private ANRequest request;
    /**
     * Part of the APK file name. startTask and installDownloadedApk both derive the path from it,
     * so it must not change between download and install. It is set at construction and again in
     * parseArguments.
     */
    private long timestamp;

    public WPSAppDownloadActivity() {
        this.timestamp = System.currentTimeMillis();
    }

    private void reportInstallPending() {
        // Switches the screen to its finishing state before telling listeners the install is
        // pending.
        this.showFinishingState();
        InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_INSTALL_PENDING, null, new RuntimeSessionId());
    }

    private void reportInstallFailed() {
        InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_INSTALL_FAILED, null, new RuntimeSessionId());
    }

    private File getDownloadFile() {
        return new File(this.getDownloadDirectory(), this.getApkFileName());
    }

    private String getApkFileName() {
        // For example, timestamp 1000 gives moffice_1000.apk.
        return "moffice_" + this.timestamp + ".apk";
    }

    private File getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private void installDownloadedApk() {
        // The receiver is registered before installation starts, so it is already listening when
        // the install service runs.
        this.registerInstallReceiver();
        File downloadFile = this.getDownloadFile();
        if(downloadFile.exists()) {
            this.showInfoMessage(this.getString(R.string.rhmo_wps_app_installing));
            RHAppInstallService.installApp(this, downloadFile);
        } else {
            this.abortWithMessage(this.getString(R.string.rhmo_wps_app_install_failed));
            this.reportInstallFailed();
        }

    }

    private void registerInstallReceiver() {
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null) {
                    InternalEventType intentEventType = intent.getParcelableExtra("PostEvent");
                    if(intentEventType != null) {
                        InternalEventType.TypeName typeName = intentEventType.getTypeName();
                        SerializableSessionId serializableSessionId = intent.getParcelableExtra("SessionId");
                        // Only events carrying a RuntimeSessionId are acted on, and of those only
                        // WPS_APP_INSTALLING. Anything else, or an intent missing either extra, is
                        // ignored.
                        if(typeName != null && serializableSessionId != null && serializableSessionId instanceof RuntimeSessionId) {
                            switch(typeName) {
                                case WPS_APP_INSTALLING:
                                    WPSAppDownloadActivity.this.reportInstallPending();
                                    return;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent within this process on
        // the event.mo.internal action reach it. It is unregistered in onTaskCanceling.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter("event.mo.internal"));
    }

    @Override
    protected void onTaskCanceling() {
        // Shows the download-failed message for every cancel, including a user close. It then
        // calls a(true) on any built request and unregisters the install receiver.
        this.showErrorMessage(this.getString(R.string.rhmo_wps_app_download_failed));
        if(this.request != null) {
            this.request.a(true);
        }

        if(this.receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
        }

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after cancelling, on a Handler tied to the Looper of the thread
                // that called onTaskCanceling. Finishing and the install-failed broadcast both
                // happen here.
                WPSAppDownloadActivity.this.finishAfterCancel();
                WPSAppDownloadActivity.this.reportInstallFailed();
            }
        }, 1000L);
    }

    @Override
    protected void onTitleCloseClicked() {
        this.requestCancel("用户取消");
    }

    @Override
    protected String getLoadingMessage() {
        return this.getString(R.string.rhmo_wps_app_downloading);
    }

    @Override
    protected void startTask() {
        File downloadFile = this.getDownloadFile();
        // A leftover file with the same name is deleted, so the download starts from an empty
        // target.
        if(downloadFile.exists()) {
            downloadFile.delete();
        }

        ANRequest.DownloadBuilder builder = NetworkingLib.download(this.url, downloadFile.getParent(), downloadFile.getName());
        // Headers and form fields are applied only when present and non-empty; otherwise the
        // builder keeps just the URL and destination.
        if(this.headers != null && this.headers.size() != 0) {
            builder.b(this.headers.toMap());
        }

        if(this.fields != null && this.fields.size() != 0) {
            builder.a(this.fields.toMap());
        }

        this.request = builder.build();
        this.request.a(new DownloadProgressListener() {
            @Override
            public void a(long current, long total) {
                // Progress bytes go straight to updateProgress, with no thread switch here.
                WPSAppDownloadActivity.this.updateProgress(current, total);
            }
        });
        this.request.a(new DownloadListener() {
            @Override
            public void a(ANError error) {
                // Download failure is broadcast for every error. requestCancel runs only when the
                // error's c() value is not requestCancelledError, so that error produces just the
                // broadcast.
                InternalIntents.broadcast(WPSAppDownloadActivity.this, InternalEventType.TypeName.WPS_APP_DOWNLOAD_FAILED, null, new RuntimeSessionId());
                if(!"requestCancelledError".equals(error.c())) {
                    WPSAppDownloadActivity.this.requestCancel(WPSAppDownloadActivity.this.getString(R.string.rhmo_wps_app_download_failed));
                }

            }

            @Override
            public void a(Headers okHttpHeaders) {
                // The success callback hops to the UI thread because installation updates the
                // screen and registers a receiver.
                WPSAppDownloadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WPSAppDownloadActivity.this.installDownloadedApk();
                    }
                });
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match onSaveInstanceState and parseArguments, so a recreated activity gets back
        // the same URL, params, fields and headers.
        this.url = savedInstanceState.getString("address");
        this.params = savedInstanceState.getParcelable("params");
        this.fields = savedInstanceState.getParcelable("fields");
        this.headers = savedInstanceState.getParcelable("headers");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("address", this.url);
        outState.putParcelable("params", this.params);
        outState.putParcelable("fields", this.fields);
        outState.putParcelable("headers", this.headers);
    }

    @Override
    protected boolean parseArguments(Bundle data) {
        this.params = data.getParcelable("params");
        this.headers = data.getParcelable("headers");
        this.fields = data.getParcelable("fields");
        this.url = data.getString("address");
        this.timestamp = System.currentTimeMillis();
        boolean checkInputs = this.url != null && this.url.trim().length() > 0 && this.url.startsWith("http");
        if(!checkInputs) {
            InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_DOWNLOAD_FAILED, null, new RuntimeSessionId());
        }

        return checkInputs;
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }
}
