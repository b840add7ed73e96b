/*
 * Implements every LifecycleListener callback as an empty body, so a subclass overrides only the
 * events it cares about. The callbacks cover the document service attaching and detaching,
 * opening, closing, saving, uploading, downloading and stamps. Both annotation-property queries
 * return null unless overridden.
 */
package com.evtania.app.support;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.vm.PDFStampAddResult;

import java.util.Map;

/**
 * An empty lifecycle listener; override the callbacks you need.
 */
public class LifecycleListenerImpl implements LifecycleListener {
    @Override
    public void onDocServiceAttached(String path) {
    }

    @Override
    public void onDocServiceDetached(String path) {
    }

    @Override
    public void onStartOpenDocument(String documentName, boolean fromCache) {
    }

    /**
     * Two onDocumentOpened overloads exist. Overriding one does not make the other call it, so a
     * subclass that needs both must override both.
     */
    @Override
    public void onDocumentOpened(int type, Params.RawFileType fileType) {
    }

    @Override
    public void onDocumentOpened(String path, int type, Params.RawFileType fileType) {
    }

    @Override
    public void onDocumentOpenFailed(Throwable t) {
    }

    @Override
    public void onDocumentClosed(String path, boolean normal) {
    }

    @Override
    public void onSaveDocument(String path) {
    }

    @Override
    public void onSaveAsDocument(String fullPath) {
    }

    @Override
    public void onSaveDocumentFailed(String path) {
    }

    @Override
    public void onStartUpload(String documentName, String uploadId, String title, String target) {
    }

    /**
     * Upload progress takes (uploaded, total), while onDownloadProgress takes (total, downloaded).
     * Mind the order when overriding either.
     */
    @Override
    public void onUploadProgress(long uploaded, long total) {
    }

    @Override
    public void onUploadSucceed(String fileId, String response) {
    }

    /**
     * The failure overload with a Throwable is a separate method, and this one does not forward to
     * it.
     */
    @Override
    public void onUploadFailed(String fileId, String filePath, int errorCode) {
    }

    @Override
    public void onUploadFailed(String fileId, String filePath, int errorCode, Throwable t) {
    }

    @Override
    public void onUploadCanceled(String fileId, String filePath, String extraInfo) {
    }

    @Override
    public void onDownloadStart(String url) {
    }

    @Override
    public void onDownloadProgress(long total, long downloaded) {
    }

    @Override
    public void onDownloadComplete(String path) {
    }

    /**
     * As with the upload failures, the overload that takes a cause is separate, and each must be
     * overridden on its own.
     */
    @Override
    public void onDownloadFailed(int errorCode, String fileName) {
    }

    @Override
    public void onDownloadFailed(int errorCode, String fileName, Throwable cause) {
    }

    @Override
    public void onDownloadError(String message) {
    }

    @Override
    public void onDownloadCanceled() {
    }

    @Override
    public void onWPSClientServiceStopped() {
    }

    /**
     * Returns null, so callers get no annotation properties unless a subclass returns a map.
     */
    @Override
    public Map<String, String> getAnnotationProperties() {
        return null;
    }

    @Override
    public Map<String, String> getAnnotationPropertyNames() {
        // Also null by default. A subclass that supplies property names would normally supply the
        // properties too.
        return null;
    }

    /**
     * One stamp-added overload takes the parts separately and the other takes a PDFStampAddResult.
     * Neither calls the other.
     */
    @Override
    public void onAddStampToDocument(String user, String imageId, PDFStampData stampData, int pageIndex) {
    }

    @Override
    public void onAddStampToDocument(PDFStampAddResult result) {
    }

    @Override
    public void onDeleteStamp(String imageId, PDFStampData stampData, int pageIndex) {
    }
}
