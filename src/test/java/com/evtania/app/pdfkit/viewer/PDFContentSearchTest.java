/*
 * Opens a generated PDF in PDFEditorMainActivity, starts PDFContentSearchActivity from the
 * viewer's search button, and submits real queries. The first test expects a single hit for
 * "word2" in a three-page file. Tapping the hit closes search, moves the reader to page index 1
 * and highlights the hit, and the previous-hit button returns there from page index 2. The second
 * test submits a query while an earlier one is still scanning a twelve-page file and expects only
 * the later query's hits to remain.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.support.appcompat.SessionImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The full-text search finds a word's page and the viewer jumps there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFContentSearchTest {

    /** The results live in a process-wide singleton; they would put later viewers in search mode. */
    @org.junit.After
    public void tearDown() {
        com.evtania.app.pdfkit.core.search.SearchTaskResult.getSingleton().clearResults();
        // The cursor is reset along with the results, so the next test starts with neither stored
        // hits nor a stored position.
        com.evtania.app.pdfkit.core.search.SearchTaskResult.getSingleton().getCursor().reset();
    }

    @Test
    public void searchFindsTheWordsPageAndJumpsToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the viewer starts with write access to external
        // storage.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A three-page file in which "word2" is expected to match exactly one line, on the second
        // page.
        File pdf = makePdf(app.getFilesDir(), "three.pdf", 3, null);
        final PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, null, new SessionImpl(this))).setup().get();
        final MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        // The displayed page view appears only after loading, so the test waits for it before
        // pressing search.
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));

        tapButton(viewer, R.id.content_search);
        // Robolectric records the started intent without launching it, so the test builds the
        // search activity from that intent itself.
        Intent searchIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(PDFContentSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

        PDFContentSearchActivity search = Robolectric.buildActivity(PDFContentSearchActivity.class, searchIntent).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("word2", true);
        final RecyclerView results = search.findViewById(R.id.search_result_view);
        // Waits for both an adapter item and a laid-out row, because the tap below needs the row
        // view at child index 0.
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0));
        assertEquals("one line matches", 1, results.getAdapter().getItemCount());

        cn.oa.android.app.UserTouch.tap(results.getChildAt(0));
        assertTrue(search.isFinishing());
        // Reader indexes are zero-based, so index 1 is page 2.
        assertTrue("the viewer shows page 2", waitFor(() -> reader.getCurrentIndex() == 1));
        // the hit is marked on the page (the search colour over white)
        assertTrue("the hit is highlighted", waitDrawn(viewer, () -> reader.getDisplayedView() != null
                && pixelsNear(reader.getDisplayedView(), 0xFFFFE880, 24) > 50));

        // from page 3, after the last hit, 上一个 in the search tab goes back to the hit's page
        tapTab(viewer, 3);
        // Index 2 is past the only hit at index 1, so the previous-hit button has to move
        // backwards to reach it.
        reader.moveToPage(2);
        assertTrue(waitFor(() -> reader.getCurrentIndex() == 2));
        tapButton(viewer, R.id.search_previous);
        assertTrue("the viewer goes back to page 2", waitFor(() -> reader.getCurrentIndex() == 1));
    }

    @Test
    public void aSecondQueryListsOnlyItsOwnHits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pdf = makePdf(app.getFilesDir(), "twelve.pdf", 12, null);
        final PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, null, new SessionImpl(this))).setup().get();
        final MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));
        tapButton(viewer, R.id.content_search);
        PDFContentSearchActivity search = Robolectric.buildActivity(PDFContentSearchActivity.class,
                shadowOf(viewer).getNextStartedActivity()).setup().get();

        // the user submits a query, then another while the first still scans the pages
        SearchView box = search.findViewById(R.id.search_view);
        // Both calls submit, so "word12" follows straight after the broader "Page" query while the
        // first search is still running.
        box.setQuery("Page", true);
        box.setQuery("word12", true);
        final RecyclerView results = search.findViewById(R.id.search_result_view);
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() > 0));
        // Once the first result appears, a further 3 seconds pass so that late hits from the first
        // query would have time to land; waitFor serves only as a timed wait here, and its result
        // is ignored.
        final long settled = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > settled);
        // Of twelve pages only the one containing "word12" matches, so a count of 1 means no
        // "Page" hits were mixed in.
        assertEquals("only the last page's line matches", 1, results.getAdapter().getItemCount());
    }
}
