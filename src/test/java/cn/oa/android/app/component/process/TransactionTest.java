package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.view.EditTagView;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppData;
import oa.components.ComponentsApi;

/**
 * A workflow step, from the intents the app builds for a case (the portal's workflow bridge, the detail form's approval entry):
 * the step screen loads the next node, refuses to hand on without an undertaker, takes one from the undertaker
 * chooser, and the case moves on; the history lists it; recall takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionTest {
    private FormsSession session;

    @Before
    public void setUp() throws Exception {
        session = FormsSession.start();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /** The case's step as a detail screen gets it (apigetwfinfo). */
    static FlowContent flowOf(long caseId) {
        AtomicReference<Object> out = new AtomicReference<>();
        ApiClient.getInstance().getFlowInfo(3101, caseId, 2028, caseId, new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t) {
                out.set(t);
            }

            @Override
            public void onSuccess(Object o) {
                out.set(o);
            }
        });
        FormsSession.await("flow info", () -> out.get() != null, 10000);
        assertTrue(String.valueOf(out.get()), out.get() instanceof FlowContent);
        return (FlowContent) out.get();
    }

    static Activity openStep(Activity caller, long caseId) {
        FlowContent flow = flowOf(caseId);
        UIHelper.goCaseTransactionActivity(caller, 557, flow.getActioninfo(), JSONUtils.toJson(flow), 0, 0, "周报", caseId,
                0, 3101, caseId, 2028, 557);
        Activity step = FormsSession.next(caller);
        View root = step.getWindow().getDecorView();
        FormsSession.await("step loaded", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty()
                || step.findViewById(R.id.btnRecall).isShown(), 10000);
        return step;
    }

    private Activity openNewCase() {
        UIHelper.goTransactionActivity(session.home, new AjaxParams(), "72", "请假流程", 3201, 0, 556, "请假单", "", 0, 0, 0, 0, 556, 2028, 0, null);
        Activity step = FormsSession.next(session.home);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        return step;
    }

    /** Taps a control of the step screen that opens a chooser, taps its row, and Android hands the answer back. */
    private static void choose(Activity step, View control, int row) {
        FormsSession.tap(control);
        int asked = FormsSession.asked(step);
        Activity chooser = FormsSession.next(step);
        FormsSession.tapRow((ListView) chooser.findViewById(R.id.lv), row);
        FormsSession.returnResult(step, asked, chooser);
    }

    @Test
    public void agreeToChosenUndertakerThenHistoryAndRecall() {
        Activity step = openStep(session.home, 401);
        View root = step.getWindow().getDecorView();

        // the next node has two possible undertakers and none chosen: not handed on
        FormsSession.tapText(root, "确定");
        assertFalse(step.isFinishing());
        assertEquals(1, session.forms.caseById(401).get("current").getAsInt());

        // the undertaker chooser returns its choice to the step screen
        EditTagView next = ComponentScreens.find(root, EditTagView.class).get(0);
        FormsSession.tap(next.findViewById(R.id.layTaker));
        int asked = FormsSession.asked(step);
        Activity chooser = FormsSession.next(step);
        ListView list = chooser.findViewById(R.id.lvTaker);
        assertEquals(2, list.getAdapter().getCount());
        FormsSession.tapRow(list, 1);
        FormsSession.tapText(chooser.getWindow().getDecorView(), "确定");
        FormsSession.returnResult(step, asked, chooser);
        assertEquals("赵六", ((TextView) next.findViewById(R.id.tvTaker)).getText().toString());

        ((TextView) step.findViewById(R.id.etText)).setText("同意，请总经理审批");
        FormsSession.tapText(root, "确定");
        assertEquals(TransactionActivityV3.RESULT_SUBMITTED, shadowOf(step).getResultCode());
        FormsSession.await("case handed on", () -> session.forms.caseById(401).get("current").getAsInt() == 2, 20000);
        JsonObject k = session.forms.caseById(401);
        assertEquals("[5004]", k.getAsJsonArray("nodes").get(2).getAsJsonObject().get("undertakers").toString());

        // the history lists the application and this step, at the time it was handled
        UIHelper.goApprovalDetail(session.home, 401, "");
        Activity history = FormsSession.next(session.home);
        View hroot = history.getWindow().getDecorView();
        FormsSession.await("history", () -> FormsSession.row(hroot, "同意同意，请总经理审批") != null, 10000);
        View mine = FormsSession.row(hroot, "同意同意，请总经理审批");
        assertNotNull(FormsSession.withText(mine, "张三"));
        String year = new java.text.SimpleDateFormat("yyyy").format(new java.util.Date());
        String time = ((TextView) mine.findViewById(R.id.time)).getText().toString();
        assertTrue("handled at " + time, mine.findViewById(R.id.time).isShown() && time.startsWith(year + "-"));
        assertNotNull(FormsSession.row(hroot, "李四"));

        // recall: the last handler takes the case back to their step
        Activity again = openStep(session.home, 401);
        FormsSession.await("recall offered", () -> again.findViewById(R.id.btnRecall).isShown(), 10000);
        FormsSession.tap(again.findViewById(R.id.btnRecall));
        FormsSession.await("recalled", again::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(1, session.forms.caseById(401).get("current").getAsInt());
    }

    /** Reject: the step to return to comes from the chooser and the case goes back there. */
    @Test
    public void rejectReturnsToTheChosenStep() {
        Activity step = openStep(session.home, 401);
        View root = step.getWindow().getDecorView();
        // a free node takes the step actions and pass rules of this node of the flow, chosen in the chooser
        FormsSession.tap(step.findViewById(R.id.sbAddNode));
        assertEquals("会签", ((TextView) step.findViewById(R.id.tvStepAction)).getText().toString());
        assertEquals("全部通过", ((TextView) step.findViewById(R.id.tvPassLimit)).getText().toString());
        assertNotNull(FormsSession.withText((View) step.findViewById(R.id.tvPassLimit).getParent(), "流转条件"));
        choose(step, step.findViewById(R.id.tvStepAction), 2);
        assertEquals("传阅", ((TextView) step.findViewById(R.id.tvStepAction)).getText().toString());
        choose(step, step.findViewById(R.id.tvPassLimit), 1);
        assertEquals("一人通过即可", ((TextView) step.findViewById(R.id.tvPassLimit)).getText().toString());
        FormsSession.tap(step.findViewById(R.id.sbAddNode));
        assertFalse("the return rows wait for a reject", step.findViewById(R.id.layOperationArea).isShown());
        FormsSession.tap(step.findViewById(R.id.sbDecision));
        assertTrue(step.findViewById(R.id.layOperationArea).isShown());

        choose(step, step.findViewById(R.id.tvBackToWhichStep), 0);
        assertEquals("退回至申请", ((TextView) step.findViewById(R.id.tvBackToWhichStep)).getText().toString());
        // the notify-way chooser's answer is taken too
        choose(step, step.findViewById(R.id.tvNotifyWay), 0);
        assertEquals("系统消息", ((TextView) step.findViewById(R.id.tvNotifyWay)).getText().toString());

        // a preset opinion (apigetdatalist) becomes the opinion text
        FormsSession.tap(step.findViewById(R.id.tvPreInstall));
        Dialog presets = ShadowDialog.getLatestDialog();
        FormsSession.await("preset opinions", () -> FormsSession.row(presets.getWindow().getDecorView(), "材料不全，请补充") != null, 10000);
        FormsSession.tap(FormsSession.row(presets.getWindow().getDecorView(), "材料不全，请补充"));
        assertEquals("材料不全，请补充", ((TextView) step.findViewById(R.id.etText)).getText().toString());
        FormsSession.tapText(root, "确定");
        FormsSession.await("case returned", () -> session.forms.caseById(401).get("current").getAsInt() == 0, 20000);
        JsonObject last = session.forms.caseById(401).getAsJsonArray("history").get(1).getAsJsonObject();
        assertEquals("不同意", last.get("attitudetxt").getAsString());
        assertEquals("材料不全，请补充", last.get("remark").getAsString());
    }

    /** A step's hand signature and attached file are uploaded first and sent with it; the history shows them. */
    @Test
    public void signatureAndFileGoWithTheStep() throws Exception {
        ComponentsApi files = new ComponentsApi(session.server);
        files.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity step = openStep(session.home, 401);
        View root = step.getWindow().getDecorView();
        FormsSession.tap(step.findViewById(R.id.sbDecision));
        choose(step, step.findViewById(R.id.tvBackToWhichStep), 0);

        // the hand signature is drawn on the sign screen and saved there
        FormsSession.tap(step.findViewById(R.id.tvHandWrite));
        int asked = FormsSession.asked(step);
        Activity signing = FormsSession.next(step);
        View pad = signing.findViewById(R.id.signature_pad);
        UserTouch.press(pad, 300);
        FormsSession.tap(signing.findViewById(R.id.btnSure));
        FormsSession.await("signature saved", signing::isFinishing, 10000);
        String signed = new File(shadowOf(signing).getResultIntent().getStringExtra("sign_path")).getName();
        FormsSession.returnResult(step, asked, signing);
        // a file from the download folder (the device has its storage card in), picked in the file browser that
        // the attachment block's 文件 item opens
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File doc = new File(AppData.PATH_DOWNLOAD, "材料.txt");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "补充材料".getBytes(StandardCharsets.UTF_8));
        FormsSession.tap(step.findViewById(R.id.attLay).findViewById(R.id.tvAdd));
        Dialog choice = ShadowDialog.getLatestDialog();
        FormsSession.tapText(choice.getWindow().getDecorView(), "文件");
        int askedFile = FormsSession.asked(step);
        Activity browser = FormsSession.next(step);
        View broot = browser.getWindow().getDecorView();
        FormsSession.await("files listed", () -> FormsSession.row(broot, "材料.txt") != null, 10000);
        FormsSession.tap(FormsSession.row(broot, "材料.txt"));
        FormsSession.tap(browser.findViewById(R.id.tvText));
        FormsSession.returnResult(step, askedFile, browser);

        FormsSession.tapText(root, "确定");
        FormsSession.await("case returned", () -> session.forms.caseById(401).get("current").getAsInt() == 0, 20000);
        JsonObject last = session.forms.caseById(401).getAsJsonArray("history").get(1).getAsJsonObject();
        assertEquals(signed, files.files.get(Long.valueOf(last.get("signpath").getAsString())).filename);
        assertEquals("材料.txt", files.files.get(Long.valueOf(last.get("attid").getAsString())).filename);

        // the history row shows the signature the step was given
        UIHelper.goApprovalDetail(session.home, 401, "");
        Activity history = FormsSession.next(session.home);
        View hroot = history.getWindow().getDecorView();
        FormsSession.await("history", () -> FormsSession.row(hroot, "不同意") != null, 10000);
        ImageView signature = FormsSession.row(hroot, "不同意").findViewById(R.id.signature);
        assertTrue(signature.isShown());
        FormsSession.await("signature image", () -> signature.getDrawable() != null, 10000);
        // and the file with its name and size
        assertNotNull(FormsSession.withText(FormsSession.row(hroot, "不同意"), "材料.txt"));
        assertNotNull(FormsSession.withText(FormsSession.row(hroot, "不同意"), "12.00B"));
        // read only: nothing to add and no file to delete there
        assertNull(FormsSession.withText(FormsSession.row(hroot, "不同意"), "继续添加"));
        assertFalse(FormsSession.row(hroot, "不同意").findViewById(R.id.iv_file_delete).isShown());
    }

    /** A new case: the flow's first step (apigetwfinfo, getcaseparam), then the record and case saved together (wfdata). */
    @Test
    public void newCaseIsSavedWithItsFlow() {
        AjaxParams form = new AjaxParams();
        form.put("formData", "{\"reason\":\"年假\"}");
        UIHelper.goTransactionActivity(session.home, form, "72", "请假流程", 3201, 0, 556, "请假单", "", 0, 0, 0, 0, 556, 2028, 0, null);
        Activity step = FormsSession.next(session.home);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        assertFalse("a new case has no agree/reject choice", step.findViewById(R.id.layAttitude).isShown());
        assertFalse("nor its return rows", step.findViewById(R.id.layOperationArea).isShown());
        assertEquals("李四", ((TextView) ComponentScreens.find(root, EditTagView.class).get(0).findViewById(R.id.tvTaker))
                .getText().toString());

        FormsSession.tapText(root, "确定");
        assertEquals(TransactionActivityV3.RESULT_SUBMITTED, shadowOf(step).getResultCode());
        FormsSession.await("case started", () -> session.forms.cases().size() == 2, 20000);
        JsonObject k = session.forms.cases().get(1);
        assertEquals(1, k.get("current").getAsInt());
        assertEquals("提交", k.getAsJsonArray("history").get(0).getAsJsonObject().get("attitudetxt").getAsString());
        JsonObject rec = session.forms.records.get(k.get("objid").getAsLong());
        assertEquals("年假", rec.getAsJsonObject("fields").get("reason").getAsString());
    }

    /** Time limits of the next nodes: once switched on, a reminder after the deadline is refused; the time picked is sent. */
    @Test
    public void timeLimitIsCheckedAndSent() {
        Activity step = openNewCase();
        View root = step.getWindow().getDecorView();
        FormsSession.tap(step.findViewById(R.id.limitTurnHead).findViewById(R.id.sb));
        FormsSession.tapText(root, "确定");
        assertEquals("[部门审批]定时提醒时间不能大于办理截止时间", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());

        FormsSession.tap(step.findViewById(R.id.layRemind));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 10);
        FormsSession.tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 0);
        FormsSession.tap(time.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2030-01-10 09:00", ((TextView) step.findViewById(R.id.tvRemindTime)).getText().toString());

        FormsSession.tapText(root, "确定");
        FormsSession.await("case started", () -> session.forms.cases().size() == 2, 20000);
        JsonObject limit = JsonParser.parseString(session.forms.cases().get(1).getAsJsonArray("history").get(0).getAsJsonObject()
                .get("node_limit_turn").getAsString()).getAsJsonObject();
        assertEquals(1, limit.get("open").getAsInt());
        assertEquals("2030-01-10 09:00", limit.getAsJsonArray("list").get(0).getAsJsonObject().get("remindtimelimit").getAsString());
    }

    /** With limits for more than one node, "show all" lists every node's limit times as the step screen keeps them, and each opens the time dialog. */
    @Test
    public void limitListShowsEveryNodesTimes() {
        Activity step = openNewCase();
        FormsSession.tap(step.findViewById(R.id.limitTurnHead).findViewById(R.id.sb));
        FormsSession.tap(step.findViewById(R.id.tvAllLimitTurn));
        Activity limits = FormsSession.next(step);
        View root = limits.getWindow().getDecorView();
        FormsSession.await("limit rows", () -> FormsSession.row(root, "[总经理审批]") != null, 10000);
        View row = FormsSession.row(root, "[总经理审批]");
        // a time opens the time dialog; its hour wheel turned by the finger, 确定 hands the new time back
        FormsSession.tap(row.findViewById(R.id.layDeadLine));
        Dialog time = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = ComponentScreens.find(time.getWindow().getDecorView(), NumberPicker.class);
        NumberPicker hour = wheels.get(5);
        assertEquals(18, hour.getValue());
        UserTouch.drag(hour);
        assertTrue("the wheel turned: " + hour.getValue(), hour.getValue() != 18);
        FormsSession.tapText(time.getWindow().getDecorView(), "确定");
        assertFalse(time.isShowing());
        assertEquals(String.format("2030-01-12 %02d:00", hour.getValue()),
                ((TextView) row.findViewById(R.id.tvDeadLineTime)).getText().toString());
        assertEquals("2030-01-12 09:00", ((TextView) row.findViewById(R.id.tvRemindTime)).getText().toString());
    }
}
