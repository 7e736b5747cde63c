/*
 * A MediaController that also keeps a thumbnail image address and height, set through setters that
 * return this so they can be chained after construction.
 */
package cn.oa.android.app.im.ui.widget.wxplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * 视频播放控制条，带视频封面（缩略图）地址
 */
public class WxMediaController extends MediaController {
    private String thumbImage;
    private int thumbHeight;

    public WxMediaController(Context context) {
        super(context);
    }

    public WxMediaController setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
        return this;
    }

    public WxMediaController setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
        return this;
    }
}
