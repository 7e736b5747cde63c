/*
 * Shows a stamp or signature image that the user can drag around its parent, and reports where it
 * lands on the page. Touch events go to a PDFUIDraggableSupport, which calls back into the
 * Draggable methods here and uses a Restriction that snaps or clamps the position near the edges.
 * A light gray, rough-edged frame is drawn 10 px inside the view and turns red while the touch is
 * intercepted. The frame path can only be built after the first layout, and onDraw relies on it.
 * When a drag finishes, the view's rectangle is converted into unscaled page coordinates and
 * broadcast for the activity's session.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.PDFEditorInternalActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampPositionChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIDraggableSupport;
import com.evtania.app.utils.ScreenMetrics;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持拖动的印章或者签名
 * <p/>
 * 拖动时一般跟拖动手指X和Y坐标位置一致， 在边界时做位置修正
 * <p/>
 */
public class DraggableStrokesView extends AppCompatImageView implements PDFUIDraggableSupport.Draggable {

    /**
     * 可拖动支持对象
     */
    private PDFUIDraggableSupport draggableSupport;

    /**
     * Remembers whether the touch is currently intercepted, so that repeated interceptions skip a
     * redundant redraw; onDragStarted clears it.
     */
    private AtomicBoolean selected = new AtomicBoolean();

    /**
     * Stroke paint for the frame; only its color changes after setUp.
     */
    private Paint paint = new Paint();

    /**
     * Margins are set from outside through the setters. The horizontal restriction reads only the
     * left and right margins; the top and bottom margins are only returned by their getters.
     */
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int topMargin = 0;
    private int bottomMargin = 0;
    /**
     * Held for callers; drawing and dragging do not read it.
     */
    private StrokesItem strokesItem;

    /**
     * 绘制边框的路径
     */
    private Path clipPath;

    /**
     * Every constructor runs setUp, so the drag support, restriction and paint are configured
     * however the view is created.
     */
    public DraggableStrokesView(Context context) {
        super(context);
        setUp();
    }

    public DraggableStrokesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public DraggableStrokesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    /**
     * Reports the view as not opaque, so the framework draws the views behind its bounds.
     */
    @Override
    public boolean isOpaque() {
        return false;
    }

    private void notifyStampPosition() {

        final int w = getWidth();
        final int h = getHeight();
        final float strokeX = getX();
        final float strokeY = getY();

        // Built from getX/getY, so the rectangle is in the parent's coordinates and includes any
        // translation applied by dragging.
        final Rect strokePosition = new Rect((int)strokeX, (int)strokeY, (int)strokeX + w, (int)strokeY + h);

        // 通知印章位置更新
        Context context = getContext();
        // The position is broadcast only when the view is hosted by PDFEditorMainActivity; in any
        // other context a finished drag reports nothing.
        if (context instanceof PDFEditorMainActivity) {
            PDFEditorInternalActivity activity = (PDFEditorMainActivity) context;
            PDFUIContentView contentView = activity.getContentView();
            ViewGroup currentPageView = contentView.getCurrentPageView();
            final int horizontalOffset = contentView.getHorizontalOffset();
            final float currentPageScale = contentView.getPageScale();

            boolean hasHorizontalOffset = horizontalOffset != 0;
            // Makes the position relative to the current page view, adds the horizontal scroll
            // offset when there is one, then divides by the page scale. Example: x 250, page left
            // 50, scale 2 gives round(200 / 2) = 100; with an offset of 30 it gives round(230 / 2)
            // = 115.
            int left = Math.round((hasHorizontalOffset ? strokePosition.left + horizontalOffset - currentPageView.getLeft() : strokePosition.left - currentPageView.getLeft()) / currentPageScale);
            int top = Math.round((strokePosition.top - currentPageView.getTop()) / currentPageScale);
            // The size is unscaled in the same way, for example 300 px at scale 1.5 gives 200.
            int width = Math.round(w / currentPageScale);
            int height = Math.round(h / currentPageScale);

            PDFStampPositionChangedEvent stampPositionChangedEvent = new PDFStampPositionChangedEvent(new Point(left, top), new Point(width, height));
            PDFInternalIntents.broadcastSync(getContext(),
                    PDFSDKInternalEvent.STAMP_POSITION_CHANGED,
                    stampPositionChangedEvent,
                    activity.getSessionId());
        }
    }

    /**
     * Edge corrections for dragging. Only TOP/BOTTOM change y and only LEFT/RIGHT change x; any
     * other position keeps the source value, apart from the final horizontal clamp.
     */
    private PDFUIDraggableSupport.Restriction restriction = new PDFUIDraggableSupport.DefaultRestriction(this) {
        @Override
        public float adjustVerticalPosition(float srcY, Position position) {
            float y = srcY;
            switch (position) {
                case TOP:
                    y = 0;
                    break;
                case BOTTOM:
                    // BOTTOM pins the view's bottom to the parent's bottom edge. If the parent is
                    // not a ViewGroup, srcY is returned unchanged.
                    ViewParent parent = DraggableStrokesView.this.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup parentLayout = (ViewGroup) parent;
                        y = parentLayout.getHeight() - DraggableStrokesView.this.getHeight();
                    }
                    break;
            }
            return y;
        }

        @Override
        public float adjustHorizontalPosition(float srcX, Position position) {
            // Horizontal limits come from the screen width, not the parent's width.
            final int screenWidth = ScreenMetrics.getScreenWidth();
            switch (position) {
                case LEFT:
                    // LEFT: a position inside the left margin snaps to 0, otherwise the margin is
                    // subtracted. With leftMargin 20, srcX 15 becomes 0 and srcX 50 becomes 30.
                    if (srcX < DraggableStrokesView.this.getLeftMargin()) {
                        srcX = 0;
                    } else {
                        int sideMargin = DraggableStrokesView.this.getLeftMargin();
                        srcX -= sideMargin;
                    }
                    break;
                case RIGHT:
                    // RIGHT: example with screen 1080, both margins 20 and width 200. srcX 900
                    // ends at 1100 > 1060, so it becomes 1080 - 20 - 20 - 200 = 840. srcX 500 fits
                    // and becomes 480.
                    boolean outOfLimit = ((srcX + DraggableStrokesView.this.getWidth()) > (screenWidth - DraggableStrokesView.this.getRightMargin()));
                    if (outOfLimit) {
                        srcX = (screenWidth - DraggableStrokesView.this.getLeftMargin() - DraggableStrokesView.this.getRightMargin()) - DraggableStrokesView.this.getWidth();
                    } else {
                        int sideMargin = DraggableStrokesView.this.getRightMargin();
                        srcX -= sideMargin;
                    }
                    break;
            }
            // For every position the result is finally clamped to the range 0 to screenWidth -
            // rightMargin.
            srcX = Math.max(0, srcX);
            srcX = Math.min(srcX, screenWidth - DraggableStrokesView.this.getRightMargin());
            return srcX;
        }
    };

    /**
     * Builds the frame path only once, inset 10 px, from the current size. It must therefore run
     * after layout, and a later size change does not rebuild it. It invalidates on every call.
     */
    private void ensureClipPath() {
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.addRect(10, 10, getWidth() - 10, getHeight() - 10, Path.Direction.CW);
        }
        invalidate();
    }

    private void setUp() {
        draggableSupport = new PDFUIDraggableSupport(this);
        draggableSupport.setRestriction(restriction);

        // The frame is 3 px wide with round joins and caps. ComposePathEffect applies the discrete
        // (jagged) effect first, then rounds the corners of the result.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setColor(Color.LTGRAY);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(5);
        DiscretePathEffect discretePathEffect = new DiscretePathEffect(5, 5);
        ComposePathEffect pathEffect = new ComposePathEffect(cornerPathEffect, discretePathEffect);
        paint.setPathEffect(pathEffect);


        // If layout has already happened the path is built now. Otherwise it is built on the first
        // global layout, and the listener removes itself so this runs only once.
        if (ViewCompat.isLaidOut(this)) {
            ensureClipPath();
        } else {
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ensureClipPath();
                        }
                    });
        }
    }

    @Override
    public int getLeftMargin() {
        return leftMargin;
    }

    @Override
    public int getRightMargin() {
        return rightMargin;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public void setTouchIntercepted(boolean intercepted) {
        // Red marks an intercepted touch. The color is set before the early return, so it always
        // matches the argument.
        paint.setColor(intercepted ? Color.RED : Color.LTGRAY);
        final boolean oldSelected = selected.get();
        selected.set(intercepted);
        // Staying intercepted does not need another redraw, because the color was already red.
        if (oldSelected && intercepted) {
            return;
        }
        invalidate();
    }

    @Override
    public void onDragStarted() {
        // The drawable gets a white MULTIPLY color filter for the duration of the drag, and the
        // selection highlight is reset. onDragFinished removes the filter.
        getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        paint.setColor(Color.LTGRAY);
        selected.set(false);
        invalidate();
    }

    @Override
    public void onDragFinished() {
        getDrawable().setColorFilter(null);
        paint.setColor(Color.LTGRAY);
        invalidate();

        // The position is reported after the visuals are restored, once per finished drag.
        notifyStampPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draws the frame over the image; clipPath has to be built by then (see setUp).
        canvas.drawPath(clipPath, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 拦截ImageView处理OnTouch事件, 目的是支持拖动
        draggableSupport.onTouchEvent(event);
        // Always returns true, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs only when consumeAnimatingFlag returns false. Either way the
        // method returns false.
        final boolean isInAnimating = draggableSupport.consumeAnimatingFlag();
        if (!isInAnimating) {
            super.performClick();
        }
        return false;
    }

    public StrokesItem getStrokesItem() {
        return strokesItem;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setStrokesItem(StrokesItem strokesItem) {
        this.strokesItem = strokesItem;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }
}
