/*
 * Wraps the PDF editor activity as an agent that opens local or remote PDFs and relays the
 * editor's events to registered listeners. The many open and save overloads build a Params and
 * store fields and settings, then take one of two routes: local documents go straight to
 * openWithEditor, and remote ones go through openRemoteDocument. openWithEditor reconciles
 * read-only mode with the save-on-close flag, lets an optional interceptor override the result,
 * merges annotation properties from lifecycle listeners, and starts PDFEditorMainActivity with
 * everything packed as extras. Editor events come back through onBroadcastEvent, while the inner
 * InternalPDFViewContext sends context actions to the editor and receives internal events on its
 * own local broadcast receiver. initialize must run before use, because it creates that view
 * context, registers the receiver and builds the menu and tab wrappers around it.
 */
package com.evtania.app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.pdf.PDFDocumentInterceptor;
import com.evtania.app.pdf.PDFPageOrientation;
import com.evtania.app.pdf.PDFParameters;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdf.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.assistive.event.CreatePDFAssistiveTouchMenuEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuCreated;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdf.navigation.PersistableCustomNavigationTab;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentClosedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenFailedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampAddedToDocumentEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampsRetrievedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabQueryUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabActionEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.EbenStylusPad;
import com.evtania.app.support.appcompat.IntegerParcelable;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.BatchStampAddResult;
import com.evtania.app.vm.DefaultStampAddResult;
import com.evtania.app.vm.OEMTheme;
import com.evtania.app.vm.PDFStampAddResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 包装pdf编辑器。
 */
public abstract class AbstractPDFDocumentsAgent extends AbstractImageDocumentAgent implements PDFSDKAgent {
    /**
     * Receives custom navigation tab callbacks; while it is null, every tab query and tab action
     * from the editor is dropped.
     */
    protected PDFCustomNavigationTabEventListener navTabListener;
    /**
     * Receives assistive touch menu callbacks; while it is null, menu events are ignored and
     * openWithEditor leaves the built-in menu visible.
     */
    protected PDFAssistiveTouchMenuEventListener assistiveTouchMenuListener;

    /**
     * Settings for the next or current document, stored by setSettings or created in
     * openWithEditor; reset and release clear it, and the menu and tab handlers read it to decide
     * whether to forward events.
     */
    private PDFSettings settings;
    /**
     * Params of the document last handed to the editor, assigned only after interception; the
     * stamp and save handlers and the view context read it live.
     */
    private Params currentParams;

    /**
     * Both wrappers are built in initialize around the same viewContext, so a listener reached
     * through either one talks to that context.
     */
    private PersistableAssistiveTouchMenu assistiveTouchMenu;
    private PersistableCustomNavigationTab customNavigationTab;
    private InternalPDFViewContext viewContext;

    /**
     * Optional hook consulted once per openWithEditor call; null skips interception.
     */
    private PDFDocumentInterceptor documentInterceptor;

    static final boolean DEBUG = false;

    @Override
    protected void release() {
        clearSettings();
        currentParams = null;
        settings = null;

        assistiveTouchMenu = null;
        customNavigationTab = null;

        documentInterceptor = null;
        assistiveTouchMenuListener = null;
        navTabListener = null;

        // destroy unregisters the receiver only if it is registered, and nulling the field
        // afterwards prevents a second destroy on the same instance.
        if (viewContext != null) {
            viewContext.destroy();
            viewContext = null;
        }
        super.release();
    }

    @Override
    protected void reset() {
        super.reset();
        clearSettings();
        currentParams = null;
    }

    @Override
    protected void initialize(final AppSerialNumbers sn) {
        super.initialize(sn);

        viewContext = new InternalPDFViewContext();
        viewContext.resetView();

        assistiveTouchMenu = new PersistableAssistiveTouchMenu(viewContext);
        customNavigationTab = new PersistableCustomNavigationTab(viewContext);
    }

    @Override
    public void save(final Params params, final PDFSettings settings, final CustomFields fields) {
        openDocument(params, settings, fields);
    }

    @Override
    public void save(final String userName,
                     final String filePath,
                     final String fileName,
                     final PDFSettings settings,
                     final CustomFields fields) {
        // Builds a remote PDF Params: filePath becomes the remote URL and fileName the upload URL
        // used after saving.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setRemoteUrl(filePath);
        params.setUploadUrl(fileName);
        params.setUserName(userName);
        openDocument(params, settings, fields);
    }

    public PDFViewContext getPDFViewContext() {
        // Returns the context only while the current document is a PDF, and null before the first
        // open, after reset, or for other raw file types.
        return currentParams != null && currentParams.getRawFileType() == Params.RawFileType.PDF
                ? viewContext
                : null;
    }

    @Override
    protected void openWithEditor(final Params params) {
        // Without a context neither the theme database nor the activity launch below can work, so
        // the open stops with an error.
        if (getContext() == null) {
            notifyError("invalid context!");
            return;
        }

        // An invalid license reports a license event and an exception, and the editor is not
        // started.
        if (isLicenseInvalid()) {
            notifyLicenseEvent(new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
            notifyException(new IllegalArgumentException("无效的序列号"));
            return;
        }

        // Edit mode defaults to "Normal", which the read-only checks below treat as not read-only.
        if (params.getEditMode() == null) {
            params.setEditMode("Normal");
        }

        //参数
        if (settings == null) {
            // Fresh settings take saveOnClose from the edit mode: "ReadOnly" gives true and
            // "Normal" gives false.
            settings = new PDFSettings();
            settings.setSaveOnClose("ReadOnly".equals(params.getEditMode()));
        } else {
            // With existing settings, read-only from either side wins: saveOnClose true or edit
            // mode "ReadOnly" forces both to the read-only state. For example, saveOnClose false
            // with mode "ReadOnly" ends with saveOnClose true; both false leaves them untouched.
            final boolean settingsOnOpen = settings.getSaveOnClose();
            final boolean paramsOnOpen = "ReadOnly".equals(params.getEditMode());
            if (settingsOnOpen || paramsOnOpen) {
                settings.setSaveOnClose(true);
                params.setEditMode("ReadOnly");
            }
        }

        //应用回调函数
        if (documentInterceptor != null) {
            // The interceptor sees the reconciled settings, user name and edit mode; a non-null
            // result overwrites settings via copyFrom, replaces the edit mode with its view mode,
            // and sets the author name from its user name.
            final PDFParameters parameters = documentInterceptor.intercept(
                    settings, params.getUserName(), params.getEditMode());

            // A null result leaves settings and params exactly as reconciled above.
            if (parameters != null) {
                settings.copyFrom(parameters.getSettings());
                params.setEditMode(parameters.getViewMode());
                params.setAuthorName(parameters.getUserName());
            }
        }
        // Assigned only after all adjustments so that rememberParams, onParamsPrepared and later
        // event handlers see the final edit mode and author.
        currentParams = params;

        rememberParams(currentParams);
        onParamsPrepared(currentParams);

        // Collects annotation properties from each lifecycle listener into the settings' custom
        // fields before launch.
        if (lifecycleListeners != null && !lifecycleListeners.isEmpty()) {
            CustomFields fields = settings.getCustomFields();
            for (LifecycleListener listener : lifecycleListeners) {
                if (listener == null) {
                    continue;
                }
                final Map<String, String> properties = listener.getAnnotationProperties();
                final Map<String, String> propertyNames = listener.getAnnotationPropertyNames();

                // Listeners returning no properties are skipped; the names map is passed along as
                // returned, even when null.
                if (properties == null || properties.isEmpty()) {
                    continue;
                }
                final CustomFields fields2impl = new CustomFields();
                fields2impl.addFromMaps(properties, propertyNames);
                // The first non-empty listener becomes the base when settings had no custom
                // fields; later ones are merged into it. If every listener is skipped, the
                // original value is written back unchanged.
                if (fields == null) {
                    fields = fields2impl;
                } else {
                    fields.merge(fields2impl);
                }
            }
            settings.setCustomFields(fields);
        }

        // The built-in menu is shown only when no external assistive touch listener is set.
        settings.setMenuVisible(assistiveTouchMenuListener == null);

        final PDFUISpecification ui = settings.getUiSpecification();
        // A visible UI specification with a component name is stored as a theme record split at
        // the first dot. For example, "a.b" stores "a" and "b", and "a.b.c" stores "a" and "b.c".
        // A name without a dot saves nothing and shows no message.
        if (ui != null && StringUtils.validString(ui.getComponentName()) && ui.isVisible()) {
            final OEMThemeDbHelper themHelper = (new SQLitDbHelper(getContext())).oemTheme();
            themHelper.close();
            final String text = ui.getComponentName();
            final int idx = text.indexOf(".");
            if (idx != -1) {
                themHelper.insert(new OEMTheme(text.substring(0, idx), text.substring(1 + idx)));
                notifyMessage("自定义主题保存成功");
            }
        }

        final Intent intent = new Intent(getContext(), PDFEditorMainActivity.class);
        // NEW_TASK is required when starting an activity from a context that may not be an
        // Activity; NO_HISTORY keeps the editor off the back stack once it is left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(Intent.ACTION_VIEW);
        final Bundle extras = new Bundle();
        // The editor receives params, settings, fields, headers and the session id under these
        // keys. The session id ties its later broadcasts back to this agent.
        extras.putParcelable("params", params);
        extras.putParcelable("settings", settings);

        extras.putParcelable("fields", getFields());
        extras.putParcelable("headers", getHeaders());
        extras.putParcelable("sessionId", sessionId);

        final File file = new File(params.getFilePath());
        // The extension is the text after the last dot, so "report.pdf" gives "pdf". A name
        // without a dot gives -1 + 1 = 0, so the whole name is used, and an unknown extension
        // yields a null MIME type.
        final String exName = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(exName);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        intent.putExtras(extras);
        getContext().startActivity(intent);
    }

    private void clearSettings() {
        settings = null;
    }

    /**
     * Takes effect on the next openWithEditor call; a document already open is not affected.
     */
    public void setDocumentInterceptor(final PDFDocumentInterceptor interceptor) {
        this.documentInterceptor = interceptor;
    }

    @Override
    public void open(final String userName, final String strPath,
                     final String fileName, final CustomFields fields) {
        save(
                userName,
                strPath,
                fileName,
                new PDFSettings(Color.BLUE, 3.5f),
                fields
        );
    }

    @Override
    public void open(final String userName,
                     String fileName,
                     String filePath,
                     final PDFSettings settings) {
        save(userName, fileName, filePath, settings, CustomFields.empty());
    }

    @Override
    public void open(final String userName,
                     final String filePath,
                     final String fileName) {
        save(
                userName,
                filePath,
                fileName,
                new PDFSettings(Color.BLUE, 7.5f),
                CustomFields.empty()
        );
    }

    @Override
    public void save(final String userName, final String filePath) {
        open(userName, filePath, new PDFSettings(), CustomFields.empty(), (String) null);
    }

    @Override
    public void open(final Params params, final PDFSettings settings) {
        openDocument(params, settings, CustomFields.empty());
    }

    @Override
    public void open(final String username, final String localPath, final FTPUploadingConfig ftpUploadingConfig,
                     final PDFSettings settings, final CustomFields fields) {
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setRemoteUrl(localPath);
        params.setUploadUrl(null);
        params.setFtpUploadingConfig(ftpUploadingConfig);
        params.setUserName(username);
        openDocument(params, settings, fields);
    }

    @Override
    public void open(final String userName,
                     final String fileName,
                     final CustomFields customFields,
                     final String filePath) {
        open(
                userName,
                fileName,
                new PDFSettings(Color.BLUE, 3.5f),
                customFields,
                filePath
        );
    }

    @Override
    public void open(final String userName,
                     final String fileName,
                     final PDFSettings settings) {
        open(userName, fileName, settings, CustomFields.empty(), (String) null);
    }

    @Override
    public void open(final String userName,
                     final String fileName,
                     final String filePath,
                     final PDFSettings settings,
                     final CustomFields fields) {
        open(userName, fileName, settings, fields, filePath);
    }

    @Override
    public void open(final String userName,
                     final String fileName,
                     final PDFSettings settings,
                     final CustomFields fields,
                     final String filePath) {
        // Local PDF Params: fileName is the path opened on the device and filePath is the upload
        // URL used after a save.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setLocalPath(fileName);
        params.setUploadUrl(filePath);
        params.setUserName(userName);

        configureAndOpen(params, settings, fields);
    }

    @Override
    public void open(final String userName, final String localPath,
                     final PDFSettings settings, final CustomFields fields,
                     final FTPUploadingConfig ftpUploadingConfig) {
        // Local PDF with no upload URL; the FTP configuration carries the upload target instead.
        final Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setLocalPath(localPath);
        params.setUploadUrl(null);
        params.setUserName(userName);
        params.setFtpUploadingConfig(ftpUploadingConfig);

        configureAndOpen(params, settings, fields);
    }

    @Override
    public void open(final Params params,
                     final PDFSettings settings,
                     final CustomFields fields) {
        configureAndOpen(params, settings, fields);
    }

    private void configureAndOpen(final Params params, final PDFSettings settings,
                                  final CustomFields fields) {
        setFields(fields);
        setSettings(settings);
        openWithEditor(params);
    }

    private void setSettings(final PDFSettings settings) {
        // A null argument becomes default settings, so openWithEditor never sees a null settings
        // field on this route.
        this.settings = settings == null ? new PDFSettings() : settings;
    }

    private void openDocument(final Params params,
                              final PDFSettings settings,
                              final CustomFields fields) {
        setFields(fields);
        setSettings(settings);
        openRemoteDocument(
                params.getFileName(),
                params.getRawFileType().getSuffix(),
                params.getDownloadUrl(),
                params,
                params.getRawFileType().name(),
                false,
                isCacheEnabled()
        );
    }

    @Override
    protected void onBroadcastEvent(final InternalEventType.TypeName typeName, final Parcelable args,
                                    final SerializableSessionId sessionId) {
        super.onBroadcastEvent(typeName, args, sessionId);
        switch (typeName) {
            case PDF_ASSISTIVE_TOUCH_MENU_REQUEST:
                handleCreateAssistiveTouchMenu((CreatePDFAssistiveTouchMenuEvent) args);
                break;
            case PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED:
                handleAssistiveTouchItemClicked((PDFAssistiveTouchMenuItemClickedEvent) args);
                break;
            case PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED:
                handleAssistiveTouchItemSwitched((PDFAssistiveTouchMenuItemSwitchedEvent) args);
                break;
            case PDF_CUSTOM_TAB_REQUEST:
                handleCustomTabQuery((PDFNavTabQueryUserDefined) args);
                break;
            case PDF_CUSTOM_TAB_BUTTON_ACTION:
                handleCustomTabAction((UserDefinedTabActionEvent) args);
                break;
            case PDF_FILE_OPENED:
                // A successful open is reported as a PDF open result with a null error.
                notifyOpenResult(
                        ((PDFDocumentOpenedEvent) args).getFilePath(),
                        Params.DocType.PDF.getType(),
                        Params.RawFileType.PDF,
                        null /** No error */
                );
                break;
            case PDF_FILE_OPEN_FAILED:
                // A failed open is reported through the same callback, carrying the editor's
                // error.
                final PDFDocumentOpenFailedEvent event = (PDFDocumentOpenFailedEvent) args;
                notifyOpenResult(
                        event.getFilePath(),
                        Params.DocType.PDF.getType(),
                        Params.RawFileType.PDF,
                        event.getError()
                );
                break;
            case PDF_FILE_CLOSED:
                handleDocumentClosed((PDFDocumentClosedEvent) args);
                break;
            case PDF_FILE_SAVED:
                handleDocumentSaved((PDFDocumentAfterSaveEvent) args, sessionId);
                break;
            case PDF_CONTENT_MODE_CHANGED:
                // The new content mode goes to the content mode listener of each wrapper's view
                // context that is an InternalPDFViewContext with a listener set.
                if (args != null && args instanceof IntegerParcelable) {
                    final int contentMode = ((IntegerParcelable) args).getValue();

                    if (assistiveTouchMenu != null) {
                        final PDFViewContext ctx = assistiveTouchMenu.getViewContext();
                        if (ctx instanceof InternalPDFViewContext) {
                            final PDFViewContext.PDFContentModeEventListener ctl
                                    = ((InternalPDFViewContext) ctx).contentModeListener;
                            if (ctl != null) {
                                ctl.onContentModeChanged(contentMode);
                            }
                        }
                    }

                    if (customNavigationTab != null) {
                        final PDFViewContext ctx = customNavigationTab.getViewContext();
                        if (ctx instanceof InternalPDFViewContext) {
                            final PDFViewContext.PDFContentModeEventListener ctl
                                    = ((InternalPDFViewContext) ctx).contentModeListener;
                            if (ctl != null) {
                                ctl.onContentModeChanged(contentMode);
                            }
                        }
                    }
                }
                break;
            case PDF_STAMP_ADD:
                notifyStampAdded((PDFStampAddedToDocumentEvent) args);
                break;
            case PDF_STAMP_DEL:
                notifyStampDeleted((StampDeleteResult) args);
                break;
            default:
                break;
        }
    }

    private void notifyStampDeleted(final StampDeleteResult result) {
        // A null result is ignored; otherwise every lifecycle listener gets the image id, stamp
        // data and page index.
        if (result != null) {
            for (LifecycleListener listener : lifecycleListeners) {
                listener.onDeleteStamp(
                        result.getImageId(),
                        result.getStampData(),
                        result.getPageIndex()
                );
            }
        }
    }

    private void notifyStampAdded(final PDFStampAddedToDocumentEvent event) {
        // Events without stamp data notify no one. The user name comes from the current params and
        // is null when no document is open.
        if (event.getStampData() != null) {
            final String userName = currentParams != null ? currentParams.getUserName() : null;

            for (LifecycleListener l : lifecycleListeners) {
                // Each listener gets two callbacks per stamp: first the raw values, then a result
                // object.
                l.onAddStampToDocument(
                        userName,
                        event.getImageId(),
                        event.getStampData(),
                        event.getPageIndex()
                );

                PDFStampAddResult result = null;

                //检查批量添加
                if (event.isBatch()) {//批量添加
                    result = new BatchStampAddResult(userName, event.getStampData(), event.getStampFile());
                    ((BatchStampAddResult) result).getStampIds().addAll(event.getStampIds());
                    ((BatchStampAddResult) result).getPages().addAll(event.getPages());
                } else {//普通添加
                    result = new DefaultStampAddResult(
                            userName,
                            event.getPageIndex(),
                            event.getX(),
                            event.getY(),
                            event.getStampId(),
                            event.getStampFile(),
                            event.getPageFile(),
                            event.getStampData()
                    );
                }
                l.onAddStampToDocument(result);
            }
        }
    }

    private void handleDocumentSaved(final PDFDocumentAfterSaveEvent event, final SerializableSessionId sessionId) {
        // Listeners are told of the save first; the upload then runs only if the saved file exists
        // on disk.
        if (event.getFilePath() != null) {
            for (LifecycleListener l : lifecycleListeners) {
                l.onSaveDocument(event.getFilePath());
            }

            final File file = new File(event.getFilePath());
            if (file.exists()) {
                // Holds an upload URL despite its name: the event's URL is preferred, and the
                // current params' upload URL is the fallback.
                String userName = event.getUploadUrl();
                if (userName == null) {
                    if (currentParams != null) {
                        userName = currentParams.getUploadUrl();
                    }
                }

                // A null or whitespace-only target, such as "  ", reports an error and skips the
                // upload.
                if (userName == null || userName.trim().length() <= 0) {
                    notifyError("无效的上传地址!");
                    return;
                }
                uploadFile(userName, file, sessionId);
            }
        }
    }

    private void handleDocumentClosed(final PDFDocumentClosedEvent event) {
        // Passes the closed file path and document type on to the base notification.
        notifyDocumentClosed(event.getFilePath(), event.getDocumentType());
    }

    private void handleCreateAssistiveTouchMenu(final CreatePDFAssistiveTouchMenuEvent args) {
        // Menu requests are skipped when saveOnClose is set and the UI specification shows
        // thumbnails, and ignored without a listener. A listener returning true from onMenuShow
        // gets the menu broadcast back synchronously; returning false sends no response.
        if (settings != null
                && settings.getSaveOnClose()
                && settings.getUiSpecification() != null
                && settings.getUiSpecification().isShowThumbnails()) {
            //Skip
        } else if (assistiveTouchMenuListener == null) {
            //Ignore
        } else if (assistiveTouchMenuListener.onMenuShow(assistiveTouchMenu)) {
            InternalIntents.broadcastSync(
                    getContext(),
                    InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_RESPONSE,
                    new PDFAssistiveTouchMenuCreated(assistiveTouchMenu),
                    sessionId
            );
        }
    }

    private void handleAssistiveTouchItemSwitched(final PDFAssistiveTouchMenuItemSwitchedEvent args) {
        // Uses the same gate as the menu request, then forwards index, id, title and checked state
        // of the toggled item.
        if (settings != null
                && settings.getSaveOnClose()
                && settings.getUiSpecification() != null
                && settings.getUiSpecification().isShowThumbnails()) {

        } else if (assistiveTouchMenuListener == null) {

        } else {
            assistiveTouchMenuListener.onMenuItemToggled(assistiveTouchMenu,
                    args.getItemIndex(),
                    args.getItemId(),
                    args.getTitle(),
                    args.isChecked());
        }
    }

    private void handleAssistiveTouchItemClicked(final PDFAssistiveTouchMenuItemClickedEvent args) {
        // Uses the same gate as the menu request, then forwards item index, menu index and title
        // of the selected item.
        if (settings != null
                && settings.getSaveOnClose()
                && settings.getUiSpecification() != null
                && settings.getUiSpecification().isShowThumbnails()) {

        } else if (assistiveTouchMenuListener == null) {

        } else {
            assistiveTouchMenuListener.onMenuItemSelected(assistiveTouchMenu,
                    args.getItemIndex(),
                    args.getMenuIndex(),
                    args.getTitle());
        }
    }

    private void handleCustomTabQuery(final PDFNavTabQueryUserDefined args) {
        // Same pattern as the menu gate, but keyed on isShowNavigationBar. A true onNavigationShow
        // answers with the tab creator of the custom navigation tab.
        if (settings != null
                && settings.getSaveOnClose()
                && settings.getUiSpecification() != null
                && settings.getUiSpecification().isShowNavigationBar()) {

        } else if (navTabListener == null) {

        } else if (navTabListener.onNavigationShow(customNavigationTab)) {
            InternalIntents.broadcastSync(
                    getContext(),
                    InternalEventType.TypeName.PDF_CUSTOM_TAB_RESPONSE,
                    new PDFNavTabResponseUserDefined(customNavigationTab.getTabCreator()),
                    sessionId
            );
        }
    }

    private void handleCustomTabAction(final UserDefinedTabActionEvent args) {
        if (settings != null
                && settings.getSaveOnClose()
                && settings.getUiSpecification() != null
                && settings.getUiSpecification().isShowNavigationBar()) {

        } else if (navTabListener == null) {

        } else {
            // OPTION_ITEM maps to onTabIndexSelected and ACTION_BUTTON to onTabIndexRemoved, both
            // with an index. TAB_SELECTED and TAB_UNSELECTED pass the tab itself; any other type
            // does nothing.
            switch (args.getType()) {
                case OPTION_ITEM:
                    navTabListener.onTabIndexSelected(customNavigationTab, args.getIndex());
                    break;
                case ACTION_BUTTON:
                    navTabListener.onTabIndexRemoved(customNavigationTab, args.getIndex());
                    break;
                case TAB_SELECTED:
                    navTabListener.onTabSelected(customNavigationTab, args.getTab());
                    break;
                case TAB_UNSELECTED:
                    navTabListener.onTabRemoved(customNavigationTab, args.getTab());
                    break;
            }
        }
    }

    /**
     * Bridges callers and the running editor: action methods broadcast PDFContextRequestEvents
     * tagged with the agent's session id, and the receiver registered in resetView routes incoming
     * events to the listener fields set through the setters.
     */
    private class InternalPDFViewContext implements PDFViewContext {

        private PDFViewContext.PDFContentModeEventListener contentModeListener;
        private PDFViewContext.PDFPageEventListener pageListener;
        private PDFViewContext.ErrorCallback errorCallback;
        private PDFViewContext.StampsInfoRetrieveCallback stampsInfoCallback;
        /**
         * Guards the receiver so resetView registers it at most once and destroy unregisters it
         * only if it is registered.
         */
        private AtomicBoolean receiverRegistered = new AtomicBoolean();
        private BroadcastReceiver eventReceiver;

        @Override
        public void loadFile(final String filePath) {
            final String pdfPath = getFilePath();
            if (pdfPath != null) {
                addParam(filePath, pdfPath);
            }
        }

        @Override
        public void addParam(final String filePath, final String pdfPath) {
            AbstractPDFDocumentsAgent.this.uploadFile(
                    filePath,
                    new File(pdfPath),
                    getSessionId());
        }

        @Override
        public void redoLastAction() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_THUMBNAILS));
        }

        @Override
        public void undoLastAction() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_SEARCH_VIEW));
        }

        @Override
        public void saveDocument() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PEN_COLOR_SETTINGS));
        }

        @Override
        public void printDocument() {
            // RETRIEVE_STAMPS is sent only when EbenStylusPad.checkNatives() is true; otherwise an
            // error is logged and nothing is sent. Results arrive as STAMP_DATA_RETRIEVED for the
            // callback stored by requestStampMetaInfo.
            if (EbenStylusPad.checkNatives()) {
                broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.RETRIEVE_STAMPS));
            } else {
                Log.e("ExampleDocs", "无法再非E人E本设备上调用此方法");
            }
        }

        @Override
        public void refresh() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES));
        }

        @Override
        public void close() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.CLOSE));
        }

        @Override
        public void clearCache() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE));
        }

        @Override
        public void setViewMode(final PDFViewMode viewMode) {
            // Sends the mode's enum name under "ViewMode"; a null mode throws NullPointerException
            // before anything is broadcast.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_VIEW_MODE);
            args.getExtras().putString("ViewMode", viewMode.name());
            broadcastContextAction(args);
        }

        @Override
        public void goToPage(final int pageIndex) {
            // Sends the page index as the "PenColor" extra of a SET_PEN_COLOR request.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_PEN_COLOR);
            args.getExtras().putInt("PenColor", pageIndex);
            broadcastContextAction(args);
        }

        @Override
        public void openFile(final String filePath) {
            // The path is sent as the "TabTitle" extra of a SELECT_NAVIGATION_TAB request.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SELECT_NAVIGATION_TAB);
            args.getExtras().putString("TabTitle", filePath);
            broadcastContextAction(args);

        }

        @Override
        public void setProperty(final String key, final String value) {
            // key travels as "FilePath" and value as "FileName" in a SAVE_AS request.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE_AS);
            args.getExtras().putString("FilePath", key);
            args.getExtras().putString("FileName", value);
            broadcastContextAction(args);

        }

        @Override
        public void setPageOrientation(final PDFPageOrientation orientation) {
            // Sends the orientation's enum name under "PageOrientation"; a null orientation throws
            // NullPointerException.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_ORIENTATION);
            args.getExtras().putString("PageOrientation", orientation.name());
            broadcastContextAction(args);

        }

        @Override
        public Context getContext() {
            return AbstractPDFDocumentsAgent.this.getContext();
        }

        @Override
        public String getFilePath() {
            // Reads the outer field on every call, so it follows the latest open and returns null
            // after reset.
            final Params currentParams = AbstractPDFDocumentsAgent.this.currentParams;
            return currentParams != null ? currentParams.getFilePath() : null;
        }

        @Override
        public PDFSettings getSettings() {
            return AbstractPDFDocumentsAgent.this.settings;
        }

        @Override
        public Params getParams() {
            return AbstractPDFDocumentsAgent.this.currentParams;
        }

        @Override
        public SerializableSessionId getSessionId() {
            return AbstractPDFDocumentsAgent.this.sessionId;
        }

        @Override
        public void resetView() {
            // Registers for "event.pdfsdk.internal" local broadcasts at most once; repeated calls
            // do nothing while the flag is set.
            if (!receiverRegistered.get()) {
                eventReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(final Context context, final Intent intent) {
                        handleInternalEvent(intent);
                    }
                };
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(eventReceiver,
                        new IntentFilter("event.pdfsdk.internal"));
                receiverRegistered.set(true);
            }
        }

        @Override
        public void destroy() {
            //Unregister receiver
            if (receiverRegistered.get()) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
                receiverRegistered.set(false);
            }
        }

        @Override
        public void setZoomLevel(final int zoomLevel) {
            // The zoom level is sent as the "PenWidth" extra of a SET_PEN_WIDTH request.
            final PDFContextRequestEvent args = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_PEN_WIDTH);
            args.getExtras().putInt("PenWidth", zoomLevel);
            broadcastContextAction(args);
        }

        @Override
        public void rotatePage() {
            broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PEN_WIDTH_SETTINGS));
        }

        @Override
        public String getDocumentName() {
            // Document name of the current params, or null when no document is open.
            return AbstractPDFDocumentsAgent.this.currentParams != null
                    ? AbstractPDFDocumentsAgent.this.currentParams.getFileName() : null;
        }

        @Override
        public void setContentModeListener(final PDFContentModeEventListener listener) {
            contentModeListener = listener;
        }

        @Override
        public void setPageEventListener(final PDFPageEventListener listener) {
            pageListener = listener;
        }

        @Override
        public void setErrorCallback(final ErrorCallback callback) {
            errorCallback = callback;
        }

        @Override
        public void requestStampMetaInfo(final StampsInfoRetrieveCallback callback) {
            // Only stores the callback and sends no request; stamp data is requested by
            // printDocument's RETRIEVE_STAMPS.
            stampsInfoCallback = callback;
        }

        private void broadcastContextAction(final Parcelable args) {
            // Sends synchronously under CONTEXT_ACTION, tagged with the agent's current session id
            // at call time.
            PDFInternalIntents.broadcastSync(
                    getContext(),
                    PDFSDKInternalEvent.CONTEXT_ACTION,
                    args,
                    AbstractPDFDocumentsAgent.this.sessionId
            );
        }

        private void handleInternalEvent(final Intent intent) {

            final Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }

            // The event type is parsed with valueOf before the session check, so a missing or
            // unknown name throws instead of returning.
            final SerializableSessionId sessionId = extras.getParcelable("SessionId");
            final String eventType = extras.getString("EventType");
            final Parcelable args = extras.getParcelable("EventArgs");
            final PDFSDKInternalEvent typeName = PDFSDKInternalEvent.valueOf(eventType);
            // Events without a session id, or from another session, are dropped, so several agents
            // can share the local broadcast channel.
            final boolean match = sessionId != null && sessionId.matches(getSessionId());

            if (!match) {
                return;
            }

            switch (typeName) {
                case SAVE_IGNORE:
                    if (errorCallback != null) {
                        // A null payload reaches the callback as null rather than being skipped.
                        errorCallback.onSaveIgnored(args != null ? (PDFDocumentSaveIgnoredEvent) args : null);
                    }
                    break;
                case ERROR_OUT_OF_MEM:
                    if (errorCallback != null) {
                        errorCallback.onError();
                    }
                    break;
                case PAGE_INDEX_CHANGED:
                    // The instanceof checks keep a payload of the wrong class from reaching the
                    // casts; events with no listener set are dropped.
                    if (pageListener != null && args != null && args instanceof PDFViewPageIndexChanged) {
                        final PDFViewPageIndexChanged pageIndexChanged = (PDFViewPageIndexChanged) args;
                        pageListener.onPageChanged(pageIndexChanged.getPageIndex(), pageIndexChanged.getPageCount());
                    }
                    break;
                case STAMP_DATA_RETRIEVED:
                    if (stampsInfoCallback != null && args != null && args instanceof PDFStampsRetrievedEvent) {
                        stampsInfoCallback.onStampsInfoRetrieved(((PDFStampsRetrievedEvent) args).getStamps());
                    }
                    break;
            }
        }

    }
}
