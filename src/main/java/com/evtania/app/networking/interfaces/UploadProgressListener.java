package com.evtania.app.networking.interfaces;

/**
 * Upload progress: bytes uploaded and in total.
 */
public interface UploadProgressListener {
    void a(long bytesUploaded, long totalBytes);
}
