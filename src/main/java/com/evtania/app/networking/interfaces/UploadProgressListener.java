package com.evtania.app.networking.interfaces;

/**
 * 上传进度：已上传和总字节数。
 */
public interface UploadProgressListener {
    void a(long bytesUploaded, long totalBytes);
}
