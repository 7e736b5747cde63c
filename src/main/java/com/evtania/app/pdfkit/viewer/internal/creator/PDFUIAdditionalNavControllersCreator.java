/*
 * Builds the extra navigation controllers in the app bar and sets up their behaviour. createView
 * finds the container layout and passes in the optional navigation bar specification.
 * configureNavControllers then makes the controllers visible, attaches an expand button that
 * toggles visibility and broadcasts the new state, and shows or hides the controller groups by
 * screen class. Read-only access hides the controllers after the rest of this setup has run.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtania.app.pdf.mod.NavigationBarSpecification;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFTabNavStateChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.utils.AppUtils;

import java.util.Objects;

public class PDFUIAdditionalNavControllersCreator implements PDFViewCreator {

    /**
     * Called once, right after construction. The click listener captures both controllers and
     * resource, so the arrow drawables are resolved by name on every tap.
     */
    private void configureNavControllers(PDFUIAdditionalNavControllers controllers,
                                         PDFUIEditor uiEditor) {
        controllers.setVisibleState(true);
        AppCompatResource resource = uiEditor.getActivity().getResource();
        final ImageView expandButton = controllers.expandButton();
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the visible state and swaps the arrow icon: collapsing shows the
                // down arrow and expanding shows the up arrow.
                if (controllers.isVisibleState()) {
                    controllers.setVisibleState(false);
                    expandButton.setImageResource(resource.getDrawableResId("ic_keyboard_arrow_down_white_24dp"));
                } else {
                    controllers.setVisibleState(true);
                    expandButton.setImageResource(resource.getDrawableResId("ic_keyboard_arrow_up_white_24dp"));
                }
                PDFTabNavStateChangedEvent navStateChangedEvent = new PDFTabNavStateChangedEvent();
                // The enabled flag is the inverse of visibility. Collapsing the controllers
                // broadcasts enabled = true, and expanding them broadcasts false.
                navStateChangedEvent.setEnabled(!controllers.isVisibleState());
                controllers.broadcastEvent(PDFSDKInternalEvent.PDF_NAV_STATUS_CHANGED, navStateChangedEvent);
            }
        });

        // Extra-large tablets show both controller groups. On other devices the left group and the
        // account button are hidden, and the right group keeps whatever visibility it had.
        if (AppUtils.isXLargeTablet(uiEditor.getActivity())) {
            controllers.setLeftControllersVisibility(View.VISIBLE);
            controllers.setRightControllersVisibility(View.VISIBLE);
            controllers.accountButton();
        } else {
            controllers.setLeftControllersVisibility(View.GONE);
            controllers.accountButton().setVisibility(View.GONE);
        }

        // Read-only documents hide the navigation controllers
        if(Objects.equals(uiEditor.getAccessMode(), "ReadOnly")) {
            controllers.hide();
        }
    }

    @Override
    public PDFUIAdditionalNavControllers createView(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        LinearLayout linearLayout = editor.getAppBarLayout().findViewById(resource.getIdResId("editor_nav_controllers"));

        PDFUISpecification uiSpecification = editor.getSettings().getUiSpecification();
        // Without a UI specification, the navigation bar specification passed to the controllers
        // is null.
        NavigationBarSpecification navigationBarSpecification =
                uiSpecification != null ? uiSpecification.getNavigationBarSpecification() : null;
        PDFUIAdditionalNavControllers controllers =
                new PDFUIAdditionalNavControllers(editor, linearLayout, navigationBarSpecification);

        configureNavControllers(controllers, editor);
        return controllers;
    }
}
