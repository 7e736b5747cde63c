/*
 * Opens the full attachment list in edit mode with three local files and waits for all three rows.
 * It then taps the delete icon of the middle row, followed by the title-bar text. The screen must
 * finish with RESULT_OK and hand back the form-item key it was given, atts, together with the
 * files that remain. Starting from a.doc, b.pdf and c.xls, removing index 1 leaves two files, with
 * c.xls moved to index 1.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.dao.AttachmentInfo;

/** The full attachment list of a form, in edit mode, removes a file and hands the rest back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AttachmentsMoreListTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    @SuppressWarnings("unchecked")
    public void deletedFileIsLeftOutOfTheResult() throws Exception {
        ArrayList<AttachmentInfo> files = new ArrayList<>();
        for (String name : new String[]{"a.doc", "b.pdf", "c.xls"}) {
            AttachmentInfo att = new AttachmentInfo();
            att.setFilename(name);
            att.setFilepath("/sdcard/" + name);
            files.add(att);
        }
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        // The true argument opens the list in edit mode, and "atts" is the key expected back under
        // formitem.
        UIHelper.goMoreAttachmentActivity(caller, files, true, 2015, 1, "atts", 8);
        AttachmentsMoreListActivity more = ComponentScreens.started(caller);
        ListView lv = more.findViewById(R.id.lvAtt);
        // The adapter is filled after the screen starts, so both a non-null adapter and a count of
        // 3 are awaited before any row is touched.
        FormsSession.await("list", () -> lv.getAdapter() != null && lv.getCount() == 3, 10000);

        // Child 1 is the second visible row, b.pdf, since all three short rows are laid out.
        UserTouch.tap(lv.getChildAt(1).findViewById(R.id.ivMoreOrDel));
        // Idling lets the list apply the removal before the result is taken.
        ComponentScreens.idle();
        UserTouch.tap(more.findViewById(R.id.tvText));
        assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
        Intent r = shadowOf(more).getResultIntent();
        assertEquals("atts", r.getStringExtra("formitem"));
        ArrayList<AttachmentInfo> left = (ArrayList<AttachmentInfo>) r.getSerializableExtra("fileList");
        assertEquals(2, left.size());
        assertEquals("c.xls", left.get(1).getFilename());
    }
}
