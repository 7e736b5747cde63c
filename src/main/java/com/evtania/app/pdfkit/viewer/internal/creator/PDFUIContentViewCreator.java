/*
 * Builds the content view around the activity's content layout, which is found by its resource id
 * name.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.widget.LinearLayout;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.res.AppCompatResource;

public class PDFUIContentViewCreator implements PDFViewCreator {
    @Override
    public PDFUIView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        // The layout is looked up across the whole activity, not only under the app bar.
        LinearLayout linearLayout = editor.getActivity().findViewById(resource.getIdResId("editor_content_layout"));
        return new PDFUIContentView(editor, linearLayout);
    }
}
