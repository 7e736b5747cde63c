/*
 * Exercises the bottom strip of the PDF editor: a container whose first child RecyclerView lists
 * page thumbnails and whose second lists attachments. Each test builds an intent and opens it
 * through open, which also finds the reader view and waits for its first page; cells are then
 * reached through row and cell. One test opens the strip from its button, checks that thumbnails
 * are drawn by counting dark pixels, and taps the third to move the reader. The other adds one
 * attachment to the intent's Params and checks that tapping it brings up a reader holding the
 * one-page attachment.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.SessionImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bottom strip shows the page thumbnails and the attachments, and opens what is tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFThumbnailsTest {

    private Application app;
    private PDFEditorMainActivity viewer;
    private MuPDFReaderView reader;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Must run before row, cell or any reader check, since it sets viewer and reader.
     */
    private void open(Intent intent) throws Exception {
        viewer = Robolectric.buildActivity(PDFEditorMainActivity.class, intent).setup().get();
        reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));
    }

    /** The strip's rows: the page thumbnails first, the attachments second. */
    private RecyclerView row(int index) {
        // The cast relies on the container's children being RecyclerViews in the order thumbnails,
        // attachments.
        return (RecyclerView) ((ViewGroup) viewer.findViewById(R.id.rhmo_thumbnails_container)).getChildAt(index);
    }

    /** The cell of the row at the position, scrolled into view; null until it is laid out. */
    private View cell(int row, int position) {
        // Scrolling asks the layout to bind the position. The holder can still be null until a
        // layout pass, which is why callers poll through waitFor.
        row(row).scrollToPosition(position);
        RecyclerView.ViewHolder holder = row(row).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The pixels the page's text puts on the thumbnail's rendered bitmap. */
    private static int inkedPixels(View image) {
        Object drawable = ((android.widget.ImageView) image).getDrawable();
        // Returns 0 for any drawable that is not a bitmap, so a thumbnail not yet rendered counts
        // as blank.
        if (!(drawable instanceof android.graphics.drawable.BitmapDrawable)) {
            return 0;
        }
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap();
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts when fairly opaque (alpha above 100) with red under 128. Black
                // text, 0xFF000000, counts; a white page pixel, 0xFFFFFFFF, does not.
                if (android.graphics.Color.alpha(c) > 100 && android.graphics.Color.red(c) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void tappedThumbnailOpensItsPage() throws Exception {
        open(viewerIntent(app, makePdf(app.getFilesDir(), "thumbs.pdf", 3, null), null, new SessionImpl(this)));
        tapButton(viewer, R.id.page_thumbnails);
        assertTrue(waitFor(() -> viewer.findViewById(R.id.rhmo_thumbnails_container).isShown()
                && row(0).getAdapter().getItemCount() == 3));
        // With no attachments in the intent, the second row exists but is hidden.
        assertFalse("no attachments, no attachments row", row(1).isShown());
        // Nothing answers the outline request, so its button stays disabled as coded.
        assertTrue(((PDFNavTabButton) viewer.findViewById(R.id.page_outline)).isDisabled());

        // More than 10 dark pixels is taken as the page text having been drawn.
        assertTrue("the thumbnails are drawn", waitFor(() -> cell(0, 0) != null
                && inkedPixels(cell(0, 0).findViewById(R.id.rhmo_thumbnail_image)) > 10));
        assertTrue(waitFor(() -> cell(0, 2) != null));
        cn.oa.android.app.UserTouch.tap(cell(0, 2).findViewById(R.id.rhmo_thumbnail_image));
        // Positions are zero-based, so the third cell tapped maps to page index 2.
        assertTrue(waitFor(() -> reader.getCurrentIndex() == 2));
    }

    @Test
    public void tappedAttachmentReplacesTheDocument() throws Exception {
        File attachmentFile = makePdf(app.getFilesDir(), "annex.pdf", 1, null);
        Intent intent = viewerIntent(app, makePdf(app.getFilesDir(), "main.pdf", 3, null), null, new SessionImpl(this));
        // Params is taken from the intent, given the attachment, and put back under the same key
        // before the activity is built.
        Params params = intent.getParcelableExtra("params");
        Attachment attachment = new Attachment("annex", "附件一", null, "Normal");
        // The attachment's description carries the path of the one-page annex PDF.
        attachment.setDescription(attachmentFile.getAbsolutePath());
        params.setAttachments(Collections.singletonList(attachment));
        intent.putExtra("params", (android.os.Parcelable) params);
        open(intent);
        assertEquals(3, reader.getAdapter().getCount());

        cn.oa.android.app.UserTouch.tap(viewer.findViewById(R.id.rhmo_pdf_editor_attachment_fab));
        // For one attachment the row counts two items, and the tap goes to the item at position 1.
        assertTrue(waitFor(() -> row(1).isShown() && row(1).getAdapter().getItemCount() == 2 && cell(1, 1) != null));
        cn.oa.android.app.UserTouch.tap(cell(1, 1).findViewById(R.id.rhmo_attachment_title));

        assertTrue("the attachment is shown", waitFor(() -> {
            // Looked up again rather than read from the reader field, so a replaced view is found
            // too. A one-page adapter tells it apart from the three-page main document.
            MuPDFReaderView shown = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getCount() == 1;
        }));
        assertFalse(viewer.findViewById(R.id.rhmo_thumbnails_container).isShown());
    }
}
