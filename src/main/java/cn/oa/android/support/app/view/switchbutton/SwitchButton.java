/*
 * CompoundButton drawn as a sliding switch from a Configuration: the background crossfades between
 * the off and on drawables while the thumb moves across. thumbPosition runs from 0 to 1 and drives
 * both the alphas and the thumb offset. setChecked either animates it one step per frame through
 * the animator runnable or, when the state is unchanged or the view is not attached and laid out,
 * jumps straight to the end value.
 */
package cn.oa.android.support.app.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，滑块滑到对应一侧，背景在关/开两种之间渐变。
 */
public class SwitchButton extends CompoundButton {

	private Configuration configuration;
	/** 滑块位置，0 为关（左），1 为开（右） */
	private float thumbPosition;
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			float target = isChecked() ? 1f : 0f;
			// Velocity 6 moves 0.06 per frame, so a full switch takes about 17 frames; the last
			// step snaps exactly to the target.
			float step = configuration.getVelocity() / 100f;
			if (Math.abs(target - thumbPosition) <= step) {
				thumbPosition = target;
			} else {
				thumbPosition += target > thumbPosition ? step : -step;
				postOnAnimation(this);
			}
			invalidate();
		}
	};

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configuration = Configuration.getDefault(context.getResources().getDisplayMetrics().density);
		setClickable(true);
		setButtonDrawable(null);
		thumbPosition = isChecked() ? 1f : 0f;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		requestLayout();
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		// Captured before super changes the state.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		if (configuration == null) {
			// 父类构造期间调用
			return;
		}
		// Cancels a running animation so at most one animator chain is queued.
		removeCallbacks(animator);
		// Animates only a real change on an attached, laid-out view; otherwise the thumb is placed
		// directly.
		if (changed && isAttachedToWindow() && getWidth() > 0) {
			postOnAnimation(animator);
		} else {
			thumbPosition = checked ? 1f : 0f;
			invalidate();
		}
	}

	private int thumbWidth() {
		Drawable thumb = configuration.getThumbDrawable();
		int width = thumb == null ? -1 : thumb.getIntrinsicWidth();
		return width > 0 ? width : configuration.getDefaultThumbSize();
	}

	private int thumbHeight() {
		Drawable thumb = configuration.getThumbDrawable();
		int height = thumb == null ? -1 : thumb.getIntrinsicHeight();
		return height > 0 ? height : configuration.getDefaultThumbSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int margin = configuration.getThumbMargin();
		// Room for two thumbs side by side plus margins, e.g. 26dp thumb and 2dp margin at density
		// 2: 104 + 8 = 112px wide and 52 + 8 = 60px tall.
		int width = thumbWidth() * 2 + margin * 2 + getPaddingLeft() + getPaddingRight();
		int height = thumbHeight() + margin * 2 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		Drawable off = configuration.getOffDrawable();
		Drawable on = configuration.getOnDrawable();
		if (off != null) {
			off.setBounds(left, top, right, bottom);
			// Crossfade, e.g. at position 0.25 off is drawn at alpha 191 and on at 63.
			off.setAlpha((int) (255 * (1 - thumbPosition)));
			off.draw(canvas);
		}
		if (on != null) {
			on.setBounds(left, top, right, bottom);
			on.setAlpha((int) (255 * thumbPosition));
			on.draw(canvas);
		}
		Drawable thumb = configuration.getThumbDrawable();
		if (thumb != null) {
			int margin = configuration.getThumbMargin();
			// Caps the thumb height so it stays inside the margins when the view is shorter than
			// its measured size.
			int thumbHeight = Math.min(thumbHeight(), bottom - top - margin * 2);
			int thumbWidth = thumbWidth();
			// Horizontal distance between the off and on thumb positions.
			int travel = right - left - margin * 2 - thumbWidth;
			int thumbLeft = left + margin + (int) (travel * thumbPosition);
			int thumbTop = top + (bottom - top - thumbHeight) / 2;
			thumb.setBounds(thumbLeft, thumbTop, thumbLeft + thumbWidth, thumbTop + thumbHeight);
			// A disabled switch draws its thumb at half alpha.
			thumb.setAlpha(isEnabled() ? 255 : 128);
			thumb.draw(canvas);
		}
	}
}
