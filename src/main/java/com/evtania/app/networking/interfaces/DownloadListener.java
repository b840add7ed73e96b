package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import okhttp3.Headers;

/**
 * 下载结果：完成时收到应答头，失败或取消时收到错误。
 */
public interface DownloadListener {
    void a(Headers headers);

    void a(ANError error);
}
