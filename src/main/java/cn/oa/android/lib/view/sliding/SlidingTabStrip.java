/*
 * Lays tabs out in a row and draws a coloured bar along its bottom edge under the selected tab.
 * onViewPagerPageChanged stores the page and its scroll fraction, then redraws. onDraw places the
 * bar under that tab and, during a scroll, blends it toward the next tab's bar.
 */
package cn.oa.android.lib.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.lib.util.ViewUtil;

/**
 * 标签条：横排放标签，并在选中的标签下画指示条
 */
class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final Paint indicatorPaint = new Paint();
    private final int indicatorThickness;
    private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};
    /** 指示条宽度，0 表示与标签（或其中的锚定视图）同宽 */
    private int indicatorWidth;
    /** 指示条与之同宽的标签内视图 id，0 表示整个标签 */
    private int indicatorViewId;

    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw when it has no background unless this flag is cleared, and the
        // bar would then not appear.
        setWillNotDraw(false);
        indicatorThickness = ViewUtil.dip2px(context, 2);
    }

    void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    void setSelectedIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    void setIndicatorViewId(int viewId) {
        indicatorViewId = viewId;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    private float[] indicatorBounds(View tab) {
        float left = tab.getLeft();
        float right = tab.getRight();
        View anchor = indicatorViewId != 0 ? tab.findViewById(indicatorViewId) : null;
        // A fixed width wins, then the anchor view's width, then the whole tab; a missing anchor
        // falls back to the tab. The bar centres on the tab, not the anchor: a tab from 100 to 200
        // with width 40 gives 130 to 170.
        float width = indicatorWidth > 0 ? indicatorWidth : (anchor != null ? anchor.getWidth() : right - left);
        float center = (left + right) / 2;
        return new float[]{center - width / 2, center + width / 2};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        // Skips drawing when there are no tabs, or when the stored position is past the last tab.
        if (childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        float[] bounds = indicatorBounds(getChildAt(selectedPosition));
        // Colour cycles by position: with three colours, tab 4 uses index 1, and the bar keeps the
        // current tab's colour while scrolling.
        int color = indicatorColors[selectedPosition % indicatorColors.length];
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            float[] next = indicatorBounds(getChildAt(selectedPosition + 1));
            // Linear blend of the edges: offset 0.25 from 130..170 toward 230..270 gives 155..195.
            bounds[0] = selectionOffset * next[0] + (1f - selectionOffset) * bounds[0];
            bounds[1] = selectionOffset * next[1] + (1f - selectionOffset) * bounds[1];
        }
        indicatorPaint.setColor(color);
        int height = getHeight();
        canvas.drawRect(bounds[0], height - indicatorThickness, bounds[1], height, indicatorPaint);
    }
}
