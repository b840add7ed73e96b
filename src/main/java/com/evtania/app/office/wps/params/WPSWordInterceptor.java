package com.evtania.app.office.wps.params;

/**
 * Changes the parameters before a Word document opens: returns the parameters to use; null applies
 * no Word parameters.
 */
public interface WPSWordInterceptor {
    WPSWordParameters intercept(WPSWordParameters parameters);
}
