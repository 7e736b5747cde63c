/*
 * Plays a local video inline in the chat list, applying the looping choice once the player is
 * prepared.
 */
package cn.oa.android.app.im.ui.widget.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 聊天列表中直接播放小视频的控件
 */
public class IMVideoView extends VideoView {

    public IMVideoView(Context context) {
        super(context);
    }

    public IMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 播放本地视频文件
     *
     * @param looping 是否循环播放
     */
    public void setPath(String path, final boolean looping) {
        // The listener is set before setVideoPath so it is in place when preparation ends; the
        // start() that follows only marks playback as wanted, and VideoView begins once prepared.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
            }
        });
        setVideoPath(path);
        start();
    }
}
