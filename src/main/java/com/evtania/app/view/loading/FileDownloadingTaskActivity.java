/*
 * Activity task that downloads one file, checks and optionally decrypts it, and reports each stage
 * as internal broadcasts tied to the caller's session. parseArguments reads and validates the
 * bundle, checks that both target names stay inside the download directory, and broadcasts
 * DOWNLOAD_START. startTask then uses those fields to start the download under a unique tag and
 * broadcasts DOWNLOAD_PROGRESS while it runs. A finished download passes an optional checksum test
 * and optional decryption before the completion event. Failures end in DOWNLOAD_FAILED, and user
 * cancels end in DOWNLOAD_CANCELED. The cancelled flag, set by onTaskCanceling, is what lets the
 * error callback tell a user cancel from a real failure.
 */
package com.evtania.app.view.loading;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadProgressEvent;
import com.evtania.app.support.internal.event.DocumentDownloadStartEvent;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.RandomStringUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class FileDownloadingTaskActivity extends TaskLoadingActivity {

    /**
     * Passed with every broadcast and used to look up the agent whose settings configure the HTTP
     * client.
     */
    private SerializableSessionId sessionId;

    private String downloadUrl;
    private String fileName;
    private CustomFields headers;

    private String taskTag;
    private String fileSuffix;
    private String callbackType;
    private Parcelable callbackParams;

    /**
     * Set only by onTaskCanceling and read by the download error callback to choose the event
     * type.
     */
    private boolean cancelled;
    private boolean keepOriginalName;
    /**
     * Must name a TypeName constant, because the success broadcast resolves it with valueOf.
     */
    private String callbackEventName = InternalEventType.TypeName.DOWNLOAD_COMPLETE.name();

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.rhmo_downloading);
    }

    @Override
    protected void startTask() {

        showInfoMessage(getString(R.string.rhmo_downloading));

        // The tag is what onTaskCanceling passes to forceCancel to stop this one request.
        taskTag = "Task_" + System.currentTimeMillis();

        final String downloadPath = AppStorages.of(this).getDownloadDir();
        // For fileName "report" and suffix ".pdf" without keepOriginalName, the file is saved as
        // md5("report") + ".pdf", and a decrypted copy would be md5("report") + "_decrypted.pdf".
        final String tmpFileName = keepOriginalName ? fileName : MD5Utils.md5(fileName);
        // originalFileName  tmpFileName + .suffix
        final String originalFileName = tmpFileName + fileSuffix;

        final File target = new File(downloadPath, originalFileName);
        // Removes a leftover file from an earlier run, so what gets verified and decrypted below
        // comes only from this download.
        if (target.exists()) {
            target.delete();
        }

        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().findAgentBySession(sessionId);
        // The client built from the agent's settings, all in seconds, is installed only when an
        // agent is found for the session; otherwise initialize is not called here.
        if (null != agent) {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(agent.getMinTimeout(), TimeUnit.SECONDS)
                    .readTimeout(agent.getMinRetryDelay(), TimeUnit.SECONDS)
                    .writeTimeout(agent.getMinRetryCount(), TimeUnit.SECONDS)
                    .build();
            NetworkingLib.initialize(getApplicationContext(), client);
        }
        NetworkingLib.download(downloadUrl, downloadPath, originalFileName).
                setTag(taskTag).b(null != headers ? headers.toMap() : null)
                .setPriority(Priority.MEDIUM).c().build()
                .a(new DownloadProgressListener() {
                    @Override
                    public void a(long current, long total) {
                        updateProgress(current, total);
                    }
                }).a(new DownloadListener() {
            @Override
            public void a(Headers headers) {
                File localFile = new File(downloadPath, originalFileName);
                boolean decrypt = false;
                // When callbackParams is a Params, its file path is set to the downloaded file and
                // its encrypted flag decides whether decryption runs; other types skip both.
                if (null != callbackParams
                        && callbackParams instanceof Params) {
                    final Params options = (Params) callbackParams;
                    options.setFilePath(localFile.getAbsolutePath());
                    decrypt = options.isEncrypted();
                }
                // 兼容hash不同名称的情况
                String shortKey = "Content-Checksum";
                String fileCheckSum = headers.get(shortKey);
                if (TextUtils.isEmpty(fileCheckSum)) {
                    shortKey = "Content-Hash";
                    fileCheckSum = headers.get(shortKey);
                    if (TextUtils.isEmpty(fileCheckSum)) {
                        shortKey = "Hash";
                        fileCheckSum = headers.get(shortKey);
                    }
                }
                if (!TextUtils.isEmpty(fileCheckSum)) {
                    // On a mismatch a DOWNLOAD_FAILED event with code 206 is sent and the method
                    // returns, so neither decryption nor the completion event happens.
                    boolean valid = MD5Utils.checkMD5(fileCheckSum, localFile);
                    if (!valid) {
                        InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                                InternalEventType.TypeName.DOWNLOAD_FAILED,
                                new DocumentDownloadFailedEvent(206,
                                        target.getAbsolutePath(),
                                        "文件完整性校验失败", null),
                                sessionId);
                        finishDelayMillis = 2000;
                        requestCancel(getString(R.string.rhmo_download_checksum_failed));
                        return;
                    }
                }

                final int DECRYPT_SUCCESS = 0;
                // When decrypting, the status becomes -1 first, so success requires both a
                // provider accepting the transfer and the decode finishing; finding no provider
                // also yields code 207.
                int decryptStatus = DECRYPT_SUCCESS;
                Exception decryptError = null;
                if (decrypt) {
                    // 没有可用的解密提供者时同样视为解密失败
                    decryptStatus = -1;
                    Map<String, List<String>> map = headers.toMultimap();
                    try {
                        List<Class<? extends DocumentDataProvider>> registeredProviders =
                                DocumentsLibrary.getInstance()
                                        .getProviderClasses(FileDownloadingTaskActivity.this);
                        DocumentDataProvider provider = null;
                        if (null != registeredProviders && !registeredProviders.isEmpty()) {
                            // The first registered provider whose handleTransfer returns true is
                            // used. Each candidate is created with newInstance, and any exception
                            // from that is caught below as a decryption failure.
                            for (Class<? extends DocumentDataProvider> providerClass : registeredProviders) {
                                DocumentDataProvider candidate = providerClass.newInstance();
                                if (candidate.handleTransfer(downloadUrl,
                                        (null != FileDownloadingTaskActivity.this.headers
                                                ? FileDownloadingTaskActivity.this.headers.toMap() : null),
                                        map, Params.DataType.ENCRYPTED_FILE, DocumentDataProvider.CallbackType.DOWNLOAD)) {
                                    provider = candidate;
                                    break;
                                }
                            }
                        }
                        if (null != provider) {
                            // The decrypted copy goes next to the download in the directory that
                            // parseArguments checked; a stale copy is removed first.
                            File decryptFile = new File(localFile.getParent(), tmpFileName + "_decrypted" + fileSuffix);
                            if (decryptFile.exists()) {
                                decryptFile.delete();
                            }
                            // try-with-resources closes both streams even when decode throws, and
                            // that exception then lands in the catch as decryptError.
                            try (FileInputStream is = new FileInputStream(localFile);
                                 FileOutputStream fos = new FileOutputStream(decryptFile)) {
                                DocumentDataProviderUtils.decode(provider, is, fos);
                                fos.flush();
                            }
                            // 使用解密好的源文件
                            localFile = decryptFile;
                            decryptStatus = DECRYPT_SUCCESS;
                        }
                    } catch (Exception error) {
                        decryptError = error;
                        decryptStatus = -1;
                    }
                }
                if (DECRYPT_SUCCESS != decryptStatus) {
                    InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                            InternalEventType.TypeName.DOWNLOAD_FAILED,
                            new DocumentDownloadFailedEvent(207, target.getAbsolutePath(),
                                    "文件解密失败", decryptError), sessionId);
                    finishDelayMillis = 2000;
                    requestCancel("文件解密失败");
                } else {
                    // valueOf throws IllegalArgumentException if callbackEventName matches no
                    // TypeName constant.
                    InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                            InternalEventType.TypeName.valueOf(callbackEventName),
                            new DocumentDownloadCompleteEvent(localFile,
                                    callbackParams, callbackType), sessionId);
                    showFinishingState();
                }
            }

            @Override
            public void a(ANError anError) {
                InternalEventType.TypeName finishEventType;
                DocumentDownloadFailedEvent failedEvent;
                // A user cancel is reported as DOWNLOAD_CANCELED with code -1 and no cause;
                // anything else carries the error's details as DOWNLOAD_FAILED.
                if (cancelled) {
                    finishEventType = InternalEventType.TypeName.DOWNLOAD_CANCELED;
                    failedEvent = new DocumentDownloadFailedEvent(-1,
                            target.getAbsolutePath(), "request cancelled", null);
                } else {
                    finishEventType = InternalEventType.TypeName.DOWNLOAD_FAILED;
                    failedEvent = new DocumentDownloadFailedEvent(anError.b(), target.getAbsolutePath(),
                            anError.getMessage(), anError.getCause());
                }
                InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                        finishEventType, failedEvent, sessionId);
                // requestCancelledError is cancelled error
                if (!"requestCancelledError".equals(anError.c())) {
                    requestCancel(getString(R.string.rhmo_download_failed));
                }
            }
        });
    }

    @Override
    protected boolean parseArguments(Bundle bundle) {
        boolean validArguments = false;
        if (null != bundle) {
            downloadUrl = bundle.getString("downloadURL");
            fileName = bundle.getString("fileName");
            keepOriginalName = bundle.getBoolean("keepOriginalName", false);
            fileSuffix = bundle.getString("fileSuffix", "");
            sessionId = bundle.getParcelable("sessionId");
            headers = bundle.getParcelable("headers");
            callbackParams = bundle.getParcelable("callbackParams");
            callbackType = bundle.getString("callbackType");
            callbackEventName = bundle.getString("callbackEventName",
                    InternalEventType.TypeName.DOWNLOAD_COMPLETE.name());
            // A null or blank name is replaced by a 12-character string from RandomStringUtils
            // with the suffix appended.
            if (null == fileName || 0 == fileName.trim().length()) {
                fileName = RandomStringUtils.random(12, true, true) + fileSuffix;
            }

            // All four values are required; callbackParams may be any Parcelable, though only a
            // Params gets the file path and decryption flag.
            validArguments = null != sessionId
                    && null != callbackParams
                    && null != callbackType
                    && StringUtils.valid(downloadUrl, fileName);

            // Both the plain and the decrypted name are checked because startTask writes both;
            // with keepOriginalName the caller's name is used as is, so a name such as "../x"
            // resolves outside and is rejected.
            if (validArguments) {
                final String tmpName = keepOriginalName ? fileName : MD5Utils.md5(fileName);
                validArguments = isInDownloadDir(tmpName + fileSuffix)
                        && isInDownloadDir(tmpName + "_decrypted" + fileSuffix);
            }

            if (validArguments) {
                InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                        InternalEventType.TypeName.DOWNLOAD_START,
                        new DocumentDownloadStartEvent(downloadUrl), sessionId);
            }
        }
        return validArguments;
    }

    /**
     * Resolves both paths canonically, so "..", "." and symlinks are followed before comparing;
     * true only when the download directory is a proper ancestor, so an empty name, which resolves
     * to the directory itself, gives false, and an IOException also gives false.
     */
    private boolean isInDownloadDir(String name) {
        try {
            File base = new File(AppStorages.of(this).getDownloadDir()).getCanonicalFile();
            File file = new File(base, name).getCanonicalFile();
            for (File parent = file.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(base)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void updateProgress(long current, long total) {
        // The base class handles the progress first, then the same values are broadcast as a
        // DOWNLOAD_PROGRESS event for the session.
        super.updateProgress(current, total);

        InternalIntents.broadcastSync(FileDownloadingTaskActivity.this,
                InternalEventType.TypeName.DOWNLOAD_PROGRESS,
                new DocumentDownloadProgressEvent(current, total), sessionId);
    }

    @Override
    protected String getCancelMessage() {
        return "取消下载以后文档将不会被打开";
    }

    @Override
    protected void onTaskCanceling() {
        // Set before forceCancel, so that whenever the error callback runs it sees the flag and
        // reports DOWNLOAD_CANCELED instead of DOWNLOAD_FAILED.
        cancelled = true;
        NetworkingLib.forceCancel(taskTag);
        finishAfterCancel();
    }

    @Override
    protected void onTitleCloseClicked() {
        // Closing from the title follows the same path as a user cancel.
        onTaskCanceling();
    }
}
