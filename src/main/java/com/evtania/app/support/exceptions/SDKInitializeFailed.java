package com.evtania.app.support.exceptions;

/**
 * SDK 初始化失败（例如无法读写应用数据）。
 */
public class SDKInitializeFailed extends RuntimeException {
    public SDKInitializeFailed(String message) {
        super(message);
    }
}
