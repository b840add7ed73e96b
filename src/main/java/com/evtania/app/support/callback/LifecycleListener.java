package com.evtania.app.support.callback;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.vm.PDFStampAddResult;

import java.util.Map;

/**
 * 文档代理的生命周期监听：打开、保存、关闭、下载、上传和批注事件。
 * 只需处理部分事件时请继承 {@link com.evtania.app.support.LifecycleListenerImpl}。
 */
public interface LifecycleListener {

    void onDocServiceAttached(String path);

    void onDocServiceDetached(String path);

    void onStartOpenDocument(String documentName, boolean fromCache);

    /**
     * @param type     文档类型，见 {@link Params.DocType#getType()}
     * @param fileType 文件类型
     */
    void onDocumentOpened(int type, Params.RawFileType fileType);

    void onDocumentOpened(String path, int type, Params.RawFileType fileType);

    void onDocumentOpenFailed(Throwable t);

    /**
     * @param normal 由文档程序正常关闭时为 true，文档服务断开时为 false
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
     * 写入批注的自定义属性（键 → 值），为空时不写入。
     */
    Map<String, String> getAnnotationProperties();

    /**
     * 自定义属性的显示名（键 → 名称）。
     */
    Map<String, String> getAnnotationPropertyNames();

    void onAddStampToDocument(String user, String imageId, PDFStampData stampData, int pageIndex);

    void onAddStampToDocument(PDFStampAddResult result);

    void onDeleteStamp(String imageId, PDFStampData stampData, int pageIndex);
}
