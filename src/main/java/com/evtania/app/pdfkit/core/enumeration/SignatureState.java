/*
 * Order matters: PassClickResultSignature turns an int into a state by ordinal.
 */
package com.evtania.app.pdfkit.core.enumeration;

public enum SignatureState {
    NoSupport, Unsigned, Signed
}
