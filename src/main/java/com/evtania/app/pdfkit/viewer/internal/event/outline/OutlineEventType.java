/*
 * Lists the four outline event kinds, which the outline event classes report through getType.
 */
package com.evtania.app.pdfkit.viewer.internal.event.outline;

public enum OutlineEventType {
    REQUEST, RESPONSE, VIEW, SELECTED
}
