/*
 * Checks the two ways a host extends the viewer's menus: an assistive-touch menu that the host
 * fills with entries, and an extra navigation tab with an action button and an option. setUp
 * grants permissions, starts a stub server and creates an agent. Each test registers its listener
 * on that agent before openViewer builds the viewer, and tearDown releases the agents and stops
 * the server. Each listener callback appends a readable line to heard, and the tests wait for the
 * lines that the viewer's callbacks should produce.
 */
package com.evtania.app.pdfkit.viewer;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.assistive.DefaultAssistiveTouchMenuCreator;
import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdf.navigation.DefaultNavigationTabCreator;
import com.evtania.app.pdf.navigation.impl.SimpleActionButton;
import com.evtania.app.pdfkit.core.MuPDFReaderView;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.assistive.PDFAssistiveTouch;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;

import cn.oa.android.app.UserTouch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The host's assistive-touch menu and custom tabs are shown and report back to the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFHostMenusTest {

    private Application app;
    private oa.OaStubServer server;
    private DocumentsCompatAgent agent;
    /**
     * Written by the listener callbacks and polled by waitFor lambdas. A copy-on-write list lets
     * toString and contains iterate over it while an entry is being added.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grantAgentPermissions(app);
        server = startServer();
        // Each test registers its listener on this agent before it calls openViewer.
        agent = DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
    }

    @After
    public void tearDown() {
        DocumentsLibrary.getInstance().releaseAll();
        stopServer(server);
    }

    private PDFEditorMainActivity openViewer() throws Exception {
        // the host turns the assistive button on (it is off by default)
        com.evtania.app.pdf.PDFSettings settings = new com.evtania.app.pdf.PDFSettings();
        // The settings object is passed to viewerIntent as an extra argument, so these choices
        // travel with the intent that opens the viewer.
        settings.setAutoSave(false);
        PDFEditorMainActivity viewer = Robolectric.buildActivity(PDFEditorMainActivity.class,
                viewerIntent(app, makePdf(app.getFilesDir(), "menus.pdf", 2, null), null, agent.getSessionId3(), settings)).setup().get();
        MuPDFReaderView reader = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        // Returns only after the reader has a displayed page, so each test starts from a loaded
        // document.
        assertTrue(waitFor(() -> reader.getDisplayedView() != null));
        return viewer;
    }

    @Test
    public void assistiveMenuShowsTheHostsItemsAndReportsThem() throws Exception {
        agent.createAgentWithMenuListener(new PDFAssistiveTouchMenuEventListener() {
            @Override
            public boolean onMenuShown(AssistiveTouchMenu menu) {
                // The creator is titled as given and gets two entries: id 1 with a subtitle, and
                // id 2 without one, which is marked enabled.
                DefaultAssistiveTouchMenuCreator creator = new DefaultAssistiveTouchMenuCreator("工具");
                creator.resolveMenu(new PDFAssistiveTouchMenu.Menu(1, "签名", 0, "签署文档"));
                PDFAssistiveTouchMenu.Menu night = new PDFAssistiveTouchMenu.Menu(2, "夜间", 0, null);
                night.setEnabled(true);
                creator.resolveMenu(night);
                menu.setCreator(creator);
                // The menu is filled here, when the viewer shows it; the test later expects
                // exactly these two rows.
                return true;
            }

            @Override
            public void onMenuItemClicked(AssistiveTouchMenu menu, int type, int id, String text, boolean checked) {
                // Produces lines like "clicked 2 夜间 true": the id, the text and whether the entry
                // is checked.
                heard.add("clicked " + id + " " + text + " " + checked);
            }

            @Override
            public void onMenuItemLongPressed(AssistiveTouchMenu menu, int type, int id, String text) {
                heard.add("long-pressed " + id + " " + text);
            }
        });
        PDFEditorMainActivity viewer = openViewer();

        View fab = viewer.findViewById(R.id.rhmo_pdf_editor_fab);
        // the button ignores a tap while it fades (200 ms), so each tap waits for the fade to end
        assertTrue("the assistive button shows", waitDrawn(viewer, () -> fab.isShown() && fab.getAnimation() == null));
        // a tap on the page hides the button, the next brings it back
        View page = find(viewer.getWindow().getDecorView(), MuPDFReaderView.class);
        UserTouch.tap(page);
        assertTrue("a tap on the page hides the button", waitDrawn(viewer, () -> !fab.isShown() && fab.getAnimation() == null));
        UserTouch.tap(page);
        assertTrue("the next tap brings it back", waitDrawn(viewer, () -> fab.isShown() && fab.getAnimation() == null));
        UserTouch.tap(fab);
        // Robolectric records started activities rather than launching them, so the test takes the
        // intent and builds the menu activity itself.
        Intent menuIntent = awaitStarted(app, PDFAssistiveTouch.class);
        assertNotNull("the host's menu is shown", menuIntent);
        PDFAssistiveTouch touch = Robolectric.buildActivity(PDFAssistiveTouch.class, menuIntent).setup().get();
        final RecyclerView list = touch.findViewById(R.id.list);
        // Two rows, one for each entry the host resolved into the creator.
        assertTrue(waitFor(() -> list.getChildCount() == 2));

        // Row 1 holds the entry with id 2, and its switch must accept taps.
        assertTrue("an entry the host does not mark visible can be switched", list.getChildAt(1).findViewById(R.id.rhmo_menu_switch).isEnabled());
        // Switching row 1 reports it as checked ("clicked 2 夜间 true"); tapping row 0 then reports
        // id 1 as unchecked, as a plain entry.
        UserTouch.tap(list.getChildAt(1).findViewById(R.id.rhmo_menu_switch));
        UserTouch.tap(list.getChildAt(0));
        assertTrue(heard.toString(), waitFor(() -> heard.contains("clicked 2 夜间 true") && heard.contains("clicked 1 签名 false")));
        // Neither tap may be counted as a long press.
        assertFalse(heard.toString(), heard.toString().contains("long-pressed"));
        assertTrue("a leaf closes the menu", touch.isFinishing());
    }

    @Test
    public void customTabShowsTheHostsButtonsAndReportsThem() throws Exception {
        agent.createAgentWithTabListener(new PDFCustomNavigationTabEventListener() {
            @Override
            public boolean onTabsShown(CustomNavigationTab navigation) {
                // The host installs a default creator, then adds tab 5 titled 审批 holding button 7,
                // which has one option with id 9.
                navigation.setTabCreator(new DefaultNavigationTabCreator());
                SimpleActionButton agree = new SimpleActionButton(7, "同意", R.drawable.ic_search_black_18dp);
                agree.addOption(9, "附意见");
                navigation.getTabCreator().createTab(5, "审批").addActionButton(agree);
                return true;
            }

            @Override
            public void onTabSelected(CustomNavigationTab navigation, CustomNavigationTab.Tab tab) {
                heard.add("selected " + tab.getTitle());
            }

            @Override
            public void onTabAdded(CustomNavigationTab navigation, int position) {
                heard.add("added " + position);
            }

            @Override
            public void onTabRemoved(CustomNavigationTab navigation, CustomNavigationTab.Tab tab) {
                heard.add("removed " + tab.getTitle());
            }

            @Override
            public void onTabMoved(CustomNavigationTab navigation, int position) {
                heard.add("moved " + position);
            }
        });
        final PDFEditorMainActivity viewer = openViewer();
        final TabLayout tabs = viewer.findViewById(R.id.editor_tab_layout);
        // The viewer's four own tabs come first, so the host's tab is the fifth, at index 4.
        assertTrue("the four own tabs and the host's", waitFor(() -> tabs.getTabCount() == 5));
        assertEquals("审批", tabs.getTabAt(4).getText().toString());

        tapTab(viewer, 4);
        assertTrue(waitFor(() -> heard.contains("selected 审批") && findButton(viewer, 7) != null));
        // Tapping the icon reports the button's id 7 through onTabMoved, so heard gets "moved 7".
        UserTouch.tap(findButton(viewer, 7).findViewById(R.id.rhmo_button_icon));
        // as coded, the viewer reports a button as onTabMoved, an option as onTabAdded, leaving a tab as onTabRemoved
        assertTrue(heard.toString(), waitFor(() -> heard.contains("moved 7")));
        UserTouch.tap(findButton(viewer, 7).findViewById(R.id.rhmo_button_options_dropdown));
        View option = null;
        // The options open outside the activity's window, so every window's views are searched. If
        // several windows hold the text, the match in the last one is kept.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ArrayList<View> found = new ArrayList<>();
            window.findViewsWithText(found, "附意见", View.FIND_VIEWS_WITH_TEXT);
            option = found.isEmpty() ? option : found.get(0);
        }
        assertNotNull("the button's options are shown", option);
        UserTouch.tap(option);
        // The option's id 9 arrives through onTabAdded.
        assertTrue(heard.toString(), waitFor(() -> heard.contains("added 9")));
        tapTab(viewer, 0);
        // Leaving the host's tab for tab 0 reports it, with its title, through onTabRemoved.
        assertTrue(heard.toString(), waitFor(() -> heard.contains("removed 审批")));
    }

    /**
     * Finds the shown action button with the given id by searching the viewer's window for the
     * text 同意 and walking up from each match to an enclosing PDFNavTabButton. Only buttons
     * labelled 同意 can be found, whatever id is passed. Matches that are not shown are skipped.
     * When none fits it returns null, which lets the waitFor above keep polling until the button
     * appears.
     */
    private static PDFNavTabButton findButton(
            PDFEditorMainActivity viewer, int id) {
        ArrayList<View> all = new ArrayList<>();
        viewer.getWindow().getDecorView().findViewsWithText(all, "同意",
                View.FIND_VIEWS_WITH_TEXT);
        for (View v : all) {
            // The label can sit at any depth inside the button, so every ancestor is checked, not
            // only the direct parent.
            for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
                if (p instanceof PDFNavTabButton
                        && ((PDFNavTabButton) p).getButtonId() == id
                        && ((View) p).isShown()) {
                    return (PDFNavTabButton) p;
                }
            }
        }
        return null;
    }
}
