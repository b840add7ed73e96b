package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSExcelParameters;

/**
 * 在打开文档前提供 WPS Excel 参数。
 */
public interface WPSExcelParametersCallback {
    WPSExcelParameters prepare();
}
