package com.evtania.app.pdfkit.core.vm;

/**
 * Page annotations.
 */
public class Annotation {

    /**
     * Kinds of text markup.
     */
    public enum Type {
        HIGHLIGHT,
        UNDERLINE,
        STRIKEOUT
    }
}
