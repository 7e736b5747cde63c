package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;

/** C8: the attachment screen downloads the file from the server and then opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.support.app.FoundationTestApp.class)
public class AttDetailActivityTest {
    private FormsSession session;

    @Before
    public void setUp() throws Exception {
        session = new FormsSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void downloadsThenOpensTheFile() throws Exception {
        AttachmentInfo att = new AttachmentInfo();
        att.setAttachmentid(7001);
        att.setFilename("会议纪要.txt");
        att.setFilesize(60);
        att.setFilepath("http://oa.app.example/mobile/upload/api/download?attid=7001");
        Activity caller = ComponentScreens.caller();
        UIHelper.goAttDetailActivity(caller, att, 2015, 1, 3);
        AttDetailActivity detail = ComponentScreens.started(caller);
        ComponentScreens.idle();

        Button bottom = (Button) detail.findViewById(R.id.btnBottom);
        bottom.performClick();
        FormsSession.await("download", () -> detail.getString(R.string.oa_open).equals(bottom.getText().toString()), 20000);
        AttachmentInfo saved = AttachmentModel.getInstance().loadInfoByAttId(7001);
        assertEquals("第一次项目例会纪要：确定里程碑与分工。",
                new String(Files.readAllBytes(new File(saved.getFilepath()).toPath()), StandardCharsets.UTF_8));

        bottom.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());

        // the download manager lists the finished download and opens it again
        cn.oa.android.support.app.util.UIHelper.pushUpDownLoadActivity(caller, true, 0);
        Activity manager = ComponentScreens.started(caller);
        FormsSession.await("done list", () -> doneList(manager) != null, 10000);
        ListView done = doneList(manager);
        done.performItemClick(done.getAdapter().getView(done.getHeaderViewsCount(), null, done), done.getHeaderViewsCount(), 0);
        ComponentScreens.idle();
        Intent again = shadowOf(manager).getNextStartedActivity();
        assertNotNull(again);
        assertEquals(7001, ((AttachmentInfo) again.getSerializableExtra("att")).getAttachmentid());
    }

    private static ListView doneList(Activity a) {
        for (ListView l : ComponentScreens.find(a.getWindow().getDecorView(), ListView.class)) {
            if (l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1) return l;
        }
        return null;
    }
}
