/*
 * Exercises voice recording and speech-to-text through the portal page's "jsapi" bridge object and
 * through the voice screen's record button. speak writes given bytes to the output path the
 * recorder's MediaRecorder holds, so it only works once a recording has started. It also registers
 * a 3000 ms duration for that path with ShadowMediaPlayer. sentToPage runs the main looper for 200
 * ms and then returns the last thing the page was sent. open must run before any jsapi call.
 */
package cn.oa.android.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.component.ui.webview.PortalPage;
import cn.oa.android.app.voice.ui.voice.RecordButton;
import cn.oa.android.app.voice.ui.voice.VoiceRecorder;

/** The voice screen lists a held-button recording; the portal page records a voice note and gets the words of a recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class VoiceBridgeTest {

    /**
     * As a JUnit rule, StartHost's server is set up and taken down around each test.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    private PortalPage portal;
    private BaseWebViewFragment.JSAPI jsapi;

    private void open() throws Exception {
        portal = PortalPage.open();
        jsapi = (BaseWebViewFragment.JSAPI) portal.bridge("jsapi");
    }

    /** What the microphone gave the recorder: the file it was told to write. */
    private static File speak(byte[] audio) throws Exception {
        // The recorder field is private and is read by reflection from the VoiceRecorder
        // singleton. Its shadow reports the path the recorder was told to write.
        Field f = VoiceRecorder.class.getDeclaredField("recorder");
        f.setAccessible(true);
        String path = shadowOf((MediaRecorder) f.get(VoiceRecorder.getInstance(null))).getOutputPath();
        File file = new File(path);
        // The recorder's directory may not exist yet on the test file system, so it is created
        // before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        // MediaInfo(3000, 0) gives a 3000 ms duration with no prepare delay. This is where the '3'
        // the page receives in the first test comes from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private String sentToPage() {
        // idleFor runs the main-thread tasks due within the next 200 ms, so posted page calls are
        // delivered first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return portal.sent();
    }

    @Test
    public void recordingReachesThePageAndTooShortOneIsCancelled() throws Exception {
        open();
        jsapi.openVoice("onVoice", "onCancel", "onLevel");
        File first = speak(new byte[]{1, 2});
        // the level meter's first reading reaches the page before the user lets go
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s. String.valueOf turns a null last-sent value into "null", so
        // startsWith cannot throw.
        while (!String.valueOf(sentToPage()).startsWith("javascript:onLevel") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Finishing right after the first level reading makes the recording too short. The page
        // gets onCancel(), a toast saying it was too short appears, and the recorded file is
        // deleted.
        jsapi.finishVoice("onVoice");
        assertEquals("javascript:onCancel()", sentToPage());
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(!first.exists());

        jsapi.openVoice("onVoice", "onCancel", "onLevel");
        byte[] audio = {82, 73, 70, 70, 9, 8, 7, 6};
        speak(audio);
        // This time the recording is held 1100 ms before finishing, which is long enough to be
        // kept.
        Thread.sleep(1100);
        jsapi.finishVoice("onVoice");
        // The page receives the recorded bytes as unwrapped base64 and the duration '3' taken from
        // the 3000 ms media info.
        assertEquals("javascript:onVoice('" + Base64.encodeToString(audio, Base64.NO_WRAP) + "','3')", sentToPage());
    }

    @Test
    public void wordsOfARecordingReachThePage() throws Exception {
        open();
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            // 3200 zero bytes are enough to give voiceToText a non-empty file to work on.
            out.write(new byte[3200]);
        }
        PortalPage.call(() -> jsapi.voiceToText(pcm.getPath(), "onText"));
        // with no engine here the user types the words of the recording
        assertTrue("words asked", StartHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first EditText receives the typed words.
        ComponentScreens.find(ask.getWindow().getDecorView(), EditText.class).get(0).setText("明天上午九点开会");
        PortalPage.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // The page is called back with the file path and the typed words as the two arguments of
        // onText.
        String expected = "javascript:onText('" + pcm.getPath() + "','明天上午九点开会')";
        // On failure, the message shows what the page was actually sent last.
        assertTrue(portal.sent(), StartHost.await(() -> expected.equals(portal.sent()), 10000));
    }

    @Test
    public void voiceScreenListsTheRecordedClip() throws Exception {
        Activity home = StartHost.home();
        UIHelper.openVoiceHomeActivity(home, 0);
        Activity voice = StartHost.next(10000);
        RecordButton button = voice.findViewById(cn.oa.android.app.voice.R.id.btnAudio);
        // the user holds the button, speaks and lets go
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The button's centre in window coordinates is used, and the events are sent to the root
        // view, so they reach the button by hit testing as a real touch would.
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        // A button that is hidden or has zero size would let the touch at its centre miss it.
        assertTrue("button shown", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t. The UP event's time is t + 1100, matching the sleep
        // between them.
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // speak must follow ACTION_DOWN, because the press is what starts the recorder and sets
        // its output path.
        speak(new byte[]{1, 2, 3, 4});
        Thread.sleep(1100);
        button.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the queued main-thread work so the list has taken in the new clip before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = voice.findViewById(cn.oa.android.app.voice.R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // a tap plays the clip, a second stops it, and a third plays it again
        View row = list.getLayoutManager().findViewByPosition(0);
        ImageView icon = row.findViewById(cn.oa.android.app.voice.R.id.ivAudio);
        UserTouch.tap(row);
        // The icon's background is an AnimationDrawable only while the clip is playing.
        assertTrue("clip plays", icon.getBackground() instanceof AnimationDrawable);
        UserTouch.tap(row);
        assertFalse("clip stopped", icon.getBackground() instanceof AnimationDrawable);
        UserTouch.tap(row);
        assertTrue("clip plays again", icon.getBackground() instanceof AnimationDrawable);
    }
}
