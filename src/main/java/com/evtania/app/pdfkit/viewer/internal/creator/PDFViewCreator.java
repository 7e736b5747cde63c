/*
 * A common factory contract: each creator turns the UI editor into one screen part.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;

public interface PDFViewCreator {
    /**
     * Implementations may narrow the return type, as the title and tab creators do.
     */
    PDFUIView createView(PDFUIEditor editor);
}
