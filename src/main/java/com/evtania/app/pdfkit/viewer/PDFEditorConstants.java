/*
 * Lazily created process-wide singleton that maps each file path to the ViewMode last stored for
 * it.
 */
package com.evtania.app.pdfkit.viewer;

import com.evtania.app.vm.ViewMode;

import java.util.HashMap;

public class PDFEditorConstants {
    private static PDFEditorConstants instance;

    public static PDFEditorConstants getInstance() {
        if (instance == null) {
            instance = new PDFEditorConstants();
        }
        return instance;
    }

    private HashMap<String, ViewMode> viewModes = new HashMap<>();

    public ViewMode getViewMode(String filePath) {
        return viewModes.get(filePath);
    }

    public void putViewMode(String filePath, ViewMode viewMode) {
        // Null, empty and whitespace-only paths are never stored, so getViewMode returns null for
        // them.
        if (filePath == null || filePath.trim().equals("")) {
            return;
        }
        viewModes.put(filePath, viewMode);
    }
}
