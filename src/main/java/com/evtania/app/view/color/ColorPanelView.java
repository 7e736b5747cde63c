/*
 * A small view that paints one colour as a filled rectangle inside a border. onDraw fills the
 * whole view with the border colour, then paints the colour over it, inset by the border width.
 * The view asks for a 48dp width and a height no greater than that width. setColor and
 * setBorderColor trigger a redraw.
 */
package com.evtania.app.view.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

/**
 * A color cell: the color filled in, framed by a border.
 */
public class ColorPanelView extends View {

    private int color = Color.BLACK;
    private int borderColor = 0xFF6E6E6E;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderWidth;
    private final int defaultSize;

    public ColorPanelView(Context context) {
        this(context, null);
    }

    public ColorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The border is 1dp rounded to whole pixels, with a minimum of one pixel at any density.
        borderWidth = Math.max(1, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics())));
        defaultSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(defaultSize, widthMeasureSpec);
        // The height asks for the smaller of the resolved width and 48dp. For example, with the
        // width resolved to 30px and 48dp = 144px, the height asks for 30px, so a narrowed cell
        // stays square.
        int height = resolveSize(Math.min(width, defaultSize), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(borderColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        // The colour is inset by borderWidth on every side. A 144px view with a 3px border shows a
        // 138px square of colour.
        canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Shows the color's value.
     */
    public void showHint() {
        // %08X prints all four ARGB bytes in hex, so 0xFFF44336 shows as #FFF44336. Negative ints
        // still print as eight digits.
        Toast.makeText(getContext(), String.format("#%08X", color), Toast.LENGTH_SHORT).show();
    }
}
