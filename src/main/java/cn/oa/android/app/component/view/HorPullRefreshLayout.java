/*
 * Turns a horizontal drag into a refresh request while scroll mode is on. dispatchTouchEvent
 * records where the gesture starts, feeds a VelocityTracker and shifts the content with scrollTo,
 * whose override fades the view as the offset grows. On release, a short, slow drag snaps back,
 * and a very small one is passed to the children again as a tap. A long or fast drag goes to
 * scrollToRefresh instead, which hides the view, tells the listener the direction and starts an
 * animation whose start resets the offset and shows the view again. With scroll mode off, every
 * event goes straight to the normal dispatch.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.support.annotation.Px;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.ViewUtil;

public class HorPullRefreshLayout extends LinearLayout {
    /**
     * 数据将要往前滚动（向左）
     */
    public static final int DIRECTION_FORWARD = 2;
    /**
     * 数据将要往后滚动(向右)
     */
    public static final int DIRECTION_BACKWARD = 1;

    /**
     * The down point of the current gesture. Every move is measured from here, not from the
     * previous move, so the scroll offset always equals the whole drag so far.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * 是否可以滚动
     */
    private boolean scrollMode = false;
    /**
     * 触发滚动的最小滑动距离
     */
    private int touchSlop = ViewUtil.dip2px(getContext(), 20);
    /**
     * 触发滚动刷新的滚动距离
     */
    private int refreshDistance = ViewUtils.getScreenWith(getContext()) / 4;
    /**
     * 触发点击事件的最大滚动距离
     */
    private int clickSlop = ViewUtil.dip2px(getContext(), 20);
    /**
     * 自动滚动需要的最小速度
     */
    private int minVelocity = ViewUtil.dip2px(getContext(), 333);

    private AnimationSet animationSet;
    private VelocityTracker velocityTracker;
    private OnRefreshListener refreshListener;

    public HorPullRefreshLayout(Context context) {
        this(context, null);
    }

    public HorPullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimationSet();
    }

    /**
     * Grows the view from 20% to full size around its centre while fading it in from alpha 0 to 1
     * over 400 ms. Fill before and fill after keep the first frame until the animation runs and
     * the final state after it ends. The start callback undoes the INVISIBLE state and the offset
     * left by scrollToRefresh.
     */
    private void initAnimationSet() {
        animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1, 0.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(400);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                HorPullRefreshLayout.this.scrollTo(0, 0);
                HorPullRefreshLayout.this.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The tracker is recycled and set to null on ACTION_UP, so each new gesture obtains a fresh
     * one here.
     */
    private void obtainTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * A positive scrollX means the finger moved left, so the direction is DIRECTION_FORWARD; a
     * negative one gives DIRECTION_BACKWARD. The animation starts in every case, including a zero
     * offset.
     */
    private void scrollToRefresh() {
        if (this.getScrollX() > 0) {
            setVisibility(INVISIBLE);
            if (refreshListener != null) {
                refreshListener.onRresh(DIRECTION_FORWARD);
            }
        } else if (this.getScrollX() < 0) {
            setVisibility(INVISIBLE);
            if (refreshListener != null) {
                refreshListener.onRresh(DIRECTION_BACKWARD);
            }
        }
        this.startAnimation(animationSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollMode) {
            obtainTracker();
            int eventCode = ev.getAction();
            final float temX = ev.getX();
            final float temY = ev.getY();
            switch (eventCode) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps ancestors from stealing the move events. Returning true consumes the
                    // down, so children only get a down later from the copy made at release.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    this.touchStartX = temX;
                    this.touchStartY = temY;
                    velocityTracker.clear();
                    this.velocityTracker.addMovement(ev);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves left. For example, a start of 500 and a
                    // current x of 380 give 120, and scrollTo(120, 0) shifts the content 120 px to
                    // the left.
                    final float deltaX = touchStartX - temX;
                    final float deltaY = touchStartY - temY;
                    if (Math.abs(deltaX) > touchSlop) {
                        //如果滑动角度不大于45度
                        if (Math.abs(deltaX) >= Math.abs(deltaY)) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                            velocityTracker.addMovement(ev);
                            velocityTracker.computeCurrentVelocity(1000);
                        } else {
                            // A steep drag lets the parent intercept again, but this event still
                            // scrolls the content sideways.
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        scrollTo((int) deltaX, 0);
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    this.velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    int xVelocit = (int) Math.abs(velocityTracker.getXVelocity());//每秒
                    int scrollX = getScrollX();
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    // For example, at density 3 with a 1080 px screen, the limits are 270 px and
                    // 999 px/s. A 100 px drag at 500 px/s snaps back. A 15 px drag is also within
                    // the 60 px click slop, so it is replayed as a tap.
                    if (Math.abs(scrollX) < refreshDistance && xVelocit < minVelocity) {
                        this.scrollTo(0, 0);
                        if (Math.abs(scrollX) <= clickSlop) {
                            // A copy of the up event, relabelled as a down, is dispatched first,
                            // and the real up then reaches the children through the final super
                            // call, so they see a complete tap.
                            MotionEvent motionEvent = MotionEvent.obtain(ev);
                            motionEvent.setAction(MotionEvent.ACTION_DOWN);
                            super.dispatchTouchEvent(motionEvent);
                        }
                    } else {
                        scrollToRefresh();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.scrollTo(0, 0);
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void scrollTo(@Px int x, @Px int y) {
        super.scrollTo(x, y);
        // Alpha falls by half of the offset's share of the width. With a width of 1080, an offset
        // of 540 gives 1 - 0.25 = 0.75, and a full-width offset gives 0.5. A zero width keeps
        // alpha at 1 and avoids dividing by zero.
        float alfa = getWidth() != 0 ? 1 - Float.valueOf(Math.abs(getScrollX())).floatValue() / Float.valueOf(this.getMeasuredWidth()).floatValue() * 0.5f : 1;
        this.setAlpha(alfa);
    }

    public void setOnRefreshlistener(OnRefreshListener onRefreshlistener) {
        this.refreshListener = onRefreshlistener;
    }

    public void setScrollMode(boolean scrollMode) {
        this.scrollMode = scrollMode;
    }

    /**
     * Called with DIRECTION_FORWARD or DIRECTION_BACKWARD while the view is hidden, just before
     * the reappear animation starts.
     */
    public interface OnRefreshListener {
        void onRresh(int direction);
    }
}
