package com.evtania.app.pdfkit.viewer;

import android.app.Application;

import com.evtania.app.DocsTestSupport;
import com.evtania.app.LicenceServer;
import com.evtania.app.R;
import com.evtania.app.UploadServer;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusViewPad;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.appcompat.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * X2 and X3: ink drawn on a page is saved into the PDF as an image with its stamp data, the
 * saved file reaches the agent (PDF_FILE_SAVED) and the agent uploads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFEditorSaveTest {

    private Application app;
    private LicenceServer licence;
    private UploadServer documents;
    private DocumentsCompatAgent agent;
    private final List<String> saved = new CopyOnWriteArrayList<>();
    private PDFEditorMainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantAgentPermissions(app);
        licence = new LicenceServer();
        documents = new UploadServer();
        agent = DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        agent.registerLifecycleListener(new LifecycleListenerImpl() {
            @Override
            public void onSaveDocument(String path) {
                saved.add(path);
            }
        });
        File pdf = makePdf(app.getFilesDir(), "ink.pdf", 2, null);
        activity = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, documents.url(), agent.getSessionId3())).setup().get();
        assertTrue(waitFor(() -> shownPage() != null && darkPixels(shownPage()) > 30));
    }

    @After
    public void tearDown() {
        licence.close();
        documents.close();
    }

    private MuPDFPageView shownPage() {
        MuPDFReaderView reader = find(activity.getWindow().getDecorView(), MuPDFReaderView.class);
        return reader == null ? null : (MuPDFPageView) reader.getDisplayedView();
    }

    private void tap(int buttonId) {
        activity.findViewById(buttonId).findViewById(R.id.rhmo_button_icon).performClick();
    }

    private void drawStroke() throws Exception {
        assertTrue("the pad is shown in free draw mode", waitFor(() -> {
            StylusViewPad shown = find(activity.getWindow().getDecorView(), StylusViewPad.class);
            return shown != null && shown.getWidth() > 0;
        }));
        StylusViewPad pad = find(activity.getWindow().getDecorView(), StylusViewPad.class);
        DocsTestSupport.drawStroke(pad, new float[][]{{40, 40}, {80, 60}, {120, 90}, {160, 100}});
    }

    /** The page-1 stamp of the file last uploaded. */
    private PDFStampData uploadedStamp() throws Exception {
        byte[] file = documents.uploads.get(documents.uploads.size() - 1).get("fileUpload");
        assertNotNull("the file goes up as part fileUpload", file);
        List<PDFStampData> stamps = stamps(file, 0);
        return stamps.isEmpty() ? null : stamps.get(0);
    }

    @Test
    public void inkIsSavedIntoThePdfAndUploaded() throws Exception {
        tap(R.id.insert_eink);
        drawStroke();
        tap(R.id.insert_eink_save_draw);

        assertTrue(waitFor(() -> !documents.uploads.isEmpty()));
        assertFalse(saved.isEmpty());
        PDFStampData stamp = uploadedStamp();
        assertNotNull("the ink is in the PDF as an image with its stamp data", stamp);
        assertTrue(stamp.getTimestamp() > 0);
        assertTrue("the strokes travel with the stamp", stamp.getImageData().length > 0);
    }

    @Test
    public void closingWithUnsavedInkAsksAndSaves() throws Exception {
        tap(R.id.insert_eink);
        drawStroke();
        activity.onBackPressed();

        assertTrue(waitFor(() -> shownDialogText().contains("保存")));
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(waitFor(() -> !documents.uploads.isEmpty()));
        assertNotNull(uploadedStamp());
        assertFalse(saved.isEmpty());
    }
}
