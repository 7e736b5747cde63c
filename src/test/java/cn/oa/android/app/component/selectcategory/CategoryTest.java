package cn.oa.android.app.component.selectcategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePeopleTest;
import cn.oa.android.app.component.selectcategory.ui.AddCategoryActivity;
import cn.oa.android.app.component.selectcategory.ui.CategoryActivity;
import cn.oa.android.app.component.selectcategory.ui.MeetingPlaceActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ParamInfo;
import oa.components.ComponentsApi;

/** C4: the category picker walks the cached option tree and returns the picks; a new category is added on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class CategoryTest {

    @Before
    public void seed() {
        ChoosePeopleTest.seedAddressBook(); // user 1 of enterprise 100
        // the options of item "kind" of form 301 as a fetch caches them: 1 办公用品 (11 纸张, 12 笔), 2 设备
        String[][] rows = {{"1", "办公用品", "0", "0"}, {"2", "设备", "0", "0"}, {"11", "纸张", "1", "1"}, {"12", "笔", "1", "1"}};
        for (int i = 0; i < rows.length; i++) {
            ParamInfo p = new ParamInfo();
            p.setCid(i + 1); p.setParamid(rows[i][0]); p.setName(rows[i][1]); p.setParentid(rows[i][2]);
            p.setLevel(Integer.parseInt(rows[i][3])); p.setSort(i); p.setModuleid(2015); p.setFormid(301);
            p.setItemname("kind"); p.setEntid(100); p.setUserid(1); p.setState(1101);
            AppContextBase.getInstance().getDaoSession().getParamInfoDao().insertOrReplace(p);
        }
    }

    private static void tapRow(ListView lv, String name) {
        for (int i = 0; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                lv.performItemClick(row, i, i);
                ComponentScreens.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private CategoryActivity open(int max) {
        Activity caller = ComponentScreens.caller();
        UIHelper.startSelectCategoryActivity(caller, "f", max, 2015, 301, "kind", "", false, 0, false, 4);
        CategoryActivity c = ComponentScreens.started(caller);
        ListView lv = (ListView) c.findViewById(R.id.exlv);
        FormsSession.await("options", () -> lv.getCount() == 2, 10000);
        return c;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void walksTheTreeAndReturnsPicks() {
        CategoryActivity c = open(5);
        ListView lv = (ListView) c.findViewById(R.id.exlv);
        tapRow(lv, "办公用品");          // a parent opens its children under a back row
        assertEquals(3, lv.getCount());
        tapRow(lv, "纸张");
        tapRow(lv, "笔");
        c.findViewById(R.id.btnSubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        ArrayList<ParamInfo> picked = (ArrayList<ParamInfo>) shadowOf(c).getResultIntent().getSerializableExtra("paramInfos");
        assertEquals(2, picked.size());
        assertEquals("11", picked.get(0).getParamid());
        assertEquals("f", shadowOf(c).getResultIntent().getStringExtra("formitem"));
    }

    @Test
    public void singleChoiceReplacesThePick() {
        CategoryActivity c = open(1);
        ListView lv = (ListView) c.findViewById(R.id.exlv);
        tapRow(lv, "设备");
        tapRow(lv, "办公用品");
        tapRow(lv, "笔");
        assertEquals(1, c.getSelectedParamInfos().size());
        assertEquals("12", c.getSelectedParamInfos().get(0).getParamid());
    }

    @Test
    public void addCategorySendsTheNewOption() throws Exception {
        FormsSession session = new FormsSession();
        try {
            ComponentsApi api = new ComponentsApi(session.server);
            api.register();
            Activity caller = ComponentScreens.caller();
            UIHelper.statrAddCategoryActivity(caller, 2015, 301, "kind☉child", 0, 1103);
            AddCategoryActivity add = ComponentScreens.started(caller);
            FormsSession.await("form", () -> find(add.getWindow().getDecorView(), "paramname") != null, 10000);
            ((EditText) find(add.getWindow().getDecorView(), "paramname")).setText("打印机");
            add.getSaveButton().performClick();
            FormsSession.await("saved", add::isFinishing, 20000);
            assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
            assertEquals(1, api.categories.size());
            JsonObject o = api.categories.get(0);
            assertEquals("打印机", o.get("paramname").getAsString());
            assertEquals("kind", o.get("itemname").getAsString());
            assertTrue(o.get("formid").getAsString().equals("301"));
        } finally {
            session.close();
        }
    }

    @Test
    public void meetingPlaceAddsAVenueOnlyWithAName() throws Exception {
        FormsSession session = new FormsSession();
        try {
            ComponentsApi api = new ComponentsApi(session.server);
            api.register();
            Activity caller = ComponentScreens.caller();
            UIHelper.startSelectMettingPlaceActivity(caller, "place", 1, 2017, 0, "place", "", "", "{\"canenter\":1}", 6);
            MeetingPlaceActivity m = ComponentScreens.started(caller);
            ComponentScreens.idle();
            for (String name : new String[]{"", "三楼会议室"}) {
                m.getTitleBar().findViewById(R.id.btnRightAdd).performClick();
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) d.findViewById(R.id.etTitle)).setText(name);
                ((EditText) d.findViewById(R.id.etPhone)).setText("8001");
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                ComponentScreens.idle();
            }
            FormsSession.await("venue", () -> !api.venues.isEmpty(), 10000);
            assertEquals(1, api.venues.size());
            assertEquals("三楼会议室", api.venues.get(0).get("title").getAsString());
            assertEquals("8001", api.venues.get(0).get("phone").getAsString());
        } finally {
            session.close();
        }
    }

    private static View find(View v, String key) {
        if (key.equals(v.getTag(R.id.key))) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }
}
