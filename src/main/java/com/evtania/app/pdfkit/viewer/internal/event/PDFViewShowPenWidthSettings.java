/*
 * Marker event with no fields; its class alone is the whole message.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

public class PDFViewShowPenWidthSettings {
}
