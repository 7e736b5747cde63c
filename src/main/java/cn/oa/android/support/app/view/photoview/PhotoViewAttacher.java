/*
 * Adds pinch zoom, drag, double-tap zoom and tap/long-press callbacks to an ImageView by switching
 * it to matrix scaling and taking over its touch listener. The drawn matrix is baseMatrix, which
 * fits the drawable centered in the padded view, followed by suppMatrix, which accumulates gesture
 * scale and translation. Every gesture edits suppMatrix and then calls checkAndDisplayMatrix,
 * which corrects the translation and applies the result. update rebuilds baseMatrix and resets
 * zoom whenever the drawable or the view size changes.
 */
package cn.oa.android.support.app.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上双指缩放、拖动、双击放大与单击/长按回调。图片先按 fitCenter 放置，再叠加手势矩阵。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * Gesture transform on top of the fit; only uniform scales and translations are applied, so
	 * its x scale is the zoom level, with 1 meaning fit.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch result of base then supp, rebuilt on every display.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener onViewTapListener;
	private View.OnLongClickListener onLongClickListener;

	public PhotoViewAttacher(ImageView view) {
		this.imageView = view;
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the new zoom to [1, 3] and scales by the ratio, e.g. zoom 2.5
						// with factor 1.5 targets 3, so postScale by 1.2 about the pinch focus.
						float target = Math.max(MIN_SCALE, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
						suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
						checkAndDisplayMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Panning is ignored while a pinch is in progress, so two-finger movement only
				// zooms.
				if (!scaleDetector.isInProgress()) {
					suppMatrix.postTranslate(-distanceX, -distanceY);
					checkAndDisplayMatrix();
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (onLongClickListener != null) {
					onLongClickListener.onLongClick(imageView);
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onViewTapListener != null) {
					onViewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Cycles zoom: below 1.75 goes to 1.75, from 1.75 up to below 3 goes to 3, and at
				// 3 returns to fit.
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.onViewTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
		if (event.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
			// 放大后由本视图处理拖动，未放大时允许外层（如 ViewPager）翻页
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Consumes every event so both detectors see complete gesture sequences.
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Only a size change re-fits; moving the view without resizing keeps the current zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/**
	 * 图片或尺寸变化后重新按 fitCenter 放置并复位缩放
	 */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Fit-center example: a 400x200 image in a 1000x1000 area scales by 2.5 to 1000x500 and is
		// offset 250 down.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	private void checkAndDisplayMatrix() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		// Image bounds after both matrices, in view coordinates.
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(displayRect);
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		float dx = offset(displayRect.left, displayRect.right, viewWidth);
		float dy = offset(displayRect.top, displayRect.bottom, viewHeight);
		// The correction is stored in suppMatrix, so later gestures start from the corrected
		// position.
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * 比视图小时居中，比视图大时不留空边
	 */
	private static float offset(float start, float end, int size) {
		// Example with size 1000: span 100..500 (400 wide) gives (1000-400)/2 - 100 = 200 to
		// center; span -200..900 (1100 wide) gives 1000 - 900 = 100 to close the right gap.
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
