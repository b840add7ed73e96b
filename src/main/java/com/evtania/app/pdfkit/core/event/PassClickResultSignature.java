/*
 * Click result for a signature field, carrying the field's state and dispatching itself through
 * visitSignature.
 */
package com.evtania.app.pdfkit.core.event;

import com.evtania.app.pdfkit.core.enumeration.SignatureState;

public class PassClickResultSignature extends PassClickResult {

    public final SignatureState signatureState;

    public PassClickResultSignature(boolean changeReleaseView, int sigIndex) {
        super(changeReleaseView);
        // sigIndex is an ordinal of SignatureState, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        signatureState = SignatureState.values()[sigIndex];
    }

    @Override
    public void accept(PassClickResultVisitor visitor) {
        visitor.visitSignature(this);
    }
}
