package cn.oa.android.app.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.TextView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.GroupActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.attachment.GalleryActivity;
import cn.oa.android.support.app.attachment.GalleryPreviewTest;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.LocationMessage;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.entity.TextMessage2;
import oa.components.ComponentsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** I2 message kinds: album image, emoji, @text and location, between 5001 here and 5002/5003 on other devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MessageKindsTest {
    private ComponentsApi files;
    private ImScreens im;
    private ImPeer peer;

    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn(); // the OA stub server keeps the files
        files = new ComponentsApi(im.oa);
        files.register();
        peer = im.peer(5002);
        shadowOf(AppContextBase.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        im.close();
    }

    MessageBase relayed() throws Exception {
        return ChatActivityTest.relayed(peer);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhotoPickedWithTheAlbumToolIsUploadedAndSent() throws Exception {
        File photo = new File(AppContextBase.getInstance().getFilesDir(), "site.png");
        Files.write(photo.toPath(), ImScreens.png(40));
        java.lang.reflect.Field photos = GalleryPreviewTest.class.getDeclaredField("PHOTOS"); // the device's media store
        photos.setAccessible(true);
        ((List<String>) photos.get(null)).clear();
        ((List<String>) photos.get(null)).add(photo.getPath());
        Robolectric.buildContentProvider(GalleryPreviewTest.Media.class).create(MediaStore.AUTHORITY);

        ChatActivity chat = im.openChat(5002);
        ImScreens.tool(chat, 1);
        int asked = shadowOf(chat).peekNextStartedActivityForResult().requestCode;
        GalleryActivity gallery = im.started(chat, GalleryActivity.class);
        FormsSession.await("photos", () -> {
            List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
            return !grids.isEmpty() && grids.get(grids.size() - 1).getCount() == 1;
        }, 10000);
        List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
        GridView grid = grids.get(grids.size() - 1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.btnComplete).performClick();
        shadowOf(chat).callOnActivityResult(asked, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        ImScreens.upload();
        ImageMessage sent = (ImageMessage) relayed();
        long attid = Long.parseLong(Uri.parse(sent.getUrl()).getQueryParameter("attid"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), files.files.get(attid).data.toByteArray());
        ImScreens.await("acked", () -> ChatActivityTest.rows(chat).get(0).getState() == 3);
    }

    @Test
    public void emojiGoAsTheirNamesAndAReceivedOneIsDrawn() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        bottom.findViewById(cn.oa.android.app.component.R.id.btnExpression).performClick();
        // the first small expression goes into the text; a big one is sent at once
        GridView small = ComponentScreens.find(bottom.findViewById(cn.oa.android.app.component.R.id.view_flow_layout), GridView.class).get(0);
        small.performItemClick(null, 0, 0);
        bottom.findViewById(cn.oa.android.app.component.R.id.btnSent).performClick();
        assertEquals("[微笑]", relayed().getContent());
        bottom.findViewById(cn.oa.android.app.component.R.id.tab_button_big_expression).performClick();
        ComponentScreens.idle();
        GridView big = ComponentScreens.find(bottom.findViewById(cn.oa.android.app.component.R.id.viewflow_big), GridView.class).get(0);
        big.performItemClick(null, 0, 0);
        MessageBase bigOne = relayed();
        assertEquals("[//开心]", bigOne.getContent());
        assertTrue("a big expression is drawn as one picture", bigOne.isMsgGif());

        peer.sendText(5001, 1, "好的[赞]");
        ImScreens.await("shown", () -> ChatActivityTest.rows(chat).size() == 3);
        TextView text = ChatActivityTest.bubble(chat, ChatActivityTest.rows(chat).get(2)).getMessageContent();
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void anAtTextNamesTheMemberChosenAfterTheAt() throws Exception {
        ImPeer c = im.peer(5003);
        try {
            ChatActivity chat = GroupScreensTest.newTemporaryGroup(im);
            ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
            UserTouch.tap(bottom.getEtInput());
            bottom.getEtInput().setText("@");
            GroupScreensTest.pick(chat, "王五");
            assertEquals("@王五 ", bottom.getEtInput().getText().toString());
            bottom.getEtInput().append("开会");
            UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnSent));
            TextMessage2 at = (TextMessage2) ChatActivityTest.relayed(c);
            assertEquals("5003", at.getAt());
            assertEquals("@王五 开会", at.getText());
            assertEquals("5003", ((TextMessage2) relayed()).getAt());
        } finally {
            c.close();
        }
    }

    @Test
    public void aLocationKeepsItsDecimalCoordinatesBothWays() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ImScreens.tool(chat, 3);
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("adr", "人民大道200号")
                .putExtra("lat", 31.2304167).putExtra("lng", 121.4737010).putExtra("name", "人民广场"));
        LocationMessage sent = (LocationMessage) relayed();
        assertEquals(31.2304167, sent.getLat(), 1e-5);
        assertEquals(121.4737010, sent.getLng(), 1e-5);
        assertEquals("人民广场", sent.getName());

        ImScreens.send(peer, 5002, LocationMessage.buildForSend(116.3974f, 39.9093f, "东长安街", "天安门", ImScreens.member(5002), 5001L, 1));
        ImScreens.await("shown", () -> ChatActivityTest.rows(chat).size() == 2);
        // its bubble opens the map at the place
        ImScreens.row(chat, 1).findViewById(R.id.message_layout).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(39.9093, shown.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(116.3974, shown.getDoubleExtra("lng", 0), 1e-4);
    }
}
