/*
 * Runs a PDF viewing and editing screen: readIntentParams unpacks the launch extras, registers two
 * in-process broadcast receivers and builds every UI piece through its creator class, so views,
 * mode checks and handlers all assume it has already run. Incoming events are accepted only when
 * their session id matches this editor's, then routed by type to the on... handlers. Outgoing
 * events carry the same session id, either on the SDK channel through broadcastInternalEvent or to
 * the host layer through InternalIntents. Saving and closing go through the content view's
 * MuPDFCore, with the save done on a background task and saved and closed events broadcast
 * afterwards. Leaving stamping, stroking, search or content mode always comes before closing or
 * exiting.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtania.app.R;
import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFPageOrientation;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdf.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.assistive.AssistiveTouchMenuCreator;
import com.evtania.app.pdf.assistive.event.CreatePDFAssistiveTouchMenuEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuCreated;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.util.concurrent.AsyncTask;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFNavTabViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIAdditionalNavControllersCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIBottomNavigationViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIContentViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIFloatingActionButtonCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIFooterViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUITitleViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIToastViewCreator;
import com.evtania.app.pdfkit.viewer.internal.event.OutOfMemoryErrorOnLayout;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentClosedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFFloatingActionViewClickedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFNavTabSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFTabNavStateChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewNavTabExpandEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineViewEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampContentEditEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavInsertTabFragment;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingAttachmentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIToastView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.pdfkit.viewer.internal.views.assistive.PDFAssistiveTouch;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;
import com.evtania.app.view.loading.UploadingProgressActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Abstract, so a concrete subclass is what gets launched. onSaveAsRequested, onPrintRequested and
 * onPageOutlineEvent are empty here, so their events do nothing unless a subclass overrides them.
 */
public abstract class PDFEditorInternalActivity extends PDFThemedActivity implements PDFUIEditor {

    /**
     * Launch extras filled by readIntentParams. They stay null until then, and readIntentParams
     * returns early when extras or the session id are missing.
     */
    protected com.evtania.app.support.Params params;
    protected PDFSettings settings;
    protected CustomFields fields;
    protected CustomFields headers;
    /**
     * Incoming broadcasts on both channels are processed only when their id matches this one, and
     * every outgoing broadcast carries it, so several editors can run side by side without acting
     * on each other's events.
     */
    protected SerializableSessionId sessionId;

    /**
     * These are built in initViews, except bottomNavigationView, which updateBottomNavigation
     * creates lazily. getBottomNavigationView can therefore return null until a core has been
     * supplied.
     */
    private PDFUITitleView titleView;
    private PDFUITabView tabView;
    private PDFUIContentView contentView;
    private PDFUIFooterView footerView;
    private PDFUIToastView toastView;
    private PDFUIFloatingActionView floatingActionView;
    private PDFUIFloatingAttachmentView attachmentFloatingView;
    private PDFUIBottomNavigationView bottomNavigationView;
    private PDFUIAdditionalNavControllers additionalNavControllers;

    /**
     * Registered in registerLocalReceivers and unregistered in releaseResources. They stay null if
     * readIntentParams finished the activity early, which is why releaseResources checks them.
     */
    private BroadcastReceiver sdkEventReceiver;
    private BroadcastReceiver mobileEventReceiver;
    /**
     * Targets of the alert dialogs opened by handleActiveModeExit, onBackPressed and the CLOSE
     * context action. readIntentParams creates them before any receiver can deliver an event that
     * opens one of those dialogs.
     */
    private SaveOnExitHandler saveOnExitHandler;
    private SaveAnnotationHandler saveAnnotationHandler;

    /**
     * The attachment being shown, set by setCurrentAttachment. onAttachmentDownloaded ignores a
     * downloaded file while this is null.
     */
    private Attachment attachment;
    /**
     * Start out as the launch document's values from params. onAttachmentDownloaded overwrites
     * them with the attachment's values, so they describe the document currently shown rather than
     * the launch one.
     */
    private String documentId;
    private String filePath;
    private String fileName;
    /**
     * Compared against "Normal" in refreshNavControls and "ReadOnly" in onCreateOptionsMenu. A
     * null or any other value counts as not normal and not read-only.
     */
    private String viewMode;

    /**
     * Both receivers go through LocalBroadcastManager, so they only see broadcasts sent inside
     * this process. The SDK action carries an EventType string and is routed by handleNewIntent.
     * The host action wraps its event in a PostEvent parcelable and is routed by handleIntent.
     */
    private void registerLocalReceivers() {
        sdkEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleNewIntent(intent);
            }
        };
        mobileEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(sdkEventReceiver,
                new IntentFilter("event.pdfsdk.internal"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mobileEventReceiver,
                new IntentFilter("event.mo.internal"));
    }

    private void refreshNavControls() {
        // Objects.equals is null-safe, so a missing view mode hides the edit tabs and additional
        // controllers rather than throwing. This is re-run after an attachment switch because
        // viewMode can change then.
        if (Objects.equals(viewMode, "Normal")) {
            additionalNavControllers.show();
            tabView.showEditTabs();
        } else {
            additionalNavControllers.hide();
            tabView.hideEditTabs();
        }
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.PDF_VIEWER;
    }

    /**
     * 创建保存后事件
     */
    public PDFDocumentAfterSaveEvent createAfterSaveEvent() {
        // Uses the current filePath and fileName fields, so an event created after an attachment
        // switch names the attachment, not the launch document. Callers set the action and success
        // flag themselves.
        return new PDFDocumentAfterSaveEvent(filePath, fileName);
    }

    /**
     * 释放已开辟的资源
     */
    protected void releaseResources() {
        // The null checks cover an activity that readIntentParams finished before the receivers
        // were registered.
        if (null != sdkEventReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(sdkEventReceiver);
        if (null != mobileEventReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mobileEventReceiver);
        // destroyViews skips null entries, so views that were never created, such as a bottom
        // navigation view never requested, are passed safely.
        destroyViews(titleView, footerView, tabView, bottomNavigationView, contentView, additionalNavControllers, floatingActionView, toastView);
    }

    /**
     * Result of handleActiveModeExit. BLOCKED means a mode exit was started or a dialog opened, so
     * the caller must stop; CLEAR means the editor was already in read mode.
     */
    public enum IfAnyActionsBlockedSave {
        BLOCKED, CLEAR
    }

    protected IfAnyActionsBlockedSave handleActiveModeExit() {
        // getMode reads the content view, so this needs initViews to have run. Traced cases:
        // STAMPING broadcasts a stamp exit and then a read-mode switch and returns BLOCKED; SEARCH
        // does the same with a search exit. STROKING with strokes opens a dialog and returns
        // BLOCKED without switching modes. STROKING without strokes, and CONTENT, switch to read
        // mode and return BLOCKED. Only READ returns CLEAR, so a back press out of a mode needs a
        // second press to close.
        final PDFEditor.Mode mode = getMode();
        final boolean readMode = PDFEditor.Mode.READ == mode;
        if (mode == PDFEditor.Mode.STAMPING) {
            broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE,
                    new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
        } else if (mode == PDFEditor.Mode.SEARCH) {
            broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE,
                    new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
        }
        if (PDFEditor.Mode.STROKING == mode && contentView.hasStrokes()) {
            // The user's answer comes back as a Message to saveAnnotationHandler, which either
            // saves the strokes and exits or switches to read mode.
            AppCompatAlertDialog.showAlertWithOptions(this,
                    "提示", getString(R.string.rhmo_exit_annotation_mode), "保存", "取消", saveAnnotationHandler);
            return IfAnyActionsBlockedSave.BLOCKED;
        } else if (!readMode) {
            broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE,
                    new PDFViewReadModeEvent());
            return IfAnyActionsBlockedSave.BLOCKED;
        }
        return IfAnyActionsBlockedSave.CLEAR;
    }

    protected void readIntentParams() {
        // With no extras at all the activity finishes and nothing else is set up. finish()
        // tolerates the null content view that results.
        final Bundle extras = getIntent().getExtras();
        if (null == extras) {
            finish();
            return;
        }
        // The bundle needs the app's class loader before any getParcelable call, otherwise
        // unmarshalling the app's own Parcelable classes can fail with ClassNotFoundException.
        extras.setClassLoader(com.evtania.app.support.Params.class.getClassLoader());
        params = extras.getParcelable("params");
        settings = extras.getParcelable("settings");
        fields = extras.getParcelable("fields");
        headers = extras.getParcelable("headers");
        sessionId = extras.getParcelable("sessionId");
        // Only the session id is required. Without it every event would be filtered out, so the
        // screen closes with a toast before receivers or views exist.
        if (null == sessionId) {
            Toast.makeText(this, "无效的会话", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Assumes a params extra is present whenever a session id is; a missing params throws
        // here.
        documentId = params.getDocumentId();
        filePath = params.getFilePath();
        fileName = params.getFileName();
        viewMode = params.getViewMode();
        // The handlers are created before the receivers and views, so any event or dialog that
        // needs one finds it already set.
        saveOnExitHandler = new SaveOnExitHandler(this);
        saveAnnotationHandler = new SaveAnnotationHandler(this);
        registerLocalReceivers();
        initViews();
    }

    /**
     * 初始化各个UI
     */
    protected void initViews() {
        // Each creator builds its view and attaches it to this activity. getSettings never returns
        // null, so the settings check below works even when no settings extra was passed.
        titleView = new PDFUITitleViewCreator()
                .create(this);
        footerView = new PDFUIFooterViewCreator()
                .create(this);
        additionalNavControllers = new PDFUIAdditionalNavControllersCreator()
                .create(this);
        tabView = new PDFNavTabViewCreator()
                .create(this);
        floatingActionView = new PDFUIFloatingActionButtonCreator("rhmo_pdf_editor_fab")
                .create(this);
        floatingActionView.onReset();
        // The two are inverted: the floating button is hidden when the settings mark the menu
        // visible, and shown otherwise. onReset runs before visibility is decided.
        if (getSettings().getMenuVisible()) {
            floatingActionView.hide();
        } else {
            floatingActionView.show();
        }
        attachmentFloatingView = new PDFUIFloatingActionButtonCreator("rhmo_pdf_editor_attachment_fab")
                .createAttachmentView(this);
        attachmentFloatingView.onReset();
        // getAttachments returns null when params is null, so both null and an empty list hide the
        // attachment button.
        if (null != getAttachments() && !getAttachments().isEmpty()) {
            attachmentFloatingView.show();
        } else {
            attachmentFloatingView.hide();
        }
        toastView = new PDFUIToastViewCreator()
                .create(this);
        //文档内容显示在最后
        contentView = new PDFUIContentViewCreator()
                .create(this);
        // The title is set through the content view's pending-runnable queue rather than by
        // reading the document name now. onDocumentOpened also sets it when the document finishes
        // opening.
        contentView.addPendingRunnable(new Runnable() {
            @Override
            public void run() {
                titleView.setTitle(contentView.getDocumentName());
            }
        });
        // Runs last because it touches both additionalNavControllers and tabView, which must
        // already exist.
        refreshNavControls();
    }

    /**
     * 关闭编辑器
     */
    public void closeEditor() {
        // finish happens only through the callback. If closeDocument returns early because a mode
        // exit is blocked, or the content view is null, the editor stays open.
        closeDocument(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * 保存文档
     */
    public void saveDocument() {
        // A local copy of the field is taken so that the null check and the later uses see the
        // same view.
        final PDFUIContentView contentView = this.contentView;
        if (null != contentView) {
            final MuPDFCore core = contentView.getFileOps().getCore();
            // Action NONE keeps onDocumentAfterSave from finishing the editor after a plain save.
            final PDFDocumentAfterSaveEvent afterSaveEvent = createAfterSaveEvent();
            afterSaveEvent.setAction(PDFDocumentAfterSaveEvent.Action.NONE);
            // A save is only attempted when the core reports changes; with no core or no changes,
            // only a status message is shown.
            if (null != core && core.hasChanges()) {
                new AsyncTask<MuPDFCore, Void, Void>() {
                    @Override
                    protected Void doInBackground(MuPDFCore... muPDFCores) {
                        // The save runs on the background thread, and success is marked only once
                        // core.save() has returned.
                        core.save();
                        afterSaveEvent.setSuccess(true);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        showStatusMessage("文档已保存");
                        // onPostExecute runs after the background work, so the status message and
                        // the host's saved event follow the completed save. Cancellation only
                        // marks failure and broadcasts nothing.
                        InternalIntents.broadcastSync(getCompatActivity(),
                                InternalEventType.TypeName.PDF_FILE_SAVED,
                                afterSaveEvent, getSessionId());
                    }

                    @Override
                    protected void onCancelled(Void result) {
                        afterSaveEvent.setSuccess(false);
                    }

                }.execute(core);
            } else {
                showStatusMessage("文档没有变动");
            }
        }
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    @Override
    public String getFileName() {
        return viewMode;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getUrl() {
        // The settings are serialized to JSON with Gson; an empty string is returned when no
        // settings extra was passed.
        if (null != settings) {
            return new Gson().toJson(settings);
        }
        return "";
    }

    @Override
    public void finish() {
        // Every path that ends the screen, such as back, CLOSE, the exit dialog and out-of-memory,
        // goes through here, so the file operations are closed before the activity finishes. The
        // null checks cover an early finish from readIntentParams, before any content view exists.
        final PDFUIContentView uiContentView = getContentView();
        if (null != uiContentView) {
            final PDFFileOps fileOps = uiContentView.getFileOps();
            if (null != fileOps) {
                fileOps.close();
            }
        }
        super.finish();
    }

    @Override
    public PDFUIContentView getContentView() {
        return this.contentView;
    }

    @Override
    public PDFEditor.Mode getMode() {
        // The checks are ordered. A stamp locator wins first, then a stylus pad, then a non-empty
        // cursor on the shared search singleton, and only then the reader mode. For example, a
        // stamp locator together with live search results yields STAMPING. Reader modes not listed
        // fall through to READ.
        if (contentView.hasStampLocator()) {
            return PDFEditor.Mode.STAMPING;
        } else if (contentView.hasStylusPad()) {
            return PDFEditor.Mode.STROKING;
        }
        final SearchTaskResult.Cursor cursor = SearchTaskResult.getSingleton().getCursor();
        if (null != cursor && !cursor.isEmpty()) {
            return PDFEditor.Mode.SEARCH;
        }
        switch (contentView.getReaderMode()) {
            case Drawing:
                return PDFEditor.Mode.STROKING;
            case STAMPING:
                return PDFEditor.Mode.STROKING;
            case Selecting:
                return PDFEditor.Mode.CONTENT;
            default:
                return PDFEditor.Mode.READ;
        }
    }

    @Override
    public com.evtania.app.support.Params getDocumentParams() {
        return params;
    }

    @Nullable
    @Override
    public CustomFields getRequestHeaders() {
        return this.headers;
    }

    @Override
    public SerializableSessionId getSessionId() {
        return sessionId;
    }

    @Override
    public PDFSettings getSettings() {
        // Creates default settings on first use, so callers never get null. The settings field
        // itself can still be null, which getUrl and the UPLOAD_START branch check directly.
        if (null == settings) {
            settings = new PDFSettings();
        }
        return settings;
    }

    @Override
    public String getToken() {
        return filePath;
    }

    @Override
    public PDFUITitleView getTitleView() {
        return titleView;
    }

    @Override
    public PDFUITabView getTabView() {
        return tabView;
    }

    @Override
    public String getSessionKey() {
        // Serializes the custom fields with Gson, or returns an empty string when none were
        // passed.
        if (null != fields) {
            return new Gson().toJson(fields);
        }
        return "";
    }

    @Override
    public String getCacheKey() {
        // Serializes the whole launch params object with Gson, or returns an empty string when
        // params is null.
        if (null != params) {
            return new Gson().toJson(params);
        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // The first press out of any non-read mode only starts the mode exit.
        if (handleActiveModeExit() == IfAnyActionsBlockedSave.BLOCKED) return;
        // The file operations may not exist yet, for example before a document has opened, so they
        // are null-checked before asking about unsaved changes. With changes, the decision moves
        // to saveOnExitHandler and back is not handled here.
        if (null != contentView.getFileOps()
                && contentView.getFileOps().hasUnsavedChanges()) {
            AppCompatAlertDialog.showAlertWithOptions(this,
                    "提示", getString(R.string.rhmo_document_has_changes_save_them_), "保存", "取消",
                    saveOnExitHandler);
            return;
        }
        // The false flag marks a close without saving, before the default back handling runs.
        final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(
                contentView.getFilePath(), false);
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED,
                closedEvent, getSessionId());
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In read-only mode the read-only menu is inflated only while the additional controllers'
        // root view is GONE. Any other view mode clears the menu.
        if (Objects.equals(viewMode, "ReadOnly")) {
            if (getAdditionalNavControllers().getRootView().getVisibility() == View.GONE) {
                getMenuInflater().inflate(R.menu.rhmo_pdf_editor_readonly, menu);
            }
        } else {
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered and views released before the superclass tears the activity
        // down.
        releaseResources();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handles the close item from the read-only menu through closeEditor, which may be held
        // back by a mode exit or a background save.
        if (id == R.id.rhmo_editor_close) {
            closeEditor();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public PDFUIAdditionalNavControllers getAdditionalNavControllers() {
        return this.additionalNavControllers;
    }

    @Override
    public Attachment getCurrentAttachment() {
        return this.attachment;
    }

    @Override
    public PDFUIFloatingActionView getFloatingActionView() {
        return floatingActionView;
    }

    @Override
    public List<Attachment> getAttachments() {
        // Returns null, not an empty list, when params is missing; callers check for both.
        if (null != params) {
            return params.getAttachments();
        }
        return null;
    }

    @Override
    public PDFUIBottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    @Override
    public String getLocale() {
        // Serializes the request headers with Gson, or returns an empty string when none were
        // passed.
        if (null != headers) {
            return new Gson().toJson(headers);
        }
        return "";
    }

    /**
     * 处理接收到的Intents事件
     */
    @Override
    public void handleNewIntent(Intent intent) {
        // Intents without an action or extras are ignored.
        if (null != intent.getAction()) {
            final Bundle extras = intent.getExtras();
            if (null != extras) {
                final SerializableSessionId sessionId
                        = extras.getParcelable("SessionId");
                final Parcelable params
                        = extras.getParcelable("EventArgs");
                final PDFSDKInternalEvent eventType
                        = PDFSDKInternalEvent.valueOf(extras.getString("EventType"));
                // Events from other editor sessions, or with no session id, are ignored.
                boolean processedEvent = (null != sessionId && sessionId.matches(this.sessionId));
                if (processedEvent) {
                    // Each cast assumes the EventArgs parcelable matches its event type. Event
                    // types not listed here are dropped.
                    switch (eventType) {
                        case FILE_OPENED:
                            onDocumentOpened((PDFDocumentOpenedEvent) params);
                            break;
                        case FILE_CLOSE:
                            closeEditor();
                            break;
                        case FILE_SAVE:
                            saveDocument();
                            break;
                        case FILE_SAVE_AS:
                            onSaveAsRequested();
                            break;
                        case FILE_PRINT:
                            onPrintRequested();
                            break;
                        case CONTENT_STAMP_EDIT:
                        case CONTENT_STAMP_DELETE:
                        case CONTENT_STAMP_UPDATE:
                            onStampContentEdit((PDFStampContentEditEvent) params);
                            break;
                        case PDF_NAV_STATUS_CHANGED:
                            onNavTabStateChanged((PDFTabNavStateChangedEvent) params);
                            break;
                        case PDF_NAV_TAB_SELECTED:
                            onNavTabSelected((PDFNavTabSelectionEvent) params);
                            break;
                        case FILE_AFTER_SAVE:
                            onDocumentAfterSave((PDFDocumentAfterSaveEvent) params);
                            break;
                        case PDF_FLOATING_BUTTON_CLICKED:
                            onFloatingActionClicked((PDFFloatingActionViewClickedEvent) params);
                            break;
                        case ERROR_OUT_OF_MEM:
                            onOutOfMemory((OutOfMemoryErrorOnLayout) params);
                            break;
                        case PDF_OUTLINE:
                            onPageOutlineEvent((PDFPageOutlineViewEvent) params);
                            break;
                        case CONTEXT_ACTION:
                            onContextRequest((PDFContextRequestEvent) params);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Left empty, so FILE_SAVE_AS does nothing unless a subclass overrides this.
     */
    public void onSaveAsRequested() {
    }

    /**
     * Left empty, so FILE_PRINT does nothing unless a subclass overrides this.
     */
    public void onPrintRequested() {
    }

    /**
     * 显示一些状态信息
     */
    public void showStatusMessage(String msg) {
        // The message is sent as a PDF_STATUS_CHANGED SDK event under this session rather than
        // shown directly, so whichever receiver handles that event displays it.
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.PDF_STATUS_CHANGED,
                new PDFViewStatusChanged(msg), getSessionId());
    }

    @Override
    public int indexOfAttachment(Attachment attachment) {
        // A linear scan using Objects.equals, so the result depends on Attachment.equals. It
        // returns -1 for a null attachment, a null or empty list, or no match; with duplicates,
        // the first matching index wins.
        if (null != attachment) {
            List<Attachment> attachments = getAttachments();
            if (null != attachments && !attachments.isEmpty()) {
                for (int i = 0; i < attachments.size(); i++) {
                    if (Objects.equals(attachment, attachments.get(i))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Nullable
    @Override
    public CustomFields getCustomFields() {
        return fields;
    }

    /**
     * 刷新底部导航
     */
    public void updateBottomNavigation(MuPDFCore core) {
        // The first call creates the view around the given core, and later calls only swap in the
        // new core.
        if (null != bottomNavigationView) {
            bottomNavigationView.updateCore(core);
        } else {
            bottomNavigationView =
                    new PDFUIBottomNavigationViewCreator(core).create(this);
        }
    }

    /**
     * 处理上层扩展的Intent
     */
    @Override
    public void handleIntent(Intent intent) {
        // This handles the host channel, where the event type and arguments come wrapped in a
        // PostEvent parcelable.
        if (null == intent) return;
        final InternalEventType postEvent
                = intent.getParcelableExtra("PostEvent");
        final SerializableSessionId sessionId
                = intent.getParcelableExtra("SessionId");
        // The same session filter as handleNewIntent. A missing PostEvent, a missing or foreign
        // session, or a null type name ends processing.
        if (null != postEvent && null != sessionId && sessionId.matches(this.sessionId)) {
            final InternalEventType.TypeName name = postEvent.getTypeName();
            if (null == name) return;
            final Parcelable parcelableArgs = postEvent.getEventArgs();
            switch (name) {
                // This is the reply to the request sent by onFloatingActionClicked.
                case PDF_ASSISTIVE_TOUCH_MENU_RESPONSE:
                    onAssistiveTouchMenuCreated((PDFAssistiveTouchMenuCreated) parcelableArgs);
                    break;
                case PDF_CONTEXT_ACTIONS:
                    onContextRequest((PDFContextRequestEvent) parcelableArgs);
                    break;
                case PDF_STAMP_BATCH_ADD_SIDES:
                    onStampSlicesBatchSave((PDFStampSlicesBatchSaveEvent) parcelableArgs);
                    break;
                case UPLOAD_START:
                    // The upload progress screen starts only when a settings extra exists and its
                    // print flag is set; otherwise UPLOAD_START is ignored.
                    if (null != settings && settings.getPrintEnabled()) {
                        showMessage("文档正在上传");
                        Intent uploadIntent = new Intent(this, UploadingProgressActivity.class);
                        uploadIntent.putExtra("warningMessage", settings.getLanguage());
                        uploadIntent.putExtra("sessionId", getSessionId());
                        startActivity(uploadIntent);
                    }
                    break;
                case DOWNLOAD_ATTACHMENT_COMPLETE:
                    // setCurrentAttachment names this event as the download screen's callback, so
                    // a finished attachment download comes back here.
                    showMessage("附件下载完毕");
                    onAttachmentDownloaded((DocumentDownloadCompleteEvent) parcelableArgs);
                    break;
            }
        }
    }

    /**
     * 监听当前附件文档，若存在则马上下载并展示
     */
    @Override
    public void setCurrentAttachment(final Attachment newAttachment) {
        // The field is set before the close is attempted, so even when closeDocument returns early
        // because a mode exit is blocked, the current attachment already points at the new one.
        this.attachment = newAttachment;
        closeDocument(new Runnable() {
            @Override
            public void run() {
                // The callback runs only after the current document has closed, which may follow a
                // background save. A null attachment or missing file operations ends it without
                // loading anything.
                if (contentView.getFileOps() != null && null != newAttachment) {
                    // Attachments are always handled as PDF, both for the suffix and for the
                    // callback type.
                    final com.evtania.app.support.Params.RawFileType fileType = com.evtania.app.support.Params.RawFileType.PDF;
                    // A file that already exists locally is opened directly through the same path
                    // a finished download takes.
                    if (null != newAttachment.getFile() && newAttachment.getFile().exists()) {
                        onAttachmentDownloaded(new DocumentDownloadCompleteEvent(newAttachment.getFile(),
                                getDocumentParams(), fileType.getTypeName()));
                    } else {
                        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
                        // because that context is not an Activity.
                        Intent intent = new Intent(getApplicationContext(), FileDownloadingTaskActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Bundle extras = new Bundle();
                        extras.putString("fileName", newAttachment.getName());
                        extras.putBoolean("keepOriginalName", false);
                        extras.putString("fileSuffix", fileType.getSuffix());
                        extras.putString("downloadURL", newAttachment.getUrl());
                        extras.putParcelable("headers", getRequestHeaders());
                        extras.putParcelable("sessionId", sessionId);
                        extras.putParcelable("callbackParams", getDocumentParams());
                        // The callback extras let the download screen report back with
                        // DOWNLOAD_ATTACHMENT_COMPLETE and the launch params, which handleIntent
                        // routes to onAttachmentDownloaded.
                        extras.putString("callbackType", fileType.name());
                        extras.putString("callbackEventName",
                                InternalEventType.TypeName.DOWNLOAD_ATTACHMENT_COMPLETE.name());
                        extras.putBoolean("corpInfoVisible", false);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public PDFUIFooterView getFooterView() {
        return footerView;
    }

    /**
     * 新增图章提交
     */
    private void onStampSlicesBatchSave(PDFStampSlicesBatchSaveEvent stampSlicesBatchSaveEvent) {
        // The batch of stamp slices is passed to the content view; nothing happens if no content
        // view exists.
        final PDFUIContentView view = getContentView();
        if (null != view) {
            view.onStampSlicesBatchSave(stampSlicesBatchSaveEvent);
        }
    }

    public void onAssistiveTouchMenuCreated(PDFAssistiveTouchMenuCreated menuCreated) {
        // The event itself is dereferenced without a check, but a null menu or creator ends the
        // call. The menu, settings and session id are passed to the assistive-touch screen so its
        // own events stay within this session.
        final AssistiveTouchMenu touchMenu = menuCreated.getMenu();
        if (null != touchMenu) {
            AssistiveTouchMenuCreator menuCreator = touchMenu.getCreator();
            if (null != menuCreator) {
                PDFAssistiveTouchMenu assistiveTouchMenu = menuCreator.getAssistiveTouchMenu();
                Intent intent = new Intent(this, PDFAssistiveTouch.class);
                intent.putExtra("menu", assistiveTouchMenu);
                intent.putExtra("settings", getSettings());
                intent.putExtra("SessionId", getSessionId());
                startActivity(intent);
            }
        }
    }

    private void onStampContentEdit(PDFStampContentEditEvent editEvent) {
        // The page index serves as the stamp id. The stamp counts as valid only when that id is
        // zero or more and the annotation name passes StringUtils.validString.
        if (null == editEvent) return;
        String msg = "";
        final String stampContent;
        stampContent = editEvent.getAnnotationName();
        final PDFStampData stampData = editEvent.getStampData();
        final int stampId = editEvent.getPageIndex();
        final boolean stampInfoValid = (stampId > -1 && StringUtils.validString(stampContent));
        final PDFFileOps ops = getContentView().getFileOps();
        if (null == ops) return;
        // Only UPDATE and DELETE act; any other type leaves the document as it is.
        switch (editEvent.getType()) {
            case UPDATE:
                // An update also needs stamp data, which is written as bytes.
                if (stampInfoValid && null != stampData) {
                    try {
                        ops.updateStampProperties(stampId, stampContent, stampData.toBytes());
                    } catch (IOException e) {
                        // a failed update leaves the annotation unchanged
                    }
                }
                break;
            case DELETE:
                if (stampInfoValid) {
                    msg = "删除批注: " + stampContent;
                    ops.deleteStampImage(stampId, stampContent);
                }
                break;
        }
    }

    /**
     * 销毁各个UI
     */
    private void destroyViews(PDFUIView... views) {
        // Null entries are skipped, so views that were never created can be passed as they are.
        if (null != views && views.length > 0) {
            for (PDFUIView uiView : views) {
                if (null != uiView) uiView.release();
            }
        }
    }

    private void onAttachmentDownloaded(final DocumentDownloadCompleteEvent params) {
        // A null event is ignored, and so is a download that arrives while no attachment is
        // current.
        if (null == params) return;
        final File file = params.getFile();
        final String tintMessage = "附件保存在: " + file;
        if (null != attachment) {
            attachment.setLocalPath(file.getAbsolutePath());
            titleView.setTitle(attachment.getName());
            if (null != contentView) {
                // The identity fields switch to the attachment, so later save events,
                // getDocumentId and refreshNavControls follow it.
                documentId = attachment.getName();
                filePath = attachment.getFilePath();
                fileName = attachment.getFileName();
                viewMode = attachment.getViewMode();
                // Attachment mode is on whenever the attachment's name differs from the launch
                // document id. For a launch id "A", an attachment named "A" gives false and one
                // named "B" gives true.
                contentView.setAttachmentMode(
                        !attachment.getName().equals(getDocumentParams().getDocumentId()));
                contentView.saveAs(attachment.getName(),
                        file.getAbsolutePath());
                // Re-run because viewMode now comes from the attachment.
                refreshNavControls();
            }
        }
    }

    /**
     * 文档被成功打开
     */
    public void onDocumentOpened(final PDFDocumentOpenedEvent event) {
        // A null event is ignored; otherwise the title is updated to the opened document's name.
        if (null == event) return;
        titleView.setTitle(event.getDocumentName());
    }

    /**
     * 安全关闭文档
     */
    public void closeDocument(final Runnable callback) {
        // A blocked mode exit returns without running the callback, so callers such as closeEditor
        // and setCurrentAttachment do nothing further until they are called again.
        if (handleActiveModeExit() == IfAnyActionsBlockedSave.BLOCKED) return;
        final PDFUIContentView contentView = this.contentView;
        if (null != contentView) {
            // Unlike onBackPressed, this assumes the file operations exist whenever the content
            // view does.
            final MuPDFCore core = contentView.getFileOps().getCore();
            // With changes, the document is saved in the background before being closed. The
            // closed event's flag is true here and false in the no-change branch.
            if (null != core && core.hasChanges()) {
                final PDFDocumentAfterSaveEvent afterSaveEvent = createAfterSaveEvent();
                afterSaveEvent.setDocumentPath(this.contentView.getFilePath());
                final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(
                        this.contentView.getFilePath(), true);
                new AsyncTask<MuPDFCore, Void, Void>() {
                    @Override
                    protected Void doInBackground(MuPDFCore... muPDFCores) {
                        muPDFCores[0].save();
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected void onCancelled() {
                        // A cancelled save is reported as a failure, but the closed event and the
                        // callback still follow, so the callback runs whichever way the save ends.
                        notifySavedAndClosed(false);
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        notifySavedAndClosed(true);
                    }

                    // The saved event is always broadcast before the closed event, and the
                    // callback comes last.
                    private void notifySavedAndClosed(boolean saveStatus) {
                        afterSaveEvent.setSuccess(saveStatus);
                        InternalIntents.broadcastSync(getCompatActivity(),
                                InternalEventType.TypeName.PDF_FILE_SAVED,
                                afterSaveEvent, getSessionId());
                        InternalIntents.broadcastSync(getCompatActivity(),
                                InternalEventType.TypeName.PDF_FILE_CLOSED,
                                closedEvent, getSessionId());
                        if (null != callback) {
                            // runOnUiThread runs the callback at once when already on the main
                            // thread, and posts it otherwise.
                            runOnUiThread(callback);
                        }
                    }
                }.execute(this.contentView.getFileOps().getCore());
            } else {
                // With no core or no changes, only the closed event is sent and the callback runs
                // without any save.
                final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(
                        this.contentView.getFilePath(), false);
                InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED,
                        closedEvent, getSessionId());
                if (null != callback) {
                    runOnUiThread(callback);
                }
            }
        }
    }

    /**
     * 文档保存后处理
     */
    public void onDocumentAfterSave(PDFDocumentAfterSaveEvent event) {
        // Only the EXIT action finishes the editor; saveDocument sets NONE, so a plain save keeps
        // it open. The event is not null-checked.
        if (event.getAction() == PDFDocumentAfterSaveEvent.Action.EXIT) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // finish is posted through a new Handler with a 200 millisecond delay. That
                    // Handler binds to the calling thread's looper, so this must run on a thread
                    // that has one.
                    finish();
                }
            }, 200L);
        }
    }

    /**
     * 监听导航切换被选中的分页
     */
    public void onNavTabSelected(PDFNavTabSelectionEvent event) {
        // A null event is ignored. Otherwise the additional controllers' state is updated, then
        // onNavTabStateChanged is reused with a collapsed event, so the tab container becomes
        // visible again.
        if (null == event) return;
        if (null != getAdditionalNavControllers()) {
            getAdditionalNavControllers().updateState(true);
            onNavTabStateChanged(new PDFTabNavStateChangedEvent(false));
        }
    }

    /**
     * 监听导航状态改变事件
     */
    public void onNavTabStateChanged(PDFTabNavStateChangedEvent event) {
        // An expanded state hides the tab container, and a collapsed one shows it.
        if (null == event || null == contentView) return;
        contentView.getTabContainer().setVisibility(event.isExpanded()
                ? View.GONE
                : View.VISIBLE);
        // setElevation only exists from Lollipop on, so older devices keep a flat app bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getAppBarLayout().setElevation(event.isExpanded() ? 15F : 0F);
        }
        // Relayout and saving the state happen only when the controllers report a change, so
        // repeated identical events do not re-layout the content.
        if (getAdditionalNavControllers().hasStateChanged()) {
            getContentView().getRootView().requestLayout();
            getAdditionalNavControllers().saveState();
        }
        // The broadcast reports the controllers' own isExpanded value rather than the incoming
        // event's flag.
        PDFInternalIntents.broadcastSync(this,
                PDFSDKInternalEvent.PDF_NAV_EXPAND_STATUS_CHANGED,
                new PDFViewNavTabExpandEvent(getAdditionalNavControllers().isExpanded()),
                sessionId);
    }

    /**
     * 监听悬浮按钮点击事件
     */
    public void onFloatingActionClicked(PDFFloatingActionViewClickedEvent event) {
        // The event's contents are not read. The request goes to the host, and its reply returns
        // through handleIntent as PDF_ASSISTIVE_TOUCH_MENU_RESPONSE.
        final CreatePDFAssistiveTouchMenuEvent assistiveTouchMenuEvent
                = new CreatePDFAssistiveTouchMenuEvent(getDocumentParams(), getSettings());
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_REQUEST,
                assistiveTouchMenuEvent, getSessionId());
    }

    /**
     * 处理上下文请求
     */
    public void onContextRequest(PDFContextRequestEvent event) {
        // Leaves every mode by broadcasting read mode, a stamp exit and a search exit. Posting it
        // to the content view runs it after this handler returns, alongside the screen being
        // opened.
        final Runnable modeReset = new Runnable() {
            @Override
            public void run() {
                broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE,
                        new PDFViewReadModeEvent());
                broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE,
                        new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
                broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE,
                        new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
            }
        };
        // Requests without a type are ignored, though the event itself must not be null.
        if (null == event.getType()) return;
        switch (event.getType()) {
            case SET_PEN_COLOR:
                // Falls back to a fixed default color when the args carry no PenColor.
                int penColor = event.getArgs().getInt("PenColor", 0xFFFF0000);
                broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET,
                        new PDFViewDrawLineColorChangedEvent(penColor));
                showStatusMessage("批注颜色已设定");
                break;
            case SHOW_PEN_COLOR_SETTINGS:
                PDFNavInsertTabFragment.SettingsUI
                        .showPenColorSettingsInternal(this);
                break;
            case SHOW_PEN_WIDTH_SETTINGS:
                PDFNavInsertTabFragment.SettingsUI
                        .showPenWidthSettingsInternal(this);
                break;
            case SET_PEN_WIDTH:
                // Falls back to 3 when the args carry no PenWidth.
                int penWidth = event.getArgs().getInt("PenWidth", 3);
                broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET,
                        new PDFViewDrawLineWeightChangedEvent(penWidth));
                showStatusMessage("笔宽已设定");
                break;
            case SET_ORIENTATION:
                // A missing orientation is ignored, but an unknown name makes valueOf throw.
                String orientation = event.getArgs().getString("Orientation");
                if (null != orientation) {
                    PDFPageOrientation pageOrientation
                            = PDFPageOrientation.valueOf(orientation);
                    switch (pageOrientation) {
                        case HORIZON:
                            // horizontalScrolling is a static field, so the change reaches every
                            // ReaderView in the process.
                            ReaderView.horizontalScrolling = true;
                            break;
                        case VERTICAL:
                            ReaderView.horizontalScrolling = false;
                            break;
                    }
                }
                break;
            case SHOW_THUMBNAILS:
                contentView.post(modeReset);
                broadcastInternalEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED,
                        new PDFPageThumbnailsViewEvent(PDFPageThumbnailsViewEvent.Type.SHOW));
                break;
            case SAVE_AS:
                final Bundle saveAsArgs = event.getArgs();
                // Both the folder and the file name are required. The content view's current file
                // is copied to that destination on a FilesIO.CopyTask.
                final String savePath = saveAsArgs.getString("FilePath");
                final String saveFileName = event.getArgs().getString("FileName");
                if (null != savePath && null != saveFileName) {
                    final File destFile = new File(savePath, saveFileName);
                    new FilesIO.CopyTask().execute(contentView.getFilePath(), destFile.getAbsolutePath());
                }
                break;
            case SET_VIEW_MODE:
                // Checks the launch params, not the viewMode field that attachments overwrite, so
                // a read-only launch document blocks view-mode changes even after an attachment
                // switch.
                if (null != params && params.getViewMode().equals("ReadOnly")) {
                    break;
                }
                String mode = event.getArgs().getString("ViewMode");
                if (null != mode) {
                    // An unknown mode name makes valueOf throw.
                    PDFViewMode extMode = PDFViewMode.valueOf(mode);
                    switch (extMode) {
                        case READ:
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE,
                                    new PDFViewReadModeEvent());
                            break;
                        case WRITE:
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE,
                                    new PDFViewFreeDrawModeEvent(null));
                            break;
                        case CONTENT:
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_CONTENT_MODE,
                                    new PDFViewContentModeEvent());
                            break;
                    }
                }
                break;
            case RETRIEVE_STAMPS:
                contentView.retrieveStamps();
                break;
            case SHOW_SEARCH_VIEW:
                contentView.post(modeReset);
                final Intent searchIntent = new Intent(getCompatActivity(), PDFContentSearchActivity.class);
                searchIntent.putExtra("FilePath", contentView.getFilePath());
                searchIntent.putExtra("settings", getSettings());
                searchIntent.putExtra("SessionId", sessionId);
                startActivity(searchIntent);
                break;
            case TOGGLE_ATTACHMENT_VIEW:
                // Flips the attachment button's visibility each time this arrives.
                if (attachmentFloatingView.isVisible()) {
                    attachmentFloatingView.hide();
                } else {
                    attachmentFloatingView.show();
                }
                break;
            case SHOW_PRESET_SIGNATURES:
                contentView.post(modeReset);
                final Intent showPresetSignIntent = new Intent(getCompatActivity(), UserDefinedStrokesPicker.class);
                showPresetSignIntent.putExtra("settings", getSettings());
                showPresetSignIntent.putExtra("session", sessionId);
                startActivity(showPresetSignIntent);
                break;
            case SELECT_NAVIGATION_TAB:
                Bundle args = event.getArgs();
                // A missing TabTitle leaves the selected tab unchanged.
                String tabTitle = args.getString("TabTitle");
                if (null != tabTitle) {
                    tabView.selectTab(tabTitle);
                }
                break;
            case CLOSE:
                // Follows the same steps as onBackPressed, but ends with finish and returns when a
                // mode exit is blocked. Unlike there, the file operations are assumed to exist.
                if (handleActiveModeExit() == IfAnyActionsBlockedSave.BLOCKED) return;
                if (contentView.getFileOps().hasUnsavedChanges()) {
                    AppCompatAlertDialog.showAlertWithOptions(this,
                            "提示", getString(R.string.rhmo_document_has_changes_save_them_), "保存", "取消",
                            saveOnExitHandler);
                    break;
                }
                final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(
                        contentView.getFilePath(), false);
                InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED,
                        closedEvent, getSessionId());
                finish();
                break;
            case SAVE:
                // Saving depends on the current mode: stroking saves the drawing, stamping saves
                // stamps, content mode returns to read mode, search clears its results, and read
                // mode does nothing.
                switch (getMode()) {
                    case READ:
                        break;
                    case STROKING:
                        broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                                new PDFViewDrawSaveEvent(getClass().getName(), PDFViewDrawSaveEvent.SAVE));
                        break;
                    case CONTENT:
                        broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE,
                                new PDFViewReadModeEvent());
                        break;
                    case SEARCH:
                        SearchTaskResult searchTaskResult = SearchTaskResult.getSingleton();
                        // The shared search cursor and results are cleared before the search exit
                        // is broadcast, so getMode stops reporting SEARCH.
                        searchTaskResult.getCursor().reset();
                        searchTaskResult.clear();
                        broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE,
                                new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
                        break;
                    case STAMPING:
                        broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE,
                                new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.SAVE));
                        break;
                }
                break;
        }
    }

    /**
     * 监听内存溢出错误
     */
    public void onOutOfMemory(OutOfMemoryErrorOnLayout layoutError) {
        // finish runs first so the document's file operations are closed, then the error is logged
        // and a collection is requested; System.gc is only a hint to the runtime.
        finish();
        Log.e("AcmeMobile", "!!! OutOfMemoryError !!!");
        System.gc();
    }

    public void broadcastInternalEvent(PDFSDKInternalEvent sdkInternalEvent, Parcelable parcelable) {
        // Every SDK event carries this editor's session id, so only receivers in the same session
        // act on it.
        PDFInternalIntents.broadcastSync(this, sdkInternalEvent,
                parcelable, getSessionId());
    }

    /**
     * Left empty, so PDF_OUTLINE events do nothing unless a subclass overrides this.
     */
    public void onPageOutlineEvent(PDFPageOutlineViewEvent event) {
    }

    /**
     * A static nested Handler with a weak reference, so a pending message does not keep a finished
     * activity alive; the message is dropped once the activity is gone.
     */
    static class SaveAnnotationHandler extends Handler {

        WeakReference<PDFEditorInternalActivity> activityRef;

        SaveAnnotationHandler(PDFEditorInternalActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != activityRef) {
                PDFEditorInternalActivity activity =
                        activityRef.get();
                if (null != activity) {
                    // what 0 asks the drawing layer to save and exit; what 1 only switches to read
                    // mode. Other values are ignored.
                    switch (msg.what) {
                        case 0:
                            activity.broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                                    new PDFViewDrawSaveEvent(SaveAnnotationHandler.class.getName(), PDFViewDrawSaveEvent.SAVE_AND_EXIT));
                            break;
                        case 1:
                            activity.broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE,
                                    new PDFViewReadModeEvent());
                            break;
                    }
                }
            }
        }
    }

    /**
     * 退出编辑面板时保存
     */
    static class SaveOnExitHandler extends Handler {

        /**
         * A weak reference, as in SaveAnnotationHandler, for the unsaved-changes dialog shown on
         * back or close.
         */
        WeakReference<PDFEditorInternalActivity> activityRef;

        SaveOnExitHandler(PDFEditorInternalActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != activityRef) {
                PDFEditorInternalActivity activity = activityRef.get();
                if (null != activity) {
                    PDFUIContentView contentView = activity.getContentView();
                    // The closed event is built with the saved flag set to true for both branches.
                    final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(
                            contentView.getFilePath(), true);
                    switch (msg.what) {
                        case 0:
                            // Case 0 saves synchronously on the handler's thread, then broadcasts
                            // a saved event with action EXIT and a closed event; it does not call
                            // finish itself.
                            contentView.getFileOps().saveFile();
                            final PDFDocumentAfterSaveEvent saveEvent = activity.createAfterSaveEvent();
                            saveEvent.setAction(PDFDocumentAfterSaveEvent.Action.EXIT);
                            saveEvent.setSuccess(true);
                            InternalIntents.broadcastSync(activity,
                                    InternalEventType.TypeName.PDF_FILE_SAVED,
                                    saveEvent, activity.getSessionId());
                            InternalIntents.broadcastSync(activity,
                                    InternalEventType.TypeName.PDF_FILE_CLOSED,
                                    closedEvent, activity.getSessionId());
                            break;
                        case 1:
                            // Case 1 reports the close without saving and finishes at once; finish
                            // still closes the file operations.
                            InternalIntents.broadcastSync(activity,
                                    InternalEventType.TypeName.PDF_FILE_CLOSED,
                                    closedEvent, activity.getSessionId());
                            activity.finish();
                            break;
                    }
                }
            }
        }
    }

}
