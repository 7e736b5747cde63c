/*
 * Base result carrying a passed flag; its accept does nothing, so no visitor method runs.
 */
package com.evtania.app.pdfkit.core.event;

public class PassClickResult {
    public final boolean passed;

    public PassClickResult(boolean passed) {
        this.passed = passed;
    }


    public void accept(PassClickResultVisitor passClickResultVisitor) { }
}
