package com.evtania.app.networking.common;

/**
 * A request's priority: requests of higher priority run first from the waiting queue.
 */
public enum Priority {
    LOW,
    MEDIUM,
    NORMAL,
    HIGH_NORM,
    HIGH,
    IMMEDIATE
}
