/*
 * Opens a generated two-page PDF in PDFEditorMainActivity through a native agent whose files go to
 * a local docflow server, then draws ink on the pad and checks what reaches the server or the
 * local file. setUp registers a lifecycle listener that adds the paths passed to onSaveDocument
 * and the image ids passed to onDeleteStamp to lists the tests poll. open builds the activity and
 * waits until the page shows dark pixels, which means it has been drawn. Uploads are read back
 * with upload and stamps. The tests cover an explicit save, saving an attachment and then the main
 * document, saving on back press, and deleting a stamp protected by a password. tearDown calls
 * releaseAll on the library and stops the server.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.oa.android.app.UserTouch;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampPropertiesActivity;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ink drawn on a page is saved into the PDF as an image with its stamp data, the
 * saved file reaches the agent (PDF_FILE_SAVED) and the agent uploads it; a tapped stamp shows
 * its properties and is deleted only with its annotation password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFEditorSaveTest {

    private Application app;
    private oa.OaStubServer server;
    private DocumentsCompatAgent agent;
    /**
     * Copy-on-write lists let the listener append while the test thread reads them inside waitFor
     * loops, with no extra locking.
     */
    private final List<String> saved = new CopyOnWriteArrayList<>();
    private final List<String> deleted = new CopyOnWriteArrayList<>();
    private File pdf;
    private PDFEditorMainActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantAgentPermissions(app);
        server = startServer();
        // UPLOADS is static server-side state, and clearing it stops uploads from earlier tests
        // from satisfying this test's checks.
        oa.docs.DocsApi.UPLOADS.clear();
        // The agent's getSessionId3 value is passed into every viewer intent these tests build.
        agent = DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        agent.registerLifecycleListener(new LifecycleListenerImpl() {
            @Override
            public void onSaveDocument(String path) {
                saved.add(path);
            }

            @Override
            public void onDeleteStamp(String imageId, PDFStampData stampData, int pageIndex) {
                deleted.add(imageId);
            }
        });
        pdf = makePdf(app.getFilesDir(), "ink.pdf", 2, null);
    }

    private void open(PDFSettings settings) throws Exception {
        // The server URL uses the same name as the local file, and the checks look for uploads
        // under "ink.pdf".
        open(viewerIntent(app, pdf, docsUrl(server, "ink.pdf"), agent.getSessionId3(), settings));
    }

    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(PDFEditorMainActivity.class, intent).setup().get();
        // More than 30 dark pixels on the displayed page shows its text has been rendered, not
        // just an empty page view.
        assertTrue(waitFor(() -> shownPage() != null && darkPixels(shownPage()) > 30));
    }

    @After
    public void tearDown() {
        DocumentsLibrary.getInstance().releaseAll();
        stopServer(server);
    }

    private MuPDFPageView shownPage() {
        MuPDFReaderView reader = find(activity.getWindow().getDecorView(), MuPDFReaderView.class);
        // Returns null until a reader exists in the view tree, and the cast expects the displayed
        // view to be a MuPDFPageView.
        return reader == null ? null : (MuPDFPageView) reader.getDisplayedView();
    }

    /** The page-1 stamp of the file last uploaded. */
    private PDFStampData uploadedStamp() throws Exception {
        // The result of upload is read directly here, so callers first wait until
        // upload("ink.pdf") is non-null.
        byte[] file = upload("ink.pdf").file;
        assertNotNull("the file goes up as part fileUpload", file);
        List<PDFStampData> stamps = stamps(file, 0);
        // Returns null when page 1 of the uploaded file has no stamp, and stamps takes a
        // zero-based page index.
        return stamps.isEmpty() ? null : stamps.get(0);
    }

    @Test
    public void inkIsSavedIntoThePdfAndUploaded() throws Exception {
        open(new PDFSettings());
        tapTab(activity, 1);
        tapButton(activity, R.id.insert_eink);
        drawOnPad(activity);
        tapButton(activity, R.id.insert_eink_save_draw);

        // Saving and uploading finish after the tap, so the server is polled for the file before
        // it is read.
        assertTrue(waitFor(() -> upload("ink.pdf") != null));
        assertFalse(saved.isEmpty());
        PDFStampData stamp = uploadedStamp();
        assertNotNull("the ink is in the PDF as an image with its stamp data", stamp);
        assertTrue(stamp.getTimestamp() > 0);
        assertTrue("the strokes travel with the stamp", stamp.getImageData().length > 0);
    }

    /** Taps the strip's attachment at the position (0 the main document) and waits until its pages are shown. */
    private void showFromStrip(int position, int pages) throws Exception {
        UserTouch.tap(activity.findViewById(R.id.rhmo_pdf_editor_attachment_fab));
        // The strip is the second child, at index 1, of the thumbnails container.
        RecyclerView strip = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.rhmo_thumbnails_container)).getChildAt(1);
        assertTrue(waitFor(() -> {
            // Scrolling repeats on each poll, because the view holder for the position exists only
            // after the strip has laid it out.
            strip.scrollToPosition(position);
            return strip.isShown() && strip.findViewHolderForAdapterPosition(position) != null;
        }));
        UserTouch.tap(strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rhmo_attachment_title));
        assertTrue(waitFor(() -> {
            MuPDFReaderView reader = find(activity.getWindow().getDecorView(), MuPDFReaderView.class);
            // The page count shows which document is loaded: 1 for the attachment and 2 for the
            // main document.
            return reader != null && reader.getAdapter() != null && reader.getAdapter().getCount() == pages && shownPage() != null;
        }));
    }

    private static boolean inkUploaded(String name) throws Exception {
        // True only once a file with that name has arrived and its page 1 carries at least one
        // stamp; upload is called twice, and each call reads the current state.
        return upload(name) != null && !stamps(upload(name).file, 0).isEmpty();
    }

    private void inkAndSave() throws Exception {
        tapTab(activity, 1);
        tapButton(activity, R.id.insert_eink);
        drawOnPad(activity);
        tapButton(activity, R.id.insert_eink_save_draw);
    }

    @Test
    public void inkSavedOnAShownAttachmentAndThenOnTheMainDocumentIsUploaded() throws Exception {
        Intent intent = viewerIntent(app, pdf, docsUrl(server, "ink.pdf"), agent.getSessionId3(), new PDFSettings());
        // The attachment list is set on the viewer's params, and the params are then stored back
        // under "params" before the activity is built.
        Params params = intent.getParcelableExtra("params");
        Attachment annex = new Attachment("annex", "附件一", docsUrl(server, "annex.pdf"), "Normal");
        // The description holds the local path of the attachment's one-page PDF, while its URL
        // names "annex.pdf" on the server.
        annex.setDescription(makePdf(app.getFilesDir(), "annex.pdf", 1, null).getAbsolutePath());
        params.setAttachments(Collections.singletonList(annex));
        intent.putExtra("params", (Parcelable) params);
        open(intent);

        // Position 1 is the one-page attachment, and position 0 is the two-page main document.
        showFromStrip(1, 1);
        inkAndSave();
        // Uploads are told apart by file name, so the attachment's ink has to arrive as
        // "annex.pdf" before the main document is inked.
        assertTrue("the attachment's ink is uploaded", waitFor(() -> inkUploaded("annex.pdf")));

        showFromStrip(0, 2);
        inkAndSave();
        assertTrue("and then the main document's", waitFor(() -> inkUploaded("ink.pdf")));
    }

    @Test
    public void closingWithUnsavedInkAsksAndSaves() throws Exception {
        open(new PDFSettings());
        tapTab(activity, 1);
        tapButton(activity, R.id.insert_eink);
        drawOnPad(activity);
        // Back is pressed while the ink is drawn but not saved, and this is expected to bring up a
        // dialog whose text contains "保存".
        activity.onBackPressed();

        assertTrue(waitFor(() -> shownDialogText().contains("保存")));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming is expected to save and upload the ink, which the three checks below verify.
        UserTouch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        assertTrue(waitFor(() -> upload("ink.pdf") != null));
        assertNotNull(uploadedStamp());
        assertFalse(saved.isEmpty());
    }

    @Test
    public void protectedInkStampIsDeletedOnlyWithItsPassword() throws Exception {
        PDFSettings settings = new PDFSettings();
        // The annotation password "1234" is expected to appear as the saved stamp's author.
        settings.setAnnotationEnabled(true);
        settings.setPassword("1234");
        open(settings);
        tapTab(activity, 1);
        tapButton(activity, R.id.insert_eink);
        drawOnPad(activity);
        tapButton(activity, R.id.insert_eink_save_draw);
        // This check reads the local PDF rather than an upload, and polls until page 1 holds
        // exactly one stamp.
        assertTrue(waitFor(() -> stamps(Files.readAllBytes(pdf.toPath()), 0).size() == 1));
        assertEquals("1234", stamps(Files.readAllBytes(pdf.toPath()), 0).get(0).getAuthor());

        // A tap on the stamp shows its properties.
        // the shown page finds the stamp under the tap once the saved document is reloaded
        assertTrue(waitFor(() -> shownPage() != null && shownPage().getWidth() > 0 && shownPage().hitCustomData(100, 70).length > 0));
        // The page is fetched only after the wait, because reloading can replace the shown page
        // view.
        final MuPDFPageView page = shownPage();
        View reader = find(activity.getWindow().getDecorView(), MuPDFReaderView.class);
        // hitCustomData was checked with coordinates relative to the page, while the tap goes to
        // the reader, so the page's left and top offsets are added.
        tapAt(reader, page.getLeft() + 100, page.getTop() + 70);
        Intent propertiesIntent = awaitStarted(app, StampPropertiesActivity.class);
        assertNotNull(propertiesIntent);
        StampPropertiesActivity properties = Robolectric.buildActivity(StampPropertiesActivity.class, propertiesIntent).setup().get();

        UserTouch.tap(properties.findViewById(R.id.rhmo_delete_btn));
        // The wrong password must leave the properties screen open, and the retry with the author
        // password "1234" must finish it.
        answerPassword("0000");
        assertFalse("a wrong password deletes nothing", properties.isFinishing());
        UserTouch.tap(properties.findViewById(R.id.rhmo_delete_btn));
        answerPassword("1234");
        assertTrue(properties.isFinishing());
        // Deletion is checked both in the file, where page 1 has no stamps left, and by
        // onDeleteStamp having recorded an image id.
        assertTrue(waitFor(() -> stamps(Files.readAllBytes(pdf.toPath()), 0).isEmpty() && !deleted.isEmpty()));
    }

    private static void tapAt(View view, float x, float y) {
        // Both events share one down time, and the up event comes 50 ms later, so the pair reads
        // as a short tap.
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // MotionEvent.obtain takes events from a pool, so both are recycled after dispatch.
        down.recycle();
        up.recycle();
    }

    private static void answerPassword(String password) throws Exception {
        assertTrue(waitFor(() -> shownDialogText().contains("请输入批注的密码")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rhmo_password_text)).setText(password);
        UserTouch.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs pending main-looper tasks so that the password check has finished before the caller
        // asserts on the activity's state.
        ShadowLooper.idleMainLooper();
    }
}
