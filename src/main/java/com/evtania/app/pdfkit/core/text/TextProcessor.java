/*
 * Receives selected words grouped into lines, each wrapped by beginLine and endLine.
 */
package com.evtania.app.pdfkit.core.text;

import com.evtania.app.pdfkit.core.vm.TextWord;

public interface TextProcessor {
    void beginLine();
    void addWord(TextWord word);
    void endLine();
}
