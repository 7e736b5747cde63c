package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.view.EditTagView;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.util.JSONUtils;

/**
 * A step with more than three next nodes shows three and "show all"; the full list (ProcessList) takes an
 * undertaker for the fourth node and hands the list back to the step screen. A free first node may add a step,
 * which the case goes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProcessListTest {
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    /** A new case of the flow, opened as the module's list opens it, once its next steps are listed. */
    private Activity newCase(String wfid, String flowName, long formid, String formName) throws Exception {
        UIHelper.goTransactionActivity(session.home, new AjaxParams(), wfid, flowName, formid, 0, 556, formName, "", 0, 0, 0, 0, 556, 2028, 0, null);
        Activity step = FormsSession.next(session.home);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next nodes", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        return step;
    }

    @Test
    public void nextNodeListReturnsTheChosenUndertaker() throws Exception {
        session = FormsSession.start();
        Activity step = newCase("73", "会签流程", 3202, "会签单");
        View root = step.getWindow().getDecorView();
        assertEquals(3, ComponentScreens.find(root, EditTagView.class).size());

        FormsSession.tap(step.findViewById(R.id.tvAllNextNode));
        int askedList = FormsSession.asked(step);
        Activity lists = FormsSession.next(step);
        ListView list = ComponentScreens.find(lists.getWindow().getDecorView(), ListView.class).get(0);
        FormsSession.await("four node rows", () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4, 10000);
        int fourth = list.getHeaderViewsCount() + 3;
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
        FormsSession.returnResult(step, askedList, lists);
    }

    /**
     * A new case whose first node is free offers 添加步骤, which opens the step's settings; a fixed first node does not.
     * The step added (its name, an undertaker from the member picker) is where the case goes: its undertaker holds it.
     */
    @Test
    public void freeFirstNodeAddsAStepItsUndertakerHolds() throws Exception {
        session = FormsSession.start();
        Activity fixed = newCase("72", "请假流程", 3201, "请假单");
        assertNull(FormsSession.withText(fixed.getWindow().getDecorView(), "添加步骤"));

        Activity step = newCase("73", "会签流程", 3202, "会签单");
        View root = step.getWindow().getDecorView();
        assertNotNull(FormsSession.withText(root, "添加步骤"));
        FormsSession.tap(step.findViewById(R.id.sbAddNode));
        assertTrue(step.findViewById(R.id.etNodeName).isShown());
        assertEquals("自由节点", ((TextView) step.findViewById(R.id.tvNodeType)).getText().toString());
        ((TextView) step.findViewById(R.id.etNodeName)).setText("财务复核");
        FormsSession.tap(step.findViewById(R.id.tvUnderTaker));
        int asked = FormsSession.asked(step);
        Activity picker = FormsSession.next(step);
        ComponentScreens.tapRow(ComponentScreens.list(picker, 4), "王五");
        FormsSession.tap(picker.findViewById(R.id.btnConfirm));
        FormsSession.returnResult(step, asked, picker);
        FormsSession.tapText(root, "确定");
        FormsSession.await("case started", () -> session.forms.cases().size() == 2, 20000);

        // 王五 logs in: the case waits for him at the added step
        session.loginAs("wangwu", "ww123456");
        FlowContent flow = TransactionTest.flowOf(session.forms.cases().get(1).get("caseid").getAsLong());
        assertEquals("1", flow.getOpstate());
        assertEquals("财务复核", JsonParser.parseString(flow.getActioninfo()).getAsJsonObject().get("name").getAsString());
    }
}
