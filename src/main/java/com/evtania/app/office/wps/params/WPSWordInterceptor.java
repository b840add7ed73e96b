package com.evtania.app.office.wps.params;

/**
 * 打开 Word 文档前修改参数：返回要使用的参数，返回 null 时不应用任何 Word 参数。
 */
public interface WPSWordInterceptor {
    WPSWordParameters intercept(WPSWordParameters parameters);
}
