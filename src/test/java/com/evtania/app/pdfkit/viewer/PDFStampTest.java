/*
 * Takes a signature drawn in the preset picker, places it as a stamp and checks the PDF that is
 * saved. placeDrawnSignature does the shared setup for each test: it starts a stub server and
 * creates an agent whose lifecycle listener records stamp files and batch results. It then opens
 * the viewer, asks for the preset signatures through an internal broadcast, draws, saves and uses
 * a signature, and leaves a draggable stamp on the page. The tests then save it, stamp every page,
 * reopen it for editing, or open the seam-stamp chooser through openSeamChooser and accept a
 * style. Each reads the PDF back through stamps to count or measure the stamps on each page.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.evtania.app.R;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampsStyleChooser;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.DraggableStrokesView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;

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

/** A signature drawn in the preset picker is placed as a stamp and saved into the PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFStampTest {

    private Application app;
    private File pdf;
    /**
     * The agent's session id; it goes into the viewer's intent and into every internal broadcast
     * the test sends.
     */
    private com.evtania.app.support.appcompat.SerializableSessionId session;
    private PDFEditorMainActivity viewer;
    /**
     * Kept so a test can drive the viewer's lifecycle, as the closing test does when it destroys
     * the viewer.
     */
    private org.robolectric.android.controller.ActivityController<PDFEditorMainActivity> viewerShown;
    private oa.OaStubServer server;
    /** The stamps the host heard of: the stamp file of each, and each batch result. */
    private final java.util.List<File> heardStamps = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Both lists are filled by the lifecycle listener and polled through waitFor. A copy-on-write
     * list lets those reads iterate while an entry is being added.
     */
    private final java.util.List<Object> heardResults = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The seam stamp's chooser as openSeamChooser shows it. */
    private org.robolectric.android.controller.ActivityController<StampsStyleChooser> chooserShown;

    @org.junit.After
    public void tearDown() {
        com.evtania.app.support.DocumentsLibrary.getInstance().releaseAll();
        stopServer(server);
    }

    /** Opens the viewer as the agent does and places a signature drawn in the preset picker on page 1. */
    private void placeDrawnSignature(int pages) throws Exception {
        // Everything is set up here rather than in a @Before, so each test calls this first, and
        // tearDown stops the server started here.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantAgentPermissions(app);
        server = startServer();
        com.evtania.app.support.DocumentsCompatAgent agent = com.evtania.app.support.DocumentsLibrary.getInstance()
                .createNativeAgent(app).initWithSerialNumbers(com.evtania.app.support.appcompat.Product.OFFICE_ENT, "SN-DOCS-0001", "");
        // The first overload receives each stamp's file. The result overload is what the batch and
        // seam tests wait for in heardResults.
        agent.registerLifecycleListener(new com.evtania.app.support.LifecycleListenerImpl() {
            @Override
            public void onAddStampToDocument(String path, int page, File file, File decryptedFile) {
                heardStamps.add(file);
            }

            @Override
            public void onAddStampToDocument(com.evtania.app.vm.PDFStampAddResult result) {
                heardResults.add(result);
            }
        });
        pdf = makePdf(app.getFilesDir(), "sign.pdf", pages, null);
        session = agent.getSessionId3();
        viewerShown = Robolectric.buildActivity(PDFEditorMainActivity.class, viewerIntent(app, pdf, null, session)).setup();
        viewer = viewerShown.get();
        final MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));

        // The host asks for the preset signatures, as PDFViewContext.showPresetSignatures does.
        PDFInternalIntents.broadcastSync(app, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES), session);
        // The request starts the picker activity, which Robolectric only records, so its intent is
        // checked and the activity is built by hand.
        Intent pickerIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(UserDefinedStrokesPicker.class.getName(), pickerIntent.getComponent().getClassName());
        final UserDefinedStrokesPicker picker = Robolectric.buildActivity(UserDefinedStrokesPicker.class, pickerIntent).setup().get();

        cn.oa.android.app.UserTouch.tap(picker.findViewById(1));
        drawOnPad(picker);
        cn.oa.android.app.UserTouch.tap(picker.findViewById(R.id.rhmo_save));
        // waitDrawn keeps drawing until the thumbnail is ready, so the following tap on the row is
        // not lost (see oneSignatureShown).
        assertTrue("the signature is listed", waitDrawn(picker, () -> oneSignatureShown(picker)));
        cn.oa.android.app.UserTouch.tap(((RecyclerView) picker.findViewById(R.id.rhmo_strokes_list)).getChildAt(0));
        assertTrue("the chosen signature can be used", waitFor(() -> picker.findViewById(R.id.rhmo_use).isShown()));
        cn.oa.android.app.UserTouch.tap(picker.findViewById(R.id.rhmo_use));
        // Using a signature finishes the picker at once, with no waiting needed.
        assertTrue(picker.isFinishing());
        // The placed signature appears as a DraggableStrokesView; a width above zero shows that it
        // has been laid out.
        assertTrue("the viewer places the signature", waitFor(() -> {
            DraggableStrokesView placed = find(viewer.getWindow().getDecorView(), DraggableStrokesView.class);
            return placed != null && placed.getWidth() > 0;
        }));
    }

    /**
     * Whether the picker lists one signature and its thumbnail shows its image. Until then the view
     * starts new gesture detectors when the decoded image arrives, and a tap that spans that moment is lost.
     */
    private static boolean oneSignatureShown(UserDefinedStrokesPicker picker) {
        RecyclerView list = picker.findViewById(R.id.rhmo_strokes_list);
        // A missing list, or any count other than one, returns false so that waitDrawn keeps
        // polling.
        if (list == null || list.getChildCount() != 1) {
            return false;
        }
        SubsamplingScaleImageView thumbnail = list.getChildAt(0).findViewById(R.id.strokes_thumbnail_image);
        // Once isReady is true, the decoded image is in place and taps no longer span the switch
        // of gesture detectors.
        return thumbnail.isReady();
    }

    private int stampsOnPage(int page) throws Exception {
        // Reads the whole file again on each call, so polling through waitFor sees a save as soon
        // as it reaches the file.
        return stamps(Files.readAllBytes(pdf.toPath()), page).size();
    }

    @Test
    public void drawnSignatureIsStampedIntoThePdf() throws Exception {
        placeDrawnSignature(3);
        // The host saves, as PDFViewContext.save does; in stamp mode that saves the stamp.
        PDFInternalIntents.broadcastSync(app, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE), session);
        // The saved file must hold exactly one stamp on page 0, the page the signature was placed
        // on.
        assertTrue("the stamp is in the file", waitFor(() -> stampsOnPage(0) == 1));
        assertTrue(stamps(Files.readAllBytes(pdf.toPath()), 0).get(0).getTimestamp() > 0);
        // The second page stays without a stamp after this save.
        assertEquals(0, stampsOnPage(1));
        assertTrue("the host hears of the stamp and its image", waitFor(() -> !heardStamps.isEmpty()));
        // The file reported to the host is the signature image: its name ends in _sign.png and it
        // is not empty.
        assertTrue(heardStamps.get(0).getName().endsWith("_sign.png") && heardStamps.get(0).length() > 0);
    }

    @Test
    public void signatureIsStampedOnEveryPage() throws Exception {
        placeDrawnSignature(3);
        // Tab index 2 holds the stamp_all and stamp_sides buttons used here and by
        // openSeamChooser.
        tapTab(viewer, 2);
        assertTrue(waitFor(() -> viewer.findViewById(R.id.stamp_all) != null));
        tapButton(viewer, R.id.stamp_all);
        // One stamp on each of the three pages, with no separate save request sent.
        assertTrue("every page has the stamp", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1 && stampsOnPage(2) == 1));
        assertTrue("the host hears of the batch", waitFor(() -> !heardResults.isEmpty()));
    }

    @Test
    public void signatureOpenedAndSavedUnchangedIsKept() throws Exception {
        // The first picker session saves a signature, and the second session below must list it.
        placeDrawnSignature(1);
        PDFInternalIntents.broadcastSync(app, PDFSDKInternalEvent.CONTEXT_ACTION,
                new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES), session);
        final UserDefinedStrokesPicker picker = Robolectric.buildActivity(UserDefinedStrokesPicker.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();
        assertTrue("the saved signature is listed", waitDrawn(picker, () -> oneSignatureShown(picker)));
        cn.oa.android.app.UserTouch.tap(((RecyclerView) picker.findViewById(R.id.rhmo_strokes_list)).getChildAt(0));
        assertTrue(waitFor(() -> picker.findViewById(R.id.rhmo_edit).isShown()));
        cn.oa.android.app.UserTouch.tap(picker.findViewById(R.id.rhmo_edit));
        assertTrue("the signature is opened on the pad", waitFor(() -> {
            View pad = find(picker.getWindow().getDecorView(), com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusViewPad.class);
            return pad != null && pad.getWidth() > 0;
        }));
        // Saved without new strokes, the list must still hold exactly one signature, neither
        // dropped nor duplicated.
        cn.oa.android.app.UserTouch.tap(picker.findViewById(R.id.rhmo_save));
        assertTrue("the signature is still listed", waitFor(() -> {
            RecyclerView list = picker.findViewById(R.id.rhmo_strokes_list);
            return list != null && list.isShown() && list.getChildCount() == 1;
        }));
    }

    /** Places a drawn signature on a document of this many pages and opens the seam stamp's chooser. */
    private StampsStyleChooser openSeamChooser(int pages) throws Exception {
        // The seam chooser needs a placed signature, so the full placement runs first.
        placeDrawnSignature(pages);
        tapTab(viewer, 2);
        assertTrue(waitFor(() -> viewer.findViewById(R.id.stamp_sides) != null));
        tapButton(viewer, R.id.stamp_sides);
        Intent styleIntent = awaitStarted(app, StampsStyleChooser.class);
        assertNotNull("the seam stamp styles are offered", styleIntent);
        // the chooser's page previews are decoded before its first layout, as on a quick device
        org.robolectric.android.controller.ActivityController<StampsStyleChooser> shown =
                Robolectric.buildActivity(StampsStyleChooser.class, styleIntent).create().start().postCreate(null).resume();
        final StampsStyleChooser chooser = shown.get();
        final android.widget.ImageView preview = chooser.findViewById(R.id.rhmo_page_center_image_placeholder);
        // The chooser either finishes or shows a centre preview. Finishing means it got no
        // signature, which the next line rejects.
        assertTrue(waitFor(() -> chooser.isFinishing() || preview.getDrawable() != null));
        assertFalse("the signature reaches the chooser", chooser.isFinishing());
        shown.visible();
        // Kept so that seamChooserOutlivesARotation can put the same chooser through a
        // configuration change.
        chooserShown = shown;
        return chooser;
    }

    /** The stamp on the page; as coded, the viewer keeps a stamp's x, y, w, h in width, height, rotation, alpha. */
    private PDFStampData stampOn(int page) throws Exception {
        // Reads the first stamp on the page. As noted above, getWidth holds its x and getRotation
        // holds its width.
        return stamps(Files.readAllBytes(pdf.toPath()), page).get(0);
    }

    @Test
    public void seamStampIsSplitAcrossThePages() throws Exception {
        StampsStyleChooser chooser = openSeamChooser(2);
        android.widget.RadioButton centre = chooser.findViewById(R.id.rhmo_add_center);
        // The centre radio button is labelled 居中.
        assertEquals("居中", centre.getText().toString());
        cn.oa.android.app.UserTouch.tap(centre);
        assertTrue(centre.isChecked());

        cn.oa.android.app.UserTouch.tap(chooser.findViewById(R.id.action_accept));
        assertTrue("each page holds its slice", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1));
        // 对称 on two pages: the left half on page 1's right edge, the right half on page 2's left edge
        assertEquals("page 1's slice ends at its right edge", 612, stampOn(0).getWidth() + stampOn(0).getRotation());
        assertEquals("page 2's slice starts at its left edge", 0, stampOn(1).getWidth());
        // Both halves are the same width, so the signature is split in the middle.
        assertEquals("the halves are as wide", stampOn(0).getRotation(), stampOn(1).getRotation());
        assertTrue("the host hears of the seam", waitFor(() -> !heardResults.isEmpty()));
    }

    @Test
    public void pagingSeamStampOfEqualWidthsCoversEveryPage() throws Exception {
        // With three pages, the signature is cut into three slices.
        StampsStyleChooser chooser = openSeamChooser(3);
        android.widget.CompoundButton equal = chooser.findViewById(R.id.rhmo_eq_switch);
        assertEquals("相同宽度", equal.getText().toString());
        cn.oa.android.app.UserTouch.tap(equal);
        // The switch labelled 相同宽度 turns on equal widths.
        assertTrue(equal.isChecked());

        cn.oa.android.app.UserTouch.tap(chooser.findViewById(R.id.action_accept));
        assertTrue("each page holds its slice", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1 && stampsOnPage(2) == 1));
        // 单侧, clockwise, equal widths: a third of the signature at each page's left edge
        for (int page = 0; page < 3; page++) {
            // Each slice starts at x 0 and has the width of page 1's slice. For a signature 300
            // wide, each of the three slices would be 100 wide.
            assertEquals("page " + (page + 1) + "'s slice starts at its left edge", 0, stampOn(page).getWidth());
            assertEquals("the slices are as wide", stampOn(0).getRotation(), stampOn(page).getRotation());
        }
    }

    @Test
    public void seamChooserOutlivesARotation() throws Exception {
        openSeamChooser(2);
        // Switching to landscape and calling configurationChange recreates the chooser, which must
        // then show its preview and accept button again.
        RuntimeEnvironment.setQualifiers("+land");
        final StampsStyleChooser chooser = chooserShown.configurationChange().visible().get();
        // Finishing after the rotation would mean the signature was lost, which the next assertion
        // rejects.
        assertTrue(waitFor(() -> chooser.isFinishing()
                || ((android.widget.ImageView) chooser.findViewById(R.id.rhmo_page_center_image_placeholder)).getDrawable() != null
                && chooser.findViewById(R.id.action_accept) != null && chooser.findViewById(R.id.action_accept).isShown()));
        assertFalse("the chooser keeps the signature", chooser.isFinishing());

        cn.oa.android.app.UserTouch.tap(chooser.findViewById(R.id.action_accept));
        // The default style is accepted with no option changed; each of the two pages must get one
        // slice.
        assertTrue("each page holds its slice", waitFor(() -> stampsOnPage(0) == 1 && stampsOnPage(1) == 1));
    }

    @Test
    public void seamStampIsOfferedOnAOnePageDocument() throws Exception {
        StampsStyleChooser chooser = openSeamChooser(1);
        cn.oa.android.app.UserTouch.tap(chooser.findViewById(R.id.action_accept));
        // Only at least one stamp on the single page is required, not exactly one.
        assertTrue("the page holds the stamp", waitFor(() -> stampsOnPage(0) > 0));
    }

    @Test
    public void closingTheViewerDuringTheSeamRenderDropsIt() throws Exception {
        placeDrawnSignature(3);
        tapTab(viewer, 2);
        assertTrue(waitFor(() -> viewer.findViewById(R.id.stamp_sides) != null));
        // the pages render only when the test says, so the viewer closes while they are pending
        org.robolectric.android.util.concurrent.PausedExecutorService render = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(render);
        tapButton(viewer, R.id.stamp_sides);
        // The viewer goes through pause, stop and destroy while the page renders are still queued.
        viewerShown.pause().stop().destroy();
        // The queued renders now run after the viewer is gone, and idling the main looper delivers
        // whatever they posted back.
        render.runAll();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The latest dialog, the spinner shown during the render, must no longer be showing once
        // the viewer is destroyed and the render has finished.
        assertFalse("the spinner is gone", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
