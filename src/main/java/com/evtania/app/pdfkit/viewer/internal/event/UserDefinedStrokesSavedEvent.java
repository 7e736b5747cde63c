/*
 * Carries the File of user-defined strokes, set once at construction. It is not Parcelable, so it
 * travels only as an object reference.
 */
package com.evtania.app.pdfkit.viewer.internal.event;

import java.io.File;

public class UserDefinedStrokesSavedEvent {
    private File file;

    public UserDefinedStrokesSavedEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
