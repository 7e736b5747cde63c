/*
 * Finds the title text view inside the app bar, sets it to scroll long titles as a marquee, and
 * wraps it as the title view.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.text.TextUtils;
import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;
import com.evtania.app.res.AppCompatResource;

public class PDFUITitleViewCreator implements PDFViewCreator {

    private void configureMarquee(TextView titleView) {
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat indefinitely.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSingleLine(true);
        // A marquee scrolls only while its view is selected, so selecting it here starts scrolling
        // without needing focus.
        titleView.setSelected(true);
    }

    @Override
    public PDFUITitleView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        TextView titleView = editor.getAppBarLayout().findViewById(resource.getIdResId("editor_title_view"));
        configureMarquee(titleView);
        return new PDFUITitleView(editor, titleView);
    }
}
