/*
 * Checks that a host holding the PDFViewContext can steer an open viewer. The agent's tab listener
 * captures the CustomNavigationTab once the viewer shows its tabs, and the test takes the view
 * context from it. Through that context the test switches to content mode, selects a tab by title,
 * turns pages vertically, listens for page and content-mode events, and closes the viewer in two
 * steps. The constructor starts a stub server for each test instance. tearDown releases the
 * library's agents, stops that server and restores the static page direction the test changes.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.support.design.widget.TabLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFPageOrientation;
import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;

import org.junit.After;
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

/** The host drives the open viewer through the PDFViewContext the agent hands it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFHostControlTest {

    /**
     * Started in the constructor. JUnit builds a new instance for each test method, so each test
     * gets its own server, which tearDown stops.
     */
    private final oa.OaStubServer server;
    /**
     * One-slot holder that the TabsShown listener fills when the viewer shows its tabs; the test
     * polls it to know when the context can be taken.
     */
    private final CustomNavigationTab[] shownTabs = new CustomNavigationTab[1];

    public PDFHostControlTest() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        DocumentsLibrary.getInstance().releaseAll();
        stopServer(server);
        // setPageOrientation(VERTICAL) sets this static flag to false, and without this reset it
        // would stay false for any later test that reads it.
        ReaderView.horizontalMode = true;
    }

    @Test
    public void hostSwitchesModeTabOrientationAndHearsPageChanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantAgentPermissions(app);
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().createNativeAgent(app)
                .initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        agent.createAgentWithTabListener(new TabsShown());
        File pdf = makePdf(app.getFilesDir(), "host.pdf", 3, null);
        PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, pdf, null, agent.getSessionId3())).setup().get();
        final MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        // Both must hold before the context is used: the reader must have a displayed page, and
        // the listener must have received the tab bar, which carries the view context.
        assertTrue(waitFor(() -> reader.getDisplayedView() != null && shownTabs[0] != null));

        PDFViewContext context = shownTabs[0].getViewContext();
        final List<String> pages = new CopyOnWriteArrayList<>();
        final List<Integer> modes = new CopyOnWriteArrayList<>();
        // Records each event as "count/current", so moving to the third of three pages should add
        // "3/3".
        context.setPageEventListener((pageCount, currentPage) -> pages.add(pageCount + "/" + currentPage));
        context.setContentModeEventListener(modes::add);

        context.setViewMode(PDFViewMode.CONTENT);
        // Content mode reaches the listener as the integer 2 while the reader turns to Selecting.
        assertTrue("text selection mode", waitFor(() -> reader.getMode() == PDFReaderMode.Selecting && modes.contains(2)));

        final TabLayout tabs = viewer.findViewById(R.id.editor_tab_layout);
        // The title is matched as written, including its inner space; the viewer then selects the
        // tab at position 1.
        context.selectNavigationTab("插 入");
        assertTrue(waitFor(() -> tabs.getSelectedTabPosition() == 1));

        context.setPageOrientation(PDFPageOrientation.VERTICAL);
        // Checked at once, without waitFor, so the flag must already be set when
        // setPageOrientation returns.
        assertFalse("pages turn vertically", ReaderView.horizontalMode);

        // moveToPage takes a 0-based index: 2 is the last of three pages, which the listener
        // reports as 3/3.
        reader.moveToPage(2);
        assertTrue("count first, then the 1-based page", waitFor(() -> pages.contains("3/3")));

        // The first close only leaves the text mode; the second closes the viewer.
        context.close();
        assertTrue(waitFor(() -> reader.getMode() == PDFReaderMode.Viewing));
        assertFalse(viewer.isFinishing());
        context.close();
        assertTrue(waitFor(viewer::isFinishing));
    }

    private class TabsShown implements PDFCustomNavigationTabEventListener {
        @Override
        public boolean onTabsShown(CustomNavigationTab navigationView) {
            shownTabs[0] = navigationView;
            // The tab bar is only recorded; the other callbacks below ignore their events.
            return false;
        }

        @Override
        public void onTabSelected(CustomNavigationTab navigationView, CustomNavigationTab.Tab tab) {
        }

        @Override
        public void onTabAdded(CustomNavigationTab navigationView, int position) {
        }

        @Override
        public void onTabRemoved(CustomNavigationTab navigationView, CustomNavigationTab.Tab tab) {
        }

        @Override
        public void onTabMoved(CustomNavigationTab navigationView, int position) {
        }
    }
}
