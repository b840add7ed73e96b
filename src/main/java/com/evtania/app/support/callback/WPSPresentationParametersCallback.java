package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSPresentationParameters;

/**
 * Gives the WPS Presentation parameters before the document opens.
 */
public interface WPSPresentationParametersCallback {
    WPSPresentationParameters prepare();
}
