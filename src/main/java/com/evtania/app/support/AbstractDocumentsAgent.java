package com.evtania.app.support;

import android.content.Context;
import android.content.Intent;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;
import com.evtania.app.support.internal.DocumentsAgentInternal;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.view.loading.UploadingProgressActivity;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.SerialNumberVerification;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * What the document agents share: hands the settings the concrete agent gives (timeouts, fields,
 * parameters, log level) to the internal implementation, and offers the session, licence,
 * notification, download and upload operations that every kind of agent uses.
 */
public abstract class AbstractDocumentsAgent extends DocumentsAgentInternal {

    // ---- given by the concrete agent ----

    /** Connect timeout (seconds) */
    public abstract int getMinTimeout();

    /** Read timeout (seconds), also the interval between retries when nothing answers */
    public abstract int getMinRetryDelay();

    /** Write timeout (seconds), also the number of retries when nothing answers */
    public abstract int getMinRetryCount();

    protected abstract Params getParams2();

    protected abstract void setParams(Params params);

    /** Form fields: posted with the document on upload */
    protected abstract CustomFields getCustomFields();

    protected abstract void setCustomFields(CustomFields fields);

    /** Extra fields: sent as request headers */
    protected abstract CustomFields getExtraFields();

    protected abstract void setExtraFields(CustomFields fields);

    protected abstract DocumentsLibrary getLibrary();

    protected abstract HttpLoggingInterceptor.Level getHttpLogLevel();

    public abstract AbstractDocumentsAgent init2(Product product, String serialNumber);

    public abstract AbstractDocumentsAgent initLegacy(Product product, String wpsSerialCode, String serialNumber);

    public abstract AbstractDocumentsAgent initOfficeEnterprise(String serialNumber);

    public abstract AbstractDocumentsAgent addLifecycleListener(LifecycleListener listener);

    public abstract AbstractDocumentsAgent removeLifecycleListener(LifecycleListener listener);

    public abstract AbstractDocumentsAgent setAssistiveTouchListener(PDFAssistiveTouchMenuEventListener listener);

    public abstract AbstractDocumentsAgent setNavigationTabListener(PDFCustomNavigationTabEventListener listener);

    /** Closes the session and clears the app data */
    public abstract void clearAppData();

    /** Unbinds and resets (called when the instance is destroyed) */
    protected abstract void refresh();

    /** Opens a document that is already local in the PDF editor */
    protected abstract void openWithEditor(Params params);

    /** Opens an Office document that is already local in WPS */
    protected abstract void openWithParams(Params params);

    // ---- needed by the internal implementation ----

    @Override
    public int getConnectTimeout() {
        return getMinTimeout();
    }

    @Override
    public int getReadTimeout() {
        return getMinRetryDelay();
    }

    @Override
    public int getWriteTimeout() {
        return getMinRetryCount();
    }

    @Override
    protected Params getParams() {
        return getParams2();
    }

    @Override
    protected HttpLoggingInterceptor.Level getLogLevel() {
        return getHttpLogLevel();
    }

    @Override
    protected void setHeaderFields(CustomFields fields) {
        setExtraFields(fields);
    }

    @Override
    protected void setFormFields(CustomFields fields) {
        setCustomFields(fields);
    }

    @Override
    protected CustomFields getHeaderFields() {
        return getExtraFields();
    }

    @Override
    protected CustomFields getFormFields() {
        return getCustomFields();
    }

    @Override
    protected DocumentsLibrary getDocumentsLibrary() {
        return getLibrary();
    }

    /**
     * Closes a document: when it is the current one, or null, the current document's parameters are dropped.
     */
    @Override
    protected void closeDocument(Params params) {
        if (params == null || params == getParams2()) {
            setParams(null);
        }
    }

    @Override
    protected void openPdf(Params params) {
        openWithEditor(params);
    }

    @Override
    protected void openOffice(Params params) {
        openWithParams(params);
    }

    // ---- lifecycle ----

    @Override
    protected AbstractDocumentsAgent createAgent(Product product, String key) {
        return init2(product, key);
    }

    @Override
    protected AbstractDocumentsAgent createAgentWithKey(Product product, String key, String licenseKey) {
        return initLegacy(product, key, licenseKey);
    }

    @Override
    public AbstractDocumentsAgent bindListener(LifecycleListener listener) {
        return addLifecycleListener(listener);
    }

    @Override
    protected AbstractDocumentsAgent bindAssistiveTouchListener(PDFAssistiveTouchMenuEventListener listener) {
        return setAssistiveTouchListener(listener);
    }

    @Override
    protected AbstractDocumentsAgent bindNavigationTabListener(PDFCustomNavigationTabEventListener listener) {
        return setNavigationTabListener(listener);
    }

    @Override
    public AbstractDocumentsAgent unbindListener(LifecycleListener listener) {
        return removeLifecycleListener(listener);
    }

    @Override
    protected AbstractDocumentsAgent createAgentByName(String key) {
        return initOfficeEnterprise(key);
    }

    /**
     * Unbinds, resets and stops the agent.
     */
    @Override
    public void destroy() {
        refresh();
        shutdown();
    }

    /**
     * Stops the agent and initialises it again with the same serial numbers.
     */
    @Override
    protected void restart() {
        AppSerialNumbers serialNumbers = serialNumber;
        shutdown();
        if (serialNumbers != null) {
            setSerialNumbers(serialNumbers);
        }
    }

    /**
     * Stops the agent: unregisters the event receiver, stops network requests and destroys the session.
     * Does nothing when the agent was never initialised.
     */
    protected void shutdown() {
        if (getStatus() != Status.DEAD) {
            shutDown();
        }
    }

    /**
     * Initialises the agent with serial numbers (checks permissions, saves and verifies the serials,
     * creates the session).
     */
    protected void setSerialNumbers(AppSerialNumbers serialNumbers) {
        initialize(serialNumbers);
    }

    protected AppSerialNumbers loadSerialNumbers(Context context) {
        return loadSerialNumber(context);
    }

    /**
     * Ends the current document session.
     */
    protected void closeSession() {
        clearSession();
    }

    protected void reset() {
        clearParameters();
    }

    protected void clearParameters() {
        setParams(null);
    }

    protected void resetState() {
        clearParameters();
    }

    protected void release() {
        resetState();
    }

    protected void unbindAndReset() {
        release();
    }

    /**
     * Makes sure the document service is running.
     */
    protected void ensureClientServiceRunning() {
        Context context = getContext();
        if (context != null && !AppUtils.isServiceRunning(context, RHOfficeService.class.getName())) {
            context.startService(new Intent(context, RHOfficeService.class));
        }
    }

    // ---- operations the subclasses use ----

    public SerializableSessionId getSessionId() {
        return sessionId;
    }

    public String getPackageName() {
        return getPackageName2();
    }

    protected CustomFields getFields() {
        return getCustomFields();
    }

    protected void setFields(CustomFields fields) {
        setCustomFields(fields);
    }

    protected CustomFields getHeaders() {
        return getExtraFields();
    }

    /**
     * Whether the download screen shows the licensed company's name.
     */
    protected boolean isCacheEnabled() {
        return isCorpInfoVisible();
    }

    protected boolean getDownloadConfig() {
        return isCorpInfoVisible();
    }

    /**
     * The licence is invalid when the current serial has no valid verification record: none at all, one
     * of another serial, one that failed, or one that has expired.
     */
    protected boolean isLicenseInvalid() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        SerialNumberVerificationDbHelper helper = new SQLitDbHelper(context).serialNumberVerification();
        helper.close();
        List<SerialNumberVerification> verifications = helper.findAll();
        if (verifications == null || verifications.isEmpty()) {
            return true;
        }
        SerialNumberVerification verification = verifications.get(0);
        AppSerialNumbers stored = loadSerialNumber(context);
        if (stored == null || stored.getSerialNumber() == null
                || !stored.getSerialNumber().equals(verification.getSerialNumber())) {
            return true;
        }
        if (!verification.isValid()) {
            return true;
        }
        Date expiration = verification.getExpirationDate();
        return expiration != null && expiration.before(new Date());
    }

    protected void notifyLicenseEvent(InvalidLicenseEvent event) {
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.LICENSE_INVALID, event, sessionId);
    }

    protected void dispatchLicenseEvent(InvalidLicenseEvent event) {
        notifyLicenseEvent(event);
    }

    /**
     * Records and shows a failure.
     */
    protected void notifyError(String message) {
        logError(message);
        showToast(message);
    }

    protected void reportFailure(String message) {
        notifyError(message);
    }

    /**
     * Opening the document failed: tells the listeners and ends the session.
     */
    protected void notifyException(Throwable t) {
        logException(t.getMessage() != null ? t.getMessage() : t.toString(), t);
        notifyOpenFailed(t);
    }

    protected void reportError(Throwable t) {
        notifyException(t);
    }

    protected void showMessage(String message) {
        showToast(message);
    }

    protected void showNotice(String message) {
        showToast(message);
    }

    protected void notifyMessage(String message) {
        showToast(message);
    }

    /**
     * Remembers the parameters of the document being opened.
     */
    protected void rememberParams(Params params) {
        setParams(params);
    }

    protected void initSession(Params params) {
        rememberParams(params);
        ensureClientServiceRunning();
    }

    /**
     * The parameters are ready: records the document session and announces that opening starts.
     */
    protected void onParamsPrepared(Params params) {
        openDocument(params);
    }

    protected void bindSessionParams(Params params) {
        onParamsPrepared(params);
    }

    protected void notifyOpenResult(String path, int type, Params.RawFileType fileType, Throwable t) {
        notifyDocumentOpened(path, type, fileType, t);
    }

    /**
     * @param inPlace true when saved at its own path, false when saved under a new path
     */
    protected void notifyDocumentSaved(String path, boolean inPlace) {
        for (LifecycleListener listener : lifecycleListeners) {
            if (inPlace) {
                listener.onSaveDocument(path);
            } else {
                listener.onSaveAsDocument(path);
            }
        }
    }

    /**
     * Opens the download screen for a remote document, which is opened by callbackType (the file type
     * name) once downloaded.
     */
    protected void openRemoteDocument(String fileName, String fileSuffix, String downloadUrl, Params params,
                                      String callbackType, boolean keepOriginalName, boolean showCorpInfo) {
        startDownloadActivity(fileName, fileSuffix, downloadUrl, params, callbackType, keepOriginalName, showCorpInfo);
    }

    protected void downloadDocument(String fileName, String fileSuffix, String downloadUrl, Params params,
                                    String callbackType, boolean keepOriginalName, boolean showCorpInfo) {
        startDownloadActivity(fileName, fileSuffix, downloadUrl, params, callbackType, keepOriginalName, showCorpInfo);
    }

    /**
     * Stream mode: only a placeholder file is made locally.
     */
    protected void prepareStreamDocument(Params params) {
        prepareLocalFile(params);
    }

    protected String resolveDocumentPath(String path) {
        return getDocumentName(path);
    }

    /**
     * Shows the upload progress screen while a document uploads.
     */
    @Override
    public void uploadFile(String unitId, File rawFile, SerializableSessionId session) {
        Context context = getContext();
        if (context != null) {
            Intent progress = new Intent(context, UploadingProgressActivity.class);
            progress.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            progress.putExtra("sessionId", session != null ? session : new RuntimeSessionId());
            context.startActivity(progress);
        }
        super.uploadFile(unitId, rawFile, session);
    }

    protected void uploadDocument(String url, File file, SerializableSessionId session) {
        uploadFile(url, file, session);
    }

    protected void onClientServiceStopped() {
        notifyWpsServiceStopped();
    }
}
