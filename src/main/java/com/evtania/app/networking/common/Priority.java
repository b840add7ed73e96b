package com.evtania.app.networking.common;

/**
 * 请求优先级：优先级高的请求在等待队列中先执行。
 */
public enum Priority {
    LOW,
    MEDIUM,
    NORMAL,
    HIGH_NORM,
    HIGH,
    IMMEDIATE
}
