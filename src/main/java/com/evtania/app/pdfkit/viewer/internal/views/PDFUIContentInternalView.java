/*
 * Hosts the PDF reading surface inside an editor layout. It opens a document through a PDFFileOps
 * helper and receives that helper's callbacks. Once the document opens, it builds a
 * MuPDFReaderView in the content frame and broadcasts page, scale, open and save events. Saves and
 * stamp changes trigger a reload: the current page, scale and offset are captured in ReloadParams,
 * and onOpened and onChildShown restore them. Swipes at the first or last page set a boundary
 * flag, which the next settle turns into navigation between the main document and its attachments,
 * optionally behind a confirmation dialog. Stamp data is gathered per page on a background task,
 * and requests made before the first page is shown wait until then.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceManager;
import android.util.ArrayMap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdf.PDFStampItem;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.MuPDFPageAdapter;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.core.MuPDFView;
import com.evtania.app.pdfkit.core.PageView;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.enumeration.MuPDFWidgetHit;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.PDFEditor;
import com.evtania.app.pdfkit.viewer.internal.PDFEditorInternalActivity;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenFailedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageScaledEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampsRetrievedEvent;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOpsInternal;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.PageOrientation;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PDFUIContentInternalView extends PDFUIView implements PDFFileOps.Callback {

    /**
     * Layout mode codes compared against the mode saved from the last onPageBoundary call;
     * navigateAttachments pairs each code with ReaderView.horizontalScrolling to choose between
     * moving back, moving forward or closing.
     */
    private static final int MODE_SINGLE            = 1,
                             MODE_DOUBLE            = 2,
                             MODE_CONTINUOUS        = 3,
                             MODE_CONTINUOUS_DOUBLE = 4;

    /**
     * Root layout supplied by the caller; findView and getRootView both resolve against it, so
     * every id lookup is scoped to this subtree.
     */
    protected final LinearLayout contentRoot;

    /**
     * Looked up once in the constructor; onOpened empties it and adds the freshly built reader
     * view, so it holds at most one reader view at a time.
     */
    FrameLayout contentFrame;

    /**
     * Created in onOpened and set back to null in onClosed; getters such as getCurrentPageIndex,
     * getHorizontalOffset and getPageView dereference it directly, so they may only be called
     * while a document is open.
     */
    MuPDFReaderView pageReaderView;

    /**
     * Replaced by openFile and set to null by onClosed; the reload-triggering callbacks check it
     * first, so they do nothing once the file has been closed.
     */
    private PDFFileOps fileOps;

    /**
     * Non-null only from onReloadStarted until the next onChildShown clears it through
     * resetReloadParams; onOpened uses its presence to tell a reload apart from a first open.
     */
    ReloadParams reloadParams;

    /**
     * Reset to false at the start of onOpened and set to true by the first onChildShown after
     * that; retrieveStamps starts the background task only when it is true.
     */
    private AtomicBoolean documentLoaded = new AtomicBoolean();

    /**
     * Remembers a retrieveStamps call that arrived before the first page was shown;
     * onStampsUpdated clears it and replays the call once.
     */
    private AtomicBoolean pendingStampRetrieval = new AtomicBoolean();

    /**
     * Set by onPageBoundary when the first or last page is reached and a slide option is enabled;
     * while it is true, onSettle navigates instead of settling normally. Only onStampsUpdated
     * resets it.
     */
    private AtomicBoolean atPageBoundary = new AtomicBoolean();

    private long lastEventTimestamp = -1L;

    /**
     * Mode code reported by the onPageBoundary call that last set atPageBoundary; it stays -1
     * until the first such call, and in that state none of the navigation conditions match.
     */
    private int currentLayoutMode = -1;

    /**
     * Read from settings in onOpened; when false, edge navigation acts at once and no confirmation
     * dialog is shown.
     */
    private boolean confirmCloseEnabled = false;

    /**
     * True while a confirmation dialog is showing; a second navigation request during that time
     * acts immediately and drops pendingSlideParams instead of stacking another dialog.
     */
    private boolean slideDialogShowing = false;

    /**
     * When true, a swipe past the final edge can close the document, through promptCloseDocument.
     */
    private boolean slideOverEnabled = false;
    /**
     * When true, edge swipes move between the main document and its attachments; onPageBoundary
     * also arms the boundary flag when only this option is enabled.
     */
    private boolean slideAttachmentsEnabled = false;

    /**
     * Describes what the open dialog will do if confirmed; openPendingAttachment reads it after
     * the user accepts, so it must not be cleared before the dialog's handler runs.
     */
    private PendingSlideViewParams pendingSlideParams = null;

    /**
     * Set through setAttachmentMode; it selects the attachment branch of navigateAttachments and
     * makes getDisplayName fall back to the name from fileOps.
     */
    private AtomicBoolean attachmentModeActive = new AtomicBoolean();

    /**
     * One-shot latch: once set by flushPendingRunnables it is never cleared, so the pending list
     * is run at most once.
     */
    private AtomicBoolean pendingRunnablesFlushed = new AtomicBoolean();

    /**
     * Filled by addPendingRunnable without duplicates and posted to the UI thread by the first
     * flush.
     */
    private ArrayList<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Opens the document right away when the editor's params carry a file path. Otherwise it shows
     * an error alert with this view as the dialog callback and creates no fileOps, so no accessor
     * that relies on fileOps may be used afterwards.
     */
    PDFUIContentInternalView(PDFUIEditor editor, LinearLayout contentRoot) {
        super(editor);
        this.contentRoot = contentRoot;
        // The content frame id is resolved by resource name at runtime, so the layout in
        // contentRoot must define a view with that name.
        contentFrame = contentRoot.findViewById(getResource().getId("rhmo_pdf_view_content"));
        com.evtania.app.support.Params bundleParams = editor.getDocumentParams();
        if (bundleParams != null && bundleParams.getFilePath() != null) {
            openFile(bundleParams.getFileName(), bundleParams.getFilePath());
            return;
        }
        AppCompatAlertDialog.showAlert(getContext(), "错误", "无效的参数！", "确定", this);
    }

    /**
     * Casts the reader view's displayed child, so every page view created by the adapter has to be
     * a MuPDFPageView; AnnotationSelectionHandler relies on this to act on the visible page.
     */
    public MuPDFPageView getPageView() {
        return (MuPDFPageView) pageReaderView.getDisplayedView();
    }

    public String getDocumentName() {
        return fileOps.getName();
    }

    public PDFFileOps getFileOps() {
        return fileOps;
    }

    public String getFilePath() {
        return fileOps.getFilePath();
    }

    public MuPDFReaderView getReaderView() {
        return pageReaderView;
    }

    /**
     * In attachment mode, or when there is no editor or no params, this returns the name held by
     * fileOps; otherwise it returns the file name from the editor's document params.
     */
    public String getDisplayName() {
        PDFEditor editor = getEditor();
        if(!isAttachmentMode() && editor != null) {
            com.evtania.app.support.Params bundleParams = editor.getDocumentParams();
            if(bundleParams != null) {
                return bundleParams.getFileName();
            }
        }
        return getDocumentName();
    }

    /**
     * Centres a page narrower than the content frame. For example, a frame 1080 wide and a page
     * 800 wide give (1080 - 800) / 2 = 140; a page as wide as or wider than the frame gives 0.
     */
    public int getHorizontalOffset() {
        MuPDFPageView pageView = (MuPDFPageView)pageReaderView.getDisplayedView();
        int contentWidth = contentFrame.getWidth();
        int pageWidth = pageView.getWidth();
        if(pageWidth < contentWidth){
            return (contentWidth - pageWidth)/2;
        }else{
            return 0;
        }
    }

    /**
     * Falls back to a scale of 1 when no page is displayed, so callers get a neutral factor
     * instead of a missing view.
     */
    public float getPageScale() {
        PageView curPageView = (MuPDFPageView) pageReaderView.getDisplayedView();
        return curPageView != null ? curPageView.getScale() : 1f;
    }

    /**
     * Runs StampInfoRetrieveTask only after the first page has been shown. The task holds fileOps
     * weakly and reports through a StampsRetrievedHandler; before loading, the request is only
     * recorded and replayed by onStampsUpdated.
     */
    public void retrieveStamps() {
        if(documentLoaded.get()) {
            StampInfoRetrieveTask stampRetrieveTask;
            stampRetrieveTask =
                    new StampInfoRetrieveTask(getFileOps(), new StampsRetrievedHandler(getEditor()));
            stampRetrieveTask.execute();
        }else{
            pendingStampRetrieval.set(true);
        }
    }

    /**
     * Reached both as a PDFFileOps callback and from the first onChildShown. It disarms edge
     * navigation, refreshes the activity's bottom navigation from the current core, replays a
     * deferred stamp request, and then flushes pending runnables whether or not a file is open.
     */
    @Override
    public void onStampsUpdated() {
        atPageBoundary.set(false);

        if (fileOps != null) {
            PDFEditorInternalActivity activity = (PDFEditorInternalActivity) getEditor().getCompatActivity();
            activity.updateBottomNavigation(getCore());

            if(pendingStampRetrieval.get()){
                pendingStampRetrieval.set(false);
                retrieveStamps();
            }
        }

        flushPendingRunnables();
    }

    /**
     * Captures the page index, scale and scroll offset before the file reloads, so onOpened can
     * reopen the same page and onChildShown can restore the zoom and position. It also hides the
     * tab view during the reload.
     */
    @Override
    public void onReloadStarted() {
        // The mode is always 1 here; resetReloadParams re-enters free-draw mode only when this
        // value equals PDFViewDrawSaveEvent.FREE_DRAW_MODE.
        reloadParams = new ReloadParams(getCurrentPageIndex(),
                                        pageReaderView.getCurrentScale(),
                                        pageReaderView.getScrollOffset(),
                                        1);
        getEditor().getTabView().hide();
    }

    @Override
    public View getRootView() {
        return contentRoot;
    }

    public LinearLayout getNavControllers() {
        return (LinearLayout) findView(getResource().getId("editor_nav_controllers"));
    }

    public FrameLayout getTabContainer() {
        return (FrameLayout) findView(getResource().getId("editor_tab_container"));
    }

    public MuPDFCore getCore() {
        return fileOps.getCore();
    }

    public int getCurrentPageIndex() {
        return pageReaderView.getDisplayedViewIndex();
    }

    /**
     * Reports Viewing before onOpened has built the reader view and after onClosed has dropped it.
     */
    public PDFReaderMode getReaderMode() {
        return pageReaderView == null ? PDFReaderMode.Viewing : pageReaderView.getReaderMode();
    }

    /**
     * Closes any previously opened helper before creating a new PDFFileOpsInternal with this view
     * as its callback, so only one document is open at a time; the outcome comes back through the
     * callbacks this class implements.
     */
    private void openFile(String path, String password) {

        if (fileOps != null) {
            fileOps.close();
        }

        fileOps = new PDFFileOpsInternal(getEditor().getCompatActivity(), this);
        fileOps.open(path, password);
    }

    @Override
    public void onPasswordRejected() {
        broadcastStatus("文档密码错误");
    }

    /**
     * A save, a stamp add, a failed stamp, a stamp deletion and saveAs all end in
     * fileOps.reload(), which rebuilds the view through onReloadStarted and onOpened.
     */
    @Override
    public void onSaving() {
        if(this.fileOps != null) {
            this.fileOps.reload();
        }
    }

    /**
     * Tears down in a fixed order: drop fileOps, hide the tab view, release native resources of
     * every child page view, then drop the reader view. After this, accessors that use either
     * field need a new open.
     */
    @Override
    public void onClosed() {
        fileOps = null;
        getEditor().getTabView().hide();
        if (pageReaderView != null) {
            pageReaderView.applyToChildren(new ReaderView.ViewMapper() {
                @Override
                public void applyToView(View view) {
                    ((MuPDFView) view).releaseResources();
                }
            });

            pageReaderView = null;
        }
    }

    @Override
    public void onSaved() {
        broadcastStatus("文档保存成功");
    }

    /**
     * After a reload the save is reported as successful with action NONE, using a synchronous
     * broadcast tagged with this session's id.
     */
    @Override
    public void onReloaded() {
        broadcastStatus("文档内容已更新");
        PDFEditorInternalActivity activity = (PDFEditorInternalActivity) getEditor().getCompatActivity();
        PDFDocumentAfterSaveEvent event = activity.createAfterSaveEvent();
        event.setAction(PDFDocumentAfterSaveEvent.Action.NONE);
        event.setSuccess(true);
        InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_FILE_SAVED, event, getSessionId());
    }

    @Override
    public void onStampAdded() {
        if(this.fileOps != null) {
            this.fileOps.reload();
        }
    }

    @Override
    public void onStampFailed() {
        if(this.fileOps != null) {
            this.fileOps.reload();
        }
    }

    @Override
    public void onStampPageStart(int pageIndex, String msg) {

    }

    @Override
    public void onStampProgress(int page, int totalPageCount, String message) {

    }

    @Override
    public void onStampDeleted(StampDeleteResult result) {
        if(this.fileOps != null) {
            this.fileOps.reload();
        }
    }

    /**
     * This class acts on no internal events itself; subclasses can override it.
     */
    @Override
    protected void handleEvent(PDFSDKInternalEvent e, final Parcelable data) {

    }

    /**
     * Points the helper at the new name and path with a null third argument, then reloads, so the
     * save-as cycle goes through the same reload callbacks as a normal save.
     */
    public void saveAs(String fileName, String path) {
        fileOps.setFileInfo(fileName, path, null);
        fileOps.reload();
    }

    /**
     * Skips null-list and duplicate entries, where duplicates are judged by equals. Runnables
     * added after the first flush are kept but never run by flushPendingRunnables.
     */
    public void addPendingRunnable(Runnable r){
        if(pendingRunnables != null && !pendingRunnables.contains(r))
            pendingRunnables.add(r);
    }

    /**
     * Posts every non-null runnable to the UI thread, then sets the latch even when the list was
     * empty. A first call with nothing queued therefore blocks all later flushes.
     */
    private void flushPendingRunnables(){
        if(!pendingRunnables.isEmpty() && !pendingRunnablesFlushed.get()){
            for(Runnable r : pendingRunnables){
                if(r != null) {
                    getEditor().getCompatActivity().runOnUiThread(r);
                }
            }
        }
        pendingRunnablesFlushed.set(true);
    }

    /**
     * Hook for subclasses. onCustomDataTap calls it with the tapped page, the tap coordinates and
     * the custom data extracted for the tapped keys.
     */
    protected void onCustomDataReady(int page, float x, float y, CustomData[] cds){

    }

    /**
     * Closing is requested by broadcasting FILE_CLOSE with the session id, not by closing fileOps
     * here; onClosed runs once the helper has actually closed.
     */
    private void closeFile(){
        broadcastEvent(PDFSDKInternalEvent.FILE_CLOSE, getSessionId());
    }

    private boolean isAttachmentMode(){
        return attachmentModeActive.get();
    }

    /**
     * Closes at once when confirmation is disabled or a dialog is already up. Otherwise it records
     * a close-type pending request, marks the dialog as showing, and lets PendingSlideOutHandle
     * act on the user's answer.
     */
    private void promptCloseDocument(){
        if(!confirmCloseEnabled || slideDialogShowing){
            pendingSlideParams = null;
            closeFile();
        }else {
            pendingSlideParams = new PendingSlideViewParams();
            pendingSlideParams.closeAfter = true;
            pendingSlideParams.message = "关闭当前的文档";
            slideDialogShowing = true;
            AppCompatAlertDialog.showAlertWithOptions(getEditor().getCompatActivity(), "警告", "关闭当前的文档", "关闭文档", "取消", new PendingSlideOutHandle(this));
        }
    }

    /**
     * Only lowers the dialog flag; pendingSlideParams is kept so that openPendingAttachment,
     * called right after this on confirmation, can still read it.
     */
    private void clearSlidePending(){
        slideDialogShowing = false;
    }

    /**
     * Acts only on a pending request that names an attachment and is not a close request;
     * otherwise a confirmation does nothing here.
     */
    private void openPendingAttachment(){
        if(pendingSlideParams != null && !pendingSlideParams.closeAfter && pendingSlideParams.attachment != null){
            getEditor().setCurrentAttachment(pendingSlideParams.attachment);
        }
    }

    /**
     * Turns an edge swipe into navigation. In attachment mode with attachment sliding on,
     * MODE_DOUBLE (vertical) or MODE_CONTINUOUS (horizontal) moves back, and MODE_SINGLE or
     * MODE_CONTINUOUS_DOUBLE moves forward or closes. Outside attachment mode, MODE_SINGLE or
     * MODE_CONTINUOUS opens the first attachment, or else closes, and MODE_DOUBLE or
     * MODE_CONTINUOUS_DOUBLE closes. Each close also needs slideOverEnabled.
     */
    private void navigateAttachments(){
        List<Attachment> attachments = getEditor().getAttachments();
        boolean hasAttachments = attachments != null && !attachments.isEmpty();
        if(isAttachmentMode()){
            Attachment curAttachment = getEditor().getCurrentAttachment();
            int attachIndex = getEditor().indexOfAttachment(curAttachment);
            // Navigation needs the current attachment to be in the editor's list; an index of -1
            // leaves the view where it is.
            if(attachIndex >= 0 && attachments != null && !attachments.isEmpty()){

                boolean verticalFirstPage = !ReaderView.horizontalScrolling &&
                            currentLayoutMode == MODE_DOUBLE &&
                            slideAttachmentsEnabled;
                boolean horizontalFirstPage = ReaderView.horizontalScrolling &&
                            currentLayoutMode == MODE_CONTINUOUS &&
                            slideAttachmentsEnabled;

                if(verticalFirstPage || horizontalFirstPage) {
                    if(attachIndex == 0){
                        // Moving back from the first attachment rebuilds the main document as an
                        // Attachment from the editor's params, which must be non-null at this
                        // point.
                        com.evtania.app.support.Params bundleParams = getEditor().getDocumentParams();
                        curAttachment = new Attachment(
                                bundleParams.getFileName(),
                                bundleParams.getTitle(),
                                bundleParams.getFormat(),
                                bundleParams.getExtras());
                        curAttachment.setFilePath(bundleParams.getFilePath());
                        promptOpenAttachment(curAttachment, "继续查看正文文档");
                        return;
                    }
                    if(attachIndex > 0){
                        // attachIndex is at least 1 here, so index - 1 is a valid position; for
                        // example, index 2 opens attachment 1.
                        curAttachment = attachments.get(attachIndex - 1);
                        if(curAttachment != null)
                            promptOpenAttachment(curAttachment, "查看上一个附件文档");
                    }
                }else{
                    boolean verticalLastPage = !ReaderView.horizontalScrolling &&
                                currentLayoutMode == MODE_SINGLE &&
                                slideAttachmentsEnabled;
                    boolean horizontalLastPage = ReaderView.horizontalScrolling &&
                                currentLayoutMode == MODE_CONTINUOUS_DOUBLE &&
                                slideAttachmentsEnabled;

                    if(verticalLastPage || horizontalLastPage){
                        // At the last attachment, only closing is possible. For example, with 3
                        // attachments and index 2, the document closes if slideOverEnabled is set
                        // and nothing happens otherwise.
                        if(attachIndex == attachments.size() - 1){
                            if(slideOverEnabled)
                                promptCloseDocument();
                        }else if(attachIndex < attachments.size()){
                            // The index is below size - 1 here, so index + 1 stays in range; with
                            // 3 attachments, index 1 opens attachment 2.
                            curAttachment = attachments.get(attachIndex + 1);
                            if(curAttachment != null)
                                promptOpenAttachment(curAttachment, "查看下一个附件文档");
                        }
                    }
                }

            }
        }else {
            // Main-document branch: moving into the attachments always starts at the first entry
            // of the editor's list.
            boolean verticalFirstPage = !ReaderView.horizontalScrolling &&
                        currentLayoutMode == MODE_SINGLE;
            boolean horizontalFirstPage = ReaderView.horizontalScrolling &&
                        currentLayoutMode == MODE_CONTINUOUS;
            if (verticalFirstPage || horizontalFirstPage) {
                if (hasAttachments && slideAttachmentsEnabled) {
                    Attachment curAttachment = attachments.get(0);
                    if (curAttachment != null)
                        promptOpenAttachment(curAttachment, "查看附件文档");
                } else {
                    if (slideOverEnabled)
                        promptCloseDocument();
                }
            } else {
                boolean verticalLastPage = !ReaderView.horizontalScrolling &&
                            currentLayoutMode == MODE_DOUBLE;
                boolean horizontalLastPage = ReaderView.horizontalScrolling &&
                            currentLayoutMode == MODE_CONTINUOUS_DOUBLE;
                if (verticalLastPage || horizontalLastPage) {
                    if (slideOverEnabled)
                        promptCloseDocument();
                }
            }
        }
    }

    /**
     * Builds the reader view each time a document opens or reopens after a reload. It refreshes
     * the slide and confirm flags, resets the loaded flag, attaches a page adapter over the
     * current core, replaces the frame's content, applies first-open settings or restores the
     * saved page, and finally posts the opened event.
     */
    @Override
    public void onOpened() {
        // The three navigation flags are taken from these settings getters as they stand, and they
        // are reread on every open, including each reload.
        slideOverEnabled = getEditor().getSettings().getNightMode();
        confirmCloseEnabled = getEditor().getSettings().getSignatureEnabled();
        slideAttachmentsEnabled = getEditor().getSettings().getReadOnly();
        documentLoaded.set(false);
        //创建reader view
        pageReaderView = new MuPDFReaderView(getEditor().getCompatActivity()) {

            @Override
            protected void onChildShown(int newIndex, View v) {
                super.onChildShown(newIndex, v);
                // The first page shown after an open marks the document as loaded and runs
                // onStampsUpdated, which releases any deferred stamp request and the pending
                // runnables.
                if(!PDFUIContentInternalView.this.documentLoaded.get()){
                    PDFUIContentInternalView.this.documentLoaded.set(true);
                    PDFUIContentInternalView.this.onStampsUpdated();
                }
                // Applies the captured scale and offset; resetReloadParams then clears
                // reloadParams, so the restore happens once per reload.
                if(reloadParams != null){
                    pageReaderView.restoreScaleAndOffset(reloadParams.getScale(), reloadParams.getOffset());
                    resetReloadParams(reloadParams.pageIndex);
                }
            }

            @Override
            protected void onSettle(final View curView) {
                // When a boundary swipe is armed, settling becomes navigation and the normal
                // settle is skipped. Any stale pending request is dropped first so the dialog
                // logic starts fresh.
                if(atPageBoundary.get()){
                    //自动翻页
                    PDFUIContentInternalView.this.pendingSlideParams = null;
                    PDFUIContentInternalView.this.navigateAttachments();
                }else{
                    super.onSettle(curView);
                }
            }

            //页面有变化了
            @Override
            protected void onPageChanged(int page) {
                // Page changes are ignored while the helper has no core, which keeps getPageCount
                // from running without an open document.
                if(fileOps.getCore() == null)
                    return;

                super.onPageChanged(page);

                PDFViewPageIndexChanged pageEvent = new PDFViewPageIndexChanged();
                pageEvent.setPageCount(fileOps.getCore().getPageCount());
                // The event carries a 1-based page number, so the reader's page 0 is reported as
                // 1.
                pageEvent.setCurrentPageIndex(page + 1);
                broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_CHANGED, pageEvent);
            }

            // After a pinch ends, the reader's resulting scale is broadcast so other parts of the
            // UI can follow the zoom level.
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                super.onScaleEnd(detector);
                PDFViewPageScaledEvent scaledEvent = new PDFViewPageScaledEvent(getCurrentScale());
                broadcastEvent(PDFSDKInternalEvent.PAGE_SCALED, scaledEvent);
            }

            @Override
            protected void onPageBoundary(int pageIndex, int mode){
                super.onPageBoundary(pageIndex, mode);

                // Only the first and last pages arm navigation; for a 10-page document these are
                // indices 0 and 9. The mode is stored alongside so navigateAttachments can tell
                // the direction.
                if(pageIndex == 0 || pageIndex == getCore().getPageCount() - 1){
                    if(slideOverEnabled || slideAttachmentsEnabled){
                        PDFUIContentInternalView.this.currentLayoutMode = mode;
                        PDFUIContentInternalView.this.atPageBoundary.set(true);
                    }
                }
            }

            // Custom data for the tapped keys is extracted through fileOps with a callback, and
            // the result is passed to onCustomDataReady along with the original page and
            // coordinates.
            @Override
            protected void onCustomDataTap(final int page, final float x, final float y, final String[] keys) {
                super.onCustomDataTap(page, x, y, keys);
                if(getFileOps() != null) {
                    getFileOps().extractCustomDataForKeys(page, keys, new CustomData.Callback() {
                        @Override
                        public void onResult(CustomData[] customData) {
                            onCustomDataReady(page, x, y, customData);
                        }
                    });
                }
            }

            // A single tap toggles the floating action view when the editor has one.
            @Override
            protected void onSingleTap(MotionEvent e) {
                super.onSingleTap(e);
                PDFUIFloatingActionView cac = getEditor().getFloatingActionView();
                if(cac != null){
                    cac.toggleVisibility();
                }
            }

            // Widget and Annotation hits only post a status message, and Nothing clears the page's
            // selection; no branch runs when no page is displayed.
            @Override
            protected void onWidgetHit(MuPDFWidgetHit hitVal){
                super.onWidgetHit(hitVal);
                MuPDFView pageView = (MuPDFView)pageReaderView.getDisplayedView();
                if(pageView != null) {
                    switch (hitVal) {
                        case Widget:
                            broadcastStatus("当前选中窗体");
                            break;
                        case Nothing:
                            pageView.deselect();
                            break;
                        case Annotation:
                            broadcastStatus("当前选中标记");
                            break;
                    }
                }
            }
        };

        // The adapter is bound to the core of the helper that just opened, so every page view
        // reflects that document.
        MuPDFPageAdapter adapter = new MuPDFPageAdapter(
                getContext(),
                fileOps.getCore());

        pageReaderView.setAdapter(adapter);
        FrameLayout.LayoutParams pageReaderViewLayoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Removes the reader view left from an earlier open or reload before the new one is added.
        if(contentFrame.getChildCount() > 0){
            contentFrame.removeAllViews();
        }

        contentFrame.addView(pageReaderView, pageReaderViewLayoutParams);

        int pagesCount = getCore().getPageCount();
        if(reloadParams == null) {
            PDFSettings settings = getEditor().getSettings();
            // The starting page comes from settings.getPageSpacing() minus one, clamped to the
            // document. For example, a value of 5 in a 3-page file gives min(4, 2) = 2, and a
            // value of 0 gives max(0, -1) = 0.
            int initialPage = Math.max(0, settings.getPageSpacing() - 1);
            int targetPagePos = Math.min(initialPage, pagesCount - 1);
            pageReaderView.setDisplayedViewIndex(targetPagePos);
            // The value from settings.getInitialPage() is stored as the ink color preference
            // unless it is -1.
            final int defaultInkColor = settings.getInitialPage();
            if(defaultInkColor != -1) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                preferences.edit().putInt("rhmo_pdf_ink_color", defaultInkColor).apply();
            }
            // The ink width is clamped to the range 1 to 50 before it is stored; 0.5 becomes 1 and
            // 80 becomes 50.
            final float defaultInkWidth = Math.min(Math.max(settings.getZoomScale(), 1f), 50f);
            PreferenceManager
                    .getDefaultSharedPreferences(getContext())
                    .edit()
                    .putFloat("rhmo_pdf_ink_width", defaultInkWidth)
                    .apply();

            // The footer gets the 1-based page number and the total page count.
            this.getEditor().getFooterView().updatePageInfo(pageReaderView.getDisplayedViewIndex() + 1, pagesCount, PageOrientation.HORIZONTAL);

            broadcastStatus("文档打开成功");

            boolean viewingOnly = false;

            // When the editor's file name equals "ReadOnly", the save menu item is hidden.
            // READONLY is set here and then replaced by Viewing in the next block, so the reader
            // ends in Viewing mode.
            if(Objects.equals(getEditor().getFileName(), "ReadOnly")){
                pageReaderView.setReaderMode(PDFReaderMode.READONLY);
                getEditor().getNavigationView().getMenu().findItem(R.id.rhmo_pdf_editor_nav_save).setVisible(false);
                viewingOnly = true;
            }

            if(viewingOnly){
                pageReaderView.setReaderMode(PDFReaderMode.Viewing);
            }else {
                // For editable documents, the initial mode from settings is applied by
                // broadcasting the matching mode event; any other value leaves the reader's mode
                // unchanged.
                switch (settings.getViewMode()) {
                    case READ:
                        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                        break;
                    case WRITE:
                        broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
                        break;
                    case CONTENT:
                        broadcastEvent(PDFSDKInternalEvent.SET_CONTENT_MODE, new PDFViewContentModeEvent());
                        break;
                    default:
                        break;
                }
            }

        }else{
            // On a reload only the page is set here; the scale and offset are restored in
            // onChildShown once that page's view exists.
            pageReaderView.setDisplayedViewIndex(reloadParams.getPage());
        }

        // Posted to the reader view so the opened event is sent only after the current setup has
        // returned. The reloaded flag reads reloadParams when the runnable runs, not when it was
        // posted.
        pageReaderView.post(new Runnable() {
            @Override
            public void run() {
                PDFDocumentOpenedEvent event = new PDFDocumentOpenedEvent();
                event.setDocumentName(getDisplayName());
                event.setFilePath(getFilePath());
                event.setReloaded(reloadParams != null);
                broadcastEvent(PDFSDKInternalEvent.FILE_OPENED, event);
                InternalIntents.broadcastSync(PDFUIContentInternalView.this.getContext(), InternalEventType.TypeName.PDF_FILE_OPENED, event, getSessionId());
            }
        });
    }

    /**
     * Must be set before an edge swipe for navigateAttachments to take the attachment branch; it
     * also changes what getDisplayName returns.
     */
    public void setAttachmentMode(boolean isAttachment){
        attachmentModeActive.set(isAttachment);
    }

    @Override
    public View findView(int id) {
        return contentRoot.findViewById(id);
    }

    /**
     * Holds the editor weakly so a late stamp result does not keep it alive. It unpacks the event
     * stored under "DataRetrieved", broadcasts it with the editor's session id, and clears its
     * reference afterwards, so each instance delivers at most one result.
     */
    private static class StampsRetrievedHandler extends Handler{

        private WeakReference<PDFUIEditor> editorRef;

        StampsRetrievedHandler(PDFUIEditor editor){
            editorRef = new WeakReference<PDFUIEditor>(editor);
        }

        @Override
        public void handleMessage(Message msg) {
            if(editorRef == null || editorRef.get() == null){
                return;
            }
            PDFUIEditor editor = editorRef.get();
            if(editor.getCompatActivity() != null &&
                    editor.getContentView() != null) {
                PDFStampsRetrievedEvent event = msg.getData().getParcelable("DataRetrieved");
                if(event != null) {
                    PDFInternalIntents.broadcastSync(editor.getCompatActivity(), PDFSDKInternalEvent.STAMP_DATA_RETRIEVED, event, editor.getSessionId());
                }
            }
            editorRef.clear();
        }
    }

    /**
     * Used as the callback of the open-failure alert. It broadcasts the failure with the helper's
     * error, or a new IOException when there is no helper, and then finishes the activity even
     * when no content view exists. The cleared reference makes it act once.
     */
    private static class OpenFailedHandler extends Handler{

        private WeakReference<PDFUIEditor> editorRef;

        OpenFailedHandler(PDFUIEditor editor){
            editorRef = new WeakReference<PDFUIEditor>(editor);
        }

        @Override
        public void handleMessage(Message msg) {
            if(editorRef == null || editorRef.get() == null){
                return;
            }
            PDFUIEditor editor = editorRef.get();
            Activity activity = editor.getCompatActivity();
            if(activity != null){
                PDFUIContentView contentView = editor.getContentView();
                if(contentView != null){
                    PDFFileOps ops = contentView.getFileOps();
                    Throwable e = ops == null ? new IOException() : ops.getError();
                    InternalIntents.broadcastSync(activity,
                                                  InternalEventType.TypeName.PDF_FILE_OPEN_FAILED,
                                                  new PDFDocumentOpenFailedEvent(contentView.getFilePath(), e),
                                                  editor.getSessionId());
                }
                activity.finish();
            }
            editorRef.clear();
        }
    }

    /**
     * Builds a map from each page index to that page's stamps, keyed by each image id's position
     * in the page's id list. A page with no stamps still gets an empty entry, and the map is empty
     * if the helper has been collected or has no core.
     */
    private static class StampInfoRetrieveTask extends AsyncTask<Void, Void, Map<Integer, SparseArray<PDFStampItem>>>{
        final WeakReference<PDFFileOps> fileOpsRef;
        final StampsRetrievedHandler resultHandler;

        private StampInfoRetrieveTask(PDFFileOps fileOps, StampsRetrievedHandler handler){
            fileOpsRef = new WeakReference<PDFFileOps>(fileOps);
            resultHandler = handler;
        }

        @Override
        protected Map<Integer, SparseArray<PDFStampItem>> doInBackground(Void... voids) {
            Map<Integer, SparseArray<PDFStampItem>> result = new ArrayMap<>();
            if(fileOpsRef.get() != null){
                PDFFileOps fileOps = fileOpsRef.get();
                if(fileOps != null) {
                    MuPDFCore core = fileOps.getCore();
                    if(core != null) {
                        int pages = core.getPageCount();
                        PDFStampData stampData;
                        String customDataKey;
                        byte[] customData;

                        for(int page = 0; page < pages; ++page) {
                            SparseArray<PDFStampItem> stampsAtPage = new SparseArray<>();
                            String[] imgIds = core.listImageIdInternal(page);
                            if(imgIds != null && imgIds.length > 0) {
                                for (int index = 0; index < imgIds.length; ++index) {
                                    customDataKey = imgIds[index];
                                    if (customDataKey != null) {
                                        customData = core.getCustomData(page, customDataKey);
                                        stampData = null;
                                        // Each image's custom data is read as stamp data; entries
                                        // that fail to deserialize are skipped and leave a gap at
                                        // their index.
                                        try {
                                            stampData = new PDFStampData();
                                            stampData.deserialize(customData);
                                        } catch (IOException e) {
                                            stampData = null;
                                            e.printStackTrace();
                                        }
                                        if (stampData != null) {
                                            PDFStampItem stampItem = new PDFStampItem();
                                            stampItem.setStampData(stampData);
                                            stampItem.setIndex(page);
                                            // The "img" prefix is stripped from the stored name;
                                            // for example, an id of "img12" is saved as "12".
                                            if(customDataKey.startsWith("img")){
                                                customDataKey = customDataKey.substring(3);
                                            }
                                            stampItem.setName(customDataKey);
                                            stampsAtPage.put(index, stampItem);
                                        }
                                    }

                                }
                            }
                            result.put(page, stampsAtPage);
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread. It wraps the map in a PDFStampsRetrievedEvent under the key the
         * handler reads and calls handleMessage directly, so delivery is synchronous. It then
         * drops the weak reference to the helper.
         */
        @Override
        protected void onPostExecute(Map<Integer, SparseArray<PDFStampItem>> result) {
            super.onPostExecute(result);
            if(resultHandler != null) {
                PDFStampsRetrievedEvent event = new PDFStampsRetrievedEvent();
                event.setStamps(result);
                Message msg = Message.obtain(null, 0, result);
                Bundle bundle = new Bundle();
                bundle.putParcelable("DataRetrieved", event);
                msg.setData(bundle);
                resultHandler.handleMessage(msg);
            }
            fileOpsRef.clear();
        }
    }

    private void openAttachment(Attachment attachment){
        getEditor().setCurrentAttachment(attachment);
    }

    /**
     * Uses the same gating as promptCloseDocument: it opens at once when confirmation is off or a
     * dialog is already showing. Otherwise it stores the target attachment and its message and
     * waits for PendingSlideAttachmentHandle.
     */
    private void promptOpenAttachment(Attachment attachment, String confirmText){
        if(!confirmCloseEnabled || slideDialogShowing){
            pendingSlideParams = null;
            openAttachment(attachment);
        }else {
            pendingSlideParams = new PendingSlideViewParams();
            pendingSlideParams.attachment = attachment;
            pendingSlideParams.message = confirmText;
            slideDialogShowing = true;

            AppCompatAlertDialog.showAlertWithOptions(getEditor().getCompatActivity(), "警告", confirmText, "查看文档", "取消", new PendingSlideAttachmentHandle(this));
        }
    }

    /**
     * Shows an error alert with an OpenFailedHandler as its callback; that handler reports the
     * failure and finishes the activity.
     */
    @Override
    public void onOpenFailed() {
        AppCompatAlertDialog.showAlert(getContext(), "错误", "打开文档失败！", "确定", new OpenFailedHandler(getEditor()));
    }

    /**
     * Requires reloadParams to be non-null. When the saved mode matches free-draw, the free-draw
     * mode event is broadcast again 200 ms later; the field is cleared right away, so this runs
     * once per reload.
     */
    protected void resetReloadParams(final int pageIndex){
        if(PDFViewDrawSaveEvent.FREE_DRAW_MODE == reloadParams.getMode()) {
            pageReaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    broadcastEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent(null));
                }
            }, 200);
        }
        reloadParams = null;
    }

    /**
     * Snapshot of the view state taken before a reload, handed to PDFFileOps through the
     * FileReloadParams interface.
     */
    static class ReloadParams implements PDFFileOps.FileReloadParams{
        //页码
        int pageIndex;
        // 缩放率
        float scale;
        //偏移位置
        PointF position;
        //最后所处的模式
        int mode;

        ReloadParams(int pageIndex, float scale, PointF offset, int mode){
            this.pageIndex = pageIndex;
            this.scale = scale;
            this.position = offset;
            this.mode = mode;
        }

        /**
         * Neutral snapshot: page 0, scale 1, zero offset and mode 1.
         */
        public static ReloadParams empty(){
            return new ReloadParams(0,
                                    1f,
                                    new PointF(0f,0f),
                                    1);
        }

        @Override
        public int getPage() {
            return pageIndex;
        }

        @Override
        public PointF getOffset() {
            return position;
        }

        /**
         * The copy shares the same PointF instance, so changing the offset through one object
         * changes the other.
         */
        public ReloadParams copy(){
            return new ReloadParams(this.pageIndex,
                                    this.scale,
                                    this.position,
                                    this.mode);
        }

        public int getMode() {
            return mode;
        }

        @Override
        public float getScale() {
            return scale;
        }

        /**
         * The text shows page, scale and position but not mode.
         */
        @Override
        public String toString() {
            return "ReloadParams{" +
                    "page=" + pageIndex +
                    ", scale=" + scale +
                    ", position=" + position +
                    '}';
        }
    }

    /**
     * Holds either a close request (closeAfter true) or an attachment to open, plus the message
     * shown in the dialog.
     */
    class PendingSlideViewParams{
        boolean closeAfter;
        Attachment attachment;
        String message;
    }

    /**
     * Dialog callback for closing, holding the view weakly. A message with what == 0 clears the
     * dialog flag and closes the file; any other value only clears the flag.
     */
    private static class PendingSlideOutHandle extends Handler{

        private final WeakReference<PDFUIContentInternalView> viewRef;

        PendingSlideOutHandle(PDFUIContentInternalView view){
            viewRef = new WeakReference<>(view);
        }

        private void confirmClose(PDFUIContentInternalView view){
            view.clearSlidePending();
            view.closeFile();
        }

        private void clearPending(PDFUIContentInternalView view){
            view.clearSlidePending();
        }

        @Override
        public void handleMessage(Message msg) {
            if(viewRef.get() != null){
                if (msg.what == 0) {
                    confirmClose(viewRef.get());
                } else {
                    clearPending(viewRef.get());
                }
            }
        }
    }

    /**
     * Dialog callback for moving to an attachment. A message with what == 0 clears the dialog flag
     * and opens the pending attachment; any other value only clears the flag. Nothing happens if
     * the view has been collected.
     */
    private static class PendingSlideAttachmentHandle extends Handler{

        private final WeakReference<PDFUIContentInternalView> viewRef;

        PendingSlideAttachmentHandle(PDFUIContentInternalView view){
            viewRef = new WeakReference<>(view);
        }

        private void confirmAttachmentOpen(PDFUIContentInternalView view){
            view.clearSlidePending();
            view.openPendingAttachment();
        }

        private void clearPending(PDFUIContentInternalView view){
            view.clearSlidePending();
        }

        @Override
        public void handleMessage(Message msg) {
            if(viewRef.get() != null){
                if (msg.what == 0) {
                    confirmAttachmentOpen(viewRef.get());
                } else {
                    clearPending(viewRef.get());
                }
            }
        }
    }

    /**
     * Applies (what == 0) or clears (what == 1) the selection on the currently displayed page, and
     * ignores other codes. It holds the view weakly, so messages that arrive after the view is
     * gone are dropped.
     */
    static class AnnotationSelectionHandler extends Handler{

        WeakReference<PDFUIContentInternalView> viewRef;

        AnnotationSelectionHandler(PDFUIContentInternalView contentView){
            viewRef = new WeakReference<>(contentView);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null) return;
            PDFUIContentInternalView contentView = viewRef.get();

            if(contentView != null){
                switch (msg.what){
                    case 0:
                        contentView.getPageView().applySelection();
                        break;
                    case 1:
                        contentView.getPageView().deselect();
                        break;
                }
            }
        }
    }
}
