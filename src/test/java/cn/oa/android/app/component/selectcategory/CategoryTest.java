/*
 * Drives the category and meeting-place pickers end to end, logging in as one user at the start of
 * each test. Each test opens a picker from the home activity through UIHelper and waits for its
 * list. It then taps rows and title-bar buttons, and finally reads the result code and the
 * serialized ParamInfo list from the picker's result intent. Two private helpers walk the view
 * tree: one collects the visible title-bar buttons, the other finds a shown field by its R.id.key
 * tag.
 */
package cn.oa.android.app.component.selectcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.selectcategory.ui.AddCategoryActivity;
import cn.oa.android.app.component.selectcategory.ui.CategoryActivity;
import cn.oa.android.app.component.selectcategory.ui.MeetingPlaceActivity;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ParamInfo;

/**
 * The category picker shows the options of form 3103's item "kind" as fetched from the server,
 * a category added there comes back in it, and the meeting-place picker lists a venue added from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = StartTestApp.class)
public class CategoryTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void addedCategoryComesBackAndPicksWalkTheTree() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        // The form item "f" passed here is the value the result intent carries back, as checked at
        // the end of the test.
        UIHelper.startSelectCategoryActivity(home, "f", 5, 2017, 3103, "kind", "", true, 0, false, 4);
        CategoryActivity picker = ComponentScreens.started(home);
        ListView lv = ComponentScreens.list(picker, 2);
        // Two top-level rows before the add; saving the new category must raise this to 3.
        assertEquals(2, lv.getCount());

        // a new category, saved on the server, is in the list the picker fetches again
        UserTouch.tap(titleButtons(picker).get(titleButtons(picker).size() - 1));
        // The request code is kept so that handBack below can pair the add screen's result with
        // the request the picker made.
        int request = shadowOf(picker).peekNextStartedActivityForResult().requestCode;
        AddCategoryActivity add = ComponentScreens.started(picker);
        // The form's fields may not exist yet, so the test polls for up to 10 seconds for a shown
        // view tagged paramname before typing into it.
        assertTrue("form", StartHost.await(() -> field(add.getWindow().getDecorView(), "paramname") != null, 10000));
        ((EditText) field(add.getWindow().getDecorView(), "paramname")).setText("耗材");
        UserTouch.tap(add.getSaveButton());
        // The save is taken as done once the add screen starts finishing; 15 seconds allows for
        // the server round trip.
        assertTrue("saved", StartHost.await(add::isFinishing, 15000));
        ComponentScreens.handBack(picker, request, add);
        // lv is the ListView read before the add, so its count reaching 3 shows the picker
        // refilled the same list.
        assertTrue("added category listed", StartHost.await(() -> lv.getCount() == 3, 15000));

        ComponentScreens.tapRow(lv, "办公用品");          // a parent opens its children under a back row
        // The back row plus the parent's two children.
        assertEquals(3, lv.getCount());
        ComponentScreens.tapRow(lv, "纸张");
        // Two children are picked, so the result below holds both, with paramid 11 first.
        ComponentScreens.tapRow(lv, "笔");
        UserTouch.tap(picker.findViewById(R.id.btnSubmit));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // This unchecked cast of the serialized extra is why the method suppresses that warning.
        ArrayList<ParamInfo> picked = (ArrayList<ParamInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("paramInfos");
        assertEquals(2, picked.size());
        assertEquals("11", picked.get(0).getParamid());
        assertEquals("f", shadowOf(picker).getResultIntent().getStringExtra("formitem"));
    }

    /**
     * Uses the shorter UIHelper overload. After select-all inside a parent, the result holds just
     * its two children, ids 11 then 12, in list order.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void selectAllUnderAParentPicksItsChildrenOnly() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startSelectCategoryActivity(home, "f", 5, 2002, 3103, "kind", 4);   // a case's form
        CategoryActivity picker = ComponentScreens.started(home);
        ListView lv = ComponentScreens.list(picker, 2);
        ComponentScreens.tapRow(lv, "办公用品");
        assertEquals(3, lv.getCount());                 // the back row and two children
        UserTouch.tap(picker.findViewById(R.id.btnSelectedAll));
        UserTouch.tap(picker.findViewById(R.id.btnSubmit));
        ArrayList<ParamInfo> picked = (ArrayList<ParamInfo>) shadowOf(picker).getResultIntent().getSerializableExtra("paramInfos");
        assertEquals(2, picked.size());
        assertEquals("11", picked.get(0).getParamid());
        assertEquals("12", picked.get(1).getParamid());
    }

    /**
     * Adds a venue twice through the add dialog: first with an empty name, which must be refused
     * with the not-empty toast, then with a real name. The accepted venue is then picked from the
     * list.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void addedVenueIsListedAndPicked() throws Exception {
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.startSelectMettingPlaceActivity(home, "place", 1, 2017, 3103, "place", "", "", "{\"canenter\":1}", 6);
        MeetingPlaceActivity places = ComponentScreens.started(home);
        // The empty name goes first, so the refusal is checked before any venue is added.
        for (String name : new String[]{"", "三楼会议室"}) {
            UserTouch.tap(places.getTitleBar().findViewById(R.id.btnRightAdd));
            // The dialog opened by the add button is read back as the latest AlertDialog
            // Robolectric recorded.
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) d.findViewById(R.id.etTitle)).setText(name);
            ((EditText) d.findViewById(R.id.etPhone)).setText("8001");
            UserTouch.tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
            // Runs the posted main-thread work, so the toast or the list update exists before it
            // is checked.
            ShadowLooper.idleMainLooper();
            if (name.isEmpty()) {
                assertEquals(places.getString(R.string.venue_not_empty), ShadowToast.getTextOfLatestToast());
            }
        }
        ListView lv = ComponentScreens.list(places, 1);
        // Tapping the row alone finishes the picker with RESULT_OK; no submit button is tapped
        // here.
        ComponentScreens.tapRow(lv, "三楼会议室");
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        ArrayList<ParamInfo> picked = (ArrayList<ParamInfo>) shadowOf(places).getResultIntent().getSerializableExtra("paramInfos");
        assertEquals("三楼会议室", picked.get(0).getName());
    }

    /**
     * The add button is taken as the last entry of this list, so hidden buttons must be left out
     * or that index would point at another button.
     */
    private static List<Button> titleButtons(ActivityBase a) {
        List<Button> out = new ArrayList<>();
        for (Button b : ComponentScreens.find(a.getTitleBar(), Button.class)) {
            if (b.isShown()) out.add(b);
        }
        return out;
    }

    /**
     * Depth-first search for the first shown view whose R.id.key tag equals key. It returns null
     * when none matches, which the await above treats as not ready yet.
     */
    private static View field(View v, String key) {
        if (key.equals(v.getTag(R.id.key)) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = field(((android.view.ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }
}
