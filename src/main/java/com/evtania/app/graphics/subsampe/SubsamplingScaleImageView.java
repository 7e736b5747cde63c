package com.evtania.app.graphics.subsampe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image fitted to the view, turned by its orientation (0, 90, 180 or 270 degrees), and
 * lets the user zoom and pan it.
 */
public class SubsamplingScaleImageView extends View {

    private Bitmap bitmap;
    private int orientation;
    private float maxScale = 2f;
    private int minimumScaleType = 1;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!zoomEnabled) {
                    return false;
                }
                scale = Math.max(1f, Math.min(maxScale, scale * detector.getScaleFactor()));
                if (scale <= 1f) {
                    translateX = 0;
                    translateY = 0;
                }
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!panEnabled || scale <= 1f) {
                    return false;
                }
                translateX -= distanceX;
                translateY -= distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * Sets the largest zoom factor.
     */
    public void n1(int maxScale) {
        this.maxScale = Math.max(1f, maxScale);
    }

    /**
     * Sets how the image is fitted at the smallest zoom: 1 fits it inside the view.
     */
    public void r1(int minimumScaleType) {
        this.minimumScaleType = minimumScaleType;
    }

    /**
     * Sets whether the zoomed image may be dragged.
     */
    public void y1(boolean panEnabled) {
        this.panEnabled = panEnabled;
    }

    /**
     * Sets whether the image may be zoomed.
     */
    public void F1(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    /**
     * @return the orientation in degrees
     */
    public int n0() {
        return orientation;
    }

    /**
     * Turns the image to the orientation in degrees.
     */
    public void x1(int orientation) {
        this.orientation = ((orientation % 360) + 360) % 360;
        resetZoom();
    }

    /**
     * Shows the image.
     */
    public void setImage(ImageSource source) {
        this.bitmap = source.getBitmap();
        resetZoom();
    }

    private void resetZoom() {
        scale = 1f;
        translateX = 0;
        translateY = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean turned = orientation == 90 || orientation == 270;
        float imageWidth = turned ? bitmap.getHeight() : bitmap.getWidth();
        float imageHeight = turned ? bitmap.getWidth() : bitmap.getHeight();
        float fit = minimumScaleType == 1
                ? Math.min(getWidth() / imageWidth, getHeight() / imageHeight)
                : Math.max(getWidth() / imageWidth, getHeight() / imageHeight);
        float s = fit * scale;
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(s, s);
        matrix.postTranslate(getWidth() / 2f + translateX, getHeight() / 2f + translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
