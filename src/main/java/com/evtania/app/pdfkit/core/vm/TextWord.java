package com.evtania.app.pdfkit.core.vm;

import android.graphics.RectF;

/**
 * A word (or line) of page text and its box in page units, origin top left.
 */
public class TextWord extends RectF {

    public String text;

    public TextWord() {
        super();
        text = "";
    }

    /**
     * Adds a character and its box to the word.
     */
    public void add(String chars, RectF box) {
        if (text.length() == 0) {
            set(box);
        } else {
            union(box);
        }
        text = text.concat(chars);
    }
}
