package com.evtania.app.vm;

/**
 * The product type the licence is for. The licence server answers the name; UNKNOWN when unknown or
 * missing.
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum ProductType {
    UNKNOWN
}
