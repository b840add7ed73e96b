package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSExcelParameters;

/**
 * Gives the WPS Excel parameters before the document opens.
 */
public interface WPSExcelParametersCallback {
    WPSExcelParameters prepare();
}
