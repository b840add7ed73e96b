package com.evtania.app.pdfkit.core.enumeration;

/**
 * State of a signature form field, by the ordinal the renderer reports.
 */
public enum SignatureState {
    NoSupport,
    Unsigned,
    Signed
}
