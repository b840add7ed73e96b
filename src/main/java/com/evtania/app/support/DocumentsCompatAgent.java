/*
 * Acts as the Android-facing agent that sets up document sessions and keeps the state its base
 * class reads back through overridden getters: a weakly held Context, the owning library, custom
 * and extra fields, params, retry and timeout floors, and a network log level. Callers chain the
 * with/set/init methods, which return this. The init methods record the product and serial numbers
 * only while the agent is not yet available. wordService, excelService and presentationService
 * first store the parameters their callback prepares, then return executors whose methods forward
 * to the agent's inherited open, save, print, create, convert and export overloads.
 */
package com.evtania.app.support;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.DocumentsAgentLifecycle;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.ClearAppDataEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.AppSerialNumbers;

import java.lang.ref.WeakReference;

public final class DocumentsCompatAgent extends AbstractWPSDocumentsAgent {

    public enum NetworkLoggingLevel {
        DETAILED,
        BRIEF,
        NONE
    }

    public enum Original {
        CORDOVA,
        WEBAPP,
        DEEP_LINK,
        NATIVE
        ;

        /**
         * Trims and upper-cases the name. "webapp" and "cordova" match in any case. Null, blank or
         * any other text, "deep_link" included, gives NATIVE.
         */
        public static Original typeOf(final String name) {
            if (name == null || name.trim().length() == 0) {
                return NATIVE;
            }

            String text = name.trim().toUpperCase();
            if (text.equals("WEBAPP")) {
                return WEBAPP;
            } else if (text.equals("CORDOVA")) {
                return CORDOVA;
            } else {
                return NATIVE;
            }
        }
    }

    /**
     * Held weakly so the agent does not keep the Context alive. getContext can return null once it
     * has been collected, which is why callers check for null.
     */
    private WeakReference<Context> contextRef = null;

    private CustomFields extraFields = null;
    private CustomFields customFields = null;
    private Params params = null;
    private Original original = Original.NATIVE;

    /**
     * Never null, because setNetworkLoggingLevel turns null into NONE. That keeps the switch in
     * getHttpLogLevel from throwing on a null enum.
     */
    private NetworkLoggingLevel networkLoggingLevel = NetworkLoggingLevel.BRIEF;

    /**
     * Each of these three floors starts at DEFAULT_TIMEOUT, and its setter clamps to at least that
     * value. A call with 0 or a negative number leaves the default in place.
     */
    private int minTimeout = DocumentsAgentLifecycle.DEFAULT_TIMEOUT;
    private int minRetryDelay = DocumentsAgentLifecycle.DEFAULT_TIMEOUT;
    private int minRetryCount = DocumentsAgentLifecycle.DEFAULT_TIMEOUT;
    private DocumentsLibrary library;

    /**
     * Package-private, so agents come from DocumentsLibrary. Both arguments are required, and a
     * null library throws the same exception even though the message only mentions Context.
     */
    DocumentsCompatAgent(Context context, DocumentsLibrary library) {
        super();
        if (context == null || library == null) {
            throw new IllegalArgumentException("无效的参数: Context = null");
        }

        this.contextRef = new WeakReference<>(context);
        this.library = library;
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated
    public static DocumentsCompatAgent newInstance(Context context) {
        // Delegates to the library singleton, so the agent it returns is whatever obtainAgent
        // gives for this context.
        return DocumentsLibrary.getInstance().obtainAgent(context);
    }

    @Override
    public int getMinTimeout() {
        return minTimeout;
    }

    @Override
    public int getMinRetryDelay() {
        return minRetryDelay;
    }

    @Override
    public int getMinRetryCount() {
        return minRetryCount;
    }

    @Override
    protected Params getParams2() {
        return this.params;
    }

    @Override
    public void reset() {
        // Drops both field sets before the base reset, so later sessions do not reuse them unless
        // they are set again.
        customFields = null;
        extraFields = null;
        super.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public Original getSessionPreferencesName() {
        return original;
    }

    /**
     * Shuts down a running session first, then reloads serial numbers from the context. If the
     * context has been collected, it only logs and returns, so no serial numbers are loaded.
     */
    public void getPreferencesName() {
        if (isAvailable()) {
            shutdown();
        }

        if (getContext() == null) {
            Log.e("ExampleSoft", "invalid context: null");
            return;
        }

        setSerialNumbers(loadSerialNumbers(getContext()));
    }

    @Override
    public Context getContext() {
        return this.contextRef.get();
    }

    @Override
    public void clearAppData() {
        // The session is closed before the broadcast. The broadcast is skipped if the context is
        // gone.
        closeSession();

        Context context = getContext();
        if (context != null) {
            final InternalEventType.TypeName type = InternalEventType.TypeName.CLEAR_APP_DATA;
            // Sent synchronously with a fresh RuntimeSessionId, and carries the class name of the
            // calling context.
            InternalIntents.broadcastSync(
                    context,
                    type,
                    new ClearAppDataEvent(context.getClass().getName()),
                    new RuntimeSessionId()
            );
        }
    }

    @Override
    protected void refresh() {
        unbindAndReset();
    }

    @Override
    protected void resetState() {
        super.resetState();
    }

    @Override
    protected CustomFields getCustomFields() {
        return customFields;
    }

    @Override
    protected CustomFields getExtraFields() {
        return extraFields;
    }

    @Override
    protected DocumentsLibrary getLibrary() {
        return library;
    }

    /**
     * Maps DETAILED to BODY, BRIEF (the default) to HEADERS, and NONE to NONE.
     */
    @Override
    protected HttpLoggingInterceptor.Level getHttpLogLevel() {
        switch (networkLoggingLevel) {
            case DETAILED:
                return HttpLoggingInterceptor.Level.BODY;
            case BRIEF:
                return HttpLoggingInterceptor.Level.HEADERS;
            case NONE:
            default:
                return HttpLoggingInterceptor.Level.NONE;
        }
    }

    @Override
    protected void setParams(Params params) {
        this.params = params;
    }

    @Override
    public DocumentsCompatAgent initOfficeEnterprise(String serialNumber) {
        return init2(Product.OFFICE_ENT, serialNumber);
    }

    protected void onMessage(String message) {
        // NOP
    }

    /**
     * 设置附加字段。
     *
     * @param params 附加字段。
     * @return 文档代理。
     */
    public DocumentsCompatAgent withExtraFields(CustomFields params) {
        setExtraFields(params);
        return this;
    }

    /**
     * 设置自定义字段。
     *
     * @param fields 自定义字段。
     * @return 文档代理。
     */
    public DocumentsCompatAgent withCustomFields(CustomFields fields) {
        setCustomFields(fields);
        return this;
    }

    /**
     * 添加生命周期监听。
     */
    public DocumentsCompatAgent withLifecycleListener(LifecycleListener listener) {
        return addLifecycleListener(listener);
    }

    /**
     * 设置因无响应重试的次数。重试间隔 {@link #setMinRetryDelay(int)}
     */
    public void setMinRetryCount(int minRetryCount) {
        this.minRetryCount = Math.max(minRetryCount, DocumentsAgentLifecycle.DEFAULT_TIMEOUT);
    }

    /**
     * 设置产品及序列号。
     *
     * @param product     产品。
     * @param serialNumber PDF 序列号。
     * @param wpsSerialCode WPS 序列号。
     * @return Agent 实例
     */
    public DocumentsCompatAgent initWithSerialNumbers(Product product, String serialNumber, String wpsSerialCode) {
        // Once the agent is available, the call does nothing and still returns this, so product
        // and serial numbers cannot be changed mid-session. The product's enum name is passed as
        // its identifier.
        if (!isAvailable()) {
            this.product = product;
            setSerialNumbers(new AppSerialNumbers(product.name(), serialNumber, wpsSerialCode));
        }
        return this;
    }

    @Override
    protected void setExtraFields(CustomFields extraFields) {
        this.extraFields = extraFields;
    }

    /**
     * @param listener 生命周期监听器
     * @return 文档代理
     */
    @Override
    public DocumentsCompatAgent removeLifecycleListener(LifecycleListener listener) {
        // Ignores null and unknown listeners. addLifecycleListener keeps each listener at most
        // once, so a single remove is enough.
        if (listener != null && this.lifecycleListeners.contains(listener)) {
            this.lifecycleListeners.remove(listener);
        }
        return this;
    }

    /**
     * 设置无响应重试的时间间隔，重试次数 {@link #setMinRetryCount(int)}
     */
    public void setMinRetryDelay(int minRetryDelay) {
        this.minRetryDelay = Math.max(minRetryDelay, DocumentsAgentLifecycle.DEFAULT_TIMEOUT);
    }

    /**
     * 初始化 Agent，WPS 序列号为空。
     *
     * @param product     打开文档的产品类型。
     * @param serialNumber PDF 序列号。
     *
     * @return 文档代理。
     */
    @Override
    public DocumentsCompatAgent init2(Product product, String serialNumber) {
        // The WPS serial code is always the empty string here.
        return initWithSerialNumbers(product, serialNumber, "");
    }

    /**
     * 清除已有的监听后注册生命周期事件监听。
     *
     * @param listener 生命周期监听器实现。
     *
     * @return 文档代理。
     */
    @SuppressWarnings("unused")
    @Deprecated
    public DocumentsCompatAgent setLifecycleListener(LifecycleListenerImpl listener) {
        this.lifecycleListeners.clear();
        //noinspection deprecation
        return addLifecycleListener(listener);
    }

    /**
     * 初始化 Agent。请使用 {@link #init2(Product, String)}
     *
     * @param product 打开文档的产品。
     * @param wpsSerialCode WPS 序列号。
     * @param serialNumber PDF 序列号。
     * @return Agent 实例。
     */
    @SuppressWarnings("DeprecatedIsStillUsed")
    @Override
    @Deprecated
    public DocumentsCompatAgent initLegacy(Product product, String wpsSerialCode, String serialNumber) {
        // Shows the deprecation notice first. The parameters arrive with the WPS code before the
        // PDF serial, and are passed on in initWithSerialNumbers' order: PDF serial, then WPS
        // code.
        showMessage("方法 initialize(Product product, String wpsSerialCode, String serialNumber) 已经不再使用，\n请使用替代方法 init(Product product, String serialNumber, String wpsSerialCode)");
        return initWithSerialNumbers(product, serialNumber, wpsSerialCode);
    }

    @Override
    protected void onInternalEvent(InternalEventType.TypeName eventType, Parcelable parcel, SerializableSessionId sessionId) {
        super.onInternalEvent(eventType, parcel, sessionId);
        // The base handler runs even when the parcel is null. Only a LICENSE_INVALID event that
        // carries an InvalidLicenseEvent shows the short result text.
        if (parcel == null) {
            return;
        }

        if (eventType.equals(InternalEventType.TypeName.LICENSE_INVALID)
                && parcel instanceof InvalidLicenseEvent) {
            InvalidLicenseEvent event = (InvalidLicenseEvent) parcel;
            this.showMessage(LicenseVerificationResult.toShortString(event.getResult()));
        }
    }

    /**
     * 使用资源中配置的序列号，初始化应用。
     *
     * @param product 产品。
     *
     * @return 文档代理。
     */
    @SuppressWarnings("unused")
    public DocumentsCompatAgent initFromResources(Product product) {
        Context context = getContext();
        // Reads the PDF and WPS serial numbers from the string resources SDKPDFSerialNumber and
        // SDKWPSSerialNumber. Without a context nothing is initialised, and the agent is still
        // returned.
        if (context != null) {
            AppCompatResource resource = AppCompatResourceImpl.of(getContext());
            initWithSerialNumbers(product,
                    context.getString(resource.getStringId("SDKPDFSerialNumber")),
                    context.getString(resource.getStringId("SDKWPSSerialNumber")));
        }
        return this;
    }

    @Override
    protected void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    /**
     * 使用 WPS 文字参数创建 Word 服务执行器。
     *
     * @param callback WPS Word 创建参数提供者。
     * @return Word 启动执行器。
     */
    public WordServiceExecutor wordService(final WPSWordParametersCallback callback) {
        // prepare() is called right away, not when the executor is used, so its result is stored
        // in the shared wordParameters field even if the executor is never called.
        this.wordParameters = callback.prepare();
        final DocumentsCompatAgent agent = this;
        return new WordServiceExecutor() {

            @Override
            public void openWithParams(Params params) {
                // The cast to CustomFields selects one open overload for the null argument.
                agent.open(params, (CustomFields) null);
            }

            @Override
            public void saveWithFields(String path, String fid, CustomFields params) {
                agent.save(path, fid, params);
            }

            @Override
            public void saveAs(String path, String fid, String extension, CustomFields params, @NonNull Params.OfficeVersion editType) {
                // The executor's method names do not match the agent calls. saveAs,
                // saveAsWithTitle, uploadToFtp and saveWithVersion all go to open overloads, while
                // saveWithFields, exportAs, exportAsWithTitle and exportToFtp go to save
                // overloads.
                agent.open(path, fid, extension, params, editType);
            }

            @Override
            public void exportAs(String path, String fid, String extension, CustomFields params, @NonNull Params.OfficeVersion editType) {
                agent.save(path, fid, extension, params, editType);
            }

            @Override
            public void saveAsWithTitle(String path, String fid, String extension, CustomFields params, @NonNull Params.OfficeVersion editType, String title) {
                agent.open(path, fid, extension, params, editType, title);
            }

            @Override
            public void exportAsWithTitle(String path, String fid, String extension, CustomFields params, @NonNull Params.OfficeVersion editType, String title) {
                agent.save(path, fid, extension, params, editType, title);
            }

            @Override
            public void uploadToFtp(String path, String fid, FTPUploadingConfig uploadingConfig, @NonNull Params.OfficeVersion editType, String title) {
                agent.open(path, fid, uploadingConfig, editType, title);
            }

            @Override
            public void exportToFtp(String path, String fid, FTPUploadingConfig uploadingConfig, @NonNull Params.OfficeVersion editType, String title) {
                agent.save(path, fid, uploadingConfig, editType, title);
            }

            @Override
            public void saveWithVersion(String path, String fid, @NonNull Params.OfficeVersion editType) {
                agent.open(path, fid, editType);
            }
        };
    }

    /**
     * 使用 WPS 表格参数创建 Excel 服务执行器。
     *
     * @param callback WPS Excel 创建参数提供者。
     * @return Excel 启动执行器。
     */
    public ExcelServiceExecutor excelService(final WPSExcelParametersCallback callback) {
        // Like wordService, this stores the prepared parameters in excelParameters before
        // returning the executor.
        this.excelParameters = callback.prepare();

        final DocumentsCompatAgent agent = this;
        return new ExcelServiceExecutor() {
            @Override
            public void saveWithFields(String filePath, String fid, CustomFields fields) {
                agent.open(filePath, fid, fields);
            }

            @Override
            public void saveAs(String filePath, String fid, String fileExt, CustomFields fields, Params.OfficeVersion version) {
                // saveAs and exportTo both forward the same arguments to print, so the two behave
                // the same.
                agent.print(filePath, fid, fileExt, fields, version);
            }

            @Override
            public void exportTo(String filePath, String fid, String fileExt, CustomFields fields, Params.OfficeVersion version) {
                agent.print(filePath, fid, fileExt, fields, version);
            }

            @Override
            public void saveWithVersion(String filePath, String fid, Params.OfficeVersion version) {
                // Sends no extension and no fields, leaving only path, id and version.
                agent.create(filePath, fid, null, null, version);
            }
        };
    }

    /**
     * 使用 WPS 演示参数创建 Presentation 服务执行器。
     *
     * @param callback WPS Presentation 创建参数提供者。
     * @return Presentation 启动执行器。
     */
    public PresentationServiceExecutor presentationService(final WPSPresentationParametersCallback callback) {
        // Stores the prepared parameters in presentationParameters. The executor sends
        // saveWithFields to create, saveAs to export, and exportTo and saveWithVersion to convert.
        this.presentationParameters = callback.prepare();
        final DocumentsCompatAgent agent = this;
        return new PresentationServiceExecutor() {
            @Override
            public void saveWithFields(String sourcePath, String fid, CustomFields fields) {
                agent.create(sourcePath, fid, fields);
            }

            @Override
            public void exportTo(String path, String fid, String extension, CustomFields fields, Params.OfficeVersion version) {
                agent.convert(path, fid, extension, fields, version);
            }

            @Override
            public void saveAs(String path, String fid, String extension, CustomFields fields, Params.OfficeVersion version) {
                agent.export(path, fid, extension, fields, version);
            }

            @Override
            public void saveWithVersion(String path, String fid, Params.OfficeVersion version) {
                // Like exportTo, but with no extension and no fields.
                agent.convert(path, fid, null, null, version);
            }
        };
    }

    /**
     * @param listener 生命周期监听器
     * @return 文档代理
     */
    @Override
    public DocumentsCompatAgent addLifecycleListener(LifecycleListener listener) {
        // Skips null and listeners already present, so each listener is notified once.
        if (listener != null && !this.lifecycleListeners.contains(listener)) {
            this.lifecycleListeners.add(listener);
        }
        return this;
    }

    @Override
    public DocumentsCompatAgent setAssistiveTouchListener(PDFAssistiveTouchMenuEventListener listener) {
        this.assistiveTouchMenuListener = listener;
        return this;
    }

    @Override
    public DocumentsCompatAgent setNavigationTabListener(PDFCustomNavigationTabEventListener listener) {
        this.navTabListener = listener;
        return this;
    }

    public void setOriginal(Original original) {
        this.original = original;
    }

    /**
     * 设置网络日志打印等级，默认：简略日志
     *
     * @param networkLoggingLevel 网络日志输出等级，传入 null 表示取消日志
     */
    public void setNetworkLoggingLevel(NetworkLoggingLevel networkLoggingLevel) {
        // Passing null turns logging off instead of keeping the previous level.
        this.networkLoggingLevel = networkLoggingLevel == null ? NetworkLoggingLevel.NONE : networkLoggingLevel;
    }

    /**
     * @deprecated 已弃用的生命周期监听器实现。
     */
    @Deprecated
    public class LifecycleListenerImpl extends com.evtania.app.support.LifecycleListenerImpl {
    }

    /**
     * 设置超时时间，不小于默认值。
     *
     * @param timeoutInSeconds 超时时间，单位：秒
     */
    public void tryAcquireRetry(int timeoutInSeconds) {
        // Sets minTimeout, which getMinTimeout returns, to the larger of the argument and
        // DEFAULT_TIMEOUT.
        this.minTimeout = Math.max(timeoutInSeconds, DocumentsAgentLifecycle.DEFAULT_TIMEOUT);
    }
}
