/*
 * Full-screen VideoView: restart seeks to the beginning and plays, and release stops playback,
 * after which a new video path is needed before playing again.
 */
package cn.oa.android.app.im.ui.widget.wxplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 全屏视频播放控件
 */
public class WxPlayer extends VideoView {

    public WxPlayer(Context context) {
        super(context);
    }

    public WxPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 从头重新播放
     */
    public void restart() {
        seekTo(0);
        start();
    }

    public void release() {
        stopPlayback();
    }
}
