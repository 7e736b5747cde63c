package cn.oa.android.app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.ui.webview.BaseWebViewFragment;
import cn.oa.android.app.voice.ui.voice.RecordButton;
import cn.oa.android.app.voice.ui.voice.VoiceRecorder;
import cn.oa.android.support.app.FoundationTestApp;

/** W6: the voice screen lists a held-button recording; a page records a voice note through the recorder and asks the iFlytek engine for its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class VoiceBridgeTest {

    private WebViewActivity page;
    private ShadowWebView web;
    private BaseWebViewFragment.JSAPI jsapi;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void open() {
        Activity caller = ComponentScreens.caller();
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/voice/page/index", true, false, false);
        page = ComponentScreens.started(caller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        web = shadowOf((WebView) page.getWebViewFragment().getWebView());
        jsapi = (BaseWebViewFragment.JSAPI) web.getJavascriptInterface("jsapi");
    }

    /** What the microphone gave the recorder: the file it was told to write. */
    private static File speak(byte[] audio) throws Exception {
        Field f = VoiceRecorder.class.getDeclaredField("recorder");
        f.setAccessible(true);
        String path = shadowOf((MediaRecorder) f.get(VoiceRecorder.getInstance(null))).getOutputPath();
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    private String sentToPage() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void recordingReachesThePageAndTooShortOneIsCancelled() throws Exception {
        open();
        jsapi.openVoice("onVoice", "onCancel", "onLevel");
        File first = speak(new byte[]{1, 2});
        // the level meter's first reading reaches the page before the user lets go
        long end = System.currentTimeMillis() + 5000;
        while (!String.valueOf(sentToPage()).startsWith("javascript:onLevel") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        jsapi.finishVoice("onVoice");
        assertEquals("javascript:onCancel()", sentToPage());
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertTrue(!first.exists());

        jsapi.openVoice("onVoice", "onCancel", "onLevel");
        byte[] audio = {82, 73, 70, 70, 9, 8, 7, 6};
        speak(audio);
        Thread.sleep(1100);
        jsapi.finishVoice("onVoice");
        assertEquals("javascript:onVoice('" + Base64.encodeToString(audio, Base64.NO_WRAP) + "','3')", sentToPage());
    }

    @Test
    public void voiceToTextHandsTheRecordingToTheEngine() throws Exception {
        open();
        File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.pcm");
        try (FileOutputStream out = new FileOutputStream(pcm)) {
            out.write(new byte[3200]);
        }
        jsapi.voiceToText(pcm.getPath(), "onText");
        assertEquals("javascript:onText('" + pcm.getPath() + "','')", sentToPage());
        // the engine stand-in has no recognition model: it heard audio and found no match
        assertTrue(ShadowToast.getTextOfLatestToast().contains("无匹配结果"));
    }

    @Test
    public void voiceScreenListsTheRecordedClip() throws Exception {
        Activity caller = ComponentScreens.caller();
        UIHelper.openVoiceHomeActivity(caller, 0);
        Activity voice = ComponentScreens.started(caller);
        RecordButton button = voice.findViewById(cn.oa.android.app.voice.R.id.btnAudio);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        speak(new byte[]{1, 2, 3, 4});
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = voice.findViewById(cn.oa.android.app.voice.R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
