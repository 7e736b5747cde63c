/*
 * Lets the parent take a vertical drag only when the page is already at the edge it is dragged
 * towards. The down event records the Y position. Each move compares against that point, since
 * lastTouchY is never updated during the gesture. Every event still reaches the web view's own
 * handling.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.oa.android.support.app.view.OaWebView;

/**
 * 此类解决了WebView与父容器的滑动冲突问题
 *
 */
public class OaWebViewEx extends OaWebView {
    private float lastTouchY;

    public OaWebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no vertical change keeps the parent from intercepting.
                boolean isIntercepted = true;
                final float dy = touchY - lastTouchY;
                if (dy > 0) { //向下滑动
                    // Dragging down at scrollY 0 means the page is at its top, so the parent may
                    // take over.
                    isIntercepted = getScrollY() != 0;
                } else if (dy < 0) { //向上滑动
                    // Content height times scale gives on-screen pixels. The bottom is reached
                    // when the view height plus scrollY reaches its whole-pixel value.
                    final float contentHeight = getContentHeight() * getScale();
                    // For example, content of 2000.6 px floors to 2000; with a height of 800 and
                    // scrollY of 1200, 2000 > 2000 is false, so the parent may take over.
                    isIntercepted = (float) Math.floor(contentHeight) > getHeight() + getScrollY();
                }
                getParent().requestDisallowInterceptTouchEvent(isIntercepted);
                break;
        }
        return super.onTouchEvent(event);
    }
}
