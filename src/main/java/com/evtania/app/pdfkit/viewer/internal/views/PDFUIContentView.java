/*
 * Runs the editing modes of the PDF content area (reading, read-only, text selection, free drawing
 * and stamp placement) by dispatching internal events from handleEvent to mode and save handlers.
 * Drawing uses a stylus pad overlay. Saving converts the pad's screen bounds to document units
 * with the page scale and horizontal offset, writes the image and stamp data into the core on a
 * background task, then reloads the file. Stamps are positioned with a draggable locator and saved
 * to one page, a page range or page sides. pendingStampResult, pendingStampFile and
 * pageExportPending carry one save's result across the reload and the PDFFileOps progress
 * callbacks.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtania.app.pdf.PDFDrawType;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFView;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.util.concurrent.AsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.PDFEditorConstants;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentMarkSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSearchResultSelected;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFTabNavStateChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawClearEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawToolChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexJumped;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexRequest;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexResponse;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageScaledEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedRequest;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeRequest;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeResponse;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampAddedToDocumentEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampFileChooseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsClickEvent;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.CalculatedStamp;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampAddResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampPropertiesActivity;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.DraggableStrokesView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesLocateView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.EbenStylusPad;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusViewPad;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.PDFDocumentCopySelectionEvent;
import com.evtania.app.vm.ViewMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.PAGE_INDEX_RESPONSE;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.PDF_NAV_STATUS_CHANGED;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.PDF_STATUS_CHANGED;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.PDF_TOAST_INFO;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.SAVE_IGNORE;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.SET_READ_MODE;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.SET_STAMP_MODE;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.STAMP_IMAGE_FILE_CHOOSE;
import static com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent.STYLUS_SUPPORT_RESPONSE;
import static com.evtania.app.support.appcompat.InternalEventType.TypeName.PDF_STAMP_ADD;
import static com.evtania.app.support.appcompat.InternalEventType.TypeName.PDF_STAMP_DEL;

/**
 * PDF 内容管理实现类
 *
 */

public class PDFUIContentView extends PDFUIContentInternalView {

    /**
     * Stroke image file of the last drawing save. The saveDrawing task sets it on success and
     * resetReloadParams attaches it to the stamp-added event. It is cleared at the start of
     * saveDrawing, after that event or a page export error, and in notifyStampAdded.
     */
    private File pendingStampFile;
    /**
     * Result being assembled for the current save. saveDrawing, saveStrokeStamp and
     * saveStampSlices replace it, and recordStampIndex appends the pages that PDFFileOps reports.
     * notifyStampAdded and resetReloadParams read it. Nothing here sets it back to null.
     */
    private StampAddResult pendingStampResult;

    /**
     * Background task started by saveDrawing. A new drawing save cancels the previous task before
     * it creates its own.
     */
    private AsyncTask<Void, Void, StampAddResult> draftSaveTask;
    /**
     * Handwriting surface, which is also added to contentFrame as a View. It is null outside
     * free-draw mode, and clearStylusPad disposes of it and detaches it.
     */
    private StylusPad stylusPad;
    /**
     * Overlay for stamp placement. Only its first child is read, and calculateStamp expects that
     * child to be a DraggableStrokesView.
     */
    private StrokesLocateView stampLocator;
    /**
     * Background task of saveStampBatch. Each new batch save cancels the previous task first.
     */
    private AsyncTask<Void, Void, StampAddResult> batchSaveTask;
    /**
     * Slices request kept by onStampSlicesBatchSave, so that saveStampSlices can still run after
     * the password dialog answers. onStampAdded and onMessage clear it.
     */
    private PDFStampSlicesBatchSaveEvent pendingSlicesEvent;
    private android.os.AsyncTask<Void, Integer, Void> sliceExportTask;
    /**
     * Multi-page export task returned by PDFFileOps.addStampToPageRegion. saveStrokeStamp cancels
     * a running one before it starts another.
     */
    private android.os.AsyncTask<Void, Integer, Void> stampExportTask;
    /**
     * Single modal progress dialog. showSavingProgress dismisses any previous dialog before it
     * creates a new one, so at most one is referenced here.
     */
    private ProgressDialog progressDialog;

    /**
     * 保存批注后, 页面重新加载时需要转存页面图片
     */
    private AtomicBoolean pageExportPending = new AtomicBoolean();

    /**
     * Last draw-save request, stored even when the save is ignored. onReloadStarted copies its
     * type into reloadParams.mode. onStampDeleted clears it, so later reloads fall back to
     * DEFAULT_TYPE.
     */
    private PDFViewDrawSaveEvent lastDrawSaveEvent;

    /**
     * 构造函数
     *
     * @param eventBus 编辑器实例
     * @param container 包含视图
     */
    public PDFUIContentView(PDFUIEditor eventBus,
                            LinearLayout container) {
        super(eventBus, container);
    }

    /**
     * Converts the locator's dragged view from screen pixels to document units on the displayed
     * page. Example: x=120, y=300, size 200x100, horizontal offset 40, page left 60, page top 20,
     * scale 2.0 gives docX=round((120+40-60)/2)=50, docY=round((300-20)/2)=140, width 100 and
     * height 50. Returns null when there is no locator, no draggable child, no strokes item or no
     * displayed page.
     */
    private CalculatedStamp calculateStamp() {
        if (stampLocator == null) {
            return null;
        }
        // Only the first child of the locator is used, because showStampLocator adds a single
        // DraggableStrokesView.
        View targetView = stampLocator.getChildAt(0);

        if (targetView == null || !(targetView instanceof DraggableStrokesView)) {
            return null;
        }

        DraggableStrokesView stroke = (DraggableStrokesView) targetView;

        StrokesItem source = stroke.getStrokesItem();

        if (source == null) {
            return null;
        }

        // Width and height are the view's laid-out pixel size. The position below comes from
        // getX/getY, which include any translation applied while dragging.
        int width = stroke.getWidth(),
                height = stroke.getHeight();

        // 屏幕上的坐标.
        Rect screenRect = new Rect((int)stroke.getX(),
                (int)stroke.getY(),
                (int)stroke.getX() + width,
                (int)stroke.getY() + height);

        // The cast assumes the reader shows MuPDFPageView instances. A null view means no page is
        // on screen yet, so no stamp can be placed.
        MuPDFPageView currentPage = (MuPDFPageView) pageReaderView.getDisplayedView();
        if (currentPage == null) return null;

        int pageIndex = currentPage.getPage();
        float pageScale = getPageScale();
        // The locator is inset by this offset on both sides (see createStylusLayoutParams). Adding
        // it back moves the x coordinate into the same frame as the page's getLeft.
        int screenOffset = getHorizontalOffset();
        boolean needScreenOffset = screenOffset != 0;

        // Only the x axis is shifted, because createStylusLayoutParams sets top and bottom margins
        // to 0.
        int left = needScreenOffset ? screenRect.left + screenOffset : screenRect.left,
                top = screenRect.top;

        // 居中时, 需要把window偏移值 去掉
        int docLeft = Math.round((left - currentPage.getLeft()) / pageScale),
                docTop = Math.round((top - currentPage.getTop()) / pageScale),
                docWidth = Math.round(width / pageScale),
                docHeight = Math.round(height / pageScale);

        // The margin and scale used for the conversion are stored with the result, so callers can
        // map it back to screen space if they need to.
        CalculatedStamp calculatedStamp = new CalculatedStamp();
        calculatedStamp.setDocX(docLeft);
        calculatedStamp.setDocY(docTop);
        calculatedStamp.setWidth(docWidth);
        calculatedStamp.setHeight(docHeight);
        calculatedStamp.setSource(source);
        calculatedStamp.setPage(pageIndex);
        calculatedStamp.setMargin(screenOffset);
        calculatedStamp.setScale(pageScale);

        return calculatedStamp;
    }

    /**
     * Disposes of the pad, detaches it and drops the reference. The next attachStylusPad then
     * creates a fresh pad with the stored ink preferences. It does nothing when no pad exists.
     */
    private void clearStylusPad() {
        if (stylusPad != null) {
            stylusPad.dispose();
            contentFrame.removeView((View)stylusPad);
            stylusPad = null;
        }
    }

    /**
     * Erases the strokes but keeps the pad attached, so drawing can continue straight away.
     */
    private void clearStrokes() {
        if (stylusPad != null) {
            stylusPad.clear();
        }
    }

    /**
     * Full-frame params, inset left and right by the horizontal page offset once a page is
     * displayed. Before the first page appears the margins stay 0. The stylus pad, the stamp
     * locator and the rescale handler all use these params.
     */
    private FrameLayout.LayoutParams createStylusLayoutParams() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        if (pageReaderView.getDisplayedView() != null) {
            int offset = getHorizontalOffset();
            layoutParams.setMargins(offset, 0, offset, 0);
        }

        return layoutParams;
    }

    /**
     * Ink colour stored by saveInkColor, defaulting to 0xff444444 when none is saved yet.
     */
    private int getInkColor() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sp.getInt("rhmo_pdf_ink_color",  0xff444444);
    }

    /**
     * Ink width stored by setInkWidth, defaulting to 7 when none is saved. The stored value is not
     * divided by the page scale.
     */
    private float getInkWidth() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        return sp.getFloat("rhmo_pdf_ink_width", 7f);
    }

    /**
     * Safe to call repeatedly, because the reference is nulled after the first dismiss.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Broadcasts a batch-mode stamp-added event after a multi-page save, using the indexes and
     * labels that recordStampIndex collected. When the result has no stamp, docX and docY are sent
     * as -1 and the file as null. It does nothing when no result is pending, and it leaves
     * pendingStampResult in place.
     */
    private void notifyStampAdded() {
        if (pendingStampResult != null) {

            CalculatedStamp calculatedStamp = pendingStampResult.getStamp();
            StrokesItem strokesItem = null;

            if (calculatedStamp != null) {
                strokesItem = calculatedStamp.getSource();
            }

            PDFStampAddedToDocumentEvent addedEvent = new PDFStampAddedToDocumentEvent(
                    pendingStampResult.getIndexes(),
                    pendingStampResult.getLabels(),
                    calculatedStamp != null ? calculatedStamp.getDocX() : -1,
                    calculatedStamp != null ? calculatedStamp.getDocY() : -1,
                    (strokesItem != null) ? strokesItem.getDataFile() : null,
                    null, null);

            addedEvent.setStampData(pendingStampResult.getStampData());
            addedEvent.setBatchMode(true);
            InternalIntents.broadcastSync(getContext(),
                    PDF_STAMP_ADD,
                    addedEvent,
                    getSessionId());

            pendingStampFile = null;
        }
    }

    /**
     * Sends a hidden tab-navigation state. Entering content mode and entering free-draw mode both
     * call it.
     */
    private void sendTabNavState() {
        PDFTabNavStateChangedEvent event = new PDFTabNavStateChangedEvent();
        event.setVisible(false);
        broadcastEvent(PDF_NAV_STATUS_CHANGED, event);
    }

    /**
     * 移除缩放器视图对象
     */
    private boolean removeStampLocator() {
        // Returns true only when a locator was actually removed. closeActiveView uses this to
        // decide whether to broadcast a stamp-mode EXIT.
        if (stampLocator != null) {
            contentFrame.removeView(stampLocator);
            stampLocator = null;
            return true;
        }

        return false;
    }

    /**
     * The labelled block is used as an early exit when there is no locator or it has no children.
     * The locator's children are removed but the locator itself stays attached.
     */
    private void clearStampSelection() {
        stampLocator: {
            if (stampLocator == null || stampLocator.getChildCount() <= 0) {
                break stampLocator;
            }

            View view = stampLocator.getChildAt(0);
            boolean isPlaceholder = false;
            String path = null;

            // For a placeholder item the file path is kept so the image chooser can be reopened
            // with it after the view is cleared.
            if (view != null && view instanceof DraggableStrokesView) {
                StrokesItem strokesItem = ((DraggableStrokesView)view).getStrokesItem();

                if (strokesItem != null) {
                    isPlaceholder = strokesItem.isPlaceholder();
                    path = strokesItem.getDataFile().getAbsolutePath();
                }
            }

            stampLocator.removeAllViews();

            // A cleared placeholder leaves stamp mode and asks for a new image file. Clearing a
            // real stamp only empties the locator.
            if (isPlaceholder) {
                broadcastEvent(SET_STAMP_MODE,
                        new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
                broadcastEvent(STAMP_IMAGE_FILE_CHOOSE, new PDFStampFileChooseEvent(path));
            }
        }
    }

    /**
     * Non-cancellable and modal, so the user cannot touch the document until a completion path
     * calls dismissProgress. Those paths are onSaving, onStampAdded, onMessage, abortWithStatus
     * and the failure branches.
     */
    private void showSavingProgress() {

        dismissProgress();

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后, 正在将批注数据保存到文档中");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * Places the locator's stamp at the same document position on every page, from 0 to
     * pageCount-1, through PDFFileOps.addStampToPageRegion. Progress arrives in onStampProgress
     * and onStampPageStart, and completion in onSaving or onStampAdded. Without a located stamp,
     * file ops or strokes item it returns silently and shows no dialog.
     */
    private void saveStrokeStamp(final String password) {

        if (stampExportTask != null) {
            stampExportTask.cancel(true);
            stampExportTask = null;
        }

        CalculatedStamp calculatedStamp = calculateStamp();
        int pageCount = getCore().getPageCount();

        if (calculatedStamp == null) {
            return;
        }

        PDFFileOps fileOps = getFileOps();

        if (fileOps == null) {
            return;
        }

        StrokesItem strokesItem = calculatedStamp.getSource();
        if (strokesItem == null) {
            return;
        }

        try {
            // 创建批注图片
            byte[] strokesImageBytes = ImageUtils.decodeStroke(strokesItem.getDataFile());
            byte[] sourceBytes = FilesIO.readBytes(new FileInputStream(strokesItem.getDataFile()));

            // 构造批注的映射数据
            PDFStampData stampData = buildStampData(
                    // 请小心这里的坐标系统
                    calculatedStamp.getDocX(),
                    calculatedStamp.getDocY(),
                    calculatedStamp.getWidth(),
                    calculatedStamp.getHeight(),
                    password,
                    -1,
                    sourceBytes);
            // Serialized before the dialog appears, so a serialization failure goes to the catch
            // block while no dialog is showing yet.
            byte[] stampBytes = stampData.toBytes();

            // 显示"正在保存批注的进度框"
            showSavingProgress();

            // 填写变量
            pendingStampResult = new StampAddResult();
            pendingStampResult.setStampData(stampData);

            // Only the position and the source are copied; the width and height of the placement
            // are not kept in the pending stamp.
            pendingStampResult.setStamp(new CalculatedStamp(calculatedStamp.getDocX(), calculatedStamp.getDocY(), strokesItem));

            // 启动线程进行保存
            stampExportTask = fileOps.addStampToPageRegion( 0,
                    pageCount - 1,
                    new PointF(calculatedStamp.getDocX(), calculatedStamp.getDocY()),
                    calculatedStamp.getWidth(),
                    calculatedStamp.getHeight(),
                    strokesImageBytes,
                    stampBytes);
        } catch (Exception e) {
            // Any failure while reading the file, building the data or starting the task closes
            // the dialog and reports the failure as a status message.
            dismissProgress();
            broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章失败"));
        }
    }

    /**
     * 设置阅读模式
     */
    public void onReadMode(PDFViewReadModeEvent event) {

        // Switches to read mode: ends text selection, drawing and stamp placement, removes the
        // pad, records READ for this document name, sets Viewing mode and sends content-mode code
        // 0. Nothing happens without an event carrying a mode, or before a reader view exists.
        if (event == null || event.getMode() == null) {
            return;
        }

        ReaderView activeContainer = this.pageReaderView;

        if (activeContainer != null) {
            // This runs before the pad is removed, so any stamp locator is removed too and a
            // stamp-mode EXIT is broadcast.
            closeActiveView((MuPDFView) activeContainer.getDisplayedView());
            clearStylusPad();
            // The mode is stored per document name in the shared PDFEditorConstants instance, so
            // other parts of the editor can read it back.
            PDFEditorConstants.getInstance().putViewMode(getDocumentName(), ViewMode.READ);
            activeContainer.setMode(PDFReaderMode.Viewing);
            InternalIntents.notifyContentModeChangedInternal(getContext(), 0, getSessionId());
        }
    }

    @Override
    public void release() {
        // The dialog is dismissed after the base release, so it does not stay on screen once this
        // view is released.
        super.release();
        dismissProgress();
    }

    /**
     * Same steps as onReadMode, except that READ_ONLY is recorded. The reader still uses Viewing
     * mode and code 0.
     */
    public void onReadOnlyMode(PDFViewReadOnlyModeEvent event) {

        if (event == null || event.getMode() == null) {
            return;
        }

        ReaderView activeContainer = this.pageReaderView;

        if (activeContainer != null) {
            closeActiveView((MuPDFView) activeContainer.getDisplayedView());
            clearStylusPad();
            PDFEditorConstants.getInstance().putViewMode(getDocumentName(), ViewMode.READ_ONLY);
            activeContainer.setMode(PDFReaderMode.Viewing);
            InternalIntents.notifyContentModeChangedInternal(getContext(), 0, getSessionId());
        }
    }

    /**
     * 退出当前页面的选择与绘制状态, 并移除图章定位视图
     */
    private void closeActiveView(MuPDFView activeView) {
        // Nothing happens when no page is displayed. In that case the stamp locator also stays
        // attached.
        if (activeView != null) {
            activeView.deselectText();
            activeView.cancelDraw();
            if (removeStampLocator()) {
                broadcastEvent(SET_STAMP_MODE,
                        new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            }
        }
    }

    /**
     * Wraps buildStampData and toBytes and returns null when either throws.
     */
    private byte[] buildStampBytes(int docX,
                                   int docY,
                                   int docWidth,
                                   int docHeight,
                                   String password,
                                   int layoutMode,
                                   byte[] streamBytes) {
        try {
            PDFStampData stampData = buildStampData(docX, docY, docWidth, docHeight, password, layoutMode, streamBytes);
            return stampData.toBytes();
        } catch(Exception exception) {
            // ignore it
        }

        return null;
    }

    /**
     * Appends one page index and its label to the pending result, creating the lists the first
     * time. The same position in both lists belongs to the same call. It does nothing when no
     * result is pending.
     */
    private void recordStampIndex(int index, String label) {
        if (pendingStampResult != null) {
            ArrayList<String> labels = pendingStampResult.getLabels();

            if (labels == null) {
                labels = new ArrayList<>();
                pendingStampResult.setLabels(labels);
            }

            labels.add(label);

            ArrayList<Integer> indexes = pendingStampResult.getIndexes();

            if (indexes == null) {
                indexes = new ArrayList<>();
                pendingStampResult.setIndexes(indexes);
            }

            indexes.add(index);
        }
    }

    /**
     * 设置内容模式
     */
    public void onContentMode(PDFViewContentModeEvent event) {

        // Enters text-selection mode: closes active work, hides tab navigation, removes the stylus
        // pad, records CONTENT, sets Selecting mode and sends content-mode code 2.
        if (event == null || event.getMode() == null) {
            return;
        }

        ReaderView pageReaderView = this.pageReaderView;

        if (pageReaderView != null) {
            closeActiveView((MuPDFView) pageReaderView.getDisplayedView());
            sendTabNavState();
            clearStylusPad();
            PDFEditorConstants.getInstance().putViewMode(getDocumentName(), ViewMode.CONTENT);
            pageReaderView.setMode(PDFReaderMode.Selecting);
            InternalIntents.notifyContentModeChangedInternal(getContext(), 2, getSessionId());
        }
    }

    /**
     * 设置自由绘制模式
     */
    public void onFreeDrawMode(PDFViewFreeDrawModeEvent event) {

        // Enters drawing mode. Unlike the other mode handlers it does not remove the pad, and
        // attachStylusPad reuses an existing one, so strokes already drawn are kept. It sends
        // content-mode code 1.
        if (event == null || event.getMode() == null) {
            return;
        }

        ReaderView pageReaderView = this.pageReaderView;

        if (pageReaderView != null) {
            closeActiveView((MuPDFView) pageReaderView.getDisplayedView());
            sendTabNavState();
            PDFEditorConstants.getInstance().putViewMode(getDocumentName(), ViewMode.FREE_DRAW);
            pageReaderView.setMode(PDFReaderMode.Drawing);
            attachStylusPad(event.getMotionEvent());
            InternalIntents.notifyContentModeChangedInternal(getContext(), 1, getSessionId());
        }
    }

    @Override
    protected void resetReloadParams(int pageIndex) {
        super.resetReloadParams(pageIndex);

        if (!pageExportPending.get()) {
            return;
        }

        if (pendingStampFile == null || !pendingStampFile.exists()) {
            return;
        }

        // 确保仅一次执行,包括执行失败
        pageExportPending.set(false);

        try {
            // The page is rendered at its own page size, which is one pixel per document unit.
            MuPDFPageDrawer muPDFPageDrawer = new MuPDFPageDrawer(getContext(), getCore());
            muPDFPageDrawer.drawPage(pageIndex, getFileOps().getCore().getPageSize(pageIndex), new ResultCallback<File>() {

                // The event is first built for the page with no position, then filled from the
                // drawing save's pending result, including image id, position, stamp data and
                // batch mode false.
                @Override
                public void onResult(File filePath) {
                    broadcastStatus("转存页面成功");
                    PDFStampAddedToDocumentEvent stampAddedToDocumentEvent
                            = new PDFStampAddedToDocumentEvent(
                            pageIndex, null, -1, -1,
                            pendingStampFile, filePath, null);
                    if (pendingStampResult != null) {
                        stampAddedToDocumentEvent.setImageId(pendingStampResult.getImageId());
                        final CalculatedStamp calculatedStamp = pendingStampResult.getStamp();
                        stampAddedToDocumentEvent.setDocX(((float)calculatedStamp.getDocX()));
                        stampAddedToDocumentEvent.setDocY((float)calculatedStamp.getDocY());
                        stampAddedToDocumentEvent.setStampFile(pendingStampFile);
                        stampAddedToDocumentEvent.setPageIndex(pageIndex);
                        stampAddedToDocumentEvent.setStampData(pendingStampResult.getStampData());
                        stampAddedToDocumentEvent.setBatchMode(false);
                    }
                    InternalIntents.broadcastSync(getContext(),
                            PDF_STAMP_ADD,
                            stampAddedToDocumentEvent,
                            getSessionId());
                    // Clearing the file here keeps a later reload or notifyStampAdded from reusing
                    // it.
                    pendingStampFile = null;
                }

                @Override
                public void onError(Throwable throwable) {
                    // On a render error only a status is shown and the stamp file reference is
                    // dropped; no stamp-added event is sent.
                    broadcastStatus("转存页面失败");
                    pendingStampFile = null;
                }
            });
        } catch (Throwable throwable) {
            broadcastStatus("转存页面失败");
        }
    }

    /**
     * Renders a page to a PNG in the cache directory. The core and context are held weakly, so a
     * pending render does not keep them alive. When either has been collected the callback gets
     * onError(null).
     */
    private static class MuPDFPageDrawer {

        private final WeakReference<MuPDFCore> coreRef;
        private final WeakReference<Context> contextRef;

        MuPDFPageDrawer(Context context, MuPDFCore core) throws Exception {
            coreRef = new WeakReference<>(core);
            contextRef = new WeakReference<>(context);
        }

        /**
         * Does nothing when no callback is given. A null file from the background render is
         * reported as onError(null).
         */
        void drawPage(final int pageIndex, final PointF pageSize, final ResultCallback<File> callback) {
            if (callback != null) {

                MuPDFCancellableTaskDefinition<Integer, File> taskDefinition = createTaskDefinition(pageSize);

                if (taskDefinition != null) {
                    CancellableAsyncTask<Integer, File> drawPageTask = new CancellableAsyncTask<Integer, File>(taskDefinition) {
                        @Override
                        public void onPostExecute(File file) {
                            if (file != null) {
                                callback.onResult(file);
                            } else {
                                callback.onError(null);
                            }
                        }
                    };
                    drawPageTask.execute(pageIndex);
                } else {
                    callback.onError(null);
                }
            }
        }

        /**
         * 创建一个绘制任务定义
         *
         * @param pageSize 渲染的页面的尺寸
         *
         * @return 创建的任务定义， 如果创建失败将返回 null
         */
        private MuPDFCancellableTaskDefinition<Integer, File> createTaskDefinition(final PointF pageSize) {
            // Returns null when the core or context has been collected. drawPage treats that as an
            // error.
            if (coreRef.get() == null || contextRef.get() == null) {
                return null;
            }
            final MuPDFCore core = coreRef.get();
            // The output name is a random UUID, fixed before the task runs, so each render writes
            // a new file.
            final File outputFile = new File(AppStorages.of(contextRef.get()).getCacheDir(), UUID.randomUUID().toString() + ".png");
            return new MuPDFCancellableTaskDefinition<Integer, File>(core) {
                @Override
                public File doInBackground(MuPDFCore.Cookie cookie, Integer... params) {
                    Integer pageIndex = params[0];
                    return renderToFile(pageIndex, cookie);
                }

                // Page-size floats are truncated: 595.3 x 841.9 becomes a 595x841 bitmap, and the
                // whole page is drawn into it. A zero size makes Bitmap.createBitmap throw. That
                // throwable and any other are swallowed and returned as null. The bitmap is
                // recycled once it has been written.
                private File renderToFile(int pageIndex, MuPDFCore.Cookie cookie) {
                    try {
                        int width = (int)pageSize.x, height = (int)pageSize.y;
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        core.renderPage(bitmap, pageIndex, width, height, 0, 0, width, height, cookie);
                        ImageUtils.saveToDisk(bitmap, outputFile);
                        bitmap.recycle();
                        return outputFile;
                    } catch (Throwable throwable) {
                        // ignore it
                    }
                    return null;
                }
            };
        }

    }

    /**
     * 内容页擦除模式
     */
    public void onDrawClear(PDFViewDrawClearEvent event) {
        // Only erases the pad's strokes; the pad stays attached and the mode is unchanged.
        if (event == null || pageReaderView == null) {
            return;
        }

        clearStrokes();
    }

    /**
     * Receives the password dialog's answer. mode chooses the save routine: 1 saveDrawing, 2
     * saveStampBatch, 3 saveStrokeStamp and 4 saveStampSlices. what values -1 and 0 go ahead with
     * the password, and 1 cancels. Other values are ignored.
     */
    private static class DrawPasswordHandle extends Handler {

        /**
         * The view is held weakly, so an open dialog does not keep it alive. Once the view is
         * collected, messages are dropped.
         */
        WeakReference<PDFUIContentView> viewRef;
        private final int mode;

        DrawPasswordHandle(PDFUIContentView viewContent, int mode) {
            viewRef = new WeakReference<>(viewContent);
            this.mode = mode;
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            PDFUIContentView viewContent = viewRef.get();
            Bundle bundle = msg.getData();
            // The password is empty when the message has no bundle or no "Password" entry, which
            // matches the "no password" path.
            String password = "";

            if (bundle != null) {
                password = bundle.getString("Password", "");
            }

            switch(mode) {
                case 1: {
                    switch(msg.what) {
                        case -1:
                        case 0: {
                            viewContent.saveDrawing(password);
                            break;
                        }
                        case 1: {
                            // Cancelling a drawing save does not dismiss a progress dialog,
                            // because saveDrawing has not shown one yet. The other modes use
                            // abortWithStatus, which does.
                            viewContent.setReadModeWithStatus("用户已取消批注");
                            break;
                        }
                    }
                    break;
                }
                case 2: {
                    switch(msg.what) {
                        case -1:
                        case 0: {
                            viewContent.saveStampBatch(password);
                            break;
                        }
                        case 1: {
                            viewContent.abortWithStatus("用户已取消批注");
                            break;
                        }
                    }
                    break;
                }
                case 3: {
                    switch(msg.what) {
                        case -1:
                        case 0: {
                            viewContent.saveStrokeStamp(password);
                            break;
                        }
                        case 1: {
                            viewContent.abortWithStatus("用户已取消批注");
                            break;
                        }
                    }
                    break;
                }
                case 4: {
                    switch(msg.what) {
                        case -1:
                        case 0: {
                            viewContent.saveStampSlices(password);
                            break;
                        }
                        case 1: {
                            viewContent.abortWithStatus("用户已取消批注");
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 批注结束, 取消模式.
     *
     * @param status 完成状态.
     */
    private void abortWithStatus(String status) {
        // Closes the progress dialog, returns to read mode and shows the status text.
        dismissProgress();
        broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged(status));
    }

    /**
     * Same as abortWithStatus but leaves any progress dialog open.
     */
    private void setReadModeWithStatus(String status) {
        broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged(status));
    }

    /**
     * 立即保存手写笔迹到文件
     */
    private boolean saveDrawing(final String password) {
        // Export state from an earlier save is reset first, so a reload cannot export a page with
        // a stale stamp file. Returns false when nothing is saved and true once the task has
        // started.
        pageExportPending.set(false);
        pendingStampFile = null;

        if (draftSaveTask != null) {
            draftSaveTask.cancel(true);
            draftSaveTask = null;
        }

        // 没有笔迹, 直接退出到内容页面
        if (stylusPad == null || stylusPad.isEmpty()) {
            broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
            return false;
        }

        // Without a displayed page or a core the save is dropped and the editor goes back to read
        // mode.
        final MuPDFPageView pageView = (MuPDFPageView) pageReaderView.getDisplayedView();
        if (pageView == null || getCore() == null) {
            broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
            return false;
        }

        // 显示保存进度条
        showSavingProgress();

        // The page, scale and target file are captured on the calling thread before the task runs.
        // The image goes to the signatures directory under a random name.
        final int pageIndex = pageView.getPage();
        final float pageScale = getPageScale();
        final File signaturesDir = AppStorages.of(getContext()).getSignaturesDir();
        final File stampImage = new File(signaturesDir, UUID.randomUUID().toString() + ".png");

        draftSaveTask = new AsyncTask<Void, Void, StampAddResult>() {
            @Override
            protected StampAddResult doInBackground(Void... voids) {
                StampAddResult stampAddResult = new StampAddResult();
                // The draft is taken from the pad inside the background task. A null draft or
                // bitmap leaves the result without a stamp, which is reported as a failure.
                StylusPad.Draft draft = stylusPad.createDraft();
                Bitmap read = draft != null ? draft.getBitmap() : null;

                if (read != null) {
                    Bitmap bitmap = ImageUtils.white(read);
                    if (ImageUtils.saveToDisk(bitmap, stampImage)) {
                        // 印章源文件, 仅用于展示和印章列表, 生成文件带有白色背景

                        int screenOffset = getHorizontalOffset();
                        boolean needScreenOffset = screenOffset != 0;
                        // Example: bounds left 150, top 400, offset 40, page left 60, page top 20,
                        // scale 2 give docX=round((150+40-60)/2)=65 and
                        // docY=round((400-20)/2)=190. A 300x120 bitmap becomes 150x60 in document
                        // units.
                        RectF strokeRect = draft.getBound();

                        // 坐标系统: 左/右页面模式时, 需要去掉页面偏移量
                        int docX = (needScreenOffset ? Math.round((strokeRect.left + screenOffset - pageView.getLeft()) / pageScale) :
                                Math.round((strokeRect.left - pageView.getLeft()) / pageScale)),
                                docY = Math.round((strokeRect.top - pageView.getTop()) / pageScale),
                                docWidth = Math.round(bitmap.getWidth() / pageScale),
                                docHeight = Math.round(bitmap.getHeight() / pageScale);

                        try {
                            byte[] bytes = FilesIO.readBytes(new FileInputStream(stampImage));
                            // The saved PNG is read back and added as an image on the page. A null
                            // image id leaves the stamp unset, which makes the save fail.
                            String imageId = getCore().addImage(pageIndex, docX, docY, docWidth, docHeight, bytes);

                            if (imageId != null) {
                                // The pen type value is stored as the layout mode, and the pad's
                                // exported stroke bytes go into the stamp data.
                                final PDFStampData stampData = buildStampData(docX, docY, docWidth, docHeight,
                                        password, stylusPad.getPenType().getValue(), stylusPad.exportBytes());

                                // 允许打电子签章失败
                                byte[] streamBytes = stampData.toBytes();

                                // Failing to attach custom data only shows a status message. The
                                // image is already on the page, so the save still counts as
                                // successful.
                                if (streamBytes == null || !getCore().addCustomData(pageIndex, imageId, streamBytes)) {
                                    broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("增量保存批注数据失败"));
                                }

                                // 构造图章数据
                                CalculatedStamp calculatedStamp = new CalculatedStamp();
                                calculatedStamp.setPage(pageIndex);
                                calculatedStamp.setDocX(docX);
                                calculatedStamp.setDocY(docY);
                                calculatedStamp.setHeight(docHeight);
                                calculatedStamp.setWidth(docWidth);
                                calculatedStamp.setMargin(0);
                                calculatedStamp.setScale(pageScale);
                                StrokesItem strokesItem = StrokesItem.infer(stampImage);
                                calculatedStamp.setSource(strokesItem);

                                // 填充图章对象
                                stampAddResult.setStamp(calculatedStamp);
                                stampAddResult.setImageId(imageId);
                                stampAddResult.setStampData(stampData);
                            }
                        } catch(Exception ignore) {
                            // nothing..
                        }
                    }
                }
                return stampAddResult;
            }

            @Override
            protected void onPostExecute(StampAddResult stampAddResult) {
                // Success means a stamp was set, which happens only after addImage returned an id.
                boolean saved = stampAddResult != null && stampAddResult.getStamp() != null;
                broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged(saved ? "保存批注成功" : "保存批注失败"));
                if (!saved) {
                    // On success the dialog stays open here while the document reloads.
                    dismissProgress();
                }
                if (saved) {
                    pendingStampResult = stampAddResult;

                    CalculatedStamp calculatedStamp = stampAddResult.getStamp();

                    if (calculatedStamp != null) {
                        StrokesItem strokesItem = calculatedStamp.getSource();
                        if (strokesItem != null) {
                            pendingStampFile = strokesItem.getDataFile();
                        }
                    }

                    // The flag must be set before reload so that resetReloadParams, running during
                    // the reload, renders the page for this save.
                    pageExportPending.set(true);
                    getFileOps().reload(); // 转存页面, 通知FileOps
                }
            }
        };
        draftSaveTask.execute(new Void[]{});
        return true;
    }

    /**
     * Saves the pending slices request through PDFFileOps.addStampToPageSides. It does nothing
     * without a pending request or file ops. The stamp data carries the image, author, title and
     * custom fields but no position. Completion arrives through onStampAdded or onMessage.
     */
    private void saveStampSlices(final String password) {
        if (pendingSlicesEvent == null) {
            return;
        }
        PDFFileOps fileOps = getFileOps();
        if (fileOps == null) {
            return;
        }
        showSavingProgress();

        PDFStampData stampData = new PDFStampData();

        try {
            StrokesItem strokesItem = pendingSlicesEvent.getStrokesItem();
            // A read failure is ignored, and the stamp data then goes out without image data.
            stampData.setImageData(FilesIO.readBytes(new FileInputStream(strokesItem.getDataFile())));
        } catch (Exception exception) {
            // ignore
        }

        // The password argument is stored as the author, the same as in buildStampData.
        stampData.setAuthor(password);

        if (getEditor().getDocumentParams() != null) {
            stampData.setTitle(getEditor().getDocumentParams().getUserName());
        }

        CustomFields customFields = getEditor().getSettings().getCustomFields();

        if (customFields != null) {
            String rawQueryString = customFields.toRawQueryString();
            String customString = customFields.toQueryString();
            stampData.setKeywords(rawQueryString);
            stampData.setNotes(customString);
        }

        pendingStampResult = new StampAddResult();
        pendingStampResult.setStampData(stampData);
        // The pending stamp holds only the strokes item, because slice placement comes from the
        // event's slices.
        pendingStampResult.setStamp(new CalculatedStamp(pendingSlicesEvent.getStrokesItem()));

        sliceExportTask = fileOps.addStampToPageSides(pendingSlicesEvent.getStrokesItem(),
                pendingSlicesEvent.getSlices(),
                stampData);
    }

    @Override
    public void onSaving() {
        // After the base handling, the editor returns to read mode and broadcasts the batch
        // stamp-added event with the collected pages.
        dismissProgress();
        super.onSaving();
        broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章成功"));
        notifyStampAdded();
    }

    @Override
    public void onStampAdded() {
        // Also drops the slices request, so the password dialog cannot re-run it later.
        dismissProgress();
        super.onStampAdded();
        pendingSlicesEvent = null;
        broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章成功"));
        notifyStampAdded();
    }

    /**
     * Shows the one-based page number, so pageIndex 0 appears as page 1. When pageIndex equals
     * -200 the saving-to-file message replaces it.
     */
    private void updateSignProgress(int pageIndex) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("正在签署文档: 第" + (pageIndex + 1) + "页");
            if (pageIndex == -200) {
                progressDialog.setMessage("正在将变更保存到文件中");
            }
        }
    }

    @Override
    public void onReloadStarted() {
        // Copies the last draw-save type into the reload parameters, or DEFAULT_TYPE when there is
        // none.
        super.onReloadStarted();
        reloadParams.mode = (lastDrawSaveEvent != null ?
                lastDrawSaveEvent.getType() : PDFViewDrawSaveEvent.DEFAULT_TYPE);
    }

    /**
     * Zero-based index against the total: pageIndex=4 of 10 shows "5/10". The last page
     * (pageIndex=9) switches straight to the saving message.
     */
    private void updateSignProgressCount(int pageIndex, int pageCount) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage("正在签署文档: " + (pageIndex + 1) + "/" + pageCount);
            if ((pageIndex + 1) == pageCount) {
                progressDialog.setMessage("正在将变更保存到文件中");
            }
        }
    }

    /**
     * Saves the located stamp onto the single page where it sits. It returns false and aborts when
     * there is no locator, core or displayed page, and true once the task has started.
     */
    private boolean saveStampBatch(final String password) {

        // 结束之前的批注
        if (batchSaveTask != null) {
            batchSaveTask.cancel(true);
            batchSaveTask = null;
        }

        // Both abort paths close any dialog and return to read mode with a status message.
        if (stampLocator == null || getCore() == null) {
            abortWithStatus("保存失败");
            return false;
        }

        MuPDFPageView page = (MuPDFPageView) pageReaderView.getDisplayedView();
        if (page == null) {
            abortWithStatus("无效的视图");
            return false;
        }

        batchSaveTask = new AsyncTask<Void, Void, StampAddResult>() {

            @Override
            protected StampAddResult doInBackground(Void... voids) {
                StampAddResult stampAddResult = new StampAddResult();
                CalculatedStamp calculatedStamp = calculateStamp();
                stampAddResult.setStamp(calculatedStamp);

                // A stamp that could not be calculated is returned as it is and reported as a
                // failure.
                if (calculatedStamp == null) {
                    return stampAddResult;
                }

                try {
                    // 创建批注图片
                    StrokesItem strokesItem = calculatedStamp.getSource();
                    if (strokesItem != null) {

                        byte[] strokesImageBytes = ImageUtils.decodeStroke(strokesItem.getDataFile());

                        // The image is placed on the page and at the document rectangle found by
                        // calculateStamp.
                        String imageId = getCore().addImage(calculatedStamp.getPage(),
                                calculatedStamp.getDocX(),
                                calculatedStamp.getDocY(),
                                calculatedStamp.getWidth(),
                                calculatedStamp.getHeight(),
                                strokesImageBytes);

                        if (imageId != null) {

                            // 允许打电子签章失败
                            byte[] sourceBytes = FilesIO.readBytes(new FileInputStream(strokesItem.getDataFile()));

                            PDFStampData stampData = buildStampData(
                                    // 请小心这里的坐标系统
                                    calculatedStamp.getDocX(),
                                    calculatedStamp.getDocY(),
                                    calculatedStamp.getWidth(),
                                    calculatedStamp.getHeight(),
                                    password,
                                    -1,
                                    sourceBytes);

                            byte[] streamBytes = stampData.toBytes();

                            // As in saveDrawing, failing to attach custom data is reported but
                            // does not undo the image.
                            if (streamBytes == null || !getCore().addCustomData(calculatedStamp.getPage(), imageId, streamBytes)) {
                                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("增量保存批注数据失败"));
                            }
                            stampAddResult.setStampData(stampData);
                            stampAddResult.setImageId(imageId);
                        } else {
                            stampAddResult.setStamp(null);
                        }
                    }
                } catch (Exception exception) {
                    stampAddResult.setStamp(null);
                }
                return stampAddResult;
            }

            @Override
            protected void onPostExecute(StampAddResult stampAddResult) {
                // A single-page event carrying the page, image id, position, source file and stamp
                // data is broadcast directly, with batch mode false. No page export is involved.
                CalculatedStamp calculatedStamp = stampAddResult.getStamp();

                broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged(calculatedStamp != null ? "保存批注成功" : "保存批注失败"));

                if (calculatedStamp != null) {
                    PDFStampAddedToDocumentEvent stampAddedToDocumentEvent
                            = new PDFStampAddedToDocumentEvent(
                            calculatedStamp.getPage(),
                            stampAddResult.getImageId(),
                            calculatedStamp.getDocX(),
                            calculatedStamp.getDocY(),
                            calculatedStamp.getSource().getDataFile(),
                            null,
                            stampAddResult.getStampData());

                    stampAddedToDocumentEvent.setBatchMode(false);

                    InternalIntents.broadcastSync(getContext(),
                            PDF_STAMP_ADD,
                            stampAddedToDocumentEvent,
                            getSessionId());
                }

                // The document is reloaded whether the save succeeded or failed.
                getFileOps().reload(); // 转存页面, 通知FileOps
            }
        };

        batchSaveTask.execute(new Void[]{});

        return true;
    }

    /**
     * True only while a pad is attached and holds strokes. onDrawSave uses the same test to decide
     * whether to save.
     */
    public boolean hasStrokes() {
        return stylusPad != null && !stylusPad.isEmpty();
    }

    public boolean hasStampLocator() {
        return stampLocator != null;
    }

    public boolean hasStylusPad() {
        return stylusPad != null;
    }

    /**
     * 修改笔迹颜色
     * 状态保存到首选项.
     * @param color 颜色, 参考 Color.xxxx
     */
    private void saveInkColor(int color) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.edit().putInt("rhmo_pdf_ink_color", color).apply();
        if (stylusPad != null) {
            stylusPad.setStrokeColor(color);
        }
    }

    /**
     * 修改笔迹宽度
     * 状态保存到首选项.
     * @param width 笔迹宽度
     */
    private void setInkWidth(float width) {
        // The raw width is persisted, but the live pad gets it divided by the page scale. At scale
        // 2, a width of 7 is drawn as 3.5.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        sp.edit().putFloat("rhmo_pdf_ink_width", width).apply();
        if (stylusPad != null) {
            stylusPad.setStrokeWidth(width / getPageScale());
        }
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent eventName,
                               Parcelable eventData) {

        // The base class handles the event first. Each case casts the payload to the type expected
        // for that event name, and names not listed are ignored.
        super.handleEvent(eventName, eventData);

        switch(eventName) {
            case PAGE_SCALED: {
                onPageScaled((PDFViewPageScaledEvent)eventData);
                break;
            }
            case PAGE_INDEX_REQUEST: {
                onPageIndexRequest((PDFViewPageIndexRequest) eventData);
                break;
            }
            case PAGE_INDEX_JUMPED: {
                onPageIndexJumped((PDFViewPageIndexJumped) eventData);
                break;
            }
            case PAGE_THUMBNAILS_CLICKED: {
                onThumbnailClicked((PDFPageThumbnailsClickEvent)eventData);
                break;
            }
            case CONTENT_MODE_REQUEST: {
                onContentModeRequest((PDFViewContentModeRequest) eventData);
                break;
            }
            case CONTENT_SEARCH_DIR_CHANGED: {
                onContentSearch((PDFDocumentContentSearchEvent) eventData);
                break;
            }
            case CONTENT_STAMP_BATCH_SAVE: {
                onStampBatchSave((PDFStampBatchSaveEvent)eventData);
                break;
            }
            case ANNOTATION_LINE_WEIGHT_SET: {
                onLineWeightChanged((PDFViewDrawLineWeightChangedEvent) eventData);
                break;
            }
            case ANNOTATION_LINE_COLOR_SET: {
                onLineColorChanged((PDFViewDrawLineColorChangedEvent) eventData);
                break;
            }
            case ANNOTATION_TOOL_CHANGED: {
                onDrawToolChanged((PDFViewDrawToolChangedEvent)eventData);
                break;
            }
            case ANNOTATION_SELECTION_MARK: {
                onMarkSelection((PDFDocumentMarkSelectionEvent)eventData);
                break;
            }
            case ANNOTATION_SELECTION_COPY: {
                onCopySelection((PDFDocumentCopySelectionEvent) eventData);
                break;
            }
            case ANNOTATION_DRAW_CLEAR: {
                onDrawClear((PDFViewDrawClearEvent) eventData);
                break;
            }
            case ANNOTATION_DRAW_SAVE: {
                onDrawSave((PDFViewDrawSaveEvent) eventData);
                break;
            }
            case STYLUS_SUPPORT_REQUEST: {
                onStylusSupportRequest((StylusSupportedRequest)eventData);
                break;
            }
            case SET_READ_MODE: {
                onReadMode((PDFViewReadModeEvent)eventData);
                break;
            }
            case SET_READ_ONLY_MODE: {
                onReadOnlyMode((PDFViewReadOnlyModeEvent)eventData);
                break;
            }
            case SET_CONTENT_MODE: {
                onContentMode((PDFViewContentModeEvent)eventData);
                break;
            }
            case SET_FREE_DRAW_MODE: {
                onFreeDrawMode((PDFViewFreeDrawModeEvent)eventData);
                break;
            }
            case SET_STAMP_MODE: {
                onStampMode((PDFViewStampModeEvent)eventData);
                break;
            }
            case SEARCH_RESULT_SELECTED: {
                onSearchResultSelected((PDFDocumentSearchResultSelected)eventData);
                break;
            }
            default: {
                // ignore
                break;
            }
        }
    }

    public void onLineWeightChanged(PDFViewDrawLineWeightChangedEvent event) {
        if (event == null) return;
        // A null event is ignored. The weight is both persisted and applied.
        setInkWidth(event.getWeight());
    }

    public void onLineColorChanged(PDFViewDrawLineColorChangedEvent event) {
        if (event == null) return;
        // A null event is ignored. The colour is both persisted and applied.
        saveInkColor(event.getColor());
    }

    public void onDrawToolChanged(PDFViewDrawToolChangedEvent event) {
        // Pad drawing is enabled only for the FINGER tool type; every other type disables it.
        // Without a pad this does nothing.
        if (stylusPad != null) {
            stylusPad.setDrawEnabled(PDFViewDrawToolChangedEvent.Type.FINGER == event.getType());
        }
    }

    /**
     * Applies a highlight, underline or strike-out annotation to the current text selection.
     * STRIKE_THROUGH maps to Annotation.Type.STRIKEOUT. A status message is sent before each
     * markup, and unknown types are ignored.
     */
    public void onMarkSelection(PDFDocumentMarkSelectionEvent event) {

        ReaderView pageReaderView = this.pageReaderView;
        if (getCore() == null || pageReaderView == null) {
            return;
        }

        MuPDFView activePageView = (MuPDFView) pageReaderView.getDisplayedView();

        if (activePageView == null || event == null || event.getMarkType() == null) {
            return;
        }

        switch(event.getMarkType()) {
            case HIGHLIGHT: {
                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("高亮选区"));
                activePageView.markupSelection(Annotation.Type.HIGHLIGHT);
                break;
            }
            case UNDERLINE: {
                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("下划线选区"));
                activePageView.markupSelection(Annotation.Type.UNDERLINE);
                break;
            }
            case STRIKE_THROUGH: {
                broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("标记选区"));
                activePageView.markupSelection(Annotation.Type.STRIKEOUT);
                break;
            }
            default: {
                // ignore
                break;
            }
        }
    }

    public void onCopySelection(PDFDocumentCopySelectionEvent event) {
        ReaderView pageReaderView = this.pageReaderView;

        if (getCore() == null || pageReaderView == null) {
            return;
        }

        MuPDFView activePageView = (MuPDFView) pageReaderView.getDisplayedView();

        if (activePageView == null || event == null) {
            return;
        }

        // After copying, a short toast and a status message both report it.
        activePageView.copySelection();

        broadcastEvent(PDF_TOAST_INFO, new PDFViewToastEvent("已复制到剪切板",
                PDFViewToastEvent.Duration.SHORT));

        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged("选区已复制到剪切板"));
    }

    public void onDrawSave(PDFViewDrawSaveEvent event) {

        // Stored before any checks, so even an ignored request decides the reload type used in
        // onReloadStarted.
        lastDrawSaveEvent = event;

        ReaderView pageReaderView = this.pageReaderView;
        if (event == null || pageReaderView == null
                || pageReaderView.getDisplayedView() == null) {
            return;
        }

        // With no strokes the editor returns to read mode and reports SAVE_IGNORE. The code is the
        // hash of the string "SAVE_IGNORE", and the current file path is sent with it.
        if (stylusPad == null || stylusPad.isEmpty()) {
            broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
            broadcastEvent(SAVE_IGNORE, new PDFDocumentSaveIgnoredEvent("SAVE_IGNORE".hashCode(),
                    "非批注模式下或者未批注时保存批注到文档", getFilePath()));
            return;
        }

        boolean annotationsEnabled = false;
        String fileName = null;

        if (getEditor().getSettings() != null) {
            PDFSettings settings = getEditor().getSettings();
            annotationsEnabled = settings.getAnnotationsEnabled();
            fileName = settings.getFileName();
        }

        // When annotations are enabled, a configured file name is used as the password. Without
        // one, the password dialog is shown. When annotations are disabled, an empty password is
        // used. The stamp save handlers follow the same pattern.
        if (annotationsEnabled) {
            if (fileName != null) {
                saveDrawing(fileName);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getEditor().getCompatActivity(),
                        "请为批注设定密码",
                        "不使用密码",
                        new DrawPasswordHandle(this, 1));
            }
        } else {
            saveDrawing("");
        }
    }

    /**
     * 创建手写板并添加到内容视图
     */
    private void attachStylusPad(MotionEvent motionEvent) {
        // The pad is created once. EbenStylusPad is used when settings ask for STYLUS and its
        // native check passes, otherwise StylusViewPad. The stored ink width and colour apply only
        // at creation.
        if (stylusPad == null) {
            if (PDFDrawType.STYLUS == getEditor().getSettings().getDrawType() && EbenStylusPad.checkNatives()) {
                stylusPad = new EbenStylusPad(getEditor().getCompatActivity());
            } else {
                stylusPad = new StylusViewPad(getEditor().getCompatActivity());
            }
            stylusPad.setStrokeWidth(getInkWidth());
            stylusPad.setStrokeColor(getInkColor());
        }

        // The pad is added only when it is not already a child, so calling this again keeps the
        // existing strokes. bringToFront puts it above the pages.
        if (contentFrame.indexOfChild((View) stylusPad) == -1) {
            contentFrame.addView((View) stylusPad, createStylusLayoutParams());
            ((View) stylusPad).bringToFront();
        }
    }

    private PDFStampData buildStampData(int docX,
                                        int docY,
                                        int docWidth,
                                        int docHeight,
                                        String password,
                                        int penType,
                                        byte[] sourceBytes) {
        PDFStampData stampData = new PDFStampData();
        // The creation time is the current wall-clock time in milliseconds.
        stampData.setCreatedTime(System.currentTimeMillis());
        stampData.setPageIndex(docX);
        stampData.setRotation(docY);
        stampData.setOffsetX(docWidth);
        stampData.setOffsetY(docHeight);

        // Raw custom fields go into keywords and the encoded form into notes, as in
        // saveStampSlices.
        CustomFields customFields = getEditor().getSettings().getCustomFields();

        if (customFields != null) {
            String rawQueryString = customFields.toRawQueryString();
            String customString = customFields.toQueryString();
            stampData.setKeywords(rawQueryString);
            stampData.setNotes(customString);
        }

        // Image stamps pass -1 here, and drawings pass the pad's pen type value.
        stampData.setLayoutMode(penType);

        if (getEditor().getDocumentParams() != null) {
            stampData.setTitle(getEditor().getDocumentParams().getUserName());
        }

        stampData.setAuthor(password);
        stampData.setImageData(sourceBytes);
        return stampData;
    }

    public void onContentModeRequest(PDFViewContentModeRequest request) {

        if (pageReaderView == null || getFileOps() == null) {
            return;
        }

        // A response is sent only once the file is OPENED. A present stamp locator reports
        // STAMPING in place of the reader's own mode.
        if (getFileOps().getStatus() == PDFFileOps.Status.OPENED) {
            PDFReaderMode pdfReaderMode = hasStampLocator() ? PDFReaderMode.STAMPING : pageReaderView.getMode();
            broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_RESPONSE, new PDFViewContentModeResponse(pdfReaderMode));
        }
    }

    public void onPageIndexRequest(PDFViewPageIndexRequest request) {
        if (pageReaderView == null) {
            return;
        }

        // Replies with the page index of the view currently on screen.
        MuPDFView activePageView = (MuPDFView) pageReaderView.getDisplayedView();
        broadcastEvent(PAGE_INDEX_RESPONSE, new PDFViewPageIndexResponse(activePageView.getPage()));
    }

    public void onPageIndexJumped(PDFViewPageIndexJumped jumped) {
        if (pageReaderView == null) return;
        // Moves the reader to the requested page. Nothing happens before a reader view exists.
        pageReaderView.setDisplayedViewIndex(jumped.getPageIndex());
    }

    public void onThumbnailClicked(PDFPageThumbnailsClickEvent event) {
        // Moves the reader to the page of the clicked thumbnail.
        pageReaderView.setDisplayedViewIndex(event.getPageIndex());
    }

    public void onStampMode(PDFViewStampModeEvent event) {
        // ENTER cancels selection and drawing, removes the pad, records READ and shows a locator
        // when an item is given. EXIT removes the locator, CLEAR empties it and SAVE saves to the
        // current page. Other types do nothing.
        switch(event.getType()) {
            case ENTER: {
                // 进入图章模式时, 取消一切未完成的模式
                MuPDFView activePageView = (MuPDFView) pageReaderView.getDisplayedView();
                activePageView.deselectText();
                activePageView.cancelDraw();
                clearStylusPad();
                PDFEditorConstants.getInstance().putViewMode(getDocumentName(), ViewMode.READ);
                pageReaderView.setMode(PDFReaderMode.Viewing);

                if (event.getStrokesItem() != null) {
                    showStampLocator(event.getStrokesItem());
                }

                break;
            }
            case EXIT: {
                removeStampLocator();
                break;
            }
            case CLEAR: {
                clearStampSelection();
                break;
            }
            case SAVE: {

                boolean annotationsEnabled = false;
                String fileName = null;

                if (getEditor().getSettings() != null) {
                    PDFSettings settings = getEditor().getSettings();
                    annotationsEnabled = settings.getAnnotationsEnabled();
                    fileName = settings.getFileName();
                }

                if (annotationsEnabled) {
                    if (fileName != null) {
                        saveStampBatch(fileName);
                    } else {
                        AppCompatAlertDialog.showPasswordAlert(getEditor().getCompatActivity(),
                                "请为批注设定密码",
                                "不使用密码",
                                new DrawPasswordHandle(this, 2));
                    }
                } else {
                    // With annotations disabled the stamp is saved with an empty password, and no
                    // dialog is shown.
                    saveStampBatch("");
                }

                break;
            }
            default: {
                // not implemented
            }
        }
    }

    /**
     * 显示可拖动的图章定位视图
     */
    private void showStampLocator(StrokesItem strokesItem) {

        // Replaces any existing locator. Placeholder items are decoded as a plain image file,
        // other items as a stroke file.
        removeStampLocator();

        stampLocator = new StrokesLocateView(getContext());

        FrameLayout.LayoutParams layoutParams = createStylusLayoutParams();
        contentFrame.addView(stampLocator, layoutParams);
        stampLocator.bringToFront();

        Bitmap sourceBitmap = strokesItem.isPlaceholder() ?
                ImageUtils.decodeFile(strokesItem.getDataFile()) :
                    ImageUtils.decodeStrokeFile(strokesItem.getDataFile());

        DraggableStrokesView strokesView = new DraggableStrokesView(getContext());
        strokesView.setStrokesItem(strokesItem);
        strokesView.setImageBitmap(sourceBitmap);
        // The dragged view gets the same left and right margins as the locator, so its offsets
        // match the inset frame.
        strokesView.setLeftOffset(layoutParams.leftMargin);
        strokesView.setRightOffset(layoutParams.rightMargin);

        // The footer height becomes the bottom offset only when the context is the editor, its
        // footer root is visible and it is a LinearLayout.
        if (getContext() instanceof PDFUIEditor) {
            PDFUIFooterView footerView = ((PDFUIEditor)getContext()).getFooterView();
            if (footerView != null) {
                View footView = footerView.getRootView();
                if (footView != null
                        && footView.getVisibility() == View.VISIBLE
                            && footView instanceof LinearLayout) {
                    strokesView.setBottomOffset(footView.getHeight());
                }
            }
        }

        stampLocator.addView(strokesView, new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        strokesView.bringToFront();
    }

    @Override
    public void onStampDeleted(StampDeleteResult deleteResult) {
        // Clearing the draw-save request makes the next reload use DEFAULT_TYPE. The delete result
        // is broadcast before the base class handles it.
        lastDrawSaveEvent = null;
        if (deleteResult != null) {
            InternalIntents.broadcastSync(getContext(),
                    PDF_STAMP_DEL,
                    deleteResult,
                    getSessionId());
        }
        super.onStampDeleted(deleteResult);
    }

    public void onStylusSupportRequest(StylusSupportedRequest request) {
        // Reports whether a stylus pad is currently attached, not whether the device supports a
        // stylus.
        broadcastEvent(STYLUS_SUPPORT_RESPONSE, new StylusSupportedResponseEvent(stylusPad != null));
    }

    public void onStampSlicesBatchSave(PDFStampSlicesBatchSaveEvent event) {

        // Stored before the password check, so the dialog path can still reach it when it calls
        // saveStampSlices.
        pendingSlicesEvent = event;

        boolean annotationsEnabled = false;
        String fileName = null;

        if (getEditor().getSettings() != null) {
            PDFSettings settings = getEditor().getSettings();
            annotationsEnabled = settings.getAnnotationsEnabled();
            fileName = settings.getFileName();
        }

        if (annotationsEnabled) {
            if (fileName != null) {
                saveStampSlices(fileName);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getEditor().getCompatActivity(),
                        "请为批注设定密码",
                        "不使用密码",
                        new DrawPasswordHandle(this, 4));
            }
        } else {
            saveStampSlices("");
        }

    }

    @Override
    public void onStampProgress(int progressIndex, int total, String pageLabel) {
        // Updates the "n/total" message and records the page for the pending result.
        updateSignProgressCount(progressIndex, total);
        recordStampIndex(progressIndex, pageLabel);
    }

    @Override
    public void onStampPageStart(int pageIndex, String label) {
        // Updates the one-based page message and records the page for the pending result.
        updateSignProgress(pageIndex);
        recordStampIndex(pageIndex, label);
    }

    @Override
    public void onMessage(String errorMessage) {
        // Error path for stamp saves: closes the dialog, drops the slices request, returns to read
        // mode and shows the message as status.
        dismissProgress();
        pendingSlicesEvent = null;
        broadcastEvent(SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDF_STATUS_CHANGED, new PDFViewStatusChanged(errorMessage));
    }

    /**
     * Leads to saveStrokeStamp, the multi-page save, while a stamp-mode SAVE leads to
     * saveStampBatch for the current page. The password rules match onDrawSave.
     */
    public void onStampBatchSave(PDFStampBatchSaveEvent event) {

        boolean annotationsEnabled = false;
        String fileName = null;

        if (getEditor().getSettings() != null) {
            PDFSettings settings = getEditor().getSettings();
            annotationsEnabled = settings.getAnnotationsEnabled();
            fileName = settings.getFileName();
        }

        if (annotationsEnabled) {
            if (fileName != null) {
                saveStrokeStamp(fileName);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getEditor().getCompatActivity(),
                        "请为批注设定密码",
                        "不使用密码",
                        new DrawPasswordHandle(this, 3));
            }
        } else {
            saveStrokeStamp("");
        }
    }

    @Override
    protected void onCustomDataReady(int pageIndex, float docX, float docY, CustomData[] customDataOfFile) {
        // Opens StampPropertiesActivity for the last custom-data item on the tapped stamp. It does
        // nothing when the array is null or empty.
        super.onCustomDataReady(pageIndex, docX, docY, customDataOfFile);

        CustomData[] customData = customDataOfFile;

        if (customDataOfFile == null || customDataOfFile.length <= 0) {
            return;
        }

        // 只取最后一个用户数据进行处理
        CustomData item = customData[customData.length - 1];

        final PDFStampData stampData = new PDFStampData();

        // Empty data, or data that fails to deserialize, resets the stamp data rather than
        // aborting.
        if (item.getData() != null && item.getData().length >= 1) {
            try {
                stampData.deserialize(item.getData());
            } catch (IOException ioException) {
                stampData.reset();
            }
        } else {
            stampData.reset();
        }

        // Editing starts as allowed only when settings do not save on close. With document params
        // present, it also needs a valid user name equal to the stamp's title and an editor file
        // name other than "ReadOnly".
        boolean allowAnnotation = !getEditor().getSettings().getSaveOnClose();
        Params params = getEditor().getDocumentParams();
        String encryptPolicy = getEditor().getFileName();

        if (params != null) {
            String userName = params.getUserName();
            allowAnnotation = allowAnnotation && StringUtils.validString(userName)
                    && userName.equals(stampData.getTitle()) && !Objects.equals(encryptPolicy, "ReadOnly");
        }

        final Bundle bundle = new Bundle();
        bundle.putParcelable("SessionId", getSessionId());
        bundle.putParcelable("StampData", stampData);
        bundle.putInt("PageIndex", item.getPageIndex());
        bundle.putString("ImageId", item.getImageId());
        bundle.putBoolean("Editable", allowAnnotation);
        bundle.putParcelable("settings", getEditor().getSettings());

        Intent intent = new Intent(getContext(), StampPropertiesActivity.class);
        intent.putExtras(bundle);
        // The result comes back through the activity's onActivityResult with request code 10991.
        getEditor().getCompatActivity().startActivityForResult(intent, 10991);
    }

    public void onPageScaled(PDFViewPageScaledEvent scaledEvent) {

        // After a zoom the locator's margins are recomputed and its child offsets updated, then
        // the children are animated to the new scale. It does nothing without a locator.
        if (stampLocator != null) {
            FrameLayout.LayoutParams layoutParams = createStylusLayoutParams();
            stampLocator.setLayoutParams(layoutParams);
            stampLocator.requestLayout();

            View locatorView = stampLocator.getChildAt(0);

            if (locatorView != null && locatorView instanceof DraggableStrokesView) {
                DraggableStrokesView strokesView = (DraggableStrokesView) locatorView;
                strokesView.setLeftOffset(layoutParams.leftMargin);
                strokesView.setRightOffset(layoutParams.rightMargin);
            }

            stampLocator.animateChildrenToScale(scaledEvent.getScale());
        }
    }

    public void onContentSearch(PDFDocumentContentSearchEvent searchEvent) {
        // EXIT clears the shared search result and its cursor, then refreshes with no result. NEXT
        // and PREVIOUS both show the cursor's current result; this method does not move the
        // cursor.
        SearchTaskResult searchTaskResult = SearchTaskResult.getSingleton();

        switch(searchEvent.getType()) {
            case EXIT: {
                searchTaskResult.clear();
                searchTaskResult.getCursor().reset();
                this.showQueryResult(null);
                break;
            }
            case NEXT: {
                QueryResult queryResult = searchTaskResult.getCursor().current();
                showQueryResult(queryResult);
                break;
            }
            case PREVIOUS: {
                QueryResult queryResult = searchTaskResult.getCursor().current();
                showQueryResult(queryResult);
                break;
            }
        }
    }

    private void showQueryResult(QueryResult result) {
        // Jumps to the result's page when there is one. The refresh always runs, so the page views
        // redraw after a jump or after results are cleared.
        if (result != null) {
            pageReaderView.setDisplayedViewIndex(result.pageIndex);
        }
        pageReaderView.refreshChildren();
    }

    public void onSearchResultSelected(PDFDocumentSearchResultSelected selected) {
        // A selection without a result is ignored.
        if (selected.getResult() != null) {
            showQueryResult(selected.getResult());
        }
    }

    /**
     * No action is taken when the editor hides this view.
     */
    @Override
    public void hide() {

    }

    /**
     * No action is taken when the editor shows this view.
     */
    @Override
    public void show() {

    }

}
