package com.evtania.app.vm;

/**
 * The licence's status. The licence server answers the name; UNKNOWN when unknown or missing.
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum LicenseStatus {
    UNKNOWN
}
