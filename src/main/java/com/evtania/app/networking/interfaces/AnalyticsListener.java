package com.evtania.app.networking.interfaces;

/**
 * Figures of a finished request: time taken (ms), bytes sent and received, and whether it came from the cache.
 */
public interface AnalyticsListener {
    void a(long timeTakenInMillis, long bytesSent, long bytesReceived, boolean isFromCache);
}
