/*
 * Places children left to right and wraps them onto a new row when the next one would pass the
 * measured width. onMeasure computes every child's rectangle and stores it in childRects, and
 * onLayout only replays those rectangles, so a measure pass must come before each layout. Children
 * get LinearLayout params, whose margins the wrapping arithmetic reads.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup {
    /**
     * One {left, top, right, bottom} array per child in child order, rebuilt on each measure.
     */
    private List<int[]> childRects = new ArrayList<int[]>();

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        int childCount = getChildCount();
        for (int k = 0; k < childCount; k++) {
            View childView = getChildAt(k);
            // Assumes childRects still matches the current children from the last onMeasure.
            int[] rect = childRects.get(k);
            childView.layout(rect[0], rect[1], rect[2], rect[3]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int count = getChildCount();

        int lineWidth = 0; // 当前行的宽
        int maxWidth = 0; // 当前最大宽
        int realHeight = 0; // 目前的高
        int allHeight = 0; // 全部高

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // This view's own params must be MarginLayoutParams; its side margins decide when a child
        // counts as full width.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) getLayoutParams();

        childRects.clear();

        for (int k = 0; k < count; k++) {
            View childView = this.getChildAt(k);
            LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            // Row height comes from a single child: the first child for the first row and the
            // wrapping child for each later row, not the tallest in the row.
            if (k == 0) {
                allHeight += childParams.topMargin + childView.getMeasuredHeight() + childParams.bottomMargin;
            }
            // Wraps only when the row already holds something, so an oversized child sits alone on
            // its row. With width 200 and three 80 px children without margins, lineWidth goes 80,
            // 160, then 160 + 80 = 240 > 200, so the third starts a new row at left 0.
            if (lineWidth > 0 && lineWidth + childParams.leftMargin + childView.getMeasuredWidth() + childParams.rightMargin >
                    this.getMeasuredWidth()) {
                realHeight += childParams.topMargin + childView.getMeasuredHeight() + childParams.bottomMargin;
                allHeight += childParams.topMargin + childView.getMeasuredHeight() + childParams.bottomMargin;
                lineWidth = 0;
            }

            int left = childParams.leftMargin + lineWidth;
            int top = childParams.topMargin + realHeight;
            int right = childView.getMeasuredWidth() + left;
            int bottom = top + childView.getMeasuredHeight();
            // A child at least as wide as the view's inner width is cut to end at the view's width
            // minus its right margin.
            if (childView.getMeasuredWidth() >= (this.getMeasuredWidth() - mlp.leftMargin - mlp.rightMargin)) {
                right = this.getMeasuredWidth() - childParams.rightMargin;
            }

            childRects.add(new int[]{left, top, right, bottom});

            lineWidth += childParams.leftMargin + childView.getMeasuredWidth() + childParams.rightMargin;

            if (lineWidth > maxWidth) {

                maxWidth = lineWidth;

            }

        }
        // Exact specs win; otherwise width is the widest row and height the summed row heights.
        int realWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ?
                MeasureSpec.getSize(widthMeasureSpec) : // 如果父容器设置了精准获取
                maxWidth; // 默认的宽高是最大宽，和目前得到的高

        int realH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ?
                MeasureSpec.getSize(heightMeasureSpec) :
                allHeight;
        setMeasuredDimension(realWidth, realH);

    }
}
