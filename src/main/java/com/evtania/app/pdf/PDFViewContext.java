package com.evtania.app.pdf;

import android.content.Context;
import android.util.SparseArray;

import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.util.Map;

/**
 * 描述 PDF 视图的接口。
 */
public interface PDFViewContext {
    /**
     * For anyone interested in the errors, we provide the callback interface.
     */
    interface ErrorCallback {

        /**
         * Reports an error of the view.
         */
        void onError();

        /**
         * Callback would be triggered, when try to save the document, but ignored.
         *
         * @param rtEvt Event object to received save-ignored notifications.
         */
        void onSaveIgnored(final PDFDocumentSaveIgnoredEvent rtEvt);
    }

    /**
     * contentMode is passed through as a plain int.
     */
    interface PDFContentModeEventListener {
        void onContentModeChanged(int contentMode);
    }

    interface PDFPageEventListener {
        void onPageChanged(int oldPageIndex, int pageIndex);
    }

    interface StampsInfoRetrieveCallback {
        /**
         * The result maps Integer keys to SparseArrays of stamp items, and each SparseArray is
         * itself keyed by int.
         */
        void onStampsInfoRetrieved(Map<Integer, SparseArray<PDFStampItem>> result);
    }

    /**
     * A no-op ErrorCallback. Subclass it to override only the callbacks you need.
     */
    class ErrorAdaptor implements ErrorCallback {

        @Override
        public void onError() {
            // Do nothing.
        }

        @Override
        public void onSaveIgnored(final PDFDocumentSaveIgnoredEvent rtEvt) {
            // Do nothing.
        }
    }

    /**
     * Request checking, and getting the stamp items information if possible.
     */
    void requestStampMetaInfo(StampsInfoRetrieveCallback callback);

    void setPageOrientation(PDFPageOrientation orientation);

    /**
     * Used to close the Document.
     */
    void close();

    /**
     * 添加参数设置
     */
    void addParam(String key, String value);

    void destroy();

    /**
     * 打开文档。
     */
    void openFile(String filePath);

    void setProperty(String key, String value);

    void refresh();

    String getDocumentName();

    Params getParams();

    PDFSettings getSettings();

    SerializableSessionId getSessionId();

    void saveDocument();

    void printDocument();

    void redoLastAction();

    void undoLastAction();

    void clearCache();

    void resetView();

    void rotatePage();

    void goToPage(int pageIndex);

    void loadFile(String filePath);

    void setViewMode(PDFViewMode viewMode);

    /**
     * Set content mode listener, to get the basic feedback from doc view.
     */
    void setContentModeListener(PDFContentModeEventListener contentModeListener);

    void setPageEventListener(PDFPageEventListener pageEventListener);

    /**
     * Set the zoom ratio to magnify the current PDF documents.
     *
     * @param level The valid zoom levels range is [0, 2]
     */
    void setZoomLevel(int level);

    /**
     * 回调函数，用来获得相关错误信息。
     */
    void setErrorCallback(ErrorCallback ec);

    Context getContext();

    String getFilePath();

    /**
     * LEVEL_0 to LEVEL_2 span the documented range [0, 2] accepted by setZoomLevel.
     */
    int LEVEL_0 = 0;

    int LEVEL_1 = 1;

    int LEVEL_2 = 2;


}
