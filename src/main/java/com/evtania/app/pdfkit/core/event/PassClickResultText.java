/*
 * Result carrying a text string; accept hands it to the visitor's visitText, so callers branch on
 * the type without instanceof checks.
 */
package com.evtania.app.pdfkit.core.event;

public class PassClickResultText extends PassClickResult {
    public final String text;

    public PassClickResultText(boolean passed, String text) {
        super(passed);
        this.text = text;
    }


    @Override
    public void accept(PassClickResultVisitor passClickResultVisitor) {
        passClickResultVisitor.visitText(this);
    }
}
