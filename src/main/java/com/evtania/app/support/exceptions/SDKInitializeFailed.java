package com.evtania.app.support.exceptions;

/**
 * The SDK failed to initialise (it can't read or write the app data, say).
 */
public class SDKInitializeFailed extends RuntimeException {
    public SDKInitializeFailed(String message) {
        super(message);
    }
}
