package com.evtania.app.networking.interfaces;

/**
 * Download progress: bytes downloaded and in total (-1 when the total is unknown).
 */
public interface DownloadProgressListener {
    void a(long bytesDownloaded, long totalBytes);
}
