/*
 * Draws the crop overlay: a translucent dark layer over the whole view with a clear circle in the
 * middle and a white ring around it. The layer is painted on an offscreen bitmap sized at the
 * first draw. An opaque circle is drawn over the mask there and then drawn again with XOR, which
 * leaves that circle transparent. The circle's radius is half the view width minus
 * horizontalPadding, the same padding ClipImageLayout hands to the zoom view.
 */
package cn.oa.android.app.ui.home.clip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框外的半透明遮罩及圆形边框
 *
 */
public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 圆形边框的宽度
     */
    private int borderWidth = 2;

    private Bitmap bitmap;
    private Canvas canvas;
    private RectF rect;
    private Paint maskPaint;
    private Paint clearCirclePaint;
    private Paint xorPaint;
    private Paint borderPaint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        // Converts 2 dp to pixels; at a density of 2.0 the ring is 4 px wide.
        borderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#30000000"));
        // Overrides the color set just above, so the mask is black at alpha 70 of 255.
        maskPaint.setARGB(70, 0, 0, 0);

        clearCirclePaint = new Paint();
        clearCirclePaint.setStrokeWidth((getWidth() - horizontalPadding * 2) / 2);
        clearCirclePaint.setARGB(255, 0, 0, 0);
        xorPaint = new Paint();
        xorPaint.setStrokeWidth((getWidth() - horizontalPadding * 2) / 2);
        xorPaint.setARGB(255, 0, 0, 0);
        xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen bitmap is made once, with the view's size at its first draw, and reused
        // afterwards.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
            rect = new RectF(0, 0, getWidth(), getHeight());
        }

        this.canvas.drawRect(rect, maskPaint);
        // Paints the circle opaque so the XOR pass below has opaque source and destination there,
        // which clears those pixels.
        this.canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
				- horizontalPadding, clearCirclePaint);
        this.canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
                - horizontalPadding, xorPaint);
        // Copies the masked layer to the screen, with the ring drawn directly after it; a width of
        // 720 px and padding of 120 px give a radius of 240 px.
        canvas.drawBitmap(bitmap, null, rect, new Paint());
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2
                - horizontalPadding, borderPaint);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }
}
