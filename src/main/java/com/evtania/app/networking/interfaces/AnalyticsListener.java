package com.evtania.app.networking.interfaces;

/**
 * 请求完成后的统计：用时（毫秒）、发送和接收的字节数、是否来自缓存。
 */
public interface AnalyticsListener {
    void a(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
