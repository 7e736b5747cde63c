/*
 * A ProgressBar that draws its current progress as a "N%" label centered over the bar. setProgress
 * rebuilds the text before the superclass updates the bar, so the redraw shows the new value.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
	Paint paint;
	
	public TextProgressBar(Context context) {
		super(context);
		initText();
	}
	
	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}
	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}
	
	private void initText() {
		paint = new Paint();
		paint.setColor(Color.parseColor("#585858"));
	}
	
	String text;
	
	private void setText(int progress) {
		// The raw progress value is used, so the label reads as a true percentage only when max is
		// 100.
		text = String.valueOf(progress) + "%";
	}
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		// Subtracting the text bounds' center from the view's center centres the label. For a
		// 200x40 view with bounds centered at (15, -6), the text starts at x 85 on baseline y 26.
		int x = getWidth() / 2 - rect.centerX();
		int y = getHeight() / 2 - rect.centerY();
		canvas.drawText(text, x, y, paint);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		setText(progress);
		super.setProgress(progress);
	}
}
