/*
 * Free-hand signature pad: touch strokes build one Path of quadratic segments, which onDraw paints
 * in black over a white background. clear empties the path, and getSign copies the view's drawing
 * cache into a Bitmap.
 */
package cn.oa.android.app.component.process.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignView extends View {
	private static final String TAG = SignView.class.getSimpleName();
	// 画布
	private Canvas canvas;
	// 画笔
	private Paint textPaint;
	/**
	 * A 3-pixel black anti-aliased outline, used for every stroke.
	 */
	private Paint strokePaint;
	// 路径
	private Path path;
	// 坐标
	private float lastX, lastY;

	public SignView(Context context) {
		super(context);
		init();
	}

	public SignView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(3);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.BLACK);

		textPaint = new Paint();
		textPaint.setTextSize(35);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.parseColor("#e9e9e9"));

		path = new Path();
		canvas = new Canvas();
		canvas.drawColor(Color.WHITE);
	}

	/**
	 * Resets the path and redraws, leaving only the white background.
	 */
	public void clear() {
		path.reset();
		invalidate();
	}

	

	/**
	 * Enables the drawing cache and returns a copy of it, so the bitmap holds what the view last
	 * rendered, white background included.
	 */
	public Bitmap getSign() {
		this.setDrawingCacheEnabled(true);
		return Bitmap.createBitmap(this.getDrawingCache());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		canvas.drawPath(path, strokePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Curves from the previous point, used as the control point, to the current point,
			// then stores the current point for the next move.
			path.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			System.out.println(TAG + " onTouchEvent move");
			break;
		case MotionEvent.ACTION_DOWN:
			// Each stroke starts with moveTo so it doesn't join the previous stroke.
			lastX = x;
			lastY = y;
			path.moveTo(lastX, lastY);
			System.out.println(TAG + " onTouchEvent down");
			break;
		case MotionEvent.ACTION_UP:
			canvas.drawPath(path, strokePaint);
			System.out.println(TAG + " onTouchEvent up");
			break;
		default:
			break;
		}
		invalidate();
		// Returning true for every action keeps the move and up events of the gesture coming to
		// this view.
		return true;
	}
}
