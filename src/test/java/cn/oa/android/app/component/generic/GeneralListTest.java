package cn.oa.android.app.component.generic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.ChoosePeopleTest;
import cn.oa.android.support.app.FoundationTestApp;

/** F8: the general list shows the members, or the departments, whose ids it is given, from the local address book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class GeneralListTest {

    private static String names(Activity caller, ArrayList<Long> ids, String type) {
        UIHelper.goGeneralList(caller, ids, type);
        Activity a = ComponentScreens.started(caller);
        FormsSession.await("list", () -> ComponentScreens.find(a.getWindow().getDecorView(), ListView.class).get(0).getAdapter() != null, 5000);
        ListView list = ComponentScreens.find(a.getWindow().getDecorView(), ListView.class).get(0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.tvName);
            out.append(out.length() > 0 ? "," : "").append(name.getText());
        }
        return out.toString();
    }

    @Test
    public void membersOrDepartmentsGiven() {
        FormsSession.resetModels();
        ChoosePeopleTest.seedAddressBook();
        Activity caller = ComponentScreens.caller();
        assertEquals("王五,张三", names(caller, new ArrayList<>(Arrays.asList(1L, 3L)), "u"));
        assertEquals("研发部", names(caller, new ArrayList<>(Arrays.asList(10L)), "d"));
    }
}
