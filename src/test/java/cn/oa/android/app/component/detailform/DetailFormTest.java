package cn.oa.android.app.component.detailform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.AppDetailFormActivity;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.api.types.DetailInfo;
import cn.oa.android.support.app.dao.DetailItemInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

/** F2: a module's detail screen built on the detail-form framework shows a saved record from getappformdetail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class DetailFormTest {

    /** The example module screen: each detail item becomes a text row of the "basic" step. */
    public static class TaskDetailActivity extends AppDetailFormActivity {
        @Override
        public void onSuccess(Object data) {
            StepInfo step = new StepInfo();
            step.setName("basic");
            step.setTitle("任务详情");
            step.setFields(new ArrayList<FieldInfo>());
            for (DetailItemInfo item : ((DetailInfo) data).getDetailItemInfos()) {
                FieldInfo field = new FieldInfo();
                field.setKey(item.getItemname());
                field.setType("detail_textview");
                field.setLabel(item.getName());
                field.setValue(item.getCmptval());
                step.getFields().add(field);
            }
            setFragmentPages(step);
        }
    }

    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void showsTheSavedRecord() throws Exception {
        session = new FormsSession();
        JsonObject fields = new JsonObject();
        fields.addProperty("title", "周报");
        fields.addProperty("content", "本周完成表单");
        JsonObject rec = new JsonObject();
        rec.addProperty("moduleid", 2015);
        rec.addProperty("formid", 3101);
        rec.addProperty("savetype", "1030");
        rec.addProperty("userid", 5001);
        rec.add("fields", fields);
        session.forms.records.put(10001L, rec);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("moduleid", 2015L).putExtra("objid", 10001L);
        Activity a = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().visible().get();
        View root = a.getWindow().getDecorView();
        FormsSession.await("record shown", () -> FormsSession.withText(root, "本周完成表单") != null, 15000);
        View row = (View) FormsSession.withText(root, "周报").getParent();
        assertEquals("标题", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertNotNull(FormsSession.withText(root, "内容"));
    }
}
