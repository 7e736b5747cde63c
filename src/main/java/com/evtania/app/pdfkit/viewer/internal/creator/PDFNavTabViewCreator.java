/*
 * Builds the tab view by pairing a tab strip found inside the app bar with a pager found in the
 * whole activity, both looked up by resource name.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;
import com.evtania.app.res.AppCompatResource;

public class PDFNavTabViewCreator implements PDFViewCreator {

    @Override
    public PDFUITabView createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        // The tab strip is searched only under the app bar, while the pager on the next line is
        // searched across the entire activity.
        TabLayout tabLayout = editor.getAppBarLayout().findViewById(resource.getIdResId("editor_tab_layout"));
        ViewPager viewPager = editor.getActivity().findViewById(resource.getIdResId("nav_tab_container"));
        return new PDFUITabView(editor, tabLayout, viewPager);
    }
}
