package cn.oa.android.app.component.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
import cn.oa.android.app.StartTestApp;

/** The general list shows the members, or the departments, whose ids it is given, from the address book home synced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class GeneralListTest {

    private static String names(Activity caller, ArrayList<Long> ids, String type) {
        UIHelper.goGeneralList(caller, ids, type);
        Activity a = FormsSession.next(caller);
        ListView list = ComponentScreens.find(a.getWindow().getDecorView(), ListView.class).get(0);
        FormsSession.await("list", () -> list.getChildCount() > 0, 5000);
        // the list alone: the chooser's select-all bar (返回, 确定) and submit stay hidden
        assertNull(FormsSession.withText(a.getWindow().getDecorView(), "确定"));
        // the rows on screen, with the names they show
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && name.isShown() && name.getHeight() > 0) {
                out.append(out.length() > 0 ? "," : "").append(name.getText());
            }
        }
        return out.toString();
    }

    @Test
    public void membersOrDepartmentsGiven() throws Exception {
        FormsSession session = FormsSession.start();
        assertEquals("王五,张三", names(session.home, new ArrayList<>(Arrays.asList(5001L, 5003L)), "u"));
        assertEquals("研发部", names(session.home, new ArrayList<>(Arrays.asList(11L)), "d"));
        session.close();
    }
}
