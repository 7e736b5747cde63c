package cn.oa.android.app.component.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.view.EditTagView;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;
import oa.components.ComponentsApi;

/**
 * F3 (existing case): the step screen loads the next node, refuses to hand on without an undertaker, takes one
 * from the undertaker chooser (F4), and the case moves on; F6 lists it in the history; recall takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class TransactionTest {
    private FormsSession session;

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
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
        return ComponentScreens.started(caller);
    }

    /** The result as another screen gets it: through a parcel, not the chooser's own objects. */
    static Intent parcelled(Intent data) {
        Parcel p = Parcel.obtain();
        data.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    @Test
    public void agreeToChosenUndertakerThenHistoryAndRecall() {
        Activity caller = ComponentScreens.caller();
        Activity step = openStep(caller, 401);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);

        // the next node has two possible undertakers and none chosen: not handed on
        FormsSession.withText(root, "确定").performClick();
        ComponentScreens.idle();
        assertFalse(step.isFinishing());
        assertEquals(1, session.forms.caseById(401).get("current").getAsInt());

        // F4: the undertaker chooser returns its choice to the step screen
        EditTagView next = ComponentScreens.find(root, EditTagView.class).get(0);
        next.findViewById(R.id.layTaker).performClick();
        int asked = shadowOf(step).peekNextStartedActivityForResult().requestCode;
        Activity chooser = ComponentScreens.started(step);
        ListView list = chooser.findViewById(R.id.lvTaker);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        FormsSession.withText(chooser.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        ((TransactionActivityV3) step).onActivityResult(asked, Activity.RESULT_OK, parcelled(shadowOf(chooser).getResultIntent()));
        assertEquals("赵六", ((TextView) next.findViewById(R.id.tvTaker)).getText().toString());

        ((TextView) step.findViewById(R.id.etText)).setText("同意，请总经理审批");
        FormsSession.withText(root, "确定").performClick();
        assertEquals(TransactionActivityV3.RESULT_SUBMITTED, shadowOf(step).getResultCode());
        FormsSession.await("case handed on", () -> session.forms.caseById(401).get("current").getAsInt() == 2, 20000);
        JsonObject k = session.forms.caseById(401);
        assertEquals("[5004]", k.getAsJsonArray("nodes").get(2).getAsJsonObject().get("undertakers").toString());

        // F6: the history lists the application and this step
        UIHelper.goApprovalDetail(caller, 401, "");
        Activity history = ComponentScreens.started(caller);
        View hroot = history.getWindow().getDecorView();
        FormsSession.await("history", () -> FormsSession.withText(hroot, "同意同意，请总经理审批") != null, 10000);
        assertNotNull(FormsSession.withText(hroot, "李四"));
        assertNotNull(FormsSession.withText(hroot, "张三"));

        // recall: the last handler takes the case back to their step
        Activity again = openStep(caller, 401);
        FormsSession.await("recall offered", () -> again.findViewById(R.id.btnRecall).isShown(), 10000);
        again.findViewById(R.id.btnRecall).performClick();
        FormsSession.await("recalled", again::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals(1, session.forms.caseById(401).get("current").getAsInt());
    }

    /** Opens a TransactionChoose list from the step screen, picks a row, and hands the answer back (F4). */
    private static void choose(Activity step, int viewId, int row) {
        step.findViewById(viewId).performClick();
        int asked = shadowOf(step).peekNextStartedActivityForResult().requestCode;
        Activity chooser = ComponentScreens.started(step);
        ListView list = chooser.findViewById(R.id.lv);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ((TransactionActivityV3) step).onActivityResult(asked, shadowOf(chooser).getResultCode(),
                parcelled(shadowOf(chooser).getResultIntent()));
    }

    /** Reject: the step to return to comes from the chooser (F4) and the case goes back there. */
    @Test
    public void rejectReturnsToTheChosenStep() {
        Activity caller = ComponentScreens.caller();
        Activity step = openStep(caller, 401);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        ((CompoundButton) step.findViewById(R.id.sbDecision)).setChecked(false);
        assertTrue(step.findViewById(R.id.layOperationArea).isShown());

        choose(step, R.id.tvBackToWhichStep, 0);
        assertEquals("退回至申请", ((TextView) step.findViewById(R.id.tvBackToWhichStep)).getText().toString());
        // the notify-way chooser's answer is taken too
        choose(step, R.id.tvNotifyWay, 0);
        assertEquals("系统消息", ((TextView) step.findViewById(R.id.tvNotifyWay)).getText().toString());

        // a preset opinion (apigetdatalist) becomes the opinion text
        step.findViewById(R.id.tvPreInstall).performClick();
        Dialog presets = ShadowDialog.getLatestDialog();
        FormsSession.await("preset opinions", () -> FormsSession.withText(presets.getWindow().getDecorView(), "材料不全，请补充") != null, 10000);
        ListView opinions = ComponentScreens.find(presets.getWindow().getDecorView(), ListView.class).get(0);
        int row = opinions.getHeaderViewsCount() + 2;
        opinions.performItemClick(opinions.getAdapter().getView(row, null, opinions), row, row);
        ComponentScreens.idle();
        assertEquals("材料不全，请补充", ((TextView) step.findViewById(R.id.etText)).getText().toString());
        FormsSession.withText(root, "确定").performClick();
        FormsSession.await("case returned", () -> session.forms.caseById(401).get("current").getAsInt() == 0, 20000);
        JsonObject last = session.forms.caseById(401).getAsJsonArray("history").get(1).getAsJsonObject();
        assertEquals("不同意", last.get("attitudetxt").getAsString());
        assertEquals("材料不全，请补充", last.get("remark").getAsString());
    }

    /** A step's hand signature and attached file are uploaded first and sent with it (signpath, attid). */
    @Test
    public void signatureAndFileGoWithTheStep() throws Exception {
        ComponentsApi files = new ComponentsApi(session.server);
        files.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity step = openStep(ComponentScreens.caller(), 401);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        ((CompoundButton) step.findViewById(R.id.sbDecision)).setChecked(false);
        choose(step, R.id.tvBackToWhichStep, 0);

        File sign = new File(step.getFilesDir(), "sign.png");
        try (FileOutputStream out = new FileOutputStream(sign)) {
            Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step.findViewById(R.id.tvHandWrite).performClick();
        shadowOf(step).receiveResult(shadowOf(step).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("sign_path", sign.getPath()));
        File doc = new File(step.getFilesDir(), "材料.txt");
        Files.write(doc.toPath(), "补充材料".getBytes(StandardCharsets.UTF_8));
        ((TransactionActivityV3) step).onActivityResult(OnPhotoClickListener.REQUEST_FILE, Activity.RESULT_OK,
                new Intent().putExtra("path", doc.getPath()));

        FormsSession.withText(root, "确定").performClick();
        FormsSession.await("case returned", () -> session.forms.caseById(401).get("current").getAsInt() == 0, 20000);
        JsonObject last = session.forms.caseById(401).getAsJsonArray("history").get(1).getAsJsonObject();
        assertEquals("sign.png", files.files.get(Long.valueOf(last.get("signpath").getAsString())).filename);
        assertEquals("材料.txt", files.files.get(Long.valueOf(last.get("attid").getAsString())).filename);
    }

    /** A new case: the flow's first step (apigetwfinfo, getcaseparam), then the record and case saved together (wfdata). */
    @Test
    public void newCaseIsSavedWithItsFlow() {
        Activity caller = ComponentScreens.caller();
        AjaxParams form = new AjaxParams();
        form.put("formData", "{\"reason\":\"年假\"}");
        UIHelper.goTransactionActivity(caller, form, "72", "请假流程", 3201, 0, 556, "请假单", "", 0, 0, 0, 0, 556, 2028, 0, null);
        Activity step = ComponentScreens.started(caller);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        assertFalse("a new case has no agree/reject choice", step.findViewById(R.id.layAttitude).isShown());
        assertEquals("李四", ((TextView) ComponentScreens.find(root, EditTagView.class).get(0).findViewById(R.id.tvTaker))
                .getText().toString());

        FormsSession.withText(root, "确定").performClick();
        assertEquals(TransactionActivityV3.RESULT_SUBMITTED, shadowOf(step).getResultCode());
        FormsSession.await("case started", () -> session.forms.cases().size() == 2, 20000);
        JsonObject k = session.forms.cases().get(1);
        assertEquals(1, k.get("current").getAsInt());
        assertEquals("提交", k.getAsJsonArray("history").get(0).getAsJsonObject().get("attitudetxt").getAsString());
        JsonObject rec = session.forms.records.get(k.get("objid").getAsLong());
        assertEquals("年假", rec.getAsJsonObject("fields").get("reason").getAsString());
    }

    /** Time limit for the next node: once switched on, a reminder after the deadline is refused; the time picked is sent. */
    @Test
    public void timeLimitIsCheckedAndSent() {
        Activity caller = ComponentScreens.caller();
        UIHelper.goTransactionActivity(caller, new AjaxParams(), "72", "请假流程", 3201, 0, 556, "请假单", "", 0, 0, 0, 0, 556, 2028, 0, null);
        Activity step = ComponentScreens.started(caller);
        View root = step.getWindow().getDecorView();
        FormsSession.await("next node", () -> !ComponentScreens.find(root, EditTagView.class).isEmpty(), 10000);
        ((CompoundButton) step.findViewById(R.id.limitTurnHead).findViewById(R.id.sb)).setChecked(true);
        FormsSession.withText(root, "确定").performClick();
        assertEquals("[部门审批]定时提醒时间不能大于办理截止时间", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());

        step.findViewById(R.id.layRemind).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ComponentScreens.idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ComponentScreens.idle();
        assertEquals("2030-01-10 09:00", ((TextView) step.findViewById(R.id.tvRemindTime)).getText().toString());

        FormsSession.withText(root, "确定").performClick();
        FormsSession.await("case started", () -> session.forms.cases().size() == 2, 20000);
        JsonObject limit = JsonParser.parseString(session.forms.cases().get(1).getAsJsonArray("history").get(0).getAsJsonObject()
                .get("node_limit_turn").getAsString()).getAsJsonObject();
        assertEquals(1, limit.get("open").getAsInt());
        assertEquals("2030-01-10 09:00", limit.getAsJsonArray("list").get(0).getAsJsonObject().get("remindtimelimit").getAsString());
    }
}
