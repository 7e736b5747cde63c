/*
 * Builds the bottom thumbnail strip from a container layout found in the activity by resource
 * name, handing it the document core given at construction.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;
import com.evtania.app.res.AppCompatResource;

public class PDFUIBottomNavigationViewCreator implements PDFViewCreator {
    /**
     * The same core instance is passed to every thumbnail view this creator builds.
     */
    private final MuPDFCore core;

    public PDFUIBottomNavigationViewCreator(MuPDFCore core) {
        this.core = core;
    }

    @Override
    public PDFUIView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        LinearLayout container = editor.getActivity().findViewById(
                resource.getIdResId("rhmo_thumbnails_container"));
        return new PDFUIBottomNavigationView(editor, core, container);
    }
}
