/*
 * A VideoView whose measured size comes from its own width and height fields through
 * getDefaultSize, rather than VideoView's own sizing.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自定义的videoview
 *
 */
public class CustomVideoView extends VideoView {

    // 视频真实的宽和高
    private int videoHeight;
    private int videoWidth;

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both fields at zero, getDefaultSize returns the spec size under AT_MOST or EXACTLY,
        // and zero under UNSPECIFIED.
        this.setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec), getDefaultSize(videoHeight, heightMeasureSpec));
    }

}
