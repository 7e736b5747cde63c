/*
 * The modes a reader can be in; declaration order fixes each ordinal.
 */
package com.evtania.app.pdfkit.core.enumeration;

public enum PDFReaderMode {
    Viewing,
    Selecting,
    Drawing,
    STAMPING,
    READONLY
}
