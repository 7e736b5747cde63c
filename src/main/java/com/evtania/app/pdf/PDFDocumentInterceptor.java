/*
 * A single hook that derives PDFParameters from settings, a document id and a rightTo string.
 */
package com.evtania.app.pdf;

public interface PDFDocumentInterceptor {

    PDFParameters interceptParameters(PDFSettings settings, String documentId, String rightTo);

}
