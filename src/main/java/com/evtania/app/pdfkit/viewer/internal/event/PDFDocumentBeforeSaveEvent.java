/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

public class PDFDocumentBeforeSaveEvent {
}
