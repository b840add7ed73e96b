/*
 * Opens, creates and tracks Word, spreadsheet and presentation documents in the WPS app on behalf
 * of the host app. Each public create/open overload builds a Params and applies the matching
 * per-type parameters, which copy options into the Params and store menu and action flags in
 * SharedPreferences. launchDocument then checks the licence and opens the document directly,
 * prepares a stream, or starts a download. openWithParams checks the serial number and the
 * installed app, then either starts the WPS app download screen or binds RHOfficeService, and
 * launchWithService asks that service to open the document, retrying or starting the document
 * screen itself depending on the result. Save, close and failure events return through the service
 * callbacks and onInternalEvent and are checked against pendingParams and a per-session record of
 * the opened document's path hash.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.networking.utils.Utils;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.office.wps.RHOfficeServiceBinder;
import com.evtania.app.office.wps.ServiceDisconnectedException;
import com.evtania.app.office.wps.client.MOfficeClientService;
import com.evtania.app.office.wps.event.WPSDocumentOnCloseEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnOpenEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnOpenFailedEvent;
import com.evtania.app.office.wps.event.WPSDocumentOnSaveEvent;
import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSDocumentParameters;
import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.wps.params.WPSPresentationParameters;
import com.evtania.app.office.wps.params.WPSWordInterceptor;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.internal.event.DocumentDownloadFailedEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.support.view.WPSAppDownloadActivity;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.WPSAppHelper;
import com.evtania.app.vm.AppSerialNumbers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adds office-document handling to the PDF agent it extends and serves as the RHOfficeService
 * callback, receiving launched, saved, closed, attached and detached notifications for documents
 * opened through the bound service.
 */
public abstract class AbstractWPSDocumentsAgent extends AbstractPDFDocumentsAgent
        implements WPSOfficeAgent, RHOfficeService.Callback {

    /**
     * Per-type customisation applied when a document of that kind is created or opened; when one
     * is null the matching save*Preferences method leaves the Params as the caller built it and
     * writes no preferences. Within this class they are only replaced by the interceptor result
     * and reset to null.
     */
    WPSWordParameters wordParameters;
    WPSExcelParameters excelParameters;
    WPSPresentationParameters presentationParameters;

    /**
     * Params of the document currently being opened. openWithParams sets it before binding, so
     * launchWithService, startDocumentActivity, handleSaveEvent (for the upload URL) and
     * finishDocumentSession all read the same session. resetState and clearParameters null it.
     */
    private Params pendingParams;
    /**
     * Optional hook run by saveWordPreferences before wordParameters is read; its return value
     * replaces wordParameters.
     */
    private WPSWordInterceptor wordInterceptor;
    /**
     * Local service taken from the binder in onServiceConnected; null until the first connection
     * and again after a disconnect or reset.
     */
    private RHOfficeService officeService;
    /**
     * Decides which bundle key buildOpenIntent uses for the serial number. setLicenseType updates
     * it from whichever per-type parameters were applied last, so a call with null parameters
     * keeps the previous value.
     */
    private WPSAppLicenseType licenseType = WPSAppLicenseType.ONLINE;
    private DeviceManufacturer manufacturer = DeviceManufacturer.UNIVERSE;

    /**
     * True only between onServiceConnected and a disconnect or reset; openWithParams reuses the
     * connection only when this is set and officeService is non-null.
     */
    private boolean serviceBound = false;
    /**
     * Counts delayed retries of launchWithService after the service returns -3. It is reset on
     * results 1 and -1 and whenever the retries are abandoned.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Bound in openWithParams with BIND_AUTO_CREATE and unbound in unbindAndReset. Connection is
     * asynchronous, so opening the pending document continues from onServiceConnected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only for the in-process binder returned by RHOfficeService; any other
            // binder type throws ClassCastException here.
            officeService = ((RHOfficeServiceBinder) service).getService();
            serviceBound = true;
            // pendingParams was stored by openWithParams before bindService was called, so the
            // document requested before the connection existed is opened now.
            launchWithService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the next openWithParams bind again instead of calling
            // into a dead service.
            serviceBound = false;
            officeService = null;
        }
    };

    /**
     * 如果需要在打开文档之前对文档进行定制,这里提供一个定制接口，完成定制后即可打开文档。
     *
     * @param wordInterceptor
     */
    public void setWordInterceptor(WPSWordInterceptor wordInterceptor) {
        // Passing null disables interception; the interceptor also runs for create calls because
        // every Word path goes through saveWordPreferences.
        this.wordInterceptor = wordInterceptor;
    }

    /**
     * 设置设备厂商
     *
     * @param manufacturer 设备厂商
     */
    public void setManufacturer(DeviceManufacturer manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * 返回当前设置的设备厂商，未设置时为 UNIVERSE。
     *
     * @return 当前的厂商名
     * @see #setManufacturer(DeviceManufacturer)
     */
    public DeviceManufacturer getManufacturer() {
        // A null passed to setManufacturer is replaced with UNIVERSE here, so callers of this
        // getter never receive null.
        if (manufacturer == null) {
            manufacturer = DeviceManufacturer.UNIVERSE;
        }
        return manufacturer;
    }

    /**
     * 返回当前 Product 支持的 WPS 版本
     *
     * @return 企业版或个人版
     */
    public WPSOfficeAgent.WPSAppEdition getAppEdition() {
        // Only OFFICE_ENT maps to PROFESSIONAL; every other product, including OFFICE_STARTUP,
        // maps to PERSONAL.
        return getProduct().equals(Product.OFFICE_ENT) ?
                WPSOfficeAgent.WPSAppEdition.PROFESSIONAL : WPSOfficeAgent.WPSAppEdition.PERSONAL;
    }

    /**
     * 返回指定版本的 WPS 应用程序是否可用
     *
     * @param packageManager PackageManager
     * @param appEdition     WPS企业版 或者 WPS 个人版
     */
    @Override
    public boolean isVersionSupported(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition appEdition) {
        // Uses the "enabled" check, which openWithParams also uses to decide on a download, while
        // isInstalled uses the separate "installed" check.
        return WPSAppHelper.isWPSAppEnabled(packageManager, appEdition);
    }

    @Override
    public boolean isInstalled(PackageManager packageManager, WPSOfficeAgent.WPSAppEdition appEdition) {
        return WPSAppHelper.isWPSAppInstalled(packageManager, appEdition);
    }

    @Override
    public WPSWordParameters getWordParameters() {
        return wordParameters;
    }

    @Override
    public WPSExcelParameters getExcelParameters() {
        return excelParameters;
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return presentationParameters;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        // The SharedPreferences keys read here are written by putDocumentPreferences; a missing
        // key reads as false.
        Context context = getContext();
        // Without a context there are no preferences to read, so null is returned rather than an
        // all-false list.
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewHiddenList list = new WPSMenuBarViewHiddenList();
            // Every enum constant gets an entry, so the returned list is complete even when
            // putDocumentPreferences never stored a key for a constant.
            for (WPSMenuBarViewHiddenList.Names names : WPSMenuBarViewHiddenList.Names.values()) {
                list.set(names, preferences.getBoolean("Hidden_" + names.name(), false));
            }
            return list;
        }
        return null;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewDisabledList list = new WPSMenuBarViewDisabledList();
            // Same pattern as the hidden list, but with the "Disabled_" prefix that
            // putDocumentPreferences writes for disabled menu items.
            for (WPSMenuBarViewDisabledList.NamedMenuItem item : WPSMenuBarViewDisabledList.NamedMenuItem.values()) {
                list.set(item, preferences.getBoolean("Disabled_" + item.name(), false));
            }
            return list;
        }
        return null;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getPreferencesName(), Context.MODE_PRIVATE);
            WPSDisallowedActionList list = new WPSDisallowedActionList();
            // Uses the "Disallow_" prefix and setItem; a missing key reads as allowed.
            for (WPSDisallowedActionList.NamedMenuItem item : WPSDisallowedActionList.NamedMenuItem.values()) {
                list.setItem(item, preferences.getBoolean("Disallow_" + item.name(), false));
            }
            return list;
        }
        return null;
    }

    @Override
    public void clearSessionPreferences() {
        Context context = getContext();
        if (context != null) {
            // Clears only the option store named by getPreferencesName; the session-to-document
            // map in getSessionPreferencesName is kept, so save-event checks for the current
            // session still work.
            context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    /**
     * Ends a stream-mode session after a download or open failure. It acts only when a session is
     * pending, the service is bound and the session is in stream mode; otherwise nothing happens
     * and no message is shown.
     */
    public void finishDocumentSession(String path, String reason) {
        if (pendingParams != null && serviceBound && officeService != null && pendingParams.isStreamMode()) {
            try {
                // A null file type skips closing in the service, but the file at path is still
                // deleted and the reason is still shown.
                Params.RawFileType type = pendingParams.getRawFileType();
                if (type != null) {
                    switch (type) {
                        case WORD:
                        case WORD_X:
                            closeWordDocument(path);
                            break;
                        case EXCEL:
                        case EXCEL_X:
                            closeExcelDocument(path);
                            break;
                        case POWER_POINT:
                        case POWER_POINT_X:
                            closePresentationDocument(path);
                            break;
                        default:
                            break;
                    }
                }
            } catch (RemoteException e) {
                // A RemoteException from the close call is only printed, so file cleanup and the
                // user message still run.
                e.printStackTrace();
            }

            // 清理临时文件
            if (path != null) {
                File file = new File(path);
                if (file.exists()) {
                    // The result of delete is ignored; a file that cannot be removed is left in
                    // place without any report.
                    file.delete();
                }
            }

            // Shown only after a stream-mode session was torn down, since the whole body is
            // guarded by the stream-mode check above.
            showMessage(reason);
        }
    }

    @Override
    protected void resetState() {
        // Drops every per-session reference held by this class before the parent reset.
        // licenseType, manufacturer and retryCount are left unchanged.
        this.serviceBound = false;
        this.pendingParams = null;
        this.officeService = null;
        this.wordInterceptor = null;
        this.wordParameters = null;
        this.excelParameters = null;
        this.presentationParameters = null;

        super.resetState();
    }

    @Override
    protected void ensureClientServiceRunning() {
        // The parent's services are handled first. MOfficeClientService is started only when
        // AppUtils reports it is not running, which avoids repeated startService calls on every
        // launch.
        super.ensureClientServiceRunning();
        if (!AppUtils.isServiceRunning(getContext(), MOfficeClientService.class.getName())) {
            Intent service = new Intent(getContext(), MOfficeClientService.class);
            getContext().startService(service);
        }
    }

    @Override
    protected void clearParameters() {
        // Unlike resetState, this keeps the service binding and the Word interceptor and only
        // forgets the per-document parameters.
        super.clearParameters();
        this.pendingParams = null;
        this.wordParameters = null;
        this.excelParameters = null;
        this.presentationParameters = null;
    }

    @Override
    protected void unbindAndReset() {
        try {
            // unbindService throws when the connection was never bound; the throwable is swallowed
            // so the preference clearing and parent reset still run.
            getContext().unbindService(serviceConnection);
        } catch (Throwable ignored) { }

        clearSessionPreferences();
        super.unbindAndReset();
    }

    @Override
    public void onDocServiceAttached(String path) {
        // Forwarded to every registered listener in registration order.
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDocServiceAttached(path);
        }
    }

    @Override
    public void onDocServiceDetached(String path) {
        for (LifecycleListener listener : lifecycleListeners) {
            listener.onDocServiceDetached(path);
        }
        // Listeners hear of the detach first; the closed notification then passes false, while a
        // close event from the office app (handleCloseEvent) passes true.
        notifyDocumentClosed(path, false);
    }

    /**
     * 该枚举用于标识 WPS 的序列号验证方式（在线序列号，离线序列号）
     */
    public static enum WPSAppLicenseType {
        /**
         * Chooses between the offline and online serial-number keys when buildOpenIntent fills the
         * launch bundle.
         */
        OFFLINE, ONLINE
    }

    private String getSessionPreferencesName() {
        // Kept in a separate file from getPreferencesName, so clearSessionPreferences and the
        // editor.clear in saveWordPreferences never erase the session-to-document records used by
        // handleSaveEvent.
        return "rh_mosdk_session_preferences_persisted";
    }

    private void putAppUrl(SharedPreferences.Editor editor) {
        // The download address always comes from wordParameters, even when the call comes from the
        // spreadsheet or presentation path; openWithParams reads it back as the WPS app download
        // address.
        if (wordParameters != null) {
            editor.putString("wps_app_url", wordParameters.getAppUrl());
        }
    }

    @Override
    public void onDocumentLaunched(String path, Params.RawFileType fileType, Throwable cause) {
        // Listeners are notified first, even when cause holds a launch failure.
        notifyDocumentOpened(path, Params.DocType.MSO.getType(), fileType, cause);

        if (pendingParams != null) {
            // 记录当前会话对应的文档
            String docPathHash = MD5Utils.md5(path);
            // Records the MD5 of the opened path under the current session id. handleSaveEvent
            // compares against this record to ignore saves of other documents for the enterprise
            // product.
            String id = sessionId.getId();
            SharedPreferences.Editor editor = getContext().getSharedPreferences(
                    getSessionPreferencesName(), Context.MODE_PRIVATE).edit();
            editor.putString(id, docPathHash);
            editor.apply();
        }
    }

    private String getPreferencesName() {
        return "rh_mosdk_session_preferences";
    }

    private Params.OfficeVersion resolveVersion(Params.OfficeVersion version) {
        // A null version falls back to LATEST, so both the raw file type and the stored version
        // use LATEST when a caller ignores the @NonNull hint.
        return version == null ? Params.OfficeVersion.LATEST : version;
    }

    private Params.RawFileType resolveRawFileType(Params.OfficeVersion version, String suffix) {
        // The suffix passed in (".doc", ".xls" or ".ppt") picks the document family, and the
        // version turns it into the concrete raw type.
        return resolveVersion(version).toRawFileType(suffix);
    }

    @Override
    public void onDocumentSaved(final String path, final boolean success, final boolean saveAs) {
        // The event is handled against this agent's current session id, the same id used as the
        // key in onDocumentLaunched.
        handleSaveEvent(new WPSDocumentOnSaveEvent(path, success, saveAs, null), sessionId);
    }

    @Override
    public void onDocumentClosed(final String path) {
        // A fresh RuntimeSessionId is passed because handleCloseEvent does not look at the session
        // id.
        handleCloseEvent(new WPSDocumentOnCloseEvent(path), new RuntimeSessionId());
    }

    @Override
    public void openRemoteWord(final Params params, CustomFields customFields) {
        // Routes straight to launchRemote without applying any per-type parameters; the
        // string-based Word overloads apply them before calling this.
        launchRemote(params, customFields);
    }

    @Override
    public void openRemotePresentation(final Params params, CustomFields customFields) {
        launchRemote(params, customFields);
    }

    @Override
    public void openRemoteExcel(final Params params, CustomFields customFields) {
        launchRemote(params, customFields);
    }

    @Override
    public void createWord(final String fileName, final String user, final CustomFields customFields) {
        // New documents are always WORD_X at LATEST. The file path is assigned later in
        // launchDocument from app storage, using the file name and the type's suffix.
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(user);
        params.setFileName(fileName);
        params.setNewDocument(true);
        // Runs after the file name is set, because saveWordPreferences falls back to the MD5 of
        // params.getFileName() as the document id.
        saveWordPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void createWord(final String fileName, final FTPUploadingConfig ftpUploadingConfig,
                           final CustomFields customFields) {
        // Same as the user-based variant, except that no user name is sent and the FTP upload
        // settings travel with the Params.
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setFileName(fileName);
        params.setNewDocument(true);
        saveWordPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath) {
        // Short overloads default to COMPATIBLE and to MD5(fileName) as document id. When
        // wordParameters is set, saveWordPreferences overwrites that id with the parameters' id,
        // or with MD5(fileName) again if the parameters' id is null.
        openLocalWord(fileName, filePath, (String) null, (CustomFields) null,
                Params.OfficeVersion.COMPATIBLE, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath, final Params.OfficeVersion version) {
        openLocalWord(fileName, filePath, (String) null, (CustomFields) null, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath, final String user,
                              final CustomFields customFields) {
        openLocalWord(fileName, filePath, user, customFields, Params.OfficeVersion.COMPATIBLE,
                MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath, final String user,
                              final CustomFields customFields, final Params.OfficeVersion version) {
        openLocalWord(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath, final String user,
                              final CustomFields customFields, @NonNull final Params.OfficeVersion version,
                              final String documentId) {
        Params params = new Params(Params.SourceType.LOCAL);
        // The raw type is resolved before setOfficeVersion; both go through resolveVersion, so
        // they agree even for a null version.
        params.setRawFileType(resolveRawFileType(version, ".doc"));
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        // Called after all fields are set, because it reads the file name and may overwrite the
        // document id and open mode chosen above.
        saveWordPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath,
                              final FTPUploadingConfig ftpUploadingConfig) {
        openLocalWord(fileName, filePath, ftpUploadingConfig, Params.OfficeVersion.COMPATIBLE,
                MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath,
                              final FTPUploadingConfig ftpUploadingConfig, final Params.OfficeVersion version) {
        openLocalWord(fileName, filePath, ftpUploadingConfig, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalWord(final String fileName, final String filePath,
                              final FTPUploadingConfig ftpUploadingConfig,
                              @NonNull final Params.OfficeVersion version, final String documentId) {
        // FTP variant: no user name is sent, and this overload has no custom-fields argument, so
        // launchLocal receives null.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(resolveRawFileType(version, ".doc"));
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveWordPreferences(params);
        launchLocal(params, null);
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath, final String user,
                               final CustomFields customFields) {
        openRemoteWord(fileName, filePath, user, customFields, Params.OfficeVersion.COMPATIBLE,
                MD5Utils.md5(fileName));
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath, final String user,
                               final CustomFields customFields, final Params.OfficeVersion version) {
        openRemoteWord(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath, final String user,
                               final CustomFields customFields, @NonNull final Params.OfficeVersion version,
                               final String documentId) {
        // Remote documents keep their source in the remote path; launchDocument decides later
        // whether to stream or download it.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(resolveRawFileType(version, ".doc"));
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveWordPreferences(params);
        // Delegates to openRemoteWord(Params, CustomFields), which launches remotely without
        // applying preferences again.
        openRemoteWord(params, customFields);
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath,
                               final FTPUploadingConfig ftpUploadingConfig) {
        openRemoteWord(fileName, filePath, ftpUploadingConfig, Params.OfficeVersion.COMPATIBLE,
                MD5Utils.md5(fileName));
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath,
                               final FTPUploadingConfig ftpUploadingConfig, final Params.OfficeVersion version) {
        openRemoteWord(fileName, filePath, ftpUploadingConfig, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openRemoteWord(final String fileName, final String filePath,
                               final FTPUploadingConfig ftpUploadingConfig,
                               @NonNull final Params.OfficeVersion version, final String documentId) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(resolveRawFileType(version, ".doc"));
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveWordPreferences(params);
        // Calls launchRemote directly with null custom fields, since this overload takes none.
        launchRemote(params, null);
    }

    @Override
    public void createExcel(final String fileName, final String user, final CustomFields customFields) {
        // New spreadsheets are always EXCEL_X at LATEST, with the storage path assigned in
        // launchDocument.
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(user);
        params.setFileName(fileName);
        params.setNewDocument(true);
        saveExcelPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void createExcel(final String fileName, final FTPUploadingConfig ftpUploadingConfig,
                            final CustomFields customFields) {
        // Same as the user-based variant, but with no user name and with the FTP upload settings
        // stored on the Params.
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setFileName(fileName);
        params.setNewDocument(true);
        saveExcelPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalExcel(final String fileName, final String filePath, final String user,
                               final CustomFields customFields, @NonNull final Params.OfficeVersion version) {
        // Unlike Word, the spreadsheet overloads have no COMPATIBLE default and take the version
        // from the caller, defaulting only the document id to MD5(fileName).
        openLocalExcel(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalExcel(final String fileName, final String filePath, final String user,
                               final CustomFields customFields, @NonNull final Params.OfficeVersion version,
                               final String documentId) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        // resolveRawFileType is applied after the version is stored here, but both resolve a null
        // version to LATEST, so the order does not change the result.
        params.setRawFileType(resolveRawFileType(version, ".xls"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        // May overwrite the document id and open mode chosen above when excelParameters is set.
        saveExcelPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalExcel(final String fileName, final String filePath,
                               final FTPUploadingConfig ftpUploadingConfig, final CustomFields customFields,
                               @NonNull final Params.OfficeVersion version, final String documentId) {
        // FTP variant: no user name is sent, and the upload settings travel with the Params into
        // launchLocal.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".xls"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveExcelPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openRemoteExcel(final String fileName, final String filePath, final String user,
                                final CustomFields customFields, @NonNull final Params.OfficeVersion version) {
        openRemoteExcel(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openRemoteExcel(final String fileName, final String filePath, final String user,
                                final CustomFields customFields, @NonNull final Params.OfficeVersion version,
                                final String documentId) {
        // Remote spreadsheets keep their source in the remote path; launchDocument later chooses
        // streaming or download.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".xls"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveExcelPreferences(params);
        // Goes through openRemoteExcel(Params, CustomFields), which calls launchRemote.
        openRemoteExcel(params, customFields);
    }

    @Override
    public void openRemoteExcel(final String fileName, final String filePath,
                                final FTPUploadingConfig ftpUploadingConfig, final CustomFields customFields,
                                @NonNull final Params.OfficeVersion version, final String documentId) {
        // FTP variant: no user name is sent, and launchRemote is called directly with the caller's
        // custom fields.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".xls"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        saveExcelPreferences(params);
        launchRemote(params, customFields);
    }

    @Override
    public void createPresentation(final String fileName, final String user, final CustomFields customFields) {
        Params params = new Params(Params.SourceType.NEW);
        // New presentations are always POWER_POINT_X at LATEST.
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(user);
        params.setFileName(fileName);
        params.setNewDocument(true);
        savePresentationPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void createPresentation(final String fileName, final FTPUploadingConfig ftpUploadingConfig,
                                   final CustomFields customFields) {
        // Same as the user-based variant, but with no user name and with FTP upload settings on
        // the Params.
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setFileName(fileName);
        params.setNewDocument(true);
        savePresentationPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalPresentation(final String fileName, final String filePath, final String user,
                                      final CustomFields customFields,
                                      @NonNull final Params.OfficeVersion version) {
        // The document id defaults to MD5(fileName) unless presentationParameters supplies one.
        openLocalPresentation(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openLocalPresentation(final String fileName, final String filePath, final String user,
                                      final CustomFields customFields,
                                      @NonNull final Params.OfficeVersion version, final String documentId) {
        // Local presentation: the path is used as given, and buildOpenIntent later requires that
        // the file exists.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".ppt"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        savePresentationPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openLocalPresentation(final String fileName, final String filePath,
                                      final FTPUploadingConfig ftpUploadingConfig,
                                      final CustomFields customFields,
                                      @NonNull final Params.OfficeVersion version, final String documentId) {
        // FTP variant: no user name is sent; the raw type is resolved before the version, with
        // both resolving a null version to LATEST.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setLocalDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setRawFileType(resolveRawFileType(version, ".ppt"));
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        savePresentationPreferences(params);
        launchLocal(params, customFields);
    }

    @Override
    public void openRemotePresentation(final String fileName, final String filePath, final String user,
                                       final CustomFields customFields,
                                       @NonNull final Params.OfficeVersion version) {
        openRemotePresentation(fileName, filePath, user, customFields, version, MD5Utils.md5(fileName));
    }

    @Override
    public void openRemotePresentation(final String fileName, final String filePath, final String user,
                                       final CustomFields customFields,
                                       @NonNull final Params.OfficeVersion version, final String documentId) {
        // Remote presentation: the source is kept in the remote path, and launchDocument later
        // chooses streaming or download.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(user);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".ppt"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        savePresentationPreferences(params);
        // Goes through openRemotePresentation(Params, CustomFields), which calls launchRemote.
        openRemotePresentation(params, customFields);
    }

    @Override
    public void openRemotePresentation(final String fileName, final String filePath,
                                       final FTPUploadingConfig ftpUploadingConfig,
                                       final CustomFields customFields,
                                       @NonNull final Params.OfficeVersion version, final String documentId) {
        // FTP variant: no user name is sent, and launchRemote is called directly.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRemoteDocPath(filePath);
        params.setOffictOpenUserName(null);
        params.setFTPUploadingConfig(ftpUploadingConfig);
        params.setOfficeVersion(resolveVersion(version));
        params.setRawFileType(resolveRawFileType(version, ".ppt"));
        params.setFileName(fileName);
        params.setDocumentId(documentId);
        savePresentationPreferences(params);
        launchRemote(params, customFields);
    }

    /**
     * Copies presentation options into the Params and stores its menu and action flags. Unlike
     * saveWordPreferences it does not clear the store first, so keys that putDocumentPreferences
     * does not rewrite keep their earlier values.
     */
    private void savePresentationPreferences(Params params) {
        if (presentationParameters != null) {
            setLicenseType(presentationParameters.isOfflineLicense());
            params.setRenameFile(presentationParameters.getRenameFile());
            // A null open-mode type falls back to "Normal"; otherwise the mode's name is sent,
            // which buildOpenIntent passes on as "OpenMode".
            params.setOffictOpenMode(presentationParameters.getOpenModeType() != null
                    ? presentationParameters.getOpenModeName() : "Normal");
            String documentId = presentationParameters.getDocumentId();
            // Example: a null parameters id with file name "a.pptx" gives MD5("a.pptx"); a
            // non-null id replaces whatever the caller passed.
            params.setDocumentId(documentId == null ? MD5Utils.md5(params.getFileName()) : documentId);
            params.setWatermarkText(presentationParameters.getWatermarkText());
            params.setWatermarkColor(presentationParameters.getWatermarkColor());
            params.setDocumentSettings(presentationParameters.getDocumentSettings());
            params.setDocumentOptions(presentationParameters.getDocumentOptions());

            Context context = getContext();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        getPreferencesName(), Context.MODE_PRIVATE).edit();
                putAppUrl(editor);
                putDocumentPreferences(presentationParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Same flow as the presentation method, without the Word-only options and settings, and also
     * without clearing the store first.
     */
    private void saveExcelPreferences(Params params) {
        if (excelParameters != null) {
            setLicenseType(excelParameters.isOfflineLicense());
            params.setRenameFile(excelParameters.getRenameFile());
            // Falls back to "Normal" when no open-mode type is set.
            params.setOffictOpenMode(excelParameters.getOpenModeType() != null
                    ? excelParameters.getOpenModeName() : "Normal");
            String documentId = excelParameters.getDocumentId();
            // A null parameters id falls back to MD5 of the Params file name, which the caller set
            // before this call.
            params.setDocumentId(documentId == null ? MD5Utils.md5(params.getFileName()) : documentId);
            params.setWatermarkText(excelParameters.getWatermarkText());
            params.setWatermarkColor(excelParameters.getWatermarkColor());
            params.setDocumentSettings(excelParameters.getDocumentSettings());
            params.setDocumentOptions(excelParameters.getDocumentOptions());
            Context context = getContext();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        getPreferencesName(), Context.MODE_PRIVATE).edit();
                putAppUrl(editor);
                putDocumentPreferences(excelParameters, editor);
                editor.apply();
            }
        }
    }

    private void launchRemote(Params params, CustomFields customFields) {
        // REMOTE lets launchDocument choose between streaming and downloading.
        launchDocument(params, customFields, Params.LaunchType.REMOTE);
    }

    private void launchLocal(Params params, CustomFields customFields) {
        // LOCAL sends the Params straight to openWithParams after the common launch steps.
        launchDocument(params, customFields, Params.LaunchType.LOCAL);
    }

    /**
     * Common entry point for every create and open call.
     */
    private void launchDocument(final Params params, final CustomFields customFields,
                                final Params.LaunchType type) {

        // The licence is checked before anything is shown; an invalid licence dispatches
        // InvalidLicenseEvent, reports the error and stops without touching session state.
        if (isLicenseInvalid()) {
            dispatchLicenseEvent(new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
            reportError(new IllegalArgumentException("无效的序列号"));
            return;
        }

        setCustomFields(customFields);
        Bundle extras = new Bundle();
        extras.putParcelable("Params", params);
        // The invoking screen is shown before the storage path is assigned, so for new documents
        // its bundle holds the same Params object that is filled in just below.
        showInvokingScreen(extras);

        // 新建文档时在应用存储中生成文档路径
        if (Params.SourceType.NEW == params.getSourceType()) {
            // If storage returns null, the local path stays unset and buildOpenIntent later
            // reports the document as missing.
            File newFile = AppStorages.of(getContext()).newDocumentFile(params.getFileName(),
                    params.getRawFileType().getSuffix());
            if (newFile != null) {
                params.setLocalDocPath(newFile.getAbsolutePath());
            }
        }

        switch (type) {
            case LOCAL:
                // Local and new documents open at once.
                openWithParams(params);
                break;
            case REMOTE:
                if (params.isStreamMode()) {
                    // Stream mode prepares the stream first and then opens through the same path
                    // as local documents.
                    prepareStreamDocument(params);
                    openWithParams(params);
                } else {
                    // Without stream mode the file is downloaded first, using the file name, the
                    // raw type's suffix and name, and the Params' download settings.
                    downloadDocument(params.getFileName(), params.getRawFileType().getSuffix(),
                            params.getRemoteDocPath(), params, params.getRawFileType().name(),
                            params.getDownloadParams(), getDownloadConfig());
                }
                break;
            default:
                break;
        }
    }

    /**
     * The key prefixes must match those read in the getMenuBarView*List and
     * getDisallowedActionList methods. An item that is not set is removed rather than stored as
     * false, and those readers use false for a missing key.
     */
    private void putDocumentPreferences(WPSDocumentParameters documentParameters,
                                        final SharedPreferences.Editor editor) {

        // These three flags are written on every call, overwriting earlier values whether true or
        // false.
        editor.putBoolean("wps_revision_mode", documentParameters.isRevisionMode());
        editor.putBoolean("wps_revision_panel_visible", documentParameters.isRevisionPanelVisible());
        editor.putBoolean("wps_use_stylus", documentParameters.isUseStylus());

        WPSMenuBarViewHiddenList hiddenList = documentParameters.getMenuBarViewHiddenList();
        // A null list leaves existing "Hidden_" keys untouched; only the Word path clears the
        // whole store first.
        if (hiddenList != null) {
            hiddenList.forEachItem(new WPSMenuBarViewHiddenList.Itr() {
                @Override
                public void visit(WPSMenuBarViewHiddenList list, String namedMenu, boolean set) {
                    if (set) {
                        editor.putBoolean("Hidden_" + namedMenu, true);
                    } else {
                        editor.remove("Hidden_" + namedMenu);
                    }
                }
            });
        }
        WPSMenuBarViewDisabledList disabledList = documentParameters.getMenuBarViewDisabledList();
        // A null list leaves existing "Disabled_" keys untouched.
        if (disabledList != null) {
            disabledList.forEachItem(new WPSMenuBarViewDisabledList.Itr() {
                @Override
                public void visit(WPSMenuBarViewDisabledList list, String disabledMenu, boolean set) {
                    if (set) {
                        editor.putBoolean("Disabled_" + disabledMenu, true);
                    } else {
                        editor.remove("Disabled_" + disabledMenu);
                    }
                }
            });
        }
        WPSDisallowedActionList disallowedList = documentParameters.getDisallowedActionList();
        // A null list leaves existing "Disallow_" keys untouched.
        if (disallowedList != null) {
            disallowedList.forEachItem(new WPSDisallowedActionList.Itr() {
                @Override
                public void visit(WPSDisallowedActionList list, String disabledAction, boolean set) {
                    if (set) {
                        editor.putBoolean("Disallow_" + disabledAction, true);
                    } else {
                        editor.remove("Disallow_" + disabledAction);
                    }
                }
            });
        }
    }

    /**
     * The Word path runs the interceptor before reading wordParameters, so an interceptor can
     * supply, change or remove the parameters before they are applied.
     */
    private void saveWordPreferences(final Params params) {
        if (wordInterceptor != null) {
            // The interceptor receives the current value, possibly null, and its result replaces
            // it; returning null skips everything below.
            wordParameters = wordInterceptor.intercept(wordParameters);
        }

        if (wordParameters != null) {
            setLicenseType(wordParameters.isOfflineLicense());
            params.setOffictOpenMode(wordParameters.getOpenModeType() != null
                    ? wordParameters.getOpenModeName() : "Normal");
            params.setRenameFile(wordParameters.getRenameFile());
            String documentId = wordParameters.getDocumentId();
            // Same id rule as the other types: the parameters' id if set, otherwise MD5 of the
            // file name.
            params.setDocumentId(documentId == null ? MD5Utils.md5(params.getFileName()) : documentId);
            // Word options and settings are copied only on this path; the spreadsheet and
            // presentation paths never set them.
            params.setWordOptions(wordParameters.getWordOptions());
            params.setWordSettings(wordParameters.getWordSettings());
            params.setWatermarkText(wordParameters.getWatermarkText());
            params.setWatermarkColor(wordParameters.getWatermarkColor());
            params.setDocumentSettings(wordParameters.getDocumentSettings());
            params.setDocumentOptions(wordParameters.getDocumentOptions());

            Context context = getContext();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(
                        getPreferencesName(), Context.MODE_PRIVATE).edit();
                // 注意这里需要清空所有的缓存数据
                editor.clear();
                // Written after the clear, so the WPS app download URL survives; otherwise
                // openWithParams would read the empty default.
                putAppUrl(editor);
                putDocumentPreferences(wordParameters, editor);
                editor.apply();
            }
        }
    }

    @Override
    OfficeService getOfficeService() {
        // Unwraps the SDK OfficeService from the bound local service; null while the service is
        // not bound.
        return officeService != null ? officeService.getOfficeService() : null;
    }

    private void setLicenseType(boolean offline) {
        // Overwrites the previous choice on every call, so the last applied parameters decide the
        // serial-number key.
        if (offline) {
            licenseType = WPSAppLicenseType.OFFLINE;
        } else {
            licenseType = WPSAppLicenseType.ONLINE;
        }
    }

    /**
     * Stores the Params and starts the session before any check, so later callbacks and a resumed
     * download screen see the same pendingParams.
     */
    @Override
    protected void openWithParams(Params params) {
        pendingParams = params;
        initSession(pendingParams);

        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(getContext());
        // The first stored serial-number row decides the edition; no rows means the open is
        // reported as failed with an invalid serial number.
        List<AppSerialNumbers> serialNumberList = sqLitDbHelper.serialNumber().findAll();
        if (serialNumberList == null || serialNumberList.isEmpty()) {
            reportFailure("无效的序列号");
            return;
        }

        String name = serialNumberList.get(0).getProduct();
        // The edition comes from the stored row's product name, not from getProduct as in
        // getAppEdition.
        WPSOfficeAgent.WPSAppEdition appEdition = "OFFICE_ENT".equals(name) ?
                WPSOfficeAgent.WPSAppEdition.PROFESSIONAL : WPSOfficeAgent.WPSAppEdition.PERSONAL;

        // 判断是否需要先安装 WPS 应用程序
        if (!WPSAppHelper.isWPSAppEnabled(getContext().getPackageManager(), appEdition)) {
            // The app download screen receives the Params, custom fields and headers so the open
            // can continue once the app is installed.
            showNotice("WPS 应用尚未安装，正在下载");

            final SharedPreferences preferences = getContext().getSharedPreferences(
                    getPreferencesName(), Context.MODE_PRIVATE);
            String url = preferences.getString("wps_app_url", "");

            Intent down = new Intent(getContext(), WPSAppDownloadActivity.class);
            // NEW_TASK is needed because getContext may not be an Activity; NO_HISTORY keeps the
            // download screen off the back stack.
            down.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            down.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            down.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            down.setAction(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            bundle.putString("address", url);
            bundle.putParcelable("params", params);
            bundle.putParcelable("fields", getCustomFields());
            bundle.putParcelable("headers", getHeaders());
            down.putExtras(bundle);
            getContext().startActivity(down);
        } else {
            // 通过服务来启动 WPS
            bindSessionParams(pendingParams);

            if (serviceBound && officeService != null) {
                // An existing connection is reused and the document opens at once.
                launchWithService();
            } else {
                Intent bindService = new Intent(getContext(),
                        RHOfficeService.class);
                // Otherwise binding is asynchronous, and onServiceConnected calls
                // launchWithService when the service is ready.
                getContext().bindService(bindService,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Builds the launch intent for the office app. Every failure path reports a reason and returns
     * null: null params, null context, no serial number, neither app package installed (service
     * launch), or a missing local file.
     */
    private Intent buildOpenIntent(Params params, boolean useServiceLaunch) {
        if (params == null) {
            reportFailure("无效的参数！");
            return null;
        }

        if (getContext() == null) {
            reportFailure("无效的调用，Context为null！");
            return null;
        }

        final Context context = getContext();
        String packageName = context.getPackageName();
        String user = params.getOffictOpenUserName();
        String openMode = params.getOffictOpenMode();

        Intent openWPSFileIntent = new Intent();

        // These keys are read by the office app; the save and close broadcast flags make it report
        // back when the document is saved or closed.
        Bundle bundle = new Bundle();
        // 第三方应用的包名
        bundle.putString("ThirdPackage", packageName);
        bundle.putBoolean("BackKeyDown", true);
        bundle.putBoolean("HomeKeyDown", true);
        // 关闭文档后发送关闭广播
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("UserName", user);
        bundle.putBoolean("CacheFileInvisible", true);

        // 指定水印内容及颜色
        if (params.getWatermarkText() != null && params.getWatermarkText().trim().length() > 0) {
            bundle.putString("WaterMaskText", params.getWatermarkText());
            bundle.putInt("WaterMaskColor", params.getWatermarkColor());
        }
        // 指定文档打开的模式
        bundle.putString("OpenMode", openMode);
        bundle.putBoolean("DisplayView", true);
        // 保存文档后发送保存广播
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("ClearBuffer", true);
        bundle.putBoolean("ClearTrace", true);
        bundle.putBoolean("ClearFile", false);
        bundle.putBoolean("AutoJump", true);
        // 禁止截屏
        bundle.putBoolean("isScreenshotForbid", true);

        // word文件定制
        if (wordParameters != null) {
            bundle.putBoolean("EnterReviseMode", wordParameters.isRevisionMode());
            bundle.putBoolean("ShowReviewingPaneRightDefault", wordParameters.isRevisionPanelVisible());
        }

        SQLitDbHelper sqLitDbHelper = new SQLitDbHelper(context);
        List<AppSerialNumbers> serialNumberList = sqLitDbHelper.serialNumber().findAll();
        if (serialNumberList == null || serialNumberList.isEmpty()) {
            reportFailure("无效的序列号");
            return null;
        }

        AppSerialNumbers serialNumbers = serialNumberList.get(0);
        // Offline licences put the serial under "SerialNumberOtherPc", and online ones under
        // "SerialNumberOther".
        if (licenseType.equals(WPSAppLicenseType.OFFLINE)) {
            bundle.putString("SerialNumberOtherPc", serialNumbers.getSerialNumber());
        } else {
            bundle.putString("SerialNumberOther", serialNumbers.getSerialNumber());
        }

        // The value comes from the host app's manifest metadata named "OfficeAgentAPIName".
        bundle.putString("agentClassName", AppUtils.getAppMetaData(context, "OfficeAgentAPIName"));

        openWPSFileIntent.putExtras(bundle);
        openWPSFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openWPSFileIntent.setAction(Intent.ACTION_VIEW);
        // Service launch targets PreStartActivity2 in whichever of the two packages is installed,
        // checking "com.kingsoft.moffice_pro" first. Direct launch always targets PreStartActivity
        // in "cn.wps.moffice_eng".
        if (useServiceLaunch) {
            if (AppUtils.checkPackage(context, "com.kingsoft.moffice_pro")) {
                openWPSFileIntent.setClassName("com.kingsoft.moffice_pro",
                        "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "cn.wps.moffice_eng")) {
                openWPSFileIntent.setClassName("cn.wps.moffice_eng",
                        "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else {
                reportFailure("设备上没有安装WPS应用！");
                return null;
            }
        } else {
            openWPSFileIntent.setClassName("cn.wps.moffice_eng",
                    "cn.wps.moffice.documentmanager.PreStartActivity");
        }

        String localDocPath = params.getLocalDocPath();
        // Outside stream mode the local file must exist; otherwise the failure is reported and the
        // user is told the document does not exist.
        if (!params.isStreamMode()) {
            // 当前文档存在，则展示该文档
            if (localDocPath != null) {
                File file = new File(localDocPath);
                if (file.exists()) {
                    if (useServiceLaunch) {
                        // Service launch passes a plain file Uri, with the MIME type taken from
                        // the content resolver.
                        Uri uri = Uri.fromFile(file);
                        openWPSFileIntent.setDataAndType(uri,
                                context.getContentResolver().getType(uri));
                    } else {
                        final String FILE_PROVIDER_SUFFIX = ".OfficeFileProvider";
                        // Direct launch shares the file through FileProvider and grants read
                        // access. For example, host package "com.example.app" gives the authority
                        // "com.example.app.OfficeFileProvider", which must match the provider
                        // declared by the host app.
                        Uri data = FileProvider.getUriForFile(context,
                                context.getApplicationInfo().packageName
                                        + FILE_PROVIDER_SUFFIX, file);
                        openWPSFileIntent.setDataAndType(data,
                                Utils.getMimeType(file.getAbsolutePath()));
                        openWPSFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    return openWPSFileIntent;
                }
            }
            reportFailure("无法打开不存在的文档！");
            showMessage("文档不存在");
            return null;
        } else {
            if (useServiceLaunch) {
                // In stream mode the local path is parsed as a URI string rather than checked as a
                // file.
                Uri uri = Uri.parse(localDocPath);
                openWPSFileIntent.setDataAndType(uri, context.getContentResolver().getType(uri));
            } else {
                // Direct launch only shows a message in stream mode and still returns the intent,
                // with no data set.
                showMessage("非个人版支持的功能");
            }

            return openWPSFileIntent;
        }
    }

    /**
     * Clamps the limit into 1 to 5, except that values below 1 become 2. For example, a call with
     * 0 allows two retries and a call with 9 allows five.
     */
    private boolean tryAcquireRetry(int maxRetries) {
        if (maxRetries < 1) {
            maxRetries = 2;
        } else if (maxRetries > 5) {
            maxRetries = 5;
        }
        // Increments before comparing, so with a limit of 5 calls one to five return true and the
        // sixth returns false.
        return retryCount.incrementAndGet() <= maxRetries;
    }

    private void resetRetryCount() {
        retryCount.set(0);
    }

    /**
     * 直接启动 WPS 的文档页面来打开当前文档。
     */
    private void startDocumentActivity() {
        // Starts the office app's document screen without the service. The intent is started only
        // when getContext is an Activity; otherwise nothing starts and cause stays null.
        Throwable cause = null;
        Context context = getContext();
        Intent openIntent = buildOpenIntent(pendingParams, false);
        try {
            if (context instanceof Activity) {
                context.startActivity(openIntent);
            }
        } catch (ActivityNotFoundException e) {
            cause = e;
            e.printStackTrace();
        }

        // onDocumentLaunched is always called afterwards, so listeners hear about both success and
        // an ActivityNotFoundException.
        onDocumentLaunched(pendingParams.getLocalDocPath(),
                pendingParams.getRawFileType(), cause);
    }

    /**
     * Requires officeService to be non-null and pendingParams to be set, which openWithParams and
     * onServiceConnected guarantee before calling.
     */
    private void launchWithService() {

        // A null intent has already been reported by buildOpenIntent; an extra
        // IllegalArgumentException is reported here as well.
        Intent openFileIntent = buildOpenIntent(pendingParams, true);
        if (openFileIntent == null) {
            reportError(new IllegalArgumentException("无效的参数"));
            return;
        }

        // The service receives the Params, the Word options, the prepared intent, the session id
        // and this agent as callback; the returned code picks the branch below.
        int errno = officeService.openDocument(pendingParams,
                wordParameters,
                openFileIntent, sessionId, this);
        switch (errno) {
            case 1:
                resetRetryCount();
                break;
            case -1:
                resetRetryCount();
                // The callback is registered before the direct start, so launched, saved and
                // closed notifications still reach this agent.
                officeService.setCallback(this);
                startDocumentActivity();
                break;
            case -3:
                // 服务暂不可用，延迟重试
                if (tryAcquireRetry(5)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again after the delay because a disconnect in the meantime
                            // sets officeService to null.
                            if (officeService != null) {
                                launchWithService();
                            } else {
                                resetRetryCount();
                                reportError(new ServiceDisconnectedException("WPS文档服务无法启动！"));
                            }
                        }
                    }, 500);
                } else {
                    resetRetryCount();
                    reportError(new ServiceDisconnectedException("WPS文档服务无法启动！"));
                }
                break;
            default:
                // Any other code is left alone and the retry counter is not reset.
                break;
        }
    }

    /**
     * Handles a save reported by the service callback or an internal event; a null path is
     * ignored.
     */
    private void handleSaveEvent(final WPSDocumentOnSaveEvent event,
                                 SerializableSessionId eventSessionId) {
        if (event.getPath() == null) {
            return;
        }

        // 判断是否为当前会话的文档
        Context context = getContext();
        SharedPreferences preferences = context.getSharedPreferences(
                getSessionPreferencesName(),
                Context.MODE_PRIVATE);
        SerializableSessionId currentSessionId = this.sessionId;
        String key = currentSessionId == null ? "" : currentSessionId.getId();
        // The recorded hash comes from onDocumentLaunched; without a record the "path_unknown"
        // placeholder is compared instead.
        String persistedDocMD5 = preferences.getString(key, "path_unknown");
        // Only the enterprise product drops saves of documents not recorded for the current
        // session; other products accept every path.
        if (!MD5Utils.md5(event.getPath()).equals(persistedDocMD5) && Product.OFFICE_ENT == getProduct()) {
            return;
        }

        // For the startup product an unsaved event only shows a cancellation message; other
        // products go on and notify listeners.
        if (!event.getSaved() && Product.OFFICE_STARTUP == getProduct()) {
            showMessage("您已选择取消保存对文档内容的修改");
            return;
        }

        // The path goes through resolveDocumentPath first, and save-as events are reported with
        // the second argument false.
        notifyDocumentSaved(resolveDocumentPath(event.getPath()), !event.getSaveAs());

        String localPath = event.getPath();
        if (localPath == null || localPath.trim().length() == 0) {
            return;
        }

        File localDocFile = new File(localPath);
        // Uploading happens only when the saved file exists and the pending session has a
        // non-blank upload URL; otherwise the failure is reported.
        if (localDocFile.exists()) {
            if (pendingParams != null) {
                String docUploadingUrl = pendingParams.getUploadUrl();
                if (docUploadingUrl != null && docUploadingUrl.trim().length() > 0) {
                    // The event's session id, not the agent's current one, is passed along with
                    // the upload.
                    uploadDocument(docUploadingUrl, localDocFile, eventSessionId);
                } else {
                    reportFailure("无效的上传地址!");
                }
            } else {
                reportFailure("无会话数据");
            }
        }
    }

    private void handleCloseEvent(final WPSDocumentOnCloseEvent event,
                                  SerializableSessionId eventSessionId) {
        // Reports the close with true, unlike onDocServiceDetached; the event's session id is not
        // used.
        notifyDocumentClosed(resolveDocumentPath(event.getPath()), true);
    }

    @Override
    protected void onInternalEvent(InternalEventType.TypeName eventType,
                                   final Parcelable parcelable, final SerializableSessionId eventSessionId) {
        // The parent handles the event first. Each case below casts the parcelable to the event
        // class for that type, so a mismatched payload throws ClassCastException.
        super.onInternalEvent(eventType, parcelable, eventSessionId);
        switch (eventType) {
            case WPS_SCF_MODE_DOWNLOAD_FAILED: {
                DocumentDownloadFailedEvent failedEvent = (DocumentDownloadFailedEvent) parcelable;
                handleDownloadFailed(failedEvent);
                // The download failure is reported first, then finishDocumentSession cleans up the
                // stream session using the event's URL and shows a message.
                finishDocumentSession(failedEvent.getUrl(), "无法从服务器下载文档数据流");
                break;
            }
            case WPS_FILE_SAVED:
                handleSaveEvent((WPSDocumentOnSaveEvent) parcelable, eventSessionId);
                break;
            case WPS_SCF_MODE_OPENED: {
                WPSDocumentOnOpenEvent openEvent = (WPSDocumentOnOpenEvent) parcelable;
                // Open results arriving as internal events are forwarded the same way as
                // onDocumentLaunched, but without recording the session path hash.
                notifyDocumentOpened(openEvent.getPath(), Params.DocType.MSO.getType(),
                        openEvent.getFileType(), openEvent.getError());
                break;
            }
            case WPS_SCF_MODE_OPEN_FAILED: {
                WPSDocumentOnOpenFailedEvent openFailedEvent = (WPSDocumentOnOpenFailedEvent) parcelable;
                // The error is reported before the stream session is torn down with a message
                // about the data format.
                reportError(openFailedEvent.getError());
                finishDocumentSession(openFailedEvent.getPath(), "错误的文档数据流格式");
                break;
            }
            case WPS_FILE_CLOSED:
                handleCloseEvent((WPSDocumentOnCloseEvent) parcelable, eventSessionId);
                break;
            case WPS_APP_DOWNLOAD_FAILED:
                // App download and install problems, including an install still pending, are all
                // reported as errors.
                reportError(new RuntimeException("下载 WPS 应用失败"));
                break;
            case WPS_APP_INSTALL_FAILED:
                reportError(new RuntimeException("安装 WPS 应用失败"));
                break;
            case WPS_APP_INSTALL_PENDING:
                reportError(new RuntimeException("正在安装 WPS 应用，请等待安装完成。"));
                break;
            case WPS_CLIENT_SERVICE_STOPPED:
                // Stopping of the client service is delegated to onClientServiceStopped.
                onClientServiceStopped();
                break;
            default:
                break;
        }
    }
}
