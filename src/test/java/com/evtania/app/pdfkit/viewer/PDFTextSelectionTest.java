/*
 * Drives the PDF editor activity under Robolectric through a text-selection scenario on a
 * generated two-page PDF opened in content view mode. The single test waits until the reader has
 * laid out a page and entered Selecting mode. It then uses selectLineAnd to drag across the page
 * and pick a popup entry: first to copy, checking the clipboard text, then to highlight. The
 * drawer's save item is then selected twice, and the file is reloaded with PDFBox until its first
 * page holds one highlight annotation.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.support.appcompat.SessionImpl;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.List;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** In text mode a dragged selection is copied to the clipboard or highlighted into the PDF. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFTextSelectionTest {

    /**
     * Set by the test once the activity is built; selectLineAnd reads the shown page from it, so
     * the helper must not run before that.
     */
    private MuPDFReaderView reader;

    /** Drags over the first text line of the shown page and picks the entry of the menu it offers. */
    private void selectLineAnd(String entry) {
        // Remembered so a menu left from an earlier selection is not taken for the one this drag
        // opens; the assertion below needs a new instance.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        MuPDFPageView page = (MuPDFPageView) reader.getDisplayedView();
        // Stroke points are given in page units and mapped to the screen by the page's scale plus
        // its offset. With scale 0.5 and left 10, the first point's x is 10 + 60 * 0.5 = 40.
        float s = page.getScale();
        float left = page.getLeft();
        float top = page.getTop();
        drawStroke(reader, new float[][]{{left + 60 * s, top + 70 * s}, {left + 200 * s, top + 100 * s},
                {left + 400 * s, top + 115 * s}, {left + 560 * s, top + 120 * s}});
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue("the selection offers its actions", menu != null && menu != before);
        // Entries are matched by exact title. The first match is clicked through the shadow's
        // listener and the method returns; if nothing matches, the loop ends and the test fails.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (entry.equals(item.getTitle().toString())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        fail("no entry " + entry);
    }

    @Test
    public void selectionIsCopiedAndHighlightIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File pdf = makePdf(app.getFilesDir(), "text.pdf", 2, null);
        PDFSettings settings = new PDFSettings();
        settings.setViewMode(PDFViewMode.CONTENT);
        final PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, null, new SessionImpl(this), settings)).setup().get();
        reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        // Selection needs a laid-out page (width above zero) and the reader in Selecting mode,
        // which the CONTENT view mode set above is expected to bring.
        assertTrue(waitFor(() -> reader.getDisplayedView() != null && reader.getDisplayedView().getWidth() > 0
                && reader.getMode() == PDFReaderMode.Selecting));

        selectLineAnd("复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(waitFor(() -> clipboard.hasPrimaryClip()));
        // Only the first item of the primary clip is checked, and it must equal the line's text
        // exactly.
        assertEquals("Page 1 word1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        selectLineAnd("高亮");
        // Saving from the drawer leaves the text mode first, then saves.
        MenuItem save = ((NavigationView) viewer.findViewById(R.id.rhmo_pdf_editor_nav_view)).getMenu()
                .findItem(R.id.rhmo_pdf_editor_nav_save);
        // The wait between the two calls matters: the second call is only made once the reader's
        // mode change has landed.
        viewer.onNavigationItemSelected(save);
        assertTrue(waitFor(() -> reader.getMode() == PDFReaderMode.Viewing));
        viewer.onNavigationItemSelected(save);
        assertTrue("the highlight is kept in the file", waitFor(() -> {
            // The file is reloaded on each poll and closed by try-with-resources. Page 0 must hold
            // exactly one annotation of subtype Highlight, so a duplicated highlight also fails
            // the check.
            try (PDDocument saved = PDDocument.load(pdf)) {
                List<PDAnnotation> annotations = saved.getPage(0).getAnnotations();
                return annotations.size() == 1 && "Highlight".equals(annotations.get(0).getSubtype());
            }
        }));
    }
}
