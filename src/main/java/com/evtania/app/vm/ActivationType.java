package com.evtania.app.vm;

/**
 * How it was activated. The licence server answers the name; UNKNOWN when unknown or missing.
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum ActivationType {
    UNKNOWN
}
