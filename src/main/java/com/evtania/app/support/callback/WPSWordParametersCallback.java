package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSWordParameters;

/**
 * Gives the WPS Word parameters before the document opens.
 */
public interface WPSWordParametersCallback {
    WPSWordParameters prepare();
}
