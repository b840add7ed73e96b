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
 * 文档代理的公共部分：把具体代理提供的设置（超时、字段、参数、日志级别）交给内部实现，
 * 并提供各类文档代理共用的会话、授权、通知和下载上传操作。
 */
public abstract class AbstractDocumentsAgent extends DocumentsAgentInternal {

    // ---- 由具体代理提供 ----

    /** 连接超时（秒） */
    public abstract int getMinTimeout();

    /** 读超时（秒），也是无响应重试的间隔 */
    public abstract int getMinRetryDelay();

    /** 写超时（秒），也是无响应重试的次数 */
    public abstract int getMinRetryCount();

    protected abstract Params getParams2();

    protected abstract void setParams(Params params);

    /** 表单字段：上传时随文档提交 */
    protected abstract CustomFields getCustomFields();

    protected abstract void setCustomFields(CustomFields fields);

    /** 附加字段：作为请求头发送 */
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

    /** 关闭会话并清除应用数据 */
    public abstract void clearAppData();

    /** 解除绑定并复位（实例被销毁时调用） */
    protected abstract void refresh();

    /** 用 PDF 编辑器打开已在本地的文档 */
    protected abstract void openWithEditor(Params params);

    /** 用 WPS 打开已在本地的 Office 文档 */
    protected abstract void openWithParams(Params params);

    // ---- 内部实现所需 ----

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
     * 关闭文档：给定的是当前文档或为 null 时，不再保留当前文档的参数。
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

    // ---- 生命周期 ----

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
     * 解除绑定、复位并停止代理。
     */
    @Override
    public void destroy() {
        refresh();
        shutdown();
    }

    /**
     * 停止代理后用原来的序列号重新初始化。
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
     * 停止代理：注销事件接收、停止网络请求、销毁会话。未初始化时什么也不做。
     */
    protected void shutdown() {
        if (getStatus() != Status.DEAD) {
            shutDown();
        }
    }

    /**
     * 用序列号初始化代理（检查权限、保存并校验序列号、建立会话）。
     */
    protected void setSerialNumbers(AppSerialNumbers serialNumbers) {
        initialize(serialNumbers);
    }

    protected AppSerialNumbers loadSerialNumbers(Context context) {
        return loadSerialNumber(context);
    }

    /**
     * 结束当前文档会话。
     */
    protected void close2() {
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
     * 确保文档服务在运行。
     */
    protected void ensureClientServiceRunning() {
        Context context = getContext();
        if (context != null && !AppUtils.isServiceRunning(context, RHOfficeService.class.getName())) {
            context.startService(new Intent(context, RHOfficeService.class));
        }
    }

    // ---- 子类使用的操作 ----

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
     * 下载页面是否显示授权企业名称。
     */
    protected boolean isCacheEnabled() {
        return isCorpInfoVisible();
    }

    protected boolean getDownloadConfig() {
        return isCorpInfoVisible();
    }

    /**
     * 当前序列号没有有效的校验记录时授权无效：没有记录、记录属于其它序列号、校验未通过或已过期。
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
     * 记录并提示一个失败。
     */
    protected void notifyError(String message) {
        logError(message);
        showToast(message);
    }

    protected void reportFailure(String message) {
        notifyError(message);
    }

    /**
     * 打开文档的过程出错：通知监听者并结束会话。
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
     * 记住当前打开的文档参数。
     */
    protected void rememberParams(Params params) {
        setParams(params);
    }

    protected void initSession(Params params) {
        rememberParams(params);
        ensureClientServiceRunning();
    }

    /**
     * 参数已就绪：记录文档会话并通知开始打开文档。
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
     * @param inPlace 保存在原路径为 true，另存为新路径为 false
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
     * 打开下载页面下载远程文档，完成后按 callbackType（文件类型名）打开。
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
     * 数据流模式：本地只生成占位文件。
     */
    protected void prepareStreamDocument(Params params) {
        prepareLocalFile(params);
    }

    protected String resolveDocumentPath(String path) {
        return getDocumentName(path);
    }

    /**
     * 上传文档时显示上传进度页面。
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
