/*
 * Base for an Android document agent that subclasses complete by supplying the context,
 * parameters, timeouts and the open and close operations. initialize checks the serial number and
 * permissions and then calls activate, which stores the serial number, starts license
 * verification, creates the session and sets up networking; if permissions are missing, activation
 * waits for a PERMISSION_GRANTED event. Downloads and uploads go through NetworkingLib, and each
 * upload request is kept in anRequestMap under its session so a cancel event can find it later.
 * Internal events arrive as local broadcasts, are filtered by session id in dispatchInternalEvent
 * and are passed on to the registered LifecycleListeners. shutDown undoes this state in a fixed
 * order so that initialize can run again.
 */
package com.evtania.app.support.internal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtania.app.database.helper.DocumentSessionDbHelper;
import com.evtania.app.database.helper.LicenseDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.common.ConnectionQuality;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.networking.interfaces.AnalyticsListener;
import com.evtania.app.networking.interfaces.ConnectionQualityChangeListener;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.networking.interfaces.StringRequestListener;
import com.evtania.app.networking.interfaces.UploadProgressListener;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.support.CorpInfoVisibility;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.JobActivity;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.appcompat.SessionImpl;
import com.evtania.app.support.appcompat.UploadCleanGuard;
import com.evtania.app.support.callback.DocumentsAgentLifecycle;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.ProgressCallback;
import com.evtania.app.support.callback.ProgressCallbackImpl;
import com.evtania.app.support.exceptions.SDKInitializeFailed;
import com.evtania.app.support.internal.event.ConnectionQualityChangedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.support.internal.event.DocumentDownloadErrorEvent;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.event.DocumentDownloadProgressEvent;
import com.evtania.app.support.internal.event.DocumentDownloadStartEvent;
import com.evtania.app.support.internal.event.DocumentUploadCancelEvent;
import com.evtania.app.support.internal.event.DocumentUploadFailedEvent;
import com.evtania.app.support.internal.event.DocumentUploadFinishedEvent;
import com.evtania.app.support.internal.event.DocumentUploadProgressEvent;
import com.evtania.app.support.internal.event.DocumentUploadStartEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.LicenseInputActivity;
import com.evtania.app.support.internal.license.LicenseTask;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.internal.uploader.SimpleUploadInfo;
import com.evtania.app.support.internal.uploader.UploadInfo;
import com.evtania.app.support.internal.uploader.UploadInterceptor;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ConfidentialUtils;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.OkHttpClients;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;
import com.evtania.app.view.loading.PermissionRequestDialog;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.DocumentSession;
import com.evtania.app.vm.SerialNumberVerification;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Holds the shared agent state and event fan-out; everything platform- or product-specific
 * (context, params, timeouts, header and form fields, how each document kind is opened and closed)
 * comes from the abstract methods below.
 */
public abstract class DocumentsAgentInternal extends DocumentsAgentLifecycle {

    public static final String APP_NAMESPACE = "open.oav.app";
    public static final String SDK_CODE = "rhmo";

    /**
     * Set to true only at the end of activate and cleared by shutDown and markNotInitialized;
     * initialize refuses to run while it is set, and isAvailable reports it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Maps each upload's session id to its request so handleUploadCancel can find it; as a
     * WeakHashMap, an entry can disappear once its key is no longer strongly referenced elsewhere.
     */
    private WeakHashMap<SerializableSessionId, ANRequest> anRequestMap =
            new WeakHashMap<>();
    /**
     * Gains one entry for each openDocument call and is emptied by shutDown; getJobActivities
     * returns this same list, not a copy.
     */
    private List<JobActivity> jobActivities = new ArrayList<>();

    /**
     * Moves from DEAD to INITIALIZING in registerEventReceiver, then to PERMISSION_ERROR or OK
     * during initialize and activate, and through DESTROYING back to DEAD in shutDown.
     */
    private DocumentsAgentLifecycle.Status status = Status.DEAD;

    /**
     * This field and the bandwidth below are written only by the connection-quality listener that
     * initNetworking installs.
     */
    private ConnectionQuality connectionQuality;
    private int connectionBandwidthKbps;
    /**
     * Starts as VISIBLE; the setter and getter turn a null value into HIDE, so
     * getCorpInfoVisibility never returns null.
     */
    private CorpInfoVisibility corpInfoVisibility = CorpInfoVisibility.VISIBLE;

    /**
     * Passed to OkHttpClients.newClient each time networking is set up; the setter rebuilds
     * networking at once, and shutDown resets it to false.
     */
    private boolean trustAllCertificates;
    /**
     * Created by activate through createSession and cleared by shutDown; dispatchInternalEvent
     * compares incoming broadcasts against it, and it also travels to the download activity and to
     * LicenseTask.
     */
    protected SerializableSessionId sessionId;
    protected Product product = Product.OFFICE_ENT;
    private BroadcastReceiver eventReceiver;
    /**
     * Kept by initialize so onPermissionGranted can resume activation with the same serial number
     * after the user grants permissions.
     */
    protected AppSerialNumbers serialNumber;
    protected List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Optional; when set, uploadFile runs every UploadInfo through it before building the request.
     */
    private UploadInterceptor uploadInterceptor;

    abstract protected Context getContext();

    public abstract int getConnectTimeout();

    public abstract int getReadTimeout();

    public abstract int getWriteTimeout();

    protected abstract Params getParams();

    protected abstract HttpLoggingInterceptor.Level getLogLevel();

    protected abstract void openImage(Params params);

    protected abstract void openPdf(Params params);

    protected abstract void openOffice(Params params);

    protected abstract void setHeaderFields(CustomFields fields);

    protected abstract void setFormFields(CustomFields fields);

    protected abstract CustomFields getHeaderFields();

    protected abstract CustomFields getFormFields();

    protected abstract void closeDocument(Params params);

    protected abstract DocumentsLibrary getDocumentsLibrary();

    /**
     * Throws instead of replacing a live session, so calling activate a second time without a
     * shutDown in between fails here.
     */
    private void createSession() {
        if (this.sessionId != null) {
            throw new IllegalStateException("A valid session already created.");
        }
        this.sessionId = new SessionImpl(this);
    }

    /**
     * Safe to call without a session; after it runs, createSession can succeed again.
     */
    private void destroySession() {
        if (this.sessionId != null) {
            this.sessionId.destroy();
            this.sessionId = null;
        }
    }

    /**
     * Runs on the CLEAR_APP_DATA event and does nothing when the subclass has no context.
     */
    private void clearAppData() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        dbHelper.prepareAllTables();
    }

    /**
     * Resumes the activation that initialize put off for missing permissions; it is skipped when
     * the agent is already OK or when no serial number was ever stored.
     */
    private void onPermissionGranted() {
        if (Status.OK == this.status) {
            return;
        }
        if (null == this.serialNumber) {
            return;
        }
        activate(getContext(), this.serialNumber);
    }

    /**
     * Called at the start of activate, startDownloadActivity, downloadDocument and both upload
     * methods, so each transfer uses a client built from the current timeouts and trust setting.
     */
    private void initNetworking() {
        OkHttpClient okHttpClient = OkHttpClients.newClient(
                getConnectTimeout(),
                getReadTimeout(),
                getWriteTimeout(), trustAllCertificates);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;

        NetworkingLib.initialize(getContext().getApplicationContext(), okHttpClient);
        NetworkingLib.setBitmapDecodeOptions(options);

        NetworkingLib.enableLogging(getLogLevel());
        // Of the listener's work, only the quality and bandwidth readings are kept, through
        // updateConnectionQuality; they are read back through getConnectionQuality and
        // getConnectionBandwidthKbps.
        NetworkingLib.setConnectionQualityChangeListener(new ConnectionQualityChangeListener() {
            @Override
            public void a(ConnectionQuality connectionQuality, int bandwidthKbps) {
                ConnectionQualityChangedEvent event = new ConnectionQualityChangedEvent();
                event.setQuality(connectionQuality);
                event.setQualityCode(bandwidthKbps);
                updateConnectionQuality(connectionQuality, bandwidthKbps);
            }
        });
    }

    /**
     * Shuts the library down before initializing it again so the next requests get a client built
     * with the current trustAllCertificates value.
     */
    private void restartNetworking() {
        NetworkingLib.shutDown();
        initNetworking();
    }

    /**
     * @param context       当前的context
     * @param serialNumbers 要更新的序列号
     * @return 应用层的产品序列号
     */
    private AppSerialNumbers resolveSerialNumbers(
            Context context,
            AppSerialNumbers serialNumbers) {
        // With a null argument, this returns the first stored serial number or null. Otherwise it
        // stores the given number as the only serial row and returns the insert's result. Example:
        // the stored serial is A with a license, and B arrives with no license row, so all
        // licenses are deleted and B replaces A.
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberDbHelper numberDbHelper = dbHelper.serialNumber();
        numberDbHelper.close();

        LicenseDbHelper licenseDbHelper = dbHelper.license();
        licenseDbHelper.close();

        if (null == serialNumbers) {
            List<AppSerialNumbers> serialNumbersList = numberDbHelper.findAll();
            return null != serialNumbersList && !serialNumbersList.isEmpty() ?
                    serialNumbersList.get(0) : null;
        }

        // Licenses are kept only if one already exists for the incoming serial number; otherwise
        // every license row is removed before the serial table is rewritten.
        if (null == licenseDbHelper.findBySerialNumber(serialNumbers.getSerialNumber())) {
            licenseDbHelper.deleteAll();
        }
        numberDbHelper.deleteAll();
        return numberDbHelper.insert(serialNumbers);
    }

    /**
     * A null fileId removes every document-session row; otherwise only the rows for that document
     * are removed. recordDocumentSession calls this before inserting, so its insert replaces any
     * older row for the same document.
     */
    private void updateSessionTag(String fileId) {
        SQLitDbHelper dbHelper = new SQLitDbHelper(getContext());
        DocumentSessionDbHelper dbHelper1 = dbHelper.documentSessions();
        if (null != fileId) {
            dbHelper1.deleteByFileId(fileId);
        }else{
            dbHelper1.deleteAll();
        }
    }

    public static RequestBody create(final InputStream content) {
        if (null == content) throw new NullPointerException("content == null");

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/*");
            }

            @Override
            public long contentLength() {
                try {
                    return content.available();
                } catch (IOException e) {
                    return 0;
                }
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(content);
                    sink.writeAll(source);
                } finally {
                    // Closing the Okio source also closes the wrapped stream, even when writeAll
                    // throws.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Returns null when the subclass has no context, instead of failing.
     */
    public String getPackageName2() {
        if (null == getContext()) {
            return null;
        }
        return getContext().getPackageName();
    }

    /**
     * Puts back OFFICE_ENT if a subclass set the protected field to null.
     */
    public Product getProduct() {
        if (null == product) {
            product = Product.OFFICE_ENT;
        }
        return product;
    }

    public SerializableSessionId getSession() {
        return sessionId;
    }

    /**
     * Goes through the getter, so a null visibility counts as HIDE and this returns false.
     */
    public boolean isCorpInfoVisible() {
        return getCorpInfoVisibility().equals(CorpInfoVisibility.VISIBLE);
    }

    /**
     * The counter stored in sn_check_int records how many times in a row no verification row was
     * found. With no rows: the first call stores 1 and returns false. The second call returns true
     * when no serial is stored; otherwise it starts a background verifyLicense marked internal,
     * stores 2 and returns false. Every later call returns true. Finding a row resets the counter
     * to 0.
     */
    protected boolean needsLicenseCheck() {
        Context context = getContext();
        if (null == context) {
            return true;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("sn_check_int", Context.MODE_PRIVATE);
        int retrieveCount = sharedPreferences.getInt("retrieve_count", 0);

        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberVerificationDbHelper verificationDbHelper = dbHelper.serialNumberVerification();
        verificationDbHelper.close();

        List<SerialNumberVerification> verificationList = verificationDbHelper.findAll();
        if (verificationList.size() == 0) {
            if (retrieveCount == 0) {
                sharedPreferences.edit().putInt("retrieve_count", 1).apply();
                return false;
            } else
                if (retrieveCount == 1) {
                    SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);
                    SerialNumberDbHelper serialNumberDbHelper = sqLitDbHelper.serialNumber();
                    List<AppSerialNumbers> appSerialNumbers = serialNumberDbHelper.findAll();
                    if (appSerialNumbers.isEmpty()) {
                        return true;
                    }
                    verifyLicense(appSerialNumbers.get(0), true);
                    sharedPreferences.edit().putInt("retrieve_count", 2).apply();
                    return false;
                } else {
                    return true;
                }
        } else {
            sharedPreferences.edit().putInt("retrieve_count", 0).apply();
        }

        SerialNumberVerification verification = verificationList.get(0);
        Date expirationDate = verification.getExpirationDate();
        // A row with no expiration date, a row marked invalid, or a failed verification result all
        // force a new check.
        if (null == expirationDate || !verification.isValid() || !verification.getVerificationResult().valid()) {
            return true;
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(expirationDate);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(new Date());

        long now = c2.getTimeInMillis();
        // The stored round start is read before it is overwritten with the current time, so the
        // window below is measured from the previous check; on a first run, with nothing stored,
        // it counts from now.
        long nextRound = sharedPreferences.getLong("next_round", 0L);
        nextRound = nextRound == 0L ? now : nextRound;
        sharedPreferences.edit().putLong("next_round", now).apply();

        // Example: an expiration that fell yesterday is before the current time, so a check is
        // required.
        if (c1.before(c2)) {
            return true;
        }
        if (!isRetryEnabled()) {
            return false;
        }

        // re-check after a random delay of 1 to 9 days
        Random random = new Random();
        int step = Math.max(random.nextInt(10), 1);
        Calendar c3 = Calendar.getInstance();
        c3.setTimeInMillis(nextRound);
        c3.add(Calendar.HOUR, 24 * step);
        return c3.before(c2);
    }

    @Override
    public List<JobActivity> getJobActivities() {
        return jobActivities;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    protected void markDead() {
        this.status = Status.DEAD;
    }

    protected void markOk() {
        this.status = Status.OK;
    }

    protected void markNotInitialized() {
        initialized.set(false);
    }

    /**
     * Removes the stored session row for the current document, or all rows when there are no
     * params, and then asks the subclass to close with null params. It runs after a normal close,
     * a failed open and a canceled download.
     */
    protected void clearSession() {
        if (null != getParams()) {
            updateSessionTag(getParams().getDocumentId());
        }else{
            updateSessionTag(null);
        }
        closeDocument(null);
    }

    /**
     * Listeners hear about the close first; only after that are the stored session rows removed
     * and the document closed.
     */
    protected void notifyDocumentClosed(String msg, boolean normal) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDocumentClosed(msg, normal);
        }

        clearSession();
    }

    /**
     * Each listener gets exactly one of the two callbacks, chosen by succ, with the same category
     * string.
     */
    protected void notifySaveDocument(String cate, boolean succ) {
        for (LifecycleListener l : lifecycleListeners) {
            if (succ) {
                l.onSaveDocument(cate);
            } else {
                l.onSaveDocumentFailed(cate);
            }
        }
    }

    /**
     * Networking is rebuilt before the activity starts. FLAG_ACTIVITY_NEW_TASK is needed because
     * the context may not be an Activity. The bundle keys are the ones the downloading activity
     * reads, and the session id is included because dispatchInternalEvent handles only broadcasts
     * whose SessionId matches this session.
     */
    protected void startDownloadActivity(
            String fileName,
            String fileSuffix,
            String downloadURL,
            Params depositoryParams,
            String callbackType,
            boolean rawFile,
            boolean showingCorpInfo) {
        initNetworking();

        Intent intent = new Intent(getContext(), FileDownloadingTaskActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        args.putBoolean("keepOriginalName", rawFile);
        args.putString("fileSuffix", fileSuffix);
        args.putString("downloadURL", downloadURL);
        args.putParcelable("headers", getHeaderFields());
        args.putParcelable("sessionId", this.sessionId);
        args.putParcelable("callbackParams", depositoryParams);
        args.putString("callbackType", callbackType);
        args.putBoolean("corpInfoVisible", showingCorpInfo);
        intent.putExtras(args);
        getContext().startActivity(intent);
    }

    /**
     * NO_HISTORY keeps the license screen out of the back stack once the user leaves it; without a
     * context nothing is started.
     */
    protected void startLicenseInput(Parcelable d_args) {
        if (null == getContext()) {
            return;
        }
        Intent intent = new Intent(getContext(), LicenseInputActivity.class);
        intent.putExtra("LicenseArgs", d_args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(Intent.ACTION_VIEW);
        getContext().startActivity(intent);
    }

    /**
     * Saves to the app's download path under the given name. A null callback is replaced with
     * ProgressCallbackImpl. The tag is built from the current milliseconds, so the failure path
     * can force-cancel this request by tag.
     */
    public void downloadDocument(final String fileName,
                                 String url,
                                 final ProgressCallback<File> callback) {

        final AppStorages storages = AppStorages.of(getContext());
        final ProgressCallback callbackOrDefault = null == callback ? new ProgressCallbackImpl() : callback;

        final String tag = "Task_" + System.currentTimeMillis();

        initNetworking();

        NetworkingLib
                .download(url, storages.getDownloadPath(), fileName)
                .setTag(tag)
                .b(null != getHeaderFields() ? getHeaderFields().toMap() : null)
                .setPriority(Priority.MEDIUM)
                .c()
                .build()
                .a(new DownloadProgressListener() {
                    @Override
                    public void a(long bytesDownloaded, long totalBytes) {
                        callbackOrDefault.onProgress(bytesDownloaded, totalBytes);
                    }
                })
                .a(new DownloadListener() {
                    @Override
                    public void a(Headers headers) {
                        // The result File is rebuilt from the download directory and the requested
                        // name, not taken from the response.
                        callbackOrDefault.onResult(new File(storages.getDownloadDir(), fileName));
                    }

                    @Override
                    public void a(ANError error) {
                        callbackOrDefault.onError(error.getCause());
                        // Any error except the cancellation type is reported through onError and
                        // then force-cancelled by tag.
                        if (!"requestCancelledError".equals(error.c())) {
                            NetworkingLib.forceCancel(tag);
                        }
                    }
                });
    }

    /**
     * Uploads the stream as one multipart file part. The unit id becomes the part's filename, and
     * sid and fileType are sent as X-SCF-Session and X-SCF-Type headers. A null session is
     * replaced with a fresh RuntimeSessionId.
     */
    public void uploadStream(String url,
                             String unitId,
                             String sid,
                             String fileType,
                             InputStream inputStream,
                             SerializableSessionId session) {
        initNetworking();

        notifySaveDocument("\u5185\u5b58\u6570\u636e(in-memory byte[])", false);


        session = null != session ? session : new RuntimeSessionId();
        Map<String, String> headers = new HashMap<>();
        CustomFields headerFields = getHeaderFields();

        // Without any header fields, an empty mutable map is used so the two puts below still have
        // somewhere to go.
        headers = null != headerFields && headerFields.size() != 0 ? headerFields.toMap() : headers;
        headers.put("X-SCF-Session", sid);
        headers.put("X-SCF-Type", fileType);

        Map<String, String> formFields = new HashMap<>();
        CustomFields formFieldsObj = getFormFields();
        formFields = null != formFieldsObj && formFieldsObj.size() != 0 ?
                formFieldsObj.toMap() : formFields;

        handleUploadStart(
                new DocumentUploadStartEvent(
                        String.valueOf(System.currentTimeMillis()),
                        "上传文档的内存数据",
                        "\u5185\u5b58\u6570\u636e(in-memory byte[])",
                        url));


        info("上传文档: " + url);

        ANRequest.MultiPartBuilder requestBuilder = new ANRequest.MultiPartBuilder(url);


        // The subclass builds its own headers and multipart body from these maps and the stream,
        // so nothing is attached to requestBuilder here.
        ANRequest anRequest = new InternalANRequest(
                requestBuilder,
                unitId,
                inputStream, headers, formFields);

        // For a stream upload, the source is reported as the in-memory label and the target as the
        // URL.
        trackUpload(anRequest,
                "\u5185\u5b58\u6570\u636e(in-memory byte[])",
                url,
                session);
    }

    /**
     * Flow: gather the header and form fields; in encrypted mode, encode the file through the
     * first matching DocumentDataProvider; let the interceptor replace or cancel the upload; then
     * build a multipart request keyed to the session and pass it to trackUpload. Every early exit
     * reports the failure with code -1.
     */
    public void uploadFile(String unitId, File rawFile, SerializableSessionId session) {
        initNetworking();

        session = null != session ? session : new RuntimeSessionId();
        Map<String, String> headers = new HashMap<>();
        CustomFields headerFields = getHeaderFields();
        headers = null != headerFields && headerFields.size() != 0 ? headerFields.toMap() : headers;

        Map<String, String> formFields = new HashMap<>();
        CustomFields formFieldsObj = getFormFields();
        formFields = null != formFieldsObj && formFieldsObj.size() != 0 ?
                formFieldsObj.toMap() : formFields;

        Params params = getParams();
        boolean isMemory = null != params && getParams().isStreamMode();
        boolean encrypted = null != params && getParams().isEncrypted();
        // In stream mode the local path is blanked, so any failure reports carry an empty resource
        // string.
        String filePath = isMemory ? "" : rawFile.getAbsolutePath();
        if (isMemory) {
            new UploadCleanGuard(rawFile, this);
        }

        if (encrypted) {
            List providerClasses = DocumentsLibrary.getInstance().getProviderClasses(getContext());
            if (null == providerClasses || providerClasses.isEmpty()) {
                notifyUploadFailed(filePath,
                        unitId,
                        -1,
                        "没有注册 DocumentDataProvider！",
                        null);
                return;
            }
            DocumentDataProvider provider = null;
            try {
                // Providers are tried in the order they were registered, and the first whose
                // handleTransfer accepts an encrypted-file upload for this unit is used. Each is
                // created with Class.newInstance, which needs an accessible no-argument
                // constructor; any exception here ends in the encryption-failed report.
                for (Class providerClass : (List<Class>) providerClasses) {
                    DocumentDataProvider candidate = (DocumentDataProvider) providerClass.newInstance();
                    if (!candidate.handleTransfer(unitId,
                            headers,
                            null,
                            Params.DataType.ENCRYPTED_FILE,
                            DocumentDataProvider.CallbackType.UPLOAD)) {
                        continue;
                    }
                    provider = candidate;
                    break;
                }

                if (null == provider) {

                    notifyUploadFailed(filePath,
                            unitId,
                            -1,
                            "没有匹配的 DocumentDataProvider！",
                            null);
                    return;
                }

                // The encrypted copy sits beside the source and is named after the session id; for
                // example, session abc and /x/doc.docx give /x/abc.dat. Try-with-resources closes
                // both streams before the upload reads the file.
                File encrypedFile = new File(rawFile.getParent(), session.getId() + ".dat");
                try (FileInputStream inputStream = new FileInputStream(rawFile);
                     FileOutputStream outputStream = new FileOutputStream(encrypedFile)) {
                    DocumentDataProviderUtils.encode(provider, inputStream, outputStream);
                    outputStream.flush();
                }
                // From here on the encrypted copy is what gets uploaded, while filePath still
                // names the original in failure reports.
                rawFile = encrypedFile;
            } catch (Exception e) {
                notifyUploadFailed(filePath,
                        unitId,
                        -1,
                        "对文档加密失败",
                        e);
                return;
            }
        }

        UploadInfo info = new SimpleUploadInfo(rawFile, unitId, headers, formFields);
        if (null != this.uploadInterceptor) {
            info = this.uploadInterceptor.intercept(info);
            // A null result or a resumable info cancels the upload: the hook is called and the
            // failure is reported as canceled.
            if (null == info || info.isResumable()) {
                onUploadIntercepted("上传文档已被截获");
                notifyUploadFailed(filePath,
                        unitId,
                        -1,
                        "上传已取消",
                        null);
                return;
            }
        }

        // For a streaming info, the name is the bracketed list of the files' paths, e.g.
        // [/d/a.txt, /d/b.txt]; otherwise it is the single file's absolute path.
        String fileName = info.isStreaming() ?
                Arrays.toString(info.getFiles().values().toArray()) : info.getFile().getAbsolutePath();
        String docName = info.isStreaming() ?
                formatFileNames((File[]) info.getFiles().values().toArray(new File[0])) :
                info.getFile().getName();
        handleUploadStart(
                new DocumentUploadStartEvent(
                        String.valueOf(System.currentTimeMillis()),
                        docName,
                        getDocumentName(fileName),
                        info.getFieldName()));


        info("上传文档: " + info.getFieldName());


        // The info's field name is what NetworkingLib.upload receives, and the same value appears
        // in the start event and the log line.
        ANRequest.MultiPartBuilder requestBuilder = NetworkingLib.upload(info.getFieldName());
        if (info.isStreaming()) {
            requestBuilder.d(info.getFiles());
            File[] streamingFiles = info.getFiles().values().toArray(new File[0]);
            int count = streamingFiles.length;
            String[] fileNames = new String[count];
            for (int i = 0; i < count; i++) {
                fileNames[i] = streamingFiles[i].getAbsolutePath();
            }

            // The session tag holds the uploaded path or paths; handleUploadCancel reads it back
            // as the name it reports to listeners.
            session.setTag(Arrays.toString(fileNames));
        } else {
            requestBuilder.a(info.getType(), rawFile);
            session.setTag(rawFile.getAbsolutePath());
        }
        ANRequest anRequest = requestBuilder.b(info.getFormFields())
                .e(info.getHeaders())
                .setPriority(Priority.HIGH)
                .setTag(session)
                .build();

        trackUpload(anRequest,
                filePath,
                unitId,
                session);
    }

    /**
     * @param anRequest  网络请求
     * @param sourceDoc  上传文档的路径
     * @param targetDoc  上传文档的目标ID
     * @param sessionId 网络请求的session id
     */
    private void trackUpload(ANRequest anRequest,
                             final String sourceDoc,
                             final String targetDoc,
                             final SerializableSessionId sessionId) {
        // Registers the request under its session, passes each progress tick on as an upload
        // progress event, removes the session's entries on success before reporting completion,
        // and reports any failure other than a cancellation.
        this.anRequestMap.put(sessionId, anRequest);
        anRequest.a(new AnalyticsListener() {
            @Override
            public void a(long timeTakenInMillis,
                          long bytesSent,
                          long bytesReceived,
                          boolean isFromCache) {

                String timeMessage = "上传用时(毫秒): " + timeTakenInMillis;
                String sendMessage = "发送长度(字节): " + bytesSent;
                String receivedMessage = "接收长度(字节): " + bytesReceived;
            }
        });

        anRequest.a(new UploadProgressListener() {
            @Override
            public void a(long bytesUploaded, long totalBytes) {
                handleUploadProgress(new DocumentUploadProgressEvent(bytesUploaded, totalBytes));
            }
        });

        anRequest.a(new StringRequestListener() {
            @Override
            public void a(String response) {
                // The map is rebuilt instead of being edited during the keySet loop, which would
                // throw ConcurrentModificationException. Every key that matches this session is
                // dropped, not only the identical object.
                WeakHashMap<SerializableSessionId, ANRequest> map = new WeakHashMap<>();
                for (SerializableSessionId id : anRequestMap.keySet()) {
                    if (id.matches(sessionId)) {
                        continue;
                    }
                    map.put(id, anRequestMap.get(id));
                }
                DocumentsAgentInternal.this.anRequestMap.clear();
                DocumentsAgentInternal.this.anRequestMap.putAll(map);

                handleUploadFinished(
                        new DocumentUploadFinishedEvent(sourceDoc, targetDoc, response));
            }

            @Override
            public void a(ANError anError) {
                String errType = null != anError ? anError.c() : "";
                // Cancellations are ignored here because handleUploadCancel has already told the
                // listeners with onUploadCanceled.
                if ("requestCancelledError".equals(errType)) {
                    return;
                }

                handleUploadFailed(
                        new DocumentUploadFailedEvent(sourceDoc,
                                targetDoc,
                                null != anError ? anError.b() : 0,
                                null != anError ? anError.c() : "",
                                null != anError ? anError.getCause() : null));
            }
        });
    }

    /**
     * Uses only the first entry whose getId equals the event's id and does nothing when none
     * matches. The entry's tag is cast to String for the canceled callback, so it must be a string
     * or null.
     */
    private void handleUploadCancel(DocumentUploadCancelEvent event) {
        if (event == null) {
            return;
        }

        SerializableSessionId sessionId = event.getSessionId();
        ANRequest anRequest = null;
        String target = null;

        for (SerializableSessionId anSessionId : anRequestMap.keySet()) {
            if (!anSessionId.getId().equals(sessionId.getId())) {
                continue;
            }

            anRequest = anRequestMap.get(anSessionId);
            target = (String) anSessionId.getTag();
            break;
        }

        if (null != anRequest) {
            for (LifecycleListener l : lifecycleListeners) {
                l.onUploadCanceled(getDocumentName(target), anRequest.C(), "用户取消了文档上传");
            }
            anRequest.a(true);
            anRequestMap.remove(sessionId);
        }
    }

    private void handleUploadProgress(DocumentUploadProgressEvent event) {
        // Each upload handler sends a local broadcast with a fresh RuntimeSessionId and then calls
        // the listeners directly on the calling thread.
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_PROGRESS, event, new RuntimeSessionId());

        for (LifecycleListener l : lifecycleListeners) {
            l.onUploadProgress(event.getUploaded(), event.getTotal());
        }
    }

    private void handleUploadStart(DocumentUploadStartEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_START, event, new RuntimeSessionId());

        for (LifecycleListener l : lifecycleListeners) {
            l.onStartUpload(event.getDocumentName(), event.getUploadId(), event.getTitle(), event.getTarget());
        }
    }

    private void handleUploadFailed(DocumentUploadFailedEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_FAILED, event, new RuntimeSessionId());

        for (LifecycleListener l : lifecycleListeners) {
            // Both overloads are called for each listener, the first without the cause and the
            // second with it.
            l.onUploadFailed(event.getTarget(), event.getSource(), event.getErrorCode());
            l.onUploadFailed(event.getTarget(), event.getSource(), event.getErrorCode(), event.getCause());
        }
    }

    private void handleUploadFinished(DocumentUploadFinishedEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.UPLOAD_COMPLETE, event, new RuntimeSessionId());
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onUploadSucceed(event.getTarget(), event.getResponse());
        }
    }

    /**
     * This and the download handlers below run from dispatchInternalEvent when the matching
     * broadcast type arrives.
     */
    public void handleDownloadStart(DocumentDownloadStartEvent event) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDownloadStart(event.getUrl());
        }
    }

    public void handleDownloadProgress(DocumentDownloadProgressEvent event) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDownloadProgress(event.getTotal(), event.getDownloaded());
        }
    }

    public void handleDownloadFailed(DocumentDownloadFailedEvent event) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDownloadFailed(event.getErrorCode(), event.getFileName());
            l.onDownloadFailed(event.getErrorCode(), event.getFileName(), event.getCause());
        }
    }

    public void handleDownloadError(DocumentDownloadErrorEvent event) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDownloadError(event.getErrorMessage());
        }
    }

    /**
     * Listeners get the in-memory label when isCompleted is true, and the file path otherwise. If
     * the event also carries a type and a Params payload that is not in stream mode, the file is
     * opened by kind: office formats, PDF, or images. Other kinds are not opened.
     */
    public void handleDownloadComplete(DocumentDownloadCompleteEvent event) {
        for (LifecycleListener l : lifecycleListeners) {
            if (event.isCompleted()) {
                l.onDownloadComplete("\u5185\u5b58\u6570\u636e(in-memory byte[])");
            } else {
                File file = event.getFile();
                l.onDownloadComplete(null != file ? file.getAbsolutePath() : null);
            }
        }

        if (null != event.getType() && null != event.getPayload() && event.getPayload() instanceof Params
                && !((Params) event.getPayload()).isStreamMode()) {
            // Enum valueOf throws IllegalArgumentException when the type string is not a
            // RawFileType name. The file below must also be non-null on this path.
            Params.RawFileType rawFileType = Params.RawFileType.valueOf(event.getType());
            Params depositoryParams = (Params) event.getPayload();
            depositoryParams.setFilePath(event.getFile().getAbsolutePath());
            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:
                    openOffice(depositoryParams);
                    break;
                case PDF:
                    openPdf(depositoryParams);
                    break;
                case JPG:
                case BMP:
                case TIFF:
                case PNG:
                    openImage(depositoryParams);
                    break;
            }
        }
    }

    public void markDestroying() {
        this.status = Status.DESTROYING;
    }

    /**
     * Listeners are notified first, and then the stored session is cleared and the document
     * closed.
     */
    public void handleDownloadCanceled() {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDownloadCanceled();
        }

        clearSession();
    }

    protected void notifyWpsServiceStopped() {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onWPSClientServiceStopped();
        }
    }

    /**
     * Order matters: DESTROYING is set first; the receiver is unregistered so no more internal
     * events are handled; listeners and jobs are dropped; networking stops; the trust flag resets;
     * initialized is cleared so initialize may run again; the session is destroyed so
     * createSession will not throw; finally the status is DEAD.
     */
    protected void shutDown() {
        markDestroying();
        LocalBroadcastManager.getInstance(getContext())
                .unregisterReceiver(eventReceiver);
        lifecycleListeners.clear();
        jobActivities.clear();
        NetworkingLib.shutDown();
        trustAllCertificates = false;
        initialized.set(false);
        destroySession();
        markDead();
    }

    /**
     * Receives every event type that dispatchInternalEvent does not handle itself; this base
     * version does nothing.
     */
    protected void onInternalEvent(
            InternalEventType.TypeName eventType,
            Parcelable payload,
            SerializableSessionId sessionId) {
    }

    /**
     * Failures raised locally take the same broadcast-and-listener path as network failures from
     * trackUpload.
     */
    protected void notifyUploadFailed(String resource, String fieldName, int errCode, String message, Throwable t) {
        handleUploadFailed(new DocumentUploadFailedEvent(resource, fieldName, errCode, message, t));
    }

    /**
     * Lazily turns a null into HIDE, which differs from the field's VISIBLE starting value.
     */
    public CorpInfoVisibility getCorpInfoVisibility() {
        if (null == corpInfoVisibility) {
            corpInfoVisibility = CorpInfoVisibility.HIDE;
        }
        return corpInfoVisibility;
    }

    public int getConnectionBandwidthKbps() {
        return connectionBandwidthKbps;
    }

    public ConnectionQuality getConnectionQuality() {
        return connectionQuality;
    }

    @Override
    public boolean isAvailable() {
        return initialized.get();
    }

    /**
     * Null activities are dropped silently.
     */
    private void addJobActivity(JobActivity activity) {
        if (null != activity) {
            jobActivities.add(activity);
        }
    }

    /**
     * Replaces any stored row for this document id with a row built from params. getRawFileType
     * and getDataType must be non-null because name() is called on both.
     */
    protected void recordDocumentSession(Params params) {
        if (null == params) {
            return;
        }

        this.updateSessionTag(params.getDocumentId());

        DocumentSession documentSession = new DocumentSession(
                params.getDocumentId(),
                params.getFileName(),
                params.getRawFileType().name(),
                params.getDataType().name(),
                params.getFilePath(),
                params.getRemoteDocPath(),
                params.getUploadUrl()
        );

        SQLitDbHelper dbHelper = new SQLitDbHelper(getContext());
        DocumentSessionDbHelper dbHelper1 = dbHelper.documentSessions();
        dbHelper1.insert(documentSession);
    }

    /**
     * With no throwable, each listener gets both onDocumentOpened overloads; with one, it gets
     * only onDocumentOpenFailed.
     */
    protected void notifyDocumentOpened(String cate, int succ, Params.RawFileType fileType, Throwable t) {
        for (LifecycleListener l : lifecycleListeners) {
            if (null == t) {
                l.onDocumentOpened(succ, fileType);
                l.onDocumentOpened(cate, succ, fileType);
            } else {
                l.onDocumentOpenFailed(t);
            }
        }
    }

    protected void logError(String message) {
        Log.e("OfficeSdk", message);
    }

    protected void logException(String message, Throwable e) {
        Log.e("OfficeSdk", message, e);
    }

    /**
     * This hook and the next three do nothing in this class, so their messages are dropped unless
     * a subclass overrides them.
     */
    protected void onWarning(String message) {
    }

    protected void info(String message) {
    }

    protected void onLog(String message) {
    }

    protected void onUploadIntercepted(String message) {
    }

    /**
     * Can be called from any thread: the toast is posted to the main looper, because Toast needs a
     * thread that has a Looper.
     */
    protected void showToast(final String text) {
        final Context context = getContext();
        if (null != context) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    protected void prepareLocalFile(Params params) {
        String fileName = "scf@" + params.getDocumentId() + params.getRawFileType().getSuffix();
        String downloadPath = AppStorages.of(getContext()).getDownloadPath();
        File localFile = new File(downloadPath, fileName);
        if (localFile.exists()) {
            localFile.delete();
        }

        try {
            localFile.createNewFile();
            PrintWriter printWriter = new PrintWriter(localFile);
            ConfidentialUtils.createWarning(printWriter);
        } catch (IOException e) {
            e.printStackTrace();
        }

        params.setFilePath(localFile.getAbsolutePath());
    }

    /**
     * 初始化产品序列号
     */
    protected void initialize(AppSerialNumbers sn) {
        // Throws on a second call or when there is no context. A null serial number, or one whose
        // d() returns true, is logged and shown as a toast, and the method returns without
        // changing any state.
        if (initialized.get()) {
            throw new IllegalStateException("Already initialized!");
        }

        Context context = getContext();
        if (null == context) {
            throw new IllegalStateException("Invalid context!");
        }

        if (null == sn || sn.d()) {
            logError("提供了无效的产品名或者产品的序列号!");
            showToast("提供了无效的产品名或者产品的序列号!");
            return;
        }

        this.serialNumber = sn;
        // The event receiver is registered here, before the permission checks, and this also sets
        // the status to INITIALIZING.
        registerEventReceiver();

        boolean hasPermission = true;

        PackageManager packageManager = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        int permissionCode = packageManager.checkPermission(Manifest.permission.INTERNET, packageName);
        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            logError("应用权限检查失败：网络权限未授予！");
            hasPermission = false;
        }

        permissionCode = packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
        if (permissionCode != PackageManager.PERMISSION_GRANTED) {
            logError("应用权限检查失败：文件权限未授予！");
            hasPermission = false;
        }

        // If the INTERNET or WRITE_EXTERNAL_STORAGE permission is missing, the status becomes
        // PERMISSION_ERROR and a dialog is launched carrying the serial number; activation
        // continues only through onPermissionGranted.
        if (!hasPermission) {
            status = Status.PERMISSION_ERROR;

            Intent intent = new Intent(getContext(), PermissionRequestDialog.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("serialNumber", sn);
            getContext().startActivity(intent);
            return;
        }


        activate(context, sn);
    }

    /**
     * Order: persist the serial number (failing with SDKInitializeFailed if none results); start
     * license verification; create the session before LicenseTask, which needs it; set up
     * networking; mark the agent initialized and OK; and start RHOfficeService if it is not
     * already running.
     */
    private void activate(Context context, AppSerialNumbers sn) {
        AppSerialNumbers rs = resolveSerialNumbers(context, sn);
        if (null == rs) {
            throw new SDKInitializeFailed("应用数据读写失败");
        }
        verifyLicense(rs, false);

        createSession();
        initNetworking();
        if(this.needsLicenseCheck()){
            LicenseTask licenseTask = new LicenseTask(context, sessionId);
            licenseTask.verifyStoredLicense();
        }

        initialized.set(true);
        info("Office SDK initialized for " + getPackageName2());
        markOk();

        if (!AppUtils.isServiceRunning(context, RHOfficeService.class.getName())) {
            getContext().startService(new Intent(context, RHOfficeService.class));
        }
    }

    /**
     * Does nothing without a documents library. When the library reports a license as missing or
     * invalid, verifyAndActivate runs. A failed activation is logged, and the license input screen
     * opens only when the call was not internal; the needsLicenseCheck path passes true to
     * suppress that screen.
     */
    private void verifyLicense(AppSerialNumbers sn, final boolean isInternal) {
        final Context context = getContext();
        final DocumentsLibrary library = getDocumentsLibrary();
        String serialNumber = sn.getSerialNumber();

        if (null != library) {
            final AppSerialNumbers serialNumbers = sn;
            library.queryLicense(context, serialNumber, new DefaultLicenseCallback() {
                @Override
                void activate() {
                    library.verifyAndActivate(context, serialNumbers, new DocumentsLibrary.ActivationCallback() {
                        @Override
                        public void onActivation(boolean activated) {
                            if (!activated) {
                                logError("activation failed!");
                                if (!isInternal) {
                                    DocumentsAgentInternal.this.startLicenseInput(
                                            new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Ignores intents without a PostEvent, without a type name, or whose SessionId does not match
     * the current session. The payload is cast according to the type, so a payload of the wrong
     * class throws ClassCastException.
     */
    private void dispatchInternalEvent(Intent intent) {
        if (null == intent) {
            return;
        }

        SerializableSessionId sessionId = intent.getParcelableExtra("SessionId");
        InternalEventType postEvent = intent.getParcelableExtra("PostEvent");
        boolean belongs = null != sessionId && sessionId.matches(this.sessionId);
        if (!belongs || null == postEvent) {
            return;
        }

        InternalEventType.TypeName typeName = postEvent.getTypeName();
        if (null == typeName) {
            return;
        }

        Parcelable payload = postEvent.getEventArgs();
        switch (typeName) {
            case DOWNLOAD_PROGRESS:
                handleDownloadProgress((DocumentDownloadProgressEvent) payload);
                break;
            case DOWNLOAD_COMPLETE:
                handleDownloadComplete((DocumentDownloadCompleteEvent) payload);
                break;
            case DOWNLOAD_FAILED:
                handleDownloadFailed((DocumentDownloadFailedEvent) payload);
                break;
            case DOWNLOAD_ERROR:
                handleDownloadError((DocumentDownloadErrorEvent) payload);
                break;
            case DOWNLOAD_START:
                handleDownloadStart((DocumentDownloadStartEvent) payload);
                break;
            case DOWNLOAD_CANCELED:
                handleDownloadCanceled();
                break;
            case CLEAR_APP_DATA:
                clearAppData();
                break;
            case PERMISSION_GRANTED:
                onPermissionGranted();
                break;
            case CANCEL_UPLOAD:
                handleUploadCancel((DocumentUploadCancelEvent) payload);
                break;

            default:
                onInternalEvent(typeName, payload, sessionId);
                break;
        }
    }

    /**
     * Each call creates a new receiver. Because it goes through LocalBroadcastManager, only
     * in-process broadcasts with the action event.mo.internal reach dispatchInternalEvent.
     */
    protected void registerEventReceiver() {
        status = Status.INITIALIZING;
        eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dispatchInternalEvent(intent);
            }
        };
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(eventReceiver,
                        new IntentFilter("event.mo.internal"));
    }

    private void updateConnectionQuality(ConnectionQuality quality, int bandwidthKbps) {
        connectionQuality = quality;
        connectionBandwidthKbps = bandwidthKbps;
    }


    /**
     * Performs the same lookup as resolveSerialNumbers with a null argument: the first stored
     * serial number, or null when none is stored.
     */
    protected AppSerialNumbers loadSerialNumber(Context context) {
        SQLitDbHelper dbHelper = new SQLitDbHelper(context);
        SerialNumberDbHelper numberDbHelper = dbHelper.serialNumber();
        numberDbHelper.close();
        List<AppSerialNumbers> serialNumbers = numberDbHelper.findAll();
        return null != serialNumbers && !serialNumbers.isEmpty() ? serialNumbers.get(0) : null;
    }

    /**
     * Records a job activity, stores the document-session row, and then announces the open start
     * to listeners using the display name from getDocumentName.
     */
    protected void openDocument(Params params) {
        addJobActivity(new JobActivity.Impl(params, getFormFields()));
        recordDocumentSession(params);
        for (LifecycleListener l : lifecycleListeners) {
            l.onStartOpenDocument(getDocumentName(params.getFilePath()), false);
        }
    }

    /**
     * In stream mode under the current params this returns the in-memory label; otherwise it
     * returns sourcePath unchanged, even when that is null.
     */
    protected String getDocumentName(String sourcePath) {
        Params params = getParams();
        boolean isMemory = null != params && getParams().isStreamMode();
        return isMemory ? "\u5185\u5b58\u6570\u636e(in-memory byte[])" : sourcePath;
    }

    /**
     * Networking restarts right away, so only requests made after this call use the new setting.
     */
    public void setTrustAllCertificates(boolean trustAll) {
        this.trustAllCertificates = trustAll;
        restartNetworking();
    }

    public void setUploadInterceptor(UploadInterceptor uploadInterceptor) {
        this.uploadInterceptor = uploadInterceptor;
    }

    protected void notifyOpenFailed(Throwable t) {
        for (LifecycleListener l : lifecycleListeners) {
            l.onDocumentOpenFailed(t);
        }

        clearSession();
    }

    private <T extends Serializable> String toJson2(T serializable) {
        if (null != serializable) {
            Gson gson = new Gson();
            return gson.toJson(serializable);
        }
        return "";
    }

    public void onStart() {

    }

    public void setCorpInfoVisibility(CorpInfoVisibility visibility) {
        this.corpInfoVisibility = null == visibility ?
                CorpInfoVisibility.HIDE : visibility;
    }

    /**
     * Builds its headers and multipart body from the maps and the stream held here. Headers.of
     * rejects null names or values, so uploadStream's sid and fileType must be non-null.
     */
    private class InternalANRequest extends ANRequest {
        String fileName;
        InputStream stream;
        Map<String, String> headers;
        Map<String, String> formFields;

        InternalANRequest(ANRequest.MultiPartBuilder requestBuilder, String fileName, InputStream stream, Map<String, String> headers, Map<String, String> formFields) {
            super(requestBuilder);
            this.fileName = fileName;
            this.stream = stream;
            this.headers = headers;
            this.formFields = formFields;
        }

        @Override
        public Headers p() {
            return Headers.of(headers);
        }

        @Override
        public RequestBody r() {
            // Each form field becomes its own form-data part, followed by the stream part named
            // fileUpload. For example, fields {a=1} and unit id u1 give a part a with value 1,
            // then fileUpload with filename u1. If building throws, the body holds whatever parts
            // were added before the failure.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            try {
                for (Map.Entry<String, String> entry : formFields.entrySet()) {
                    Headers headers = Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\"");
                    builder.addPart(headers, RequestBody.create(null, entry.getValue()));
                }

                RequestBody requestBody = DocumentsAgentInternal.create(stream);
                builder.addPart(
                        MultipartBody.Part.create(
                                Headers.of("Content-Disposition", "form-data; name=\"fileUpload\"; filename=\"" + fileName + "\""),
                                requestBody));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return builder.build();
        }
    }

    /**
     * A license that is missing or invalid triggers activate(), while a retrieved license does
     * nothing, so activation is attempted only when there is no valid license on record.
     */
    private abstract class DefaultLicenseCallback implements DocumentsLibrary.LicenseCallback {
        @Override
        public void onLicenseNotFound() {
            activate();
        }

        @Override
        public void onLicenseNotValid(String message) {
            activate();
        }

        @Override
        public void onLicenseRetrieved(
                String licenseDataString,
                String serialNumber,
                int expectedUsers,
                int activeUsers,
                Date expireAt) {
        }

        abstract void activate();
    }

    private boolean isRetryEnabled() {
        return false;
    }

    /**
     * Appends each file name followed by a comma and a space, inside brackets; files a.txt and
     * b.txt give [a.txt, b.txt, ]. A null array gives null.
     */
    private String formatFileNames(File[] streamingFiles) {
        if (null == streamingFiles) {
            return null;
        }

        StringBuilder builder = new StringBuilder("[");
        for (int i = 0, l = streamingFiles.length; i < l; i++) {
            builder.append(streamingFiles[i].getName()).append(", ");
        }
        return builder.append("]").toString();
    }
}
