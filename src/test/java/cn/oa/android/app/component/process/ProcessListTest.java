package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.app.StartTestApp;

/** F4: the full next-node list (ProcessList, with the intent the step screen's "show all" builds) takes an undertaker for one of the nodes and returns the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class ProcessListTest {

    @Test
    public void nextNodeListReturnsTheChosenUndertaker() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 4; i++) {
            json.append(i > 1 ? "," : "").append("{\"nodeid\":\"").append(i).append("\",\"name\":\"会签").append(i)
                    .append("\",\"select_tag\":1,\"turn\":0,\"undertakers\":\"[{\\\"u\\\":\\\"50").append(i)
                    .append("\\\",\\\"udp\\\":\\\"50").append(i).append("_1_1\\\",\\\"uname\\\":\\\"人").append(i)
                    .append("\\\"},{\\\"u\\\":\\\"60").append(i).append("\\\",\\\"udp\\\":\\\"60").append(i)
                    .append("_1_1\\\",\\\"uname\\\":\\\"备").append(i).append("\\\"}]\"}");
        }
        ArrayList<NodeMain.EditTag> nodes = JSONUtils.fromJson(json.append("]").toString(),
                new TypeToken<ArrayList<NodeMain.EditTag>>() {
                }.getType());
        FormsSession session = FormsSession.start();
        UIHelper.goNextNodeListActivity(session.home, nodes, 1805);
        Activity lists = FormsSession.next(session.home);
        ComponentScreens.idle();
        ListView list = ComponentScreens.find(lists.getWindow().getDecorView(), ListView.class).get(0);
        int fourth = list.getHeaderViewsCount() + 3;
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        list.setSelection(fourth);
        ComponentScreens.idle();
        FormsSession.tap(list.getChildAt(fourth - list.getFirstVisiblePosition()).findViewById(R.id.layTaker));
        int asked = FormsSession.asked(lists);
        Activity chooser = FormsSession.next(lists);
        FormsSession.tapRow((ListView) chooser.findViewById(R.id.lvTaker), 1);
        FormsSession.tapText(chooser.getWindow().getDecorView(), "确定");
        // the screen hands the result to its list page over the event bus
        FormsSession.returnResult(lists, asked, chooser);
        ComponentScreens.idle();

        FormsSession.tapText(lists.getWindow().getDecorView(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(lists).getResultCode());
        ArrayList<?> back = (ArrayList<?>) shadowOf(lists).getResultIntent().getSerializableExtra("node_list");
        ArrayList<UnderTaker> chosen = JSONUtils.fromJson(((NodeMain.EditTag) back.get(3)).getUndertakers(),
                new TypeToken<ArrayList<UnderTaker>>() {
                }.getType());
        assertEquals(0, chosen.get(0).getSelect());
        assertEquals(1, chosen.get(1).getSelect());
        session.close();
    }
}
