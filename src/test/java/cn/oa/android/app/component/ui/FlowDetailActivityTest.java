package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;

/** C10: the flow detail shows the chosen flow and links to its steps page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class FlowDetailActivityTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void showsTheFlowAndOpensItsSteps() throws Exception {
        CaseFlowInfo.ProcessInfo flow = new CaseFlowInfo().new ProcessInfo();
        flow.setName("请假审批");
        flow.setRemark("");
        flow.setWfversionid(88);
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        UIHelper.pushFlowDetailActivity(caller, flow);
        FlowDetailActivity detail = ComponentScreens.started(caller);

        assertEquals("请假审批", ((TextView) detail.findViewById(R.id.tvFlowName)).getText().toString());
        assertEquals(detail.getString(R.string.empty_describe), ((TextView) detail.findViewById(R.id.tvFlowContent)).getText().toString());
        UserTouch.tap(detail.findViewById(R.id.tvProcessView));
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("pagegetwfsteps?wid=88&"));
    }
}
