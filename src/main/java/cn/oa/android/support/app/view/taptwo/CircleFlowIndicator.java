/*
 * Page dot indicator for a ViewFlow: one circle per view, with the current item drawn dark grey
 * and the rest light grey, centered horizontally with four radii between centers. The count and
 * current item are read from the attached ViewFlow on each measure and draw; with none attached
 * the count is zero.
 */
package cn.oa.android.support.app.view.taptwo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点页码指示器：实心点为当前页。
 */
public class CircleFlowIndicator extends View {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 3dp radius, e.g. 9px at density 3.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		activePaint.setColor(Color.DKGRAY);
		inactivePaint.setColor(Color.LTGRAY);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reserves four radii of width per dot.
		int width = (int) (count() * radius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		// With a single page, or none, no dots are drawn.
		if (count <= 1) {
			return;
		}
		float spacing = radius * 4;
		// Centers the dot row, e.g. 3 dots of radius 6 in width 300: spacing 24, first center at
		// (300 - 48) / 2 = 126.
		float start = (getWidth() - spacing * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		int current = viewFlow.getCurrentItem();
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * spacing, cy, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
