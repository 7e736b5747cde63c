/*
 * Finds a draggable floating button by the resource name given at construction and wraps it either
 * as the main action view or as the attachment view. Before wrapping, resolveButton checks whether
 * the settings carry an assistive touch specification. If they do, it sets the button's width and
 * height, and also its icon when that icon belongs to the host app's package.
 */
package com.evtania.app.pdfkit.viewer.internal.creator;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.evtania.app.pdf.mod.AssistiveTouchButtonSpecification;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingAttachmentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;
import com.evtania.app.res.AppCompatResource;

public class PDFUIFloatingActionButtonCreator implements PDFViewCreator {

    /**
     * Holds an id resource name, not a numeric id. It is converted against the activity's
     * resources each time a button is resolved.
     */
    private final String resourceName;

    public PDFUIFloatingActionButtonCreator(String resourceName) {
        this.resourceName = resourceName;
    }

    /**
     * The size is always applied. An icon whose name cannot be found, or that belongs to another
     * package, is skipped silently and the button keeps its current image.
     */
    private void applyIconAndSize(DraggableFloatingActionButton button, int width, int height, int icon, Resources resources) {
        try {
            // Only icons from the host application's package are applied
            String iconName = resources.getResourceName(icon);
            // The check is a prefix match on the full resource name. For example,
            // "pkg:drawable/ic" passes when the application package is "pkg".
            if (iconName != null && iconName.startsWith(button.getContext().getApplicationContext().getPackageName())) {
                button.setImageResource(icon);
            }
        } catch (Resources.NotFoundException ignored) {}

        // Expects the button to already have layout params from its parent. requestLayout makes
        // the new width and height take effect.
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        button.requestLayout();
    }

    @Override
    public PDFUIView createView(PDFUIEditor editor) {
        return new PDFUIFloatingActionView(editor, resolveButton(editor));
    }

    /**
     * This method and createView both call resolveButton, so the specification's size and icon are
     * applied whichever one is used.
     */
    public PDFUIView createAttachmentView(PDFUIEditor editor) {
        return new PDFUIFloatingAttachmentView(editor, resolveButton(editor));
    }

    DraggableFloatingActionButton resolveButton(PDFUIEditor editor) {
        AppCompatResource resource = editor.getActivity().getResource();
        DraggableFloatingActionButton fabDraggable = editor.getActivity().findViewById(resource.getIdResId(resourceName));

        PDFUISpecification uiSpecification = editor.getSettings().getUiSpecification();

        if (uiSpecification != null) {
            final AssistiveTouchButtonSpecification assistiveTouchSpecification = uiSpecification.getAssistiveTouchSpecification();
            if (assistiveTouchSpecification != null) {
                applyIconAndSize(fabDraggable, assistiveTouchSpecification.getWidth(), assistiveTouchSpecification.getHeight(),
                        assistiveTouchSpecification.getIcon(), editor.getActivity().getResources());
            }
        }
        return fabDraggable;
    }
}
