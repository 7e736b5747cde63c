/*
 * Gives access to the UI-level editor through a single getter.
 */
package com.evtania.app.pdfkit.viewer.internal;

public interface PDFEditorContext {
    PDFUIEditor getUiEditor();
}
