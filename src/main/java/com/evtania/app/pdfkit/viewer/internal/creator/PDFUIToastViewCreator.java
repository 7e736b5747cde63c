/*
 * Builds the toast-style message view around an info text view found in the activity by resource
 * id name.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIToastView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.res.AppCompatResource;

public class PDFUIToastViewCreator implements PDFViewCreator {
    @Override
    public PDFUIView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        TextView info = editor.getActivity().findViewById(resource.getIdResId("rhmo_pdf_editor_info_view"));
        return new PDFUIToastView(editor, info);
    }
}
