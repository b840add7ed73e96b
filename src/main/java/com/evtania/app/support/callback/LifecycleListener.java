package com.evtania.app.support.callback;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.vm.PDFStampAddResult;

import java.util.Map;

/**
 * Listens to a document agent's lifecycle: open, save, close, download, upload and annotation events.
 * To handle only some events, extend {@link com.evtania.app.support.LifecycleListenerImpl}.
 */
public interface LifecycleListener {

    void onDocServiceAttached(String path);

    void onDocServiceDetached(String path);

    void onStartOpenDocument(String documentName, boolean fromCache);

    /**
     * @param type     the document type, see {@link Params.DocType#getType()}
     * @param fileType the file type
     */
    void onDocumentOpened(int type, Params.RawFileType fileType);

    void onDocumentOpened(String path, int type, Params.RawFileType fileType);

    void onDocumentOpenFailed(Throwable t);

    /**
     * @param normal true when the document program closed it normally, false when the document service
     *               disconnected
     */
    void onDocumentClosed(String path, boolean normal);

    void onSaveDocument(String path);

    void onSaveAsDocument(String fullPath);

    void onSaveDocumentFailed(String path);

    void onStartUpload(String documentName, String uploadId, String title, String target);

    void onUploadProgress(long uploaded, long total);

    void onUploadSucceed(String fileId, String response);

    void onUploadFailed(String fileId, String filePath, int errorCode);

    void onUploadFailed(String fileId, String filePath, int errorCode, Throwable t);

    void onUploadCanceled(String fileId, String filePath, String extraInfo);

    void onDownloadStart(String url);

    void onDownloadProgress(long total, long downloaded);

    void onDownloadComplete(String path);

    void onDownloadFailed(int errorCode, String fileName);

    void onDownloadFailed(int errorCode, String fileName, Throwable cause);

    void onDownloadError(String message);

    void onDownloadCanceled();

    void onWPSClientServiceStopped();

    /**
     * Custom properties written into the annotation (key to value); none are written when empty.
     */
    Map<String, String> getAnnotationProperties();

    /**
     * Display names of the custom properties (key to name).
     */
    Map<String, String> getAnnotationPropertyNames();

    void onAddStampToDocument(String user, String imageId, PDFStampData stampData, int pageIndex);

    void onAddStampToDocument(PDFStampAddResult result);

    void onDeleteStamp(String imageId, PDFStampData stampData, int pageIndex);
}
