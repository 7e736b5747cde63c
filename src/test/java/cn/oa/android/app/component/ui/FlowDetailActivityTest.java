/*
 * Opens the create-form screen for module 2017 inside a forms session and waits for the flow
 * chooser to appear. It then taps the flow-detail label in the chooser's third child row. The
 * detail screen must show the flow name 会签流程 and the empty-description text. Tapping its process
 * view must start a web page whose url asks for the steps of wid 73. Native graphics mode is set
 * for the class, and the session is closed after the test.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.CreateFormTest;
import cn.oa.android.app.component.createform.ui.SelectFlowsLay;

/** A flow's 流程详情 in the form's flow chooser shows that flow and links to its steps page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowDetailActivityTest {
    private FormsSession session;

    /**
     * Closes the session the test opened, so the next test does not run inside it.
     */
    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void showsTheFlowAndOpensItsSteps() throws Exception {
        session = FormsSession.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateFormTest.TaskCreateActivity.class).putExtra("moduleid", 2017L);
        // setup runs create, start and resume, and visible attaches the window, so the decor view
        // has children to search.
        Activity form = Robolectric.buildActivity(CreateFormTest.TaskCreateActivity.class, intent).setup().visible().get();
        View root = form.getWindow().getDecorView();
        FormsSession.await("flow chooser", () -> !ComponentScreens.find(root, SelectFlowsLay.class).isEmpty(), 10000);
        // Child 2 of the first chooser is the row whose detail link is tapped. That row is then
        // searched for the flow_detail text rather than for a view id.
        View row = ComponentScreens.find(root, SelectFlowsLay.class).get(0).getChildAt(2);
        FormsSession.tapText(row, form.getString(R.string.flow_detail));
        FlowDetailActivity detail = ComponentScreens.started(form);

        assertEquals("会签流程", ((TextView) detail.findViewById(R.id.tvFlowName)).getText().toString());
        assertEquals(detail.getString(R.string.empty_describe), ((TextView) detail.findViewById(R.id.tvFlowContent)).getText().toString());
        UserTouch.tap(detail.findViewById(R.id.tvProcessView));
        Intent web = shadowOf(detail).getNextStartedActivity();
        // The url is checked by substring, so only the path and the wid=73 query matter. The
        // message shows the full url on failure.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("pagegetwfsteps?wid=73&"));
    }
}
