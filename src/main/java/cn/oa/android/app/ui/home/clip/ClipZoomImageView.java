/*
 * Lets the user pinch-zoom and drag a picture through an image matrix, then renders the view and
 * cuts out the centered square. initMatrix fits the picture on the first layout after a new
 * bitmap. Every pan or zoom is followed by checkBorder, which shifts the picture back over the
 * square. Zoom is limited to between the fitting scale and four times it.
 */
package cn.oa.android.app.ui.home.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片视图；图片始终盖住中间边长为（宽 - 2 x 水平边距）的裁剪框，clip() 取出框内的图像
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE_TIMES = 4.0f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading matrix entries, reused to avoid allocating on each gesture event.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * Scale at which the picture's shorter side just equals the square; set by initMatrix and used
     * as the zoom floor.
     */
    private float minScale = 1.0f;
    private boolean initialized = false;
    private float lastX, lastY;
    /**
     * Pointer count of the previous touch event; a change resets the drag anchor.
     */
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Makes the next layout, which requestLayout schedules, run initMatrix again, so a new
        // bitmap is refitted instead of keeping the old matrix.
        initialized = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!initialized) {
            initMatrix();
        }
    }

    /** 裁剪框的边长 */
    private int clipSize() {
        // Kept at least 1 so an unlaid-out view, or padding wider than half the view, still yields
        // a square; for example, width 100 with padding 60 gives 1.
        return Math.max(getWidth() - 2 * horizontalPadding, 1);
    }

    private RectF clipRect() {
        int size = clipSize();
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    private void initMatrix() {
        Drawable d = getDrawable();
        // Without a drawable or a size nothing can be fitted; initialized stays false, so the next
        // layout retries.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        int size = clipSize();
        // The larger ratio makes the shorter side fill the square. Example: square 1000 and
        // picture 2000×1500 give max(0.5, 0.667) = 0.667, so the picture shows at 1333×1000.
        minScale = Math.max(size * 1.0f / dw, size * 1.0f / dh);
        matrix.reset();
        // Centering first and then scaling about the view center keeps the picture centered after
        // scaling.
        matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        matrix.postScale(minScale, minScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
        initialized = true;
    }

    private float getScale() {
        matrix.getValues(values);
        // Scaling here is always uniform, so the X entry stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private RectF imageRect() {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }

    /** 图片移出裁剪框时拉回 */
    private void checkBorder() {
        RectF rect = imageRect();
        RectF clip = clipRect();
        float dx = 0, dy = 0;
        // Since the picture is never smaller than the square, at most one edge per axis can sit
        // inside it. Example: clip left 40 and image left 70 give dx = -30.
        if (rect.left > clip.left) {
            dx = clip.left - rect.left;
        } else if (rect.right < clip.right) {
            dx = clip.right - rect.right;
        }
        if (rect.top > clip.top) {
            dy = clip.top - rect.top;
        } else if (rect.bottom < clip.bottom) {
            dy = clip.bottom - rect.bottom;
        }
        // Only changes the matrix; callers apply it with setImageMatrix.
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the step so the total scale stays within minScale to 4 × minScale. Example:
        // minScale 0.5, scale 1.8 and factor 1.2 would give 2.16, so factor becomes 2.0 / 1.8 ≈
        // 1.11.
        if (scale * factor < minScale) {
            factor = minScale / scale;
        } else if (scale * factor > minScale * MAX_SCALE_TIMES) {
            factor = minScale * MAX_SCALE_TIMES / scale;
        }
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first. Panning below also runs during a pinch,
        // following the centroid of the pointers.
        scaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // When a finger is added or lifted the centroid jumps, so the anchor moves to the new
        // centroid to avoid a sudden pan.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
        }
        lastPointerCount = count;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                checkBorder();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the next gesture's first event reset the anchor, even with the same
                // number of fingers.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 取出裁剪框内的图像
     */
    public Bitmap clip() {
        // Draws the whole view, background included, into a bitmap of the view's size. The result
        // therefore has the view's resolution, not the source picture's.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        RectF clip = clipRect();
        int left = Math.max((int) clip.left, 0);
        int top = Math.max((int) clip.top, 0);
        // The side shrinks if the square would run past the bitmap and is kept at least 1, so
        // createBitmap gets bounds inside the bitmap.
        int size = Math.min(clipSize(), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(size, 1), Math.max(size, 1));
    }
}
