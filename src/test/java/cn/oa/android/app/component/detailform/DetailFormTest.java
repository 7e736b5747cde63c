/*
 * Shows a saved record on a module detail screen and checks both its field rows and its approval
 * list. The test seeds a record (module 2015, form 3101, id 10001) into the session's form store
 * and starts TaskDetailActivity with those ids. The activity's onSuccess turns each DetailItemInfo
 * into a read-only text field of one step. It then requests the flow info, and only inside that
 * reply does it add an approval field and call setFragmentPages, so the page is built once both
 * replies are in. The test waits for text to appear rather than for a fixed time: first the
 * content value, then an approval comment.
 */
package cn.oa.android.app.component.detailform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.AppDetailFormActivity;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.api.types.DetailInfo;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

/**
 * A module's detail screen built on the detail-form framework shows a saved record from getappformdetail,
 * with the approval section of its case (apigetwfinfo).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class DetailFormTest {

    /** The example module screen: each detail item a text row of the "basic" step, then its case's approvals. */
    public static class TaskDetailActivity extends AppDetailFormActivity {
        /** Records shown: the screen asks twice (AppDetailActivityBase.onPostLoad), and each reply renews the title bar. */
        public int loads;

        @Override
        public void onSuccess(Object data) {
            loads++;
            // the record's comments, from the title bar
            setRightViewForCommentButton("1", 0, 9);
            // Declared final because the flow callback below adds to this same step after
            // onSuccess has returned.
            final StepInfo step = new StepInfo();
            step.setName("basic");
            step.setTitle("任务详情");
            step.setFields(new ArrayList<FieldInfo>());
            // Each detail item becomes one detail_textview field, taking the item name as its key,
            // the name as its label and cmptval as its shown value.
            for (DetailItemInfo item : ((DetailInfo) data).getDetailItemInfos()) {
                FieldInfo field = new FieldInfo();
                field.setKey(item.getItemname());
                field.setType("detail_textview");
                field.setLabel(item.getName());
                field.setValue(item.getCmptval());
                step.getFields().add(field);
            }
            // The flow request is made only after the detail fields are built, and the page is set
            // only in its success branch; onFailure does nothing, so the step is not shown then.
            ApiClient.getInstance().getFlowInfo(3101, 401, 2028, 401, new HttpCallBack() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess(Object o) {
                    try {
                        FlowContent flow = (FlowContent) o;
                        // Wraps actioninfo in brackets so that, if it holds a JSON object, it
                        // reads as a one-element JSON array before the flow is serialized below.
                        flow.setActioninfo("[" + flow.getActioninfo() + "]");
                        // situation is parsed as a JSON array; text that isn't one throws, and the
                        // catch turns that into an AssertionError that fails the test.
                        JSONArray history = new JSONArray(flow.getSituation());
                        FieldInfo approval = new FieldInfo();
                        approval.setKey("approval");
                        approval.setType("approval");
                        approval.setLabel("审批记录");
                        // The approval value is an object with the history under "list" and its
                        // length under "total"; for example, two history entries give total 2.
                        approval.setValue(new JSONObject().put("list", history).put("total", history.length()).toString());
                        // item_detail bundles the form name and id, the flow content as JSON and
                        // objid 401, all as one JSON string.
                        approval.setItem_detail(new JSONObject().put("detailinfo", "{\"formname\":\"周报\",\"formid\":3101}")
                                .put("flowcontent", JSONUtils.toJson(flow)).put("objid", 401).toString());
                        step.getFields().add(approval);
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                    // Called from inside the flow reply, so the page receives the detail rows and
                    // the approval field together.
                    setFragmentPages(step);
                }
            });
        }
    }

    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void showsTheSavedRecordAndItsApprovals() throws Exception {
        session = FormsSession.start();
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "周报");
        fields.addProperty("content", "本周完成表单");
        JsonObject rec = new JsonObject();
        rec.addProperty("moduleid", 2015);
        rec.addProperty("formid", 3101);
        rec.addProperty("savetype", "1030");
        rec.addProperty("userid", 5001);
        rec.add("fields", fields);
        // Stores the record under 10001, the same objid the screen is started with below, with the
        // fields title and content.
        session.forms.records.put(10001L, rec);

        // the module's list opens its detail screen with the record's ids
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("moduleid", 2015L).putExtra("objid", 10001L);
        // setup runs create, start and resume, and visible attaches the window so the text views
        // can be searched from the decor view.
        Activity a = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().visible().get();
        View root = a.getWindow().getDecorView();
        // The record arrives asynchronously, so the test waits up to 15 s for the content value to
        // appear.
        FormsSession.await("record shown", () -> FormsSession.withText(root, "本周完成表单") != null, 15000);
        // The title value's text view sits two levels below its row; that row's tvTitle must show
        // the label 标题.
        View row = (View) FormsSession.withText(root, "周报").getParent().getParent();
        assertEquals("标题", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(FormsSession.withText(root, "内容"));

        // the approval section lists the case's steps: who, when and what they said
        FormsSession.await("approvals shown", () -> FormsSession.withText(root, "提交请审批") != null, 15000);
        // The comment's parent is the approval item, whose name and time views are checked next.
        View item = (View) FormsSession.withText(root, "提交请审批").getParent();
        assertEquals("李四", ((TextView) item.findViewById(R.id.name)).getText().toString());
        // the stand-in's uptime 1780000000 s
        assertTrue(((TextView) item.findViewById(R.id.time)).getText().toString().startsWith("2026-05-2"));
    }
}
