package com.evtania.app.support.callback;

/**
 * A result callback with progress: onProgress reports the amount done and the total, onResult
 * delivers the result, onError reports a failure.
 */
public interface ProgressCallback<T> {
    void onProgress(long written, long total);

    void onResult(T result);

    void onError(Throwable t);
}
