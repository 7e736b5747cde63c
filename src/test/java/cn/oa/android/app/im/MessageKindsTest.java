/*
 * Drives the chat screen of user 5001 against a stub server and checks, through peer connections,
 * what each message kind looks like on the wire. setUp logs in, registers the file API on the stub
 * server so uploads land in files.files, opens peer 5002 and grants storage permissions; tearDown
 * closes the peer before the session. Each test taps views with UserTouch, waits with the await
 * helpers for asynchronous screens, then reads the peer's relayed messages in send order. The
 * album test seeds a reflected photo list and a media content provider first, and the location
 * test places the device before opening the map.
 */
package cn.oa.android.app.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.checkin.CheckInTest;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.selectmember.ui.SubcollectionActivity;
import cn.oa.android.app.component.view.ChatBottomLay;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.attachment.GalleryActivity;
import cn.oa.android.support.app.attachment.GalleryPreviewTest;
import cn.oa.android.support.app.map.NaviMapLocationActivity;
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

/** Message kinds: album image, emoji, @text and location, between 5001 here and 5002/5003 on other devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MessageKindsTest {
    /**
     * Stub file server state; an upload's attachment id is the key into files.files.
     */
    private ComponentsApi files;
    private ImScreens im;
    private ImPeer peer;

    /**
     * Order matters: the peer is opened after login because it comes from the logged-in session.
     */
    @Before
    public void setUp() throws Exception {
        im = ImScreens.loggedIn(); // the OA stub server keeps the files
        files = new ComponentsApi(im.oa);
        files.register();
        peer = im.peer(5002);
        // Granted up front so the gallery can read the seeded photos without a permission prompt.
        shadowOf(AppContextBase.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        peer.close();
        im.close();
    }

    /**
     * Next message peer 5002 received, blocking as ChatActivityTest.relayed does.
     */
    MessageBase relayed() throws Exception {
        return ChatActivityTest.relayed(peer);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void threePhotosPickedWithTheAlbumToolAreAllUploadedAndSent() throws Exception {
        // The list is static and shared across tests, so it is cleared first; otherwise earlier
        // entries would add grid cells and break the count of three.
        java.lang.reflect.Field photos = GalleryPreviewTest.class.getDeclaredField("PHOTOS"); // the device's media store
        photos.setAccessible(true);
        ((List<String>) photos.get(null)).clear();
        java.util.Map<Integer, byte[]> pictures = new java.util.HashMap<Integer, byte[]>();
        // Widths 40, 41 and 42 make each photo tell itself apart once decoded from the server.
        for (int w = 40; w <= 42; w++) {
            File photo = new File(AppContextBase.getInstance().getFilesDir(), "site" + w + ".png");
            Files.write(photo.toPath(), ImScreens.png(w));
            pictures.put(w, ImScreens.png(w));
            ((List<String>) photos.get(null)).add(photo.getPath());
        }
        // Registered only after the list is filled, so the gallery query sees all three paths.
        Robolectric.buildContentProvider(GalleryPreviewTest.Media.class).create(MediaStore.AUTHORITY);

        ChatActivity chat = im.openChat(5002);
        // Tool index 1 opens the gallery, as the next line requires.
        ImScreens.tool(chat, 1);
        GalleryActivity gallery = ImScreens.next(GalleryActivity.class);
        FormsSession.await("photos", () -> {
            List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
            // The last grid is the photo grid; waiting for exactly three cells means every seeded
            // photo is shown.
            return !grids.isEmpty() && grids.get(grids.size() - 1).getChildCount() == 3;
        }, 10000);
        List<GridView> grids = ComponentScreens.find(gallery.getWindow().getDecorView(), GridView.class);
        GridView grid = grids.get(grids.size() - 1);
        for (int i = 0; i < 3; i++) {
            UserTouch.tap(grid.getChildAt(i));
            String picked = String.valueOf(i + 1);
            // The selected counter must reach i+1 before the next tap, so taps are not lost to a
            // busy screen.
            ImScreens.await(picked + " picked", () -> ((TextView) gallery.findViewById(R.id.tvSeleteNum)).getText().toString().equals(picked));
        }
        UserTouch.tap(gallery.findViewById(R.id.btnComplete));
        ImScreens.returnResult(chat, gallery);

        // the three are sent one after the other (local ids made in the same moment); the server keeps each
        java.util.Set<Integer> widths = new java.util.HashSet<Integer>();
        // One upload step per picked photo; each step lets one queued image reach the server.
        for (int i = 0; i < 3; i++) {
            ImScreens.upload();
        }
        // Each relayed image names its attachment in the url's attid query parameter, which finds
        // the stored bytes.
        for (int i = 0; i < 3; i++) {
            ImageMessage sent = (ImageMessage) relayed();
            long attid = Long.parseLong(Uri.parse(sent.getUrl()).getQueryParameter("attid"));
            byte[] data = files.files.get(attid).data.toByteArray();
            android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
            widths.add(b.getWidth());
        }
        // Sorting makes the check independent of arrival order; a repeated width would shrink the
        // set and fail here.
        assertEquals("[40, 41, 42]", new java.util.TreeSet<Integer>(widths).toString());
        // The relays alone do not prove the chat updated; this waits until all three rows hold the
        // same state value.
        ImScreens.await("all acked", () -> ChatActivityTest.rows(chat).size() == 3
                && ChatActivityTest.rows(chat).stream().allMatch(m -> m.getState() == 3));
        // the rows draw (the placeholder art is a nine-patch bitmap while the picture loads)
        assertTrue(ImScreens.row(chat, 0).isShown());
    }

    /** The first expression grid in the panel, once it shows its expressions. */
    static GridView shownGrid(android.view.View panel) {
        // Searched anew on each poll because the panel builds its grids lazily; the grid must
        // exist, be shown and have cells.
        ImScreens.await("expressions shown", () -> !ComponentScreens.find(panel, GridView.class).isEmpty()
                && ComponentScreens.find(panel, GridView.class).get(0).isShown() && ComponentScreens.find(panel, GridView.class).get(0).getChildCount() > 0);
        return ComponentScreens.find(panel, GridView.class).get(0);
    }

    @Test
    public void emojiGoAsTheirNamesAndAReceivedOneIsDrawn() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnExpression));
        // the panel opens after the keyboard has gone; the first small expression goes into the text, a big one is sent at once
        GridView small = shownGrid(bottom.findViewById(cn.oa.android.app.component.R.id.view_flow_layout));
        UserTouch.tap(small.getChildAt(0));
        // Tapping a small expression only edits the input, so a non-empty input confirms it before
        // sending.
        ImScreens.await("in the text", () -> bottom.getEtInput().length() > 0);
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnSent));
        // The small expression travels as its bracketed name in plain text.
        assertEquals("[微笑]", relayed().getContent());
        UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.tab_button_big_expression));
        GridView big = shownGrid(bottom.findViewById(cn.oa.android.app.component.R.id.viewflow_big));
        UserTouch.tap(big.getChildAt(0));
        // No send tap was needed: a big expression is relayed as soon as it is tapped.
        MessageBase bigOne = relayed();
        assertEquals("[//开心]", bigOne.getContent());
        assertTrue("a big expression is drawn as one picture", bigOne.isMsgGif());

        // The received text holds one bracketed name after plain characters.
        peer.sendText(5001, 1, "好的[赞]");
        // Two sent messages plus this one, so the received row is at index 2.
        ImScreens.await("shown", () -> ChatActivityTest.rows(chat).size() == 3);
        TextView text = ChatActivityTest.bubble(chat, ChatActivityTest.rows(chat).get(2)).getMessageContent();
        // Exactly one ImageSpan shows the bracketed name became a picture and the rest stayed
        // text.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void anAtTextNamesTheMemberChosenAfterTheAt() throws Exception {
        ImPeer wangwu = im.peer(5003);
        try {
            // A temporary group is needed so there is more than one member to pick after the @.
            ChatActivity chat = GroupScreensTest.newTemporaryGroup(im);
            ChatBottomLay bottom = chat.findViewById(R.id.chatBottomLay);
            UserTouch.tap(bottom.getEtInput());
            // Typing the lone @ opens the member picker that the next line answers.
            bottom.getEtInput().setText("@");
            GroupScreensTest.pick(chat, SubcollectionActivity.class, "王五");
            // The picked name replaces the bare @ and is followed by a space, ready for the
            // message text.
            assertEquals("@王五 ", bottom.getEtInput().getText().toString());
            bottom.getEtInput().append("开会");
            UserTouch.tap(bottom.findViewById(cn.oa.android.app.component.R.id.btnSent));
            // Member 5003 gets the at field set to its own id.
            TextMessage2 at = (TextMessage2) ChatActivityTest.relayed(wangwu);
            assertEquals("5003", at.getAt());
            assertEquals("@王五 开会", at.getText());
            // Peer 5002 also gets the group message, carrying the same at field.
            assertEquals("5003", ((TextMessage2) relayed()).getAt());
        } finally {
            wangwu.close();
        }
    }

    @Test
    public void aLocationKeepsItsDecimalCoordinatesBothWays() throws Exception {
        // The fix and both names are what the map screen reports for the device.
        CheckInTest.placeDevice(31.2304167, 121.4737010, "人民广场", "人民大道200号"); // the device's fix and the place there
        ChatActivity chat = im.openChat(5002);
        ImScreens.tool(chat, 3);
        NaviMapLocationActivity map = ImScreens.next(NaviMapLocationActivity.class);
        ListView places = map.findViewById(cn.oa.android.support.app.R.id.lvLocation);
        // the rows show addresses: the device's own place first, then the places around it
        ImScreens.await("places around", () -> places.getChildCount() == 2 && ComponentScreens.words(places.getChildAt(1)).contains("人民大道200号"));
        // Row 1 is a place around the device; the sent name still matches the place name given
        // above.
        UserTouch.tap(places.getChildAt(1));
        ImScreens.returnResult(chat, map);
        LocationMessage sent = (LocationMessage) relayed();
        assertEquals(31.2304167, sent.getLat(), 1e-5);
        assertEquals(121.4737010, sent.getLng(), 1e-5);
        assertEquals("人民广场", sent.getName());

        // The first coordinate argument is the longitude and the second the latitude, as the
        // extras checked below show.
        ImScreens.send(peer, 5002, LocationMessage.buildForSend(116.3974f, 39.9093f, "东长安街", "天安门", ImScreens.member(5002), 5001L, 1));
        ImScreens.await("shown", () -> ChatActivityTest.rows(chat).size() == 2);
        // its bubble opens the map at the place
        UserTouch.tap(ImScreens.row(chat, 1).findViewById(R.id.message_layout));
        // Peek leaves the intent queued, so the next line can take it once it exists.
        ImScreens.await("map opened", () -> shadowOf(AppContextBase.getInstance()).peekNextStartedActivity() != null);
        Intent shown = shadowOf(AppContextBase.getInstance()).getNextStartedActivity();
        // Float arguments lose digits, so the check allows 1e-4 instead of 1e-5.
        assertEquals(39.9093, shown.getDoubleExtra("lat", 0), 1e-4);
        assertEquals(116.3974, shown.getDoubleExtra("lng", 0), 1e-4);
    }
}
