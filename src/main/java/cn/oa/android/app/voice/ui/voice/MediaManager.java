/*
 * Plays voice clips through one shared MediaPlayer that is created lazily and reused. Each
 * playSound resets the player and starts the new path, which stops any earlier clip. Every method
 * synchronizes on the class, so calls from different threads do not interleave.
 */
package cn.oa.android.app.voice.ui.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.oa.android.support.app.util.Log;

/**
 * 播放录音:同一时间只播放一段,播放结束后回调 OnCompletionListener。
 */
public class MediaManager {

    private static MediaPlayer mediaPlayer;

    public static synchronized void playSound(Context context, String path, MediaPlayer.OnCompletionListener listener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset puts the reused player back in the idle state, which setDataSource requires.
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.setDataSource(path);
            // prepare is synchronous and blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("MediaManager.playSound:" + path + "," + e.getMessage());
            // On failure the listener still gets onCompletion, so callers restore their "playing"
            // state the same way as after a normal end.
            mediaPlayer.reset();
            if (listener != null) {
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    /**
     * 停止当前播放,播放器留作下次使用
     */
    public static synchronized void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public static synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Setting the field to null makes the next playSound create a new player, and makes
            // reset and release do nothing until then.
            mediaPlayer = null;
        }
    }
}
