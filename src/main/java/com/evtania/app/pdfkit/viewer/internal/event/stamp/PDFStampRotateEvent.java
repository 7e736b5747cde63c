package com.evtania.app.pdfkit.viewer.internal.event.stamp;

public class PDFStampRotateEvent {

    private final Rotation rotation;

    public enum Rotation {
        LEFT, RIGHT
    }

    /**
     * A null rotation becomes LEFT, so getRotation never returns null.
     */
    public PDFStampRotateEvent(Rotation rotation) {
        this.rotation = withDefault(rotation);
    }

    private Rotation withDefault(Rotation rotation) {
        return rotation == null ? Rotation.LEFT : rotation;
    }

    public Rotation getRotation() {
        return withDefault(rotation);
    }
}
