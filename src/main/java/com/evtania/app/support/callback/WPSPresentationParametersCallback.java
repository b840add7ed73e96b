package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSPresentationParameters;

/**
 * 在打开文档前提供 WPS Presentation 参数。
 */
public interface WPSPresentationParametersCallback {
    WPSPresentationParameters prepare();
}
