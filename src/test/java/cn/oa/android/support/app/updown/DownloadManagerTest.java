package cn.oa.android.support.app.updown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.FoundationTestApp;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.util.UIHelper;
import oa.components.ComponentsApi;

/** C8: the download manager retries a failed download and leaves its edit mode on cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class DownloadManagerTest {
    private static final String URL = "http://oa.app.example/mobile/upload/api/download?attid=7002";
    private FormsSession session;

    @After
    public void tearDown() {
        session.close();
    }

    /** The state of the download's row in the manager (its post-data row; the job writes it after the attachment). */
    private static int state() {
        AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(7002);
        PostDataInfo row = att == null ? null : PostDataModel.getInstance().loadInfobyCid(att.getCid());
        return row == null ? -1 : row.getState();
    }

    private static ListView rows(Activity a) {
        for (ListView l : ComponentScreens.find(a.getWindow().getDecorView(), ListView.class)) {
            if (l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1) return l;
        }
        return null;
    }

    @Test
    public void failedDownloadIsRetried() throws Exception {
        session = new FormsSession();
        ComponentsApi files = new ComponentsApi(session.server);
        files.register();
        AttachmentModel.getInstance().downloadJob(2015, 0, 7002, "周报.txt", URL, null);
        FormsSession.await("failure", () -> state() == AppData.Status.POST_FAILED.value(), 20000);

        // the file is on the server now; the manager's restart icon fetches it
        ComponentsApi.StoredFile f = new ComponentsApi.StoredFile();
        f.attachmentid = 7002;
        byte[] text = "本周完成接口联调。".getBytes(StandardCharsets.UTF_8);
        f.data.write(text, 0, text.length);
        f.blocks = f.ready = 1;
        files.files.put(7002L, f);

        Activity caller = ComponentScreens.caller();
        UIHelper.pushUpDownLoadActivity(caller, true, 0);
        Activity manager = ComponentScreens.started(caller);
        FormsSession.await("failed row", () -> rows(manager) != null, 10000);
        ListView doing = rows(manager);
        int pos = doing.getHeaderViewsCount();
        View row = doing.getAdapter().getView(pos, null, doing);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivState).getVisibility());
        row.findViewById(R.id.ivState).performClick();
        FormsSession.await("download", () -> state() == AppData.Status.POST_DONE.value(), 20000);
        // the job's done event reloads the in-progress list without the row (the done list loads on resume only)
        FormsSession.await("doing row gone", () -> rows(manager) == null, 10000);
        assertEquals("本周完成接口联调。", new String(Files.readAllBytes(
                new File(AttachmentModel.getInstance().loadInfoByAttId(7002).getFilepath()).toPath()), StandardCharsets.UTF_8));

        // opened again, the manager lists it as done; a long press opens the edit bars, cancel closes them again
        UIHelper.pushUpDownLoadActivity(caller, true, 0);
        Activity reopened = ComponentScreens.started(caller);
        FormsSession.await("done row", () -> rows(reopened) != null, 10000);
        ListView done = rows(reopened);
        done.getOnItemLongClickListener().onItemLongClick(done, null, done.getHeaderViewsCount(), 0);
        ComponentScreens.idle();
        View titleBar = ((ActivityBase) reopened).getTitleBar();
        assertEquals(View.GONE, titleBar.getVisibility());
        reopened.findViewById(R.id.btnLeft).performClick();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }
}
