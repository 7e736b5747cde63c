/*
 * Holds no fields; an instance is meaningful only through its type.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

public class PDFDocumentRedoEvent {
}
