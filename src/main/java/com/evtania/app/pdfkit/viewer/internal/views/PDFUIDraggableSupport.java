/*
 * Lets a view be dragged with the finger and then animates it back to a resting spot when the
 * touch is released. onTouchEvent records the finger offset on DOWN, moves the view on MOVE, and
 * on UP either ends a tap-sized move at once or asks a Restriction for a target point and animates
 * there with an overshoot. The Draggable interface lets any host expose position, size, margins
 * and drag callbacks. DefaultRestriction measures bounds against the screen size and the margins
 * and vibrates when a release ends outside them. The animating flag tells the host, once, that a
 * release started an animation.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ScreenMetrics;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIDraggableSupport {

    /**
     * One DragState per instance holds the values of the current gesture, so a single instance
     * should serve only one touch stream at a time.
     */
    private final DragState dragState = new DragState();
    private final Draggable draggable;
    private AtomicBoolean animating = new AtomicBoolean(false);
    private Restriction restriction;

    public PDFUIDraggableSupport(Draggable draggable) {
        this.draggable = draggable;
        this.restriction = new DefaultRestriction(draggable);
    }

    public void onTouchEvent(MotionEvent event) {
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                // The offset keeps the grab point fixed under the finger: a view at x=100 touched
                // at rawX=130 gives offsetX=-30, and a later MOVE to rawX=200 places the view at
                // x=170.
                dragState.offsetX = draggable.getX() - event.getRawX();
                dragState.offsetY = draggable.getY() - event.getRawY();
                dragState.downRawX = event.getRawX();
                dragState.downRawY = event.getRawY();
                draggable.onDragStarted();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // While the view is dragged past either bound, the host is told to intercept
                // touches; with no restriction this is always false.
                draggable.setTouchIntercepted(restriction != null && (!restriction.isWithinHorizontalBounds(event) || !restriction.isWithinVerticalBounds(event)));
                draggable.setX(event.getRawX() + dragState.offsetX);
                draggable.setY(event.getRawY() + dragState.offsetY);

                break;
            }
            case MotionEvent.ACTION_UP: {
                dragState.deltaX = event.getRawX() - dragState.downRawX;
                dragState.deltaY = event.getRawY() - dragState.downRawY;
                // A release that moved less than 10 px on both axes counts as a tap and finishes
                // without animating; since && binds tighter than ||, a null restriction also ends
                // here, which keeps computeTargetPosition from being called on null.
                if (restriction == null
                        || Math.abs(dragState.deltaX) < 10f
                        && Math.abs(dragState.deltaY) < 10f) {
                    draggable.onDragFinished();
                    return;
                }

                ViewPropertyAnimator animator = draggable.animate();
                animator.setInterpolator(new OvershootInterpolator());

                PointF targetPosition = restriction.computeTargetPosition(event);

                // The settle animation waits 100 ms and then runs 300 ms, and onDragFinished is
                // deferred to its end so the host sees the final position.
                animator.x(targetPosition.x).y(targetPosition.y)
                        .setDuration(300)
                        .setStartDelay(100)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                draggable.onDragFinished();
                            }
                        })
                        .start();
                // The flag is set only on the animated path, so a tap-sized release leaves it
                // false.
                animating.set(true);
                break;
            }
        }
    }

    /**
     * 判断并消耗此状态
     *
     * @return 存在则返回true, 否则返回false
     */
    public boolean consumeAnimatingFlag() {
        // Reads and clears the flag, so after one animated release the first call returns true and
        // later calls return false until the next animated release.
        if (animating.get()) {
            animating.set(false);
            return true;
        }
        return false;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }


    public static class DefaultRestriction implements Restriction {

        private final Draggable draggable;

        protected DefaultRestriction(Draggable draggable) {
            this.draggable = draggable;
        }


        /**
         * Same test as isBeyondRightEdge, but it subtracts the view's height and bottom margin
         * from the screen width.
         */
        private boolean isBeyondRightEdgeForHeight(float x) {
            return (x > ScreenMetrics.getScreenWidth()
                    - draggable.getHeight()
                    - draggable.getBottomMargin());
        }

        private void vibrateOnEdgeHit() {
            if (isVibrationEnabled()) AppUtils.vibrator(draggable.getContext(), 50);
        }

        private boolean isBeyondRightEdge(float x) {
            return (x > ScreenMetrics.getScreenWidth()
                    - draggable.getWidth()
                    - draggable.getRightMargin());
        }

        @Override
        public boolean isWithinHorizontalBounds(MotionEvent event) {
            // The raw screen x minus the view-local x gives the view's left edge on screen,
            // assuming the event is in the draggable's own coordinates.
            int leftX = (int) (event.getRawX() - event.getX());
            // not exceed left bound?
            boolean withinLeftBound = leftX > draggable.getLeftMargin();
            // not exceed right bound?
            boolean withinRightBound = leftX < (ScreenMetrics.getScreenWidth() - draggable.getRightMargin() - draggable.getWidth());
            return withinLeftBound && withinRightBound;
        }

        /**
         * 计算目标位置
         *
         * @param event 事件
         * @return 目标坐标点信息
         */
        @Override
        public PointF computeTargetPosition(MotionEvent event) {
            // Example: screen width 1080, view width 150 and right margin 20 give
            // descideRightX=910; a left edge of 600 lies past 540, so it is in the right half and
            // not beyond 910, and adjustHorizontalPosition(600, RIGHT) returns 600 by default.
            float screenWidth = ScreenMetrics.getScreenWidth();
            int leftX = (int) (event.getRawX() - event.getX());
            int topY = (int) (event.getRawY() - event.getY());
            PointF targetPosition = new PointF();
            int descideRightX = (int) screenWidth - draggable.getRightMargin() - draggable.getWidth();
            // 是否在水平左右范围内
            if (isWithinHorizontalBounds(event)) {
                // 检测在屏幕左半边还是右半边
                boolean inLeft = (leftX <= (screenWidth / 2));
                // 左半边贴靠左
                if (inLeft) {
                    targetPosition.x = adjustHorizontalPosition(leftX, Position.LEFT);
                }
                // 右半边贴靠右
                else {
                    boolean beyondRightEdge = isBeyondRightEdge(leftX);
                    // 若超出了右边界, 则修正为最大的右边界
                    if (beyondRightEdge) {
                        targetPosition.x = descideRightX;
                    } else {
                        targetPosition.x = adjustHorizontalPosition(leftX, Position.RIGHT);
                    }
                }
            }
            // 即便在移动过程中越过了左右边界, 也在最后定位到边界内
            else {
                // Out of bounds, a left edge less than the left margin snaps toward LEFT and any
                // other position snaps toward RIGHT, with a vibration either way.
                if (leftX < draggable.getLeftMargin()) {
                    targetPosition.x = adjustHorizontalPosition(leftX, Position.LEFT);
                } else {
                    targetPosition.x = adjustHorizontalPosition(leftX, Position.RIGHT);
                }
                vibrateOnEdgeHit();
            }
            // 是否在垂直上下范围内
            if (isWithinVerticalBounds(event)) {
                // Inside the vertical bounds the view keeps its current Y and is not moved
                // vertically.
                targetPosition.y = draggable.getY();
            }
            // 即便在移动过程中越过了上下边界, 也在最后定位到边界内
            else {
                ViewParent parent = draggable.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    // The bottom edge plus the bottom margin is compared with the parent's height
                    // to choose BOTTOM or TOP; without a ViewGroup parent a negative Y chooses
                    // TOP, and in that case there is no vibration.
                    if (viewGroup.getHeight() <= draggable.getY() + draggable.getHeight() + draggable.getBottomMargin()) {
                        targetPosition.y = adjustVerticalPosition(topY, Position.BOTTOM);
                    } else {
                        targetPosition.y = adjustVerticalPosition(topY, Position.TOP);
                    }
                    vibrateOnEdgeHit();
                } else {
                    if (draggable.getY() < 0) {
                        targetPosition.y = adjustVerticalPosition(topY, Position.TOP);
                    } else {
                        targetPosition.y = adjustVerticalPosition(topY, Position.BOTTOM);
                    }
                }
            }
            return targetPosition;
        }


        @Override
        public boolean isWithinVerticalBounds(MotionEvent event) {
            // The top bound uses the view's own Y, which must be strictly above 0, while the
            // bottom bound uses its on-screen top, which must stay above the screen height minus
            // the bottom margin and the view height.
            int topY = (int) (event.getRawY() - event.getY());
            // not exceed top bound?
            boolean withinTopBound = draggable.getY() > 0;
            // not exceed bottom bound?
            boolean withinBottomBound = topY < (ScreenMetrics.getScreenHeight() - draggable.getBottomMargin() - draggable.getHeight());
            return withinTopBound && withinBottomBound;
        }

        @Override
        public Draggable getDraggable() {
            return null;
        }

        @Override
        public float adjustVerticalPosition(float topY, Position hotVerticalEdge) {
            // By default both adjust methods return the coordinate unchanged; subclasses override
            // them to snap to the edge named by the Position argument.
            return topY;
        }

        @Override
        public float adjustHorizontalPosition(float leftX, Position hotHorizontalEdge) {
            return leftX;
        }

        @Override
        public boolean isVibrationEnabled() {
            return true;
        }
    }

    /**
     * Mirrors the View methods the drag logic uses and adds the margins that bound the drag and
     * the start, finish and intercept callbacks.
     */
    public interface Draggable {
        ViewPropertyAnimator animate();

        Context getContext();

        int getRightMargin();

        int getBottomMargin();

        int getLeftMargin();

        int getTopMargin();

        int getWidth();

        int getHeight();

        void setX(float x);

        void setY(float y);

        ViewParent getParent();

        float getX();

        float getY();

        void onDragStarted();

        void onDragFinished();

        void setTouchIntercepted(boolean intercepted);
    }

    public interface Restriction {
        /**
         * 是否在水平方向的范围内
         *
         * @param event 当前事件
         * @return true 水平位置在合法范围内, 否则位于范围外
         */
        boolean isWithinHorizontalBounds(MotionEvent event);

        /**
         * 计算目标位置
         *
         * @param event 事件信息
         * @return 目标位置（仅关心坐标, 忽略宽高）
         */
        PointF computeTargetPosition(MotionEvent event);

        /**
         * 是否在垂直方向的范围内
         *
         * @param event 事件信息
         * @return true 垂直位置在合法范围内, 否则位于范围外
         */
        boolean isWithinVerticalBounds(MotionEvent event);

        /**
         * 返回可拖拽的控件
         *
         * @return 可拖拽控件
         */
        Draggable getDraggable();

        /**
         * 调整垂直位置
         *
         * @param topY           当前的垂直顶部坐标
         * @param hotVerticalEdge 未归位前面最近的边界是哪个边
         * @return 结果
         */
        float adjustVerticalPosition(float topY, Position hotVerticalEdge);

        /**
         * 调整水平位置
         *
         * @param leftX           当前的水平左侧坐标
         * @param hotHorizontalEdge 未归位前面最近的边界是哪个边
         * @return 结果
         */
        float adjustHorizontalPosition(float leftX, Position hotHorizontalEdge);

        enum Position {
            LEFT, TOP, RIGHT, BOTTOM
        }

        /**
         * 越界时是否振动
         *
         * @return 是否振动提示(默认为true, 返回true则会振动)
         */
        boolean isVibrationEnabled();
    }

    /**
     * offsetX/offsetY and downRawX/downRawY are set on DOWN, and deltaX/deltaY are set on UP from
     * the raw movement between the two.
     */
    public static class DragState {
        public float offsetX;
        public float offsetY;
        public float downRawX;
        public float downRawY;
        public float deltaX;
        public float deltaY;
    }
}
