/*
 * Builds the footer view around the activity's info layout, which is found by its resource id
 * name.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.res.AppCompatResource;

public class PDFUIFooterViewCreator implements PDFViewCreator {
    @Override
    public PDFUIView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        LinearLayout linearLayout = editor.getActivity().findViewById(resource.getIdResId("editor_info_layout"));
        return new PDFUIFooterView(editor, linearLayout);
    }
}
