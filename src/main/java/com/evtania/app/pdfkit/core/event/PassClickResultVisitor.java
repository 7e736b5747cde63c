/*
 * Target of double dispatch: each PassClickResult subclass's accept calls exactly one of these
 * methods, and the base class calls none.
 */
package com.evtania.app.pdfkit.core.event;

public abstract class PassClickResultVisitor {
    public abstract void visitChoice(PassClickResultChoice passClickResultChoice);
    public abstract void visitSignature(PassClickResultSignature passClickResultSignature);
    public abstract void visitText(PassClickResultText passClickResultText);
}
