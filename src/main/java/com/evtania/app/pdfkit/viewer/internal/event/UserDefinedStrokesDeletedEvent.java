/*
 * Reuses the saved-strokes event's file field, so an instanceof UserDefinedStrokesSavedEvent check
 * also matches it.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import java.io.File;

public class UserDefinedStrokesDeletedEvent extends UserDefinedStrokesSavedEvent {
    public UserDefinedStrokesDeletedEvent(File file) {
        super(file);
    }
}
