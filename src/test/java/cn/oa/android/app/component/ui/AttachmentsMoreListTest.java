package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.dao.AttachmentInfo;

/** C8: the full attachment list of a form, in edit mode, removes a file and hands the rest back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class AttachmentsMoreListTest {

    @Test
    @SuppressWarnings("unchecked")
    public void deletedFileIsLeftOutOfTheResult() {
        ArrayList<AttachmentInfo> files = new ArrayList<>();
        for (String name : new String[]{"a.doc", "b.pdf", "c.xls"}) {
            AttachmentInfo att = new AttachmentInfo();
            att.setFilename(name);
            att.setFilepath("/sdcard/" + name);
            files.add(att);
        }
        Activity caller = ComponentScreens.caller();
        UIHelper.goMoreAttachmentActivity(caller, files, true, 2015, 1, "atts", 8);
        AttachmentsMoreListActivity more = ComponentScreens.started(caller);
        ListView lv = (ListView) more.findViewById(R.id.lvAtt);
        FormsSession.await("list", () -> lv.getAdapter() != null && lv.getCount() == 3, 10000);

        lv.getAdapter().getView(1, null, lv).findViewById(R.id.ivMoreOrDel).performClick();
        more.findViewById(R.id.tvText).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        Intent r = shadowOf(more).getResultIntent();
        assertEquals("atts", r.getStringExtra("formitem"));
        ArrayList<AttachmentInfo> left = (ArrayList<AttachmentInfo>) r.getSerializableExtra("fileList");
        assertEquals(2, left.size());
        assertEquals("c.xls", left.get(1).getFilename());
    }
}
