package com.evtania.app.office.wps;

/**
 * WPS 文档服务没有连接上或已经断开。
 */
public class ServiceDisconnectedException extends RuntimeException {
    public ServiceDisconnectedException(String message) {
        super(message);
    }
}
