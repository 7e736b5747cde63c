package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;

/** C10: the flow detail shows the chosen flow and links to its steps page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class FlowDetailActivityTest {

    @Test
    public void showsTheFlowAndOpensItsSteps() {
        CaseFlowInfo.ProcessInfo flow = new CaseFlowInfo().new ProcessInfo();
        flow.setName("请假审批");
        flow.setRemark("");
        flow.setWfversionid(88);
        Activity caller = ComponentScreens.caller();
        UIHelper.pushFlowDetailActivity(caller, flow);
        FlowDetailActivity detail = ComponentScreens.started(caller);

        assertEquals("请假审批", ((TextView) detail.findViewById(R.id.tvFlowName)).getText().toString());
        assertEquals(detail.getString(R.string.empty_describe), ((TextView) detail.findViewById(R.id.tvFlowContent)).getText().toString());
        detail.findViewById(R.id.tvProcessView).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("pagegetwfsteps?wid=88&"));
    }
}
