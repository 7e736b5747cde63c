/*
 * Holds a single child, the current page view, which resetView drops and the next onLayout
 * requests from the adapter and places at a size fitted to the reader times the zoom. A
 * GestureDetector and a ScaleGestureDetector share the touch stream: pinching changes scale around
 * the fingers, dragging scrolls the zoomed page or, in Selecting mode, selects text, and a fast
 * fling along the turning axis moves to the neighbouring page once the page's edge is in view.
 * Subclasses react through the empty protected hooks.
 */
package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

/**
 * Shows one page of an adapter at a time, fitted to the view and zoomable. Flinging past a page's
 * edge turns the page; flinging past the first or last page reports the edge. In Selecting mode a
 * drag selects text instead.
 */
public class ReaderView extends AdapterView<Adapter>
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Pages turn horizontally when set, vertically otherwise. Shared by every reader in the
     * process.
     */
    public static boolean horizontalMode = true;

    /**
     * Edge codes of onEdgeReached: flung forward past the last page or back past the first,
     * horizontally or vertically.
     */
    public static final int EDGE_END_HORIZONTAL = 1;
    public static final int EDGE_START_HORIZONTAL = 2;
    public static final int EDGE_START_VERTICAL = 3;
    public static final int EDGE_END_VERTICAL = 4;

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 5f;
    /**
     * In pixels per second, the unit GestureDetector reports fling velocities in; slower flings
     * never turn a page.
     */
    private static final int MIN_FLING_VELOCITY = 800;

    public interface ViewMapper {
        void apply(View view);
    }

    private Adapter adapter;
    private int current;
    private View displayedView;
    private float scale = 1f;
    /**
     * How far, in pixels, the enlarged page is shifted left and up; onLayout clamps both so the
     * page never leaves a gap at its far edges.
     */
    private float scrollX;
    private float scrollY;
    private PDFReaderMode mode = PDFReaderMode.Viewing;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * True during a pinch; the gesture detector then gets no events, so a pinch does not also
     * scroll or fling.
     */
    private boolean scaling;

    public ReaderView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, this);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A new adapter starts at its first page; zoom and scroll are kept and onLayout clamps the
        // scroll to the new page.
        current = 0;
        resetView();
    }

    @Override
    public View getSelectedView() {
        return displayedView;
    }

    @Override
    public void setSelection(int position) {
        moveToPage(position);
    }

    public View getDisplayedView() {
        return displayedView;
    }

    /**
     * As getDisplayedView.
     */
    public View getCurrentView() {
        return getDisplayedView();
    }

    public int getCurrentIndex() {
        return current;
    }

    /**
     * As moveToPage.
     */
    public void setCurrentIndex(int pageIndex) {
        moveToPage(pageIndex);
    }

    /**
     * Shows the page.
     */
    public void moveToPage(int pageIndex) {
        if (adapter == null || pageIndex < 0 || pageIndex >= adapter.getCount()) {
            return;
        }
        // The view is rebuilt and the scroll reset even for the same index, but onPageChanged
        // fires only on a real change; the zoom is kept.
        boolean changed = pageIndex != current;
        current = pageIndex;
        scrollX = 0;
        scrollY = 0;
        resetView();
        if (changed) {
            onPageChanged(pageIndex);
        }
    }

    /**
     * Lays the current page out again at the fitted size.
     */
    public void refresh() {
        scale = 1f;
        scrollX = 0;
        scrollY = 0;
        resetView();
    }

    private void resetView() {
        // The old page view gets the chance to stop its render and free its bitmap before it is
        // removed.
        if (displayedView instanceof MuPDFView) {
            ((MuPDFView) displayedView).releaseResources();
        }
        removeAllViewsInLayout();
        displayedView = null;
        requestLayout();
        invalidate();
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.apply(getChildAt(i));
        }
    }

    public float getScale() {
        return scale;
    }

    public PointF getPosition() {
        return new PointF(scrollX, scrollY);
    }

    public void setScaleAndPosition(float scale, PointF position) {
        // Scale is clamped to 1..5 and a null position keeps the scroll; onLayout clamps the
        // scroll to the result.
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (position != null) {
            scrollX = position.x;
            scrollY = position.y;
        }
        requestLayout();
    }

    public void setMode(PDFReaderMode mode) {
        this.mode = mode == null ? PDFReaderMode.Viewing : mode;
        // Leaving Selecting for any other mode clears the page's text selection.
        if (this.mode != PDFReaderMode.Selecting && displayedView instanceof MuPDFView) {
            ((MuPDFView) displayedView).clearSelection();
        }
    }

    public PDFReaderMode getMode() {
        return mode;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // The page view is created during layout with addViewInLayout, which adds it without
        // asking for another layout pass; onChildSetup then runs once per new view.
        if (displayedView == null) {
            displayedView = adapter.getView(current, null, this);
            addViewInLayout(displayedView, 0, generateDefaultLayoutParams(), true);
            onChildSetup(current, displayedView);
        }
        int width = right - left;
        int height = bottom - top;
        PointF pageSize = displayedView instanceof MuPDFPageView
                ? ((MuPDFPageView) displayedView).getPageSize() : new PointF(width, height);
        // A 1080 by 1920 reader and a 540 by 720 page give fit min(2, 2.67) = 2, so at scale 1 the
        // child is 1080 by 1440: its height is smaller, so it is centred with top 240, while its
        // left is minus the scroll, clamped to 0. At scale 2 it is 2160 by 2880 and scrollX ranges
        // 0 to 1080.
        float fit = Math.min(width / pageSize.x, height / pageSize.y);
        int childWidth = Math.max(1, Math.round(pageSize.x * fit * scale));
        int childHeight = Math.max(1, Math.round(pageSize.y * fit * scale));
        // When the child is smaller than the view the upper bound is negative and the outer max
        // makes the scroll 0.
        scrollX = Math.max(0, Math.min(scrollX, childWidth - width));
        scrollY = Math.max(0, Math.min(scrollY, childHeight - height));
        int childLeft = childWidth < width ? (width - childWidth) / 2 : -Math.round(scrollX);
        int childTop = childHeight < height ? (height - childHeight) / 2 : -Math.round(scrollY);
        displayedView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        displayedView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector always sees the event so it can tell when a pinch starts and ends.
        scaleGestureDetector.onTouchEvent(event);
        if (!scaling) {
            gestureDetector.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Posted so onViewSettled runs after the current event has been fully handled.
            post(new Runnable() {
                @Override
                public void run() {
                    if (displayedView != null) {
                        onViewSettled(displayedView);
                    }
                }
            });
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        onTap(e);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (displayedView == null) {
            return false;
        }
        // The rectangle spans from the down point to the current point in either direction,
        // shifted into page-view pixels, and is re-sent on every move.
        if (mode == PDFReaderMode.Selecting && e1 != null && displayedView instanceof MuPDFPageView) {
            float dx = displayedView.getLeft();
            float dy = displayedView.getTop();
            RectF rect = new RectF(Math.min(e1.getX(), e2.getX()) - dx, Math.min(e1.getY(), e2.getY()) - dy,
                    Math.max(e1.getX(), e2.getX()) - dx, Math.max(e1.getY(), e2.getY()) - dy);
            ((MuPDFPageView) displayedView).selectText(rect);
            return true;
        }
        // distanceX and distanceY are the previous position minus the current one, so moving the
        // finger left raises scrollX and shifts the page left.
        scrollX += distanceX;
        scrollY += distanceY;
        requestLayout();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (displayedView == null || mode == PDFReaderMode.Selecting || mode == PDFReaderMode.Drawing) {
            return false;
        }
        int last = adapter.getCount() - 1;
        // Only a fling mostly along the turning axis and faster than MIN_FLING_VELOCITY counts. A
        // leftward (negative) fling turns forward only once a zoomed page's right edge is inside
        // the view, so at scale 2 the page must be scrolled fully right first; vertical mode works
        // the same with up and bottom.
        if (horizontalMode && Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > MIN_FLING_VELOCITY) {
            if (velocityX < 0 && displayedView.getRight() <= getWidth()) {
                turnPage(current + 1, current == last, EDGE_END_HORIZONTAL);
            } else if (velocityX > 0 && displayedView.getLeft() >= 0) {
                turnPage(current - 1, current == 0, EDGE_START_HORIZONTAL);
            }
        } else if (!horizontalMode && Math.abs(velocityY) > Math.abs(velocityX) && Math.abs(velocityY) > MIN_FLING_VELOCITY) {
            if (velocityY < 0 && displayedView.getBottom() <= getHeight()) {
                turnPage(current + 1, current == last, EDGE_END_VERTICAL);
            } else if (velocityY > 0 && displayedView.getTop() >= 0) {
                turnPage(current - 1, current == 0, EDGE_START_VERTICAL);
            }
        }
        return true;
    }

    private void turnPage(int target, boolean atEdge, int edge) {
        // At the first or last page the edge is reported with the current index instead of moving.
        if (atEdge) {
            onEdgeReached(current, edge);
        } else {
            moveToPage(target);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
        if (newScale != scale) {
            float factor = newScale / scale;
            scale = newScale;
            // Keeps the page point under the focus fixed: scale 1 to 2, scrollX 0 and focus x 500
            // give scrollX (0 + 500) * 2 - 500 = 500, so the point 500 pixels in moves to 1000 and
            // stays under the finger.
            scrollX = (scrollX + detector.getFocusX()) * factor - detector.getFocusX();
            scrollY = (scrollY + detector.getFocusY()) * factor - detector.getFocusY();
            requestLayout();
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        scaling = false;
        // Re-renders the page at its final size once the pinch ends.
        if (displayedView instanceof MuPDFPageView) {
            ((MuPDFPageView) displayedView).update();
        }
    }

    /**
     * A single tap; the default passes it on to onSingleTap.
     */
    protected void onTap(MotionEvent e) {
        onSingleTap(e);
    }

    protected void onSingleTap(MotionEvent e) {
    }

    /**
     * A page view was created for the index and added.
     */
    protected void onChildSetup(int index, View view) {
    }

    protected void onPageChanged(int pageIndex) {
    }

    /**
     * The user flung past the first or last page; edge is one of the EDGE_ codes.
     */
    protected void onEdgeReached(int pageIndex, int edge) {
    }

    /**
     * A gesture has ended and the page has settled.
     */
    protected void onViewSettled(View view) {
    }
}
