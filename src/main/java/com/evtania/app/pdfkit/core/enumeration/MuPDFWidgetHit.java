/*
 * The four outcomes a hit test can report, in ordinal order.
 */
package com.evtania.app.pdfkit.core.enumeration;

public enum MuPDFWidgetHit {
    Nothing,
    Widget,
    Annotation,
    STAMP
}
