package com.evtania.app.vm;

/**
 * Where the licence comes from. The licence server answers the name; UNKNOWN when unknown or missing.
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum LicenseSource {
    UNKNOWN
}
