/*
 * A CoordinatorLayout that can move each of its children, with a bounce animation, to its current
 * position divided by a sampling scale.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class StrokesLocateView extends CoordinatorLayout {
    public StrokesLocateView(Context context) {
        super(context);
    }

    public StrokesLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokesLocateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将每个子视图以弹跳动画移动到其坐标除以缩放比例后的位置
     */
    public void animateChildren(float samplingScale) {
        // Targets are taken from each child's position when this method runs. For example, a child
        // at (300, 120) with a scale of 2 moves to (150, 60) over 200 ms. samplingScale must not
        // be zero.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final float x = child.getX() / samplingScale;
            final float y = child.getY() / samplingScale;
            // The animation starts on a later turn of the child's message queue, not during this
            // call.
            child.post(new Runnable() {
                @Override
                public void run() {
                    child.animate()
                            .setInterpolator(new BounceInterpolator())
                            .x(x).y(y)
                            .setDuration(200)
                            .start();
                }
            });
        }
    }

}
