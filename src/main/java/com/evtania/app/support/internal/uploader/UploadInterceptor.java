package com.evtania.app.support.internal.uploader;

/**
 * Intercepts before an upload: returns what to upload; null or resumable information cancels this upload.
 */
public interface UploadInterceptor {
    UploadInfo intercept(UploadInfo info);
}
