package com.evtania.app.support.internal.wps;

/**
 * WPS 服务绑定结果：1 已开始绑定，0 绑定失败，-1 没有连接对象，-3 上下文已释放。
 */
public interface WPSServiceBoundCallback {
    void onServiceBound(Integer status);
}
