package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampsStyleChooser;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.DraggableStrokesView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;
import com.evtania.app.support.appcompat.SessionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** X4: a signature drawn in the preset picker is placed as a stamp and saved into the PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFStampTest {

    private Application app;
    private File pdf;
    private SessionImpl session;
    private PDFEditorMainActivity viewer;

    /** Opens the viewer and places a signature drawn in the preset picker on page 1. */
    private void placeDrawnSignature() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pdf = makePdf(app.getFilesDir(), "sign.pdf", 3, null);
        session = new SessionImpl(this);
        viewer = Robolectric.buildActivity(PDFEditorMainActivity.class, viewerIntent(app, pdf, null, session)).setup().get();
        final MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));

        // The host asks for the preset signatures, as PDFViewContext.showPresetSignatures does.
        PDFInternalIntents.broadcastSync(app, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES), session);
        Intent pickerIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(UserDefinedStrokesPicker.class.getName(), pickerIntent.getComponent().getClassName());
        final UserDefinedStrokesPicker picker = Robolectric.buildActivity(UserDefinedStrokesPicker.class, pickerIntent).setup().get();

        shadowOf(picker).clickMenuItem(1);
        drawOnPad(picker);
        picker.findViewById(R.id.rhmo_save).performClick();
        assertTrue("the signature is listed", waitFor(() -> {
            RecyclerView list = picker.findViewById(R.id.rhmo_strokes_list);
            return list != null && list.getChildCount() == 1;
        }));
        ((RecyclerView) picker.findViewById(R.id.rhmo_strokes_list)).getChildAt(0).performClick();
        picker.findViewById(R.id.rhmo_use).performClick();
        assertTrue(picker.isFinishing());
        assertTrue("the viewer places the signature", waitFor(() -> {
            DraggableStrokesView placed = find(viewer.getWindow().getDecorView(), DraggableStrokesView.class);
            return placed != null && placed.getWidth() > 0;
        }));
    }

    private int stampsOnPage(int page) throws Exception {
        return stamps(Files.readAllBytes(pdf.toPath()), page).size();
    }

    @Test
    public void drawnSignatureIsStampedIntoThePdf() throws Exception {
        placeDrawnSignature();
        // The host saves, as PDFViewContext.save does; in stamp mode that saves the stamp.
        PDFInternalIntents.broadcastSync(app, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE), session);
        assertTrue("the stamp is in the file", waitFor(() -> stampsOnPage(0) == 1));
        assertTrue(stamps(Files.readAllBytes(pdf.toPath()), 0).get(0).getTimestamp() > 0);
        assertEquals(0, stampsOnPage(1));
    }

    @Test
    public void signatureIsStampedOnEveryPage() throws Exception {
        placeDrawnSignature();
        ((TabLayout) viewer.findViewById(R.id.editor_tab_layout)).getTabAt(2).select();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.stamp_all) != null));
        tapButton(viewer, R.id.stamp_all);
        assertTrue("every page has the stamp", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1 && stampsOnPage(2) == 1));
    }

    @Test
    public void seamStampIsSplitAcrossThePages() throws Exception {
        placeDrawnSignature();
        ((TabLayout) viewer.findViewById(R.id.editor_tab_layout)).getTabAt(2).select();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.stamp_sides) != null));
        tapButton(viewer, R.id.stamp_sides);
        Intent styleIntent = awaitStarted(app, StampsStyleChooser.class);
        assertNotNull("the seam stamp styles are offered", styleIntent);
        final StampsStyleChooser chooser = Robolectric.buildActivity(StampsStyleChooser.class, styleIntent).setup().get();
        assertTrue(waitFor(() -> chooser.isFinishing() || find(chooser.getWindow().getDecorView(), android.widget.ImageView.class) != null));
        assertFalse("the signature reaches the chooser", chooser.isFinishing());

        shadowOf(chooser).clickMenuItem(R.id.action_accept);
        assertTrue("each page holds its slice", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1 && stampsOnPage(2) == 1));
    }
}
