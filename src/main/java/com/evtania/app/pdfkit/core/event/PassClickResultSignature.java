/*
 * Result carrying a signature state, built from an int code; accept hands it to the visitor's
 * visitSignature.
 */
package com.evtania.app.pdfkit.core.event;

import com.evtania.app.pdfkit.core.enumeration.SignatureState;

public class PassClickResultSignature extends PassClickResult {

    public final SignatureState signatureState;

    public PassClickResultSignature(boolean passed, int signatureState) {
        super(passed);
        // The int is an ordinal into SignatureState: 0 is NoSupport, 1 Unsigned, 2 Signed, and any
        // other value throws ArrayIndexOutOfBoundsException.
        this.signatureState = SignatureState.values()[signatureState];
    }



    @Override
    public void accept(PassClickResultVisitor passClickResultVisitor) {
        passClickResultVisitor.visitSignature(this);
    }
}
