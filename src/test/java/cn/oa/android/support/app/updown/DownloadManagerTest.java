package cn.oa.android.support.app.updown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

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
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import oa.components.ComponentsApi;

/**
 * A file whose name has no extension ("周报") is downloaded from the attachment screen; the
 * download manager restarts it after a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class DownloadManagerTest {
    private static final String URL = "http://oa.app.example/mobile/upload/api/download?attid=7002";

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /** The state of the download's row in the manager (its post-data row; the job writes it after the attachment). */
    private static int state() {
        AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(7002);
        PostDataInfo row = att == null ? null : PostDataModel.getInstance().loadInfobyCid(att.getCid());
        return row == null ? -1 : row.getState();
    }

    private static ListView rows(Activity a) {
        for (ListView l : ComponentScreens.find(a.getWindow().getDecorView(), ListView.class)) {
            int[] at = new int[2];
            l.getLocationInWindow(at);
            if (l.isShown() && at[0] >= 0 && at[0] < l.getRootView().getWidth() && l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 1) return l;
        }
        return null;
    }

    @Test
    public void fileWithoutExtensionIsDownloadedAfterARetry() throws Exception {
        ComponentsApi files = new ComponentsApi(host.server);
        files.register();
        Activity home = ComponentScreens.home("zhangsan", "zs123456");
        AttachmentInfo att = new AttachmentInfo();
        att.setAttachmentid(7002);
        att.setFilename("周报");
        att.setFilepath(URL);
        UIHelper.goAttDetailActivity(home, att, 2015, 1, 3);
        Activity detail = ComponentScreens.started(home);
        UserTouch.tap(detail.findViewById(cn.oa.android.app.component.R.id.btnBottom));
        assertTrue("failure", StartHost.await(() -> state() == AppData.Status.POST_FAILED.value(), 20000));

        // the file is on the server now; the manager's restart icon fetches it
        ComponentsApi.StoredFile f = new ComponentsApi.StoredFile();
        f.attachmentid = 7002;
        byte[] text = "本周完成接口联调。".getBytes(StandardCharsets.UTF_8);
        f.data.write(text, 0, text.length);
        f.blocks = f.ready = 1;
        files.files.put(7002L, f);

        cn.oa.android.support.app.util.UIHelper.pushUpDownLoadActivity(home, true, 0);
        Activity manager = ComponentScreens.started(home);
        assertTrue("failed row", StartHost.await(() -> rows(manager) != null, 10000));
        ListView doing = rows(manager);
        UserTouch.tap(doing.getChildAt(doing.getHeaderViewsCount()).findViewById(R.id.ivState));
        assertTrue("download", StartHost.await(() -> state() == AppData.Status.POST_DONE.value(), 20000));
        // the job's done event reloads the in-progress list without the row (the done list loads on resume only)
        assertTrue("doing row gone", StartHost.await(() -> rows(manager) == null, 10000));
        File saved = new File(AttachmentModel.getInstance().loadInfoByAttId(7002).getFilepath());
        assertEquals("周报", saved.getName());
        assertEquals("本周完成接口联调。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
