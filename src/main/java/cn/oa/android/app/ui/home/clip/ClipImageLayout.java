/*
 * Stacks a ClipZoomImageView under a ClipImageBorderView, both filling the layout, and keeps their
 * horizontal padding equal so the circle one draws matches the area the other crops. Bitmap input
 * and clipping both go straight to the zoom view.
 */
package cn.oa.android.app.ui.home.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 切图控件的完整的view
 *
 */
public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;
    /**
     * 默认padding出来的宽度
     */
    private int horizontalPadding = 60;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added before the border view so the overlay draws on top of the image.
        this.addView(zoomImageView, lp);
        this.addView(borderView, lp);

        // The 60 dp default becomes pixels here; at a density of 3.0 it is 180 px.
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 对外公布设置边距的方法
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Takes pixels, not dp, and updates both children so they stay aligned.
        this.horizontalPadding = mHorizontalPadding;
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 裁切图片
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }

    /**
     * 设置bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }
}
