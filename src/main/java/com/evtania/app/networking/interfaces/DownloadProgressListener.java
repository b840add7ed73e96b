package com.evtania.app.networking.interfaces;

/**
 * 下载进度：已下载和总字节数（总数未知时为 -1）。
 */
public interface DownloadProgressListener {
    void a(long bytesDownloaded, long totalBytes);
}
