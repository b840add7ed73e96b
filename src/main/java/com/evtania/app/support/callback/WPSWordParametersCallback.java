package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSWordParameters;

/**
 * 在打开文档前提供 WPS Word 参数。
 */
public interface WPSWordParametersCallback {
    WPSWordParameters prepare();
}
