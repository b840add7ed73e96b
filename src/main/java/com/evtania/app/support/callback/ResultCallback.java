/*
 * Generic callback that is handed either a result of type T or the Throwable that failed.
 */
package com.evtania.app.support.callback;

public interface ResultCallback<T> {
    void onResult(T result);

    void onError(Throwable t);
}
