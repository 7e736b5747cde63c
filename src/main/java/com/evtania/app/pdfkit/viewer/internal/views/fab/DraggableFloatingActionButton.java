/*
 * A floating action button that the user can drag, with its limits kept inside four margins and
 * the screen size. Each constructor creates a PDFUIDraggableSupport and gives it the restriction
 * below. The restriction reads the margins through the getters on every call, so the setters take
 * effect on the next adjustment. Every touch event goes to the drag support before the button's
 * own handling. performClick asks the support whether a click should be skipped.
 */
package com.evtania.app.pdfkit.viewer.internal.views.fab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtania.app.pdfkit.viewer.internal.views.PDFUIDraggableSupport;
import com.evtania.app.utils.ScreenMetrics;

public class DraggableFloatingActionButton extends FloatingActionButton implements PDFUIDraggableSupport.Draggable {

    private PDFUIDraggableSupport draggableSupport;

    /**
     * Default margins, read only through the getters so the restriction always sees the current
     * values.
     */
    private int marginLeft = 150;
    private int marginRight = 150;
    private int marginTop = 164;
    private int marginBottom = 164;

    /**
     * Built as a field initializer, which runs after super() returns and before the constructor
     * body. It is therefore ready when initDraggable attaches it.
     */
    private PDFUIDraggableSupport.Restriction restriction = new PDFUIDraggableSupport.DefaultRestriction(this) {

        @Override
        public float adjustVerticalPosition(float newYPos, Position flag) {
            switch (flag) {
                case TOP:
                    return getTopMargin() + getHeight();

                case BOTTOM:
                    return ScreenMetrics.getScreenHeight() - getBottomMargin() - getHeight();
            }
            return newYPos;
        }

        @Override
        public float adjustHorizontalPosition(float newXPos, Position flag) {
            float xPos = getX();

            switch (flag) {
                case LEFT:
                    // keeps the current position unless the new one passes the left margin
                    if (newXPos < getLeftMargin()) {
                        xPos = getLeftMargin();
                    }
                    break;

                case RIGHT:
                    int screenWidth = ScreenMetrics.getScreenWidth();
                    if (xPos >= screenWidth - getRightMargin()) {
                        xPos = screenWidth - getRightMargin() - getWidth();
                    } else {
                        xPos = newXPos;
                    }
                    break;
            }

            // Whatever branch ran, the result is never negative.
            return Math.max(0.0F, xPos);
        }

        @Override
        public boolean isVibrationEnabled() {
            return false;
        }

        @Override
        public boolean isWithinHorizontalBounds(MotionEvent event) {
            return DraggableFloatingActionButton.this.getX() >= DraggableFloatingActionButton.this.getLeftMargin() + DraggableFloatingActionButton.this.getWidth() &&
                    DraggableFloatingActionButton.this.getX() <= ScreenMetrics.getScreenWidth() - DraggableFloatingActionButton.this.getRightMargin();
        }

        @Override
        public boolean isWithinVerticalBounds(MotionEvent event) {
            return DraggableFloatingActionButton.this.getY() >= (DraggableFloatingActionButton.this.getTopMargin() + DraggableFloatingActionButton.this.getHeight()) &&
                    DraggableFloatingActionButton.this.getY() <= (ScreenMetrics.getScreenHeight() - DraggableFloatingActionButton.this.getHeight() - DraggableFloatingActionButton.this.getBottomMargin());
        }
    };

    public DraggableFloatingActionButton(Context context) {
        super(context);
        initDraggable();
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraggable();
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraggable();
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Called from every constructor, so draggableSupport is never null once the view exists.
     */
    private void initDraggable() {
        draggableSupport = new PDFUIDraggableSupport(this);
        draggableSupport.setRestriction(restriction);
    }

    @Override
    public int getRightMargin() {
        return marginRight;
    }

    @Override
    public int getBottomMargin() {
        return marginBottom;
    }

    @Override
    public int getTopMargin() {
        return marginTop;
    }

    @Override
    public int getLeftMargin() {
        return marginLeft;
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDragFinished() {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        draggableSupport.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (!draggableSupport.consumeAnimatingFlag()) {
            super.performClick();
        }
        return false;
    }

    @Override
    public void setTouchIntercepted(boolean intercepted) {

    }
}
