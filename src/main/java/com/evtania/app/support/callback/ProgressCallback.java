package com.evtania.app.support.callback;

/**
 * 带进度的结果回调：onProgress 报告已完成量和总量，onResult 交付结果，onError 报告失败。
 * 单字母方法是沿用的简写，与同义的具名方法相同。
 */
public interface ProgressCallback<T> {
    void onProgress(long written, long total);

    void onResult(T result);

    void onError(Throwable t);

    default void a(long written, long total) {
        onProgress(written, total);
    }

    default void a(T result) {
        onResult(result);
    }

    default void a(Throwable t) {
        onError(t);
    }
}
