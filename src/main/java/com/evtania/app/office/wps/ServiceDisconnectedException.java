package com.evtania.app.office.wps;

/**
 * The WPS document service is not bound or has disconnected.
 */
public class ServiceDisconnectedException extends RuntimeException {
    public ServiceDisconnectedException(String message) {
        super(message);
    }
}
