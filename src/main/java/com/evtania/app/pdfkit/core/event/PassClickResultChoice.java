/*
 * Result holding options and values arrays, kept by reference as passed in; accept hands it to the
 * visitor's visitChoice so callers can handle it without instanceof checks.
 */
package com.evtania.app.pdfkit.core.event;

public class PassClickResultChoice extends PassClickResult {

    public final String[] options;
    public final String[] values;

    public PassClickResultChoice(boolean passed, String[] options, String[] values) {
        super(passed);
        this.options = options;
        this.values = values;
    }


    @Override
    public void accept(PassClickResultVisitor passClickResultVisitor) {
        passClickResultVisitor.visitChoice(this);
    }
}
