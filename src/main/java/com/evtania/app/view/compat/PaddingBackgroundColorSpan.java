/*
 * Paints a padded filled rectangle behind each line of text. For each line it measures the text
 * width, draws the rectangle in the configured color, and then restores the paint's original
 * color, so the text drawn afterwards keeps its own color.
 */
package com.evtania.app.view.compat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.LineBackgroundSpan;

public class PaddingBackgroundColorSpan implements LineBackgroundSpan {

    private int textColor;
    private int padding;
    /**
     * Reused for every line drawn, so no Rect is allocated per draw call.
     */
    private Rect bounds;

    public PaddingBackgroundColorSpan(int textColor, int padding) {
        this.textColor = textColor;
        this.padding = padding;
        bounds = new Rect();
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseline, int bottom, CharSequence text,
                               int start, int end, int lnum) {
        int width = Math.round(paint.measureText(text, start, end));
        int paintColor = paint.getColor();
        bounds.set(left - padding, top - (lnum == 0 ? padding / 2 : -(padding / 2)),
                left + width + padding, bottom + (padding / 2));
        paint.setColor(textColor);
        canvas.drawRect(bounds, paint);
        paint.setColor(paintColor);
    }
}
