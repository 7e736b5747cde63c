package cn.oa.android.app.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.im.ui.activity.ChatActivity;
import cn.oa.android.app.im.ui.activity.ImagePreviewActivity;
import cn.oa.android.app.im.ui.activity.PlayVideoActivity;
import cn.oa.android.app.im.ui.activity.VideoActivity;
import cn.oa.android.app.im.ui.widget.message.ImageRenderView;
import cn.oa.android.app.im.ui.widget.message.VideoRenderView;
import cn.oa.android.app.im.ui.widget.wxplayer.WxPlayer;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.ImPeer;
import cn.oa.android.support.app.im.entity.ImageMessage;
import cn.oa.android.support.app.im.entity.VideoMessage;
import cn.oa.android.support.app.view.TouchView.UrlTouchImageView;
import oa.components.ComponentsApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The image preview, the video player (WxPlayer, IMVideoView in the row) and the video recorder, from the chat of 5001 with 5002. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {
    private ComponentsApi files;
    private ImScreens im;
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

    /** A file on the OA file server, and its address as an upload reply gives it. */
    String stored(long attid, String name, byte[] data) throws Exception {
        ComponentsApi.StoredFile f = new ComponentsApi.StoredFile();
        f.attachmentid = attid;
        f.filename = name;
        f.data.write(data);
        files.files.put(attid, f);
        return "http://" + Uri.parse(AppContextBase.getInstance().getApiUrl()).getAuthority()
                + "/mobile/upload/api/download?attid=" + attid;
    }

    /** A received image opens in the image preview, a received video plays in the player. */
    @Test
    public void aReceivedImageIsPreviewedAndAReceivedVideoPlayed() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ImageMessage image = ImageMessage.buildForSend(new File("/nowhere/site.png").getPath(), ImScreens.member(5002), 5001L, 1);
        image.setUrl(stored(30001, "site.png", ImScreens.png(40)));
        ImScreens.send(peer, 5002, image);
        byte[] clip = "not really a movie".getBytes("UTF-8");
        File sent = new File(AppContextBase.getInstance().getCacheDir(), "clip.mp4");
        Files.write(sent.toPath(), clip);
        VideoMessage video = VideoMessage.buildForSend(sent.getPath(), ImScreens.member(5002), 5001L, 1);
        sent.delete(); // it was the sender's file
        video.setUrl(stored(30002, "clip.mp4", clip));
        video.setAttId("30002");
        ImScreens.send(peer, 5002, video);
        ImScreens.await("shown", () -> ChatActivityTest.rows(chat).size() == 2);

        Thread.sleep(900); // the chat takes one tap in 800 ms
        ImScreens.settle();
        UserTouch.tap(((ImageRenderView) ImScreens.row(chat, 0)).getMessageImage());
        ImagePreviewActivity preview = ImScreens.next(ImagePreviewActivity.class);
        ImageView big = ((UrlTouchImageView) preview.findViewById(R.id.imgView)).getImageView();
        FormsSession.await("image", () -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == 40, 10000);

        Thread.sleep(900);
        ImScreens.settle();
        UserTouch.tap(ImScreens.row(chat, 1).findViewById(R.id.user_portrait)); // the row, beside its picture
        PlayVideoActivity player = ImScreens.next(PlayVideoActivity.class);
        WxPlayer view = player.findViewById(R.id.videoView);
        FormsSession.await("downloaded", () -> shadowOf(view).getVideoPath() != null, 10000);
        assertArrayEquals(clip, Files.readAllBytes(new File(shadowOf(view).getVideoPath()).toPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

        // back in the chat, the row plays the downloaded file in place
        VideoRenderView again = (VideoRenderView) ImScreens.row(chat, 1);
        UserTouch.tap(again.findViewById(R.id.ibBackground));
        assertArrayEquals(clip, Files.readAllBytes(new File(shadowOf(again.getVideoView()).getVideoPath()).toPath()));
        assertEquals(ShadowVideoView.START, shadowOf(again.getVideoView()).getCurrentVideoState());
    }

    static final byte[] FILMED = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};

    /** The camera's recorder: Robolectric's writes nothing; this one leaves a clip in its output file when stopped. */
    @Implements(MediaRecorder.class)
    public static class FilmingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                Files.write(new File(getOutputPath()).toPath(), FILMED);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The chat's video tool records a clip while the button is held; the clip is uploaded and sent. */
    @Test
    @Config(shadows = FilmingRecorder.class)
    public void aClipHeldInTheVideoScreenIsSent() throws Exception {
        ChatActivity chat = im.openChat(5002);
        ImScreens.tool(chat, 5);
        VideoActivity camera = ImScreens.next(VideoActivity.class);
        ImScreens.hold(camera.findViewById(R.id.tvShoot), 1200); // the recorder counts whole seconds; more than one is kept
        ImScreens.returnResult(chat, camera);

        ImScreens.upload();
        VideoMessage sent = (VideoMessage) ChatActivityTest.relayed(peer);
        assertArrayEquals(FILMED, files.files.get(Long.parseLong(sent.getAttId())).data.toByteArray());
    }
}
