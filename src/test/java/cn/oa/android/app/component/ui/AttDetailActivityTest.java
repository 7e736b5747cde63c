/*
 * Tests the attachment detail screen against the test server's file store. The shared download
 * helper opens the screen through UIHelper, taps its bottom button, and waits until the button
 * shows the open label, which marks the end of the download. The first test reads the saved file's
 * path back from AttachmentModel and compares its UTF-8 contents. It then registers a text viewer
 * with the package manager and taps the same button, checking that a VIEW intent for text/plain is
 * started. The second test stores a content-less file on the server and checks that its download
 * leaves a zero-length local file.
 */
package cn.oa.android.app.component.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;

/** The attachment screen downloads the file from the server and then opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class AttDetailActivityTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void downloadsThenOpensTheFile() throws Exception {
        AttachmentInfo att = new AttachmentInfo();
        att.setAttachmentid(7001);
        att.setFilename("会议纪要.txt");
        att.setFilesize(60);
        // The starting path is a download URL for attid 7001. After the download, the model's
        // record for that id holds a local path, which is what the file read below opens.
        att.setFilepath("http://oa.app.example/mobile/upload/api/download?attid=7001");
        Activity caller = ComponentScreens.home("zhangsan", "zs123456");
        AttDetailActivity detail = download(caller, att);
        Button bottom = detail.findViewById(R.id.btnBottom);
        // The record is reloaded by attachment id instead of reusing att, because the saved local
        // path lives in the model's stored record.
        AttachmentInfo saved = AttachmentModel.getInstance().loadInfoByAttId(7001);
        assertEquals("第一次项目例会纪要：确定里程碑与分工。",
                new String(Files.readAllBytes(new File(saved.getFilepath()).toPath()), StandardCharsets.UTF_8));

        // the device has an app that views text
        android.content.ComponentName viewer = new android.content.ComponentName("org.example.textviewer", "org.example.textviewer.View");
        // The component and a filter for VIEW, DEFAULT and text/plain are registered together, so
        // a resolve query for a text file finds this activity when the button is tapped.
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter texts = new android.content.IntentFilter(Intent.ACTION_VIEW);
        texts.addCategory(Intent.CATEGORY_DEFAULT);
        texts.addDataType("text/plain");
        shadowOf(caller.getPackageManager()).addIntentFilterForActivity(viewer, texts);
        UserTouch.tap(bottom);
        // getNextStartedActivity returns null when nothing was started, hence the null check
        // before reading the action and the type.
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
    }

    /** An empty file comes with Content-Length 0: its download ends with an empty file, not a crash. */
    @Test
    public void downloadsAnEmptyFile() throws Exception {
        // The file is put straight into the server's store under 7009, with blocks and ready both
        // set to 1 and no content.
        oa.components.ComponentsApi.StoredFile f = new oa.components.ComponentsApi.StoredFile();
        f.attachmentid = 7009;
        f.blocks = f.ready = 1;
        host.server.store().files.put(7009L, f);
        AttachmentInfo att = new AttachmentInfo();
        att.setAttachmentid(7009);
        att.setFilename("空白.txt");
        att.setFilepath("http://oa.app.example/mobile/upload/api/download?attid=7009");
        download(ComponentScreens.home("zhangsan", "zs123456"), att);
        assertEquals(0, new File(AttachmentModel.getInstance().loadInfoByAttId(7009).getFilepath()).length());
    }

    /** Opens the attachment's screen and taps its button until the download is done. */
    private static AttDetailActivity download(Activity caller, AttachmentInfo att) throws Exception {
        // The screen is opened for the given attachment and read back as the next activity started
        // from the caller.
        UIHelper.goAttDetailActivity(caller, att, 2015, 1, 3);
        AttDetailActivity detail = ComponentScreens.started(caller);
        Button bottom = detail.findViewById(R.id.btnBottom);
        UserTouch.tap(bottom);
        // The comparison uses the activity's own oa_open string, so it holds under any locale; the
        // wait allows up to 20 s for the download to finish.
        FormsSession.await("download", () -> detail.getString(R.string.oa_open).equals(bottom.getText().toString()), 20000);
        return detail;
    }
}
