/*
 * Stand-in for the MuPDF "fitz" image class, a handle to an image held by the native MuPDF core,
 * which is not part of this tree. Only the handle that subclasses use.
 */
package com.evtania.app.pdfkit.fitz;

public class Image {

    /**
     * Handle of the native image; 0 when there is none.
     */
    protected long pointer;

    protected Image(long pointer) {
        this.pointer = pointer;
    }
}
