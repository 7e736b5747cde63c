package com.evtania.app.pdfkit.core;

import com.evtania.app.pdfkit.core.vm.Annotation;

/**
 * A page view of the reader.
 */
public interface MuPDFView {

    int getPageIndex();

    void clearSelection();

    void cancelDraw();

    /**
     * Copies the selected text to the clipboard.
     *
     * @return whether there was text to copy
     */
    boolean copySelection();

    /**
     * Marks the selected text with an annotation of the type.
     *
     * @return whether there was text to mark
     */
    boolean markupSelection(Annotation.Type type);

    void selectAnnotation();

    void deselectAnnotation();

    void releaseResources();
}
