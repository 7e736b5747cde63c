/*
 * Drives the chat against stub servers to check that a picked file is uploaded before its message
 * goes out, and that a failed send is reported. In the first test, the file is written to disk and
 * picked in the file browser. LoadImageService is then started by hand and uploads the file to the
 * OA file API. The peer then receives a file message whose attachment id leads back to the
 * uploaded bytes. Finally the file is batch-deleted from the chat's file screen. The second test
 * cuts the IM link during a send and reads the error report from the collect API.
 */
package cn.oa.android.app.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.FileActivity;
import cn.oa.android.app.im.ui.activity.SingleSettingActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.attachment.FileBrowserActivity;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.entity.FileMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.model.IMModel;
import cn.oa.android.support.app.im.protocol.IMMessage;
import cn.oa.android.support.app.im.protocol.helper.ProtoBuf2JavaBean;
import cn.oa.android.support.app.im.service.LoadImageService;
import oa.components.ComponentsApi;
import oa.im.CollectApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** A file picked in the chat is uploaded to the OA file server (LoadImageService) before its message goes out; send errors go to the error log (IMSubmitLogJob). */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class UploadTest {
    /**
     * Stub file API on the OA server; its files map, keyed by attachment id, keeps the uploaded
     * bytes that the first test compares with the file on disk.
     */
    private ComponentsApi files;
    private ImScreens im;
    /**
     * Connection of user 5002, the chat partner, through which the test reads the message the app
     * sends.
     */
    private ImPeer peer;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn(); // the OA stub server keeps the files
        files = new ComponentsApi(im.oa);
        files.register();
        peer = im.peer(5002);
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        im.close();
    }

    @Test
    public void aPickedFileIsUploadedAndThenSentWithItsAttachment() throws Exception {
        // Files.write does not create folders, so the parent is made first.
        File plan = new File(AppData.PATH_DOWNLOAD, "plan.txt"); // the folder the file browser opens in
        plan.getParentFile().mkdirs();
        Files.write(plan.toPath(), "第一季度计划".getBytes("UTF-8"));
        shadowOf(AppContextBase.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE); // allowed when the app was installed
        ChatActivity chat = im.openChat(5002);

        // the file tool of the bottom bar opens the file browser; the file is ticked and confirmed
        ImScreens.tool(chat, 2);
        FileBrowserActivity browser = ImScreens.next(FileBrowserActivity.class);
        ListView list = browser.findViewById(cn.oa.android.support.app.R.id.list);
        ImScreens.await("files listed", () -> list.getAdapter() != null && list.getCount() > 0);
        ComponentScreens.tapRow(list, "plan.txt");
        UserTouch.tap(browser.findViewById(cn.oa.android.support.app.R.id.tvText));
        // Returning the browser's result to the chat is what makes the chat start the upload
        // service.
        ImScreens.returnResult(chat, browser);

        // Robolectric records started services in a queue, and this loop pops entries until it
        // reaches the LoadImageService intent.
        Intent upload = shadowOf(AppContextBase.getInstance()).getNextStartedService();
        while (!LoadImageService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(AppContextBase.getInstance()).getNextStartedService();
        }
        // Robolectric does not run a started service by itself, so it is built from the captured
        // intent and its start command is called with flags 0 and start id 1.
        Robolectric.buildService(LoadImageService.class, upload).create().startCommand(0, 1);

        MessageBase sent = ProtoBuf2JavaBean.getMessageEntity(IMMessage.IMMsgDataNotify.parseFrom(peer.next(25090, 20000)));
        assertEquals("plan.txt", ((FileMessage) sent).getName());
        // The attachment id travels as a string; parsed to a long, it is the key of the stub's
        // file map, so the byte comparison ties the message to the exact upload.
        long attid = Long.parseLong(((FileMessage) sent).getAttId());
        assertArrayEquals(Files.readAllBytes(plan.toPath()), files.files.get(attid).data.toByteArray());
        // State 3 is what the test treats as acknowledged.
        ImScreens.await("acked", () -> ChatActivityTest.rows(chat).get(0).getState() == 3);

        // the chat's files, from the single-chat settings; a batch delete removes it everywhere
        UserTouch.tap(chat.getTitleBar().findViewById(R.id.ibSingle));
        SingleSettingActivity settings = ImScreens.next(SingleSettingActivity.class);
        UserTouch.tap(settings.findViewById(R.id.layRecentFile));
        FileActivity filesScreen = ImScreens.next(FileActivity.class);
        GridView grid = filesScreen.findViewById(R.id.gridview_file);
        ImScreens.await("listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        UserTouch.tap(filesScreen.getTitleBar().findViewById(R.id.btnRightBatch));
        // The delete icon shows only in select mode; waiting for it keeps the tap on the grid from
        // landing before selection is possible.
        ImScreens.await("select mode", () -> filesScreen.findViewById(R.id.ivDelete).isShown());
        UserTouch.tap(grid.getChildAt(0));
        ImScreens.await("one selected", () -> ((TextView) filesScreen.findViewById(R.id.tvSelectNum)).getText().toString()
                .equals(filesScreen.getString(R.string.im_select_num, 1)));
        UserTouch.tap(filesScreen.findViewById(R.id.ivDelete));
        ImScreens.await("deleted", () -> grid.getAdapter().getCount() == 0);
        // A null here shows the delete reached the stored message, not only the grid.
        assertNull(IMModel.getInstance().loadMessageInfoByMsgId(sent.getMsgid()));
    }

    @Test
    public void aSendThatFailsIsReportedToTheErrorLog() throws Exception {
        // Registered on the same OA stub, it records each posted error report as a field map.
        CollectApi collect = new CollectApi(im.oa);
        collect.register();
        ChatActivity chat = im.openChat(5002);
        // The block runs while the IM link is down, so the send fails; state 2 is what the test
        // treats as failed.
        im.drop(() -> {
            ImScreens.say(chat, "在吗");
            ImScreens.await("failed", () -> ChatActivityTest.rows(chat).get(0).getState() == 2);
        });
        // The report is posted in the background, so the test waits for it rather than reading at
        // once.
        FormsSession.await("reported", () -> !collect.posts().isEmpty(), 10000);
        Map<String, String> report = collect.posts().get(0);
        assertEquals("msg_sendRequest_onFaild", report.get("errorcontent"));
        assertEquals("5001", report.get("userid"));
        assertEquals("9001", report.get("entid"));
    }
}
