package com.evtania.app.support.internal.wps;

/**
 * The outcome of binding the WPS service: 1 binding started, 0 binding failed, -1 no connection
 * object, -3 the context is gone.
 */
public interface WPSServiceBoundCallback {
    void onServiceBound(Integer status);
}
