/*
 * An ImageSpan that draws its drawable centred vertically in the line and reports font metrics
 * based on the drawable's height, so a line holding it is tall enough for the image.
 */
package cn.oa.android.app.component.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ChatLayImageSpan extends ImageSpan {

    /**
     * Package-visible bounds used by getSize; when null, the drawable's own bounds are used.
     */
    Rect bounds;
    private Drawable drawable = null;

    public ChatLayImageSpan(Drawable b, int alignment) {
        super(b, alignment);
        drawable = b;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // Centres the drawable between top and bottom, e.g. top 0, bottom 40 and bounds 0–30 give
        // (40-30)/2 + 0 - 0 = 5, so it spans 5 to 35; the baseline y is not used.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top - b.getBounds().top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = this.bounds;
        if (rect == null) {
            rect = d.getBounds();
        }
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The line box is as tall as the drawable and raised by a quarter of the font height;
            // e.g. drawable 40 and font 32 give ascent -(20+8) = -28 and descent 20-8 = 12.
            int dyHeight = drHeight / 2;
            int adyHeight = fontHeight / 4;

            int dy = dyHeight - adyHeight;
            fm.top = -(dyHeight + adyHeight);
            fm.ascent = -(dyHeight + adyHeight);
            fm.bottom = dy;
            fm.descent = dy;
        }
        // Width is right plus left, which equals the width when the bounds start at 0, e.g. 0–48
        // gives 48.
        return rect.right + rect.left;
    }


}
