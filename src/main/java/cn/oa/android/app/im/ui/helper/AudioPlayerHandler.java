/*
 * Plays voice-message audio files one at a time through a single shared MediaPlayer and switches
 * output between speaker and earpiece. startPlay always stops the current player first, and
 * stopPlayer, also run on completion, releases it, clears currentPath and posts AUDIO_STOP_PLAY on
 * the event bus so views can reset. The player methods are synchronized on the singleton.
 */
package cn.oa.android.app.im.ui.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.im.event.AudioEvent;

import java.io.IOException;

/**
 * 语音播放：同一时间只播放一条语音，可在扬声器和听筒之间切换
 */
public class AudioPlayerHandler {
    private static AudioPlayerHandler instance;
    private Logger logger = Logger.getLogger(AudioPlayerHandler.class);

    private MediaPlayer mediaPlayer;
    private String currentPath;

    public static synchronized AudioPlayerHandler getInstance() {
        if (instance == null) {
            instance = new AudioPlayerHandler();
        }
        return instance;
    }

    public synchronized void startPlay(String path) {
        // Stopping also clears currentPath, so the new path has to be set after this call.
        stopPlayer();
        currentPath = path;
        MediaPlayer player = new MediaPlayer();
        try {
            // Uses the voice-call stream so setAudioMode can route playback to the earpiece or the
            // speaker.
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayer();
                }
            });
            player.prepare();
            player.start();
            // The field is set only after start succeeds, so a player that failed to prepare is
            // released and never left in mediaPlayer.
            mediaPlayer = player;
        } catch (IOException e) {
            logger.e("audio#play failed " + e);
            player.release();
            currentPath = null;
        } catch (RuntimeException e) {
            logger.e("audio#play failed " + e);
            player.release();
            currentPath = null;
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Null when nothing was started, or playback has stopped or failed; AudioRenderView compares
     * it with a message's path to choose between stop and play.
     */
    public String getCurrentPath() {
        return currentPath;
    }

    public synchronized void stopPlayer() {
        // Does nothing when no player exists, so the stop event is posted once per playback.
        if (mediaPlayer != null) {
            try {
                // stop() can throw when the player is in an invalid state; release still runs
                // afterwards.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                logger.e("audio#stop " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentPath = null;
            AppContextBase.getInstance().getEventBus().post(AudioEvent.AUDIO_STOP_PLAY);
        }
    }

    /**
     * 页面退出时停止播放
     */
    public void clear() {
        stopPlayer();
    }

    public int getAudioMode(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getMode();
    }

    /**
     * MODE_NORMAL 用扬声器播放，MODE_IN_CALL 用听筒播放
     */
    public void setAudioMode(int mode, Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        // Any mode other than MODE_NORMAL turns the speakerphone off.
        audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
    }
}
