/*
 * Exercises the data-source picker through its five levels against the test server. open logs in,
 * starts the picker and waits for the module list; tap selects a row by its text and then idles.
 * bind forces the adapter to build every data row's view, which is what lets a level holding one
 * entry open the next, as the comment in toRows explains. rows counts entries without header and
 * footer views, so its counts equal the level's entries plus the back row. The tests check
 * searching, returned picks, back navigation, paging and single choice.
 */
package cn.oa.android.app.component.selectdatasource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.selectdatasource.ui.DataSourceActivity;

/** The data-source picker walks module -> form -> report -> rows from the server, searches and returns the picks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class DataSourceTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * max is handed to the picker; with 1, a second pick replaces the first, as the last test
     * shows.
     */
    private DataSourceActivity open(int max) throws Exception {
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.goDataSelectionActivity(caller, "f", max, null, 0, "0", null, 5);
        DataSourceActivity ds = ComponentScreens.started(caller);
        // Returns only once at least one module row is listed, so callers can tap straight away.
        FormsSession.await("module list", () -> rows(ds) > 0, 10000);
        return ds;
    }

    private static ListView list(DataSourceActivity ds) {
        return (ListView) ds.findViewById(R.id.listview);
    }

    private static int rows(DataSourceActivity ds) {
        // Returns 0 before an adapter is set. Otherwise it counts entries without header and
        // footer views; the back row counts as an entry, hence the 1 + n checks.
        return list(ds).getAdapter() == null ? 0 : list(ds).getCount() - list(ds).getHeaderViewsCount() - list(ds).getFooterViewsCount();
    }

    /** Taps the row showing name. */
    private static void tap(DataSourceActivity ds, String name) {
        ComponentScreens.tapRow(list(ds), name);
        ComponentScreens.idle();
    }

    /**
     * Calls getView with no recycled view for each data position, running the adapter's binding as
     * a layout pass would. Positions start after the header views and stop before the footer
     * views.
     */
    private static void bind(DataSourceActivity ds) {
        ListView lv = list(ds);
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            lv.getAdapter().getView(i, null, lv);
        }
    }

    /**
     * Leaves the picker at level 5, showing the chosen report's rows.
     */
    private void toRows(DataSourceActivity ds) throws Exception {
        tap(ds, "客户管理");
        // A level whose only entry is one form type or form opens it as its rows are bound. The list binds
        // level 2 as it lays out and so opens level 3, but a level opened during the list's own layout is not
        // bound again by the list: bind it once, which sends one request for the form's reports.
        FormsSession.await("form list", () -> ds.getCurrentLevel() == 3, 10000);
        bind(ds);
        FormsSession.await("report list", () -> ds.getCurrentLevel() == 4, 10000);
        assertEquals(1 + 1, rows(ds)); // back row + the form's one report
        tap(ds, "全部客户");
        FormsSession.await("rows", () -> ds.getCurrentLevel() == 5, 10000);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void walksToRowsSearchesAndReturnsPicks() throws Exception {
        DataSourceActivity ds = open(5);
        toRows(ds);
        assertEquals(1 + 10, rows(ds)); // back row + the first page
        tap(ds, "华东电力");

        // Search opens a dialog with its own list; picks made there join those already made in the
        // main list.
        UserTouch.tap(ds.findViewById(R.id.btnSearch));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.dialog_tv)).setText("华南");
        UserTouch.tap(search.findViewById(R.id.btnSearch));
        ListView found = search.findViewById(R.id.data_list);
        // Waits for exactly two matches, counted without header and footer views as rows does.
        FormsSession.await("search", () -> found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 2, 10000);
        ComponentScreens.tapRow(found, "华南物流");
        UserTouch.tap(search.findViewById(R.id.btnConfirm));
        ComponentScreens.idle();

        UserTouch.tap(ds.findViewById(R.id.btnSubmit));
        Intent r = shadowOf(ds).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(ds).getResultCode());
        assertEquals("f", r.getStringExtra("formitem"));
        ArrayList<DataSourceListDataInfo> picked = (ArrayList<DataSourceListDataInfo>) r.getSerializableExtra("selected_datasource_infos");
        // Picks come back in the order they were made: the main-list row first, then the search
        // hit.
        assertEquals(2, picked.size());
        assertEquals("华东电力", picked.get(0).getFormtitle());
        assertEquals("华南物流", picked.get(1).getFormtitle());
    }

    /**
     * Each back press must drop exactly one level, even where the level reached holds one entry
     * that binding would otherwise open again. Calling bind after each press gives it that chance.
     */
    @Test
    public void backLeavesLevelsThatHoldOneEntry() throws Exception {
        DataSourceActivity ds = open(1);
        tap(ds, "客户管理");
        FormsSession.await("form list", () -> ds.getCurrentLevel() == 3, 10000);
        bind(ds);
        FormsSession.await("report list", () -> ds.getCurrentLevel() == 4, 10000);
        for (int level = 3; level >= 1; level--) {
            // onKeyDown is called directly with a back key-down event rather than pressing back on
            // the activity.
            ds.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            bind(ds);
            ComponentScreens.idle();
            assertEquals(level, ds.getCurrentLevel());
        }
        // At level 1 the two modules are counted with no back row.
        assertEquals(2, rows(ds));                      // both modules
    }

    @Test
    public void nextPageAppendsAndSingleChoiceReplaces() throws Exception {
        DataSourceActivity ds = open(1);
        toRows(ds);
        ds.setFifthLevel(401, 2); // what the list's load-more asks for
        // Page 2 is appended instead of replacing page 1: the 10 data rows become 12, after the
        // back row.
        FormsSession.await("page 2", () -> rows(ds) == 1 + 12, 10000);
        tap(ds, "华东电力");
        tap(ds, "西南制药");
        // With max 1, the second tap replaces the first pick.
        assertEquals(1, ds.getSelectedList().size());
        assertEquals("西南制药", ds.getSelectedList().get(0).getFormtitle());
    }
}
