/*
 * Clips an ImageView's normal drawing to a circle inscribed in its bounds while circular mode is
 * on, which is the default. Turning the mode off restores plain drawing.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（头像等），关闭圆形模式后按普通 ImageView 显示。
 */
public class CircularImageView extends ImageView {

	private boolean circularMode = true;
	private final Path clipPath = new Path();

	public CircularImageView(Context context) {
		super(context);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCircularMode(boolean circularMode) {
		this.circularMode = circularMode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!circularMode) {
			super.onDraw(canvas);
			return;
		}
		// The circle uses the shorter side. A 100x80 view gets radius 40 centred at (50, 40), so
		// the longer axis is cropped.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from affecting anything drawn after this
		// view.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
