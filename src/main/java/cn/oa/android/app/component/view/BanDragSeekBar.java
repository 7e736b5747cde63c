/*
 * A SeekBar that shows progress but ignores every touch, so the user cannot drag the thumb and
 * progress changes only through code.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只显示进度、不能拖动的SeekBar
 */
public class BanDragSeekBar extends SeekBar {

    public BanDragSeekBar(Context context) {
        super(context);
    }

    public BanDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BanDragSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips the SeekBar's drag handling and leaves the
        // event unconsumed, so parent views can still receive it.
        return false;
    }
}
