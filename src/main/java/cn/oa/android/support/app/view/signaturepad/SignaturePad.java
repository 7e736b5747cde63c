/*
 * Signature pad that draws a finger stroke as a smoothed live path and, when the finger lifts,
 * burns it into an off-screen bitmap the size of the view. onDraw paints the committed bitmap
 * first and then the stroke in progress. The empty flag turns false on the first finished stroke
 * and true again on clear, and the listener is told only on an actual change. getSignatureBitmap
 * returns a copy composited over white.
 */
package cn.oa.android.support.app.view.signaturepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指轨迹画成平滑曲线，签名保存在与视图等大的位图中。
 */
public class SignaturePad extends View {

	public interface OnSignedListener {
		void onSigned();

		void onClear();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Holds all finished strokes; ensureSignatureBitmap replaces it when the view size changes.
	 */
	private Bitmap signatureBitmap;
	private Canvas signatureCanvas;
	private boolean isEmpty = true;
	private float lastX;
	private float lastY;
	private OnSignedListener onSignedListener;

	public SignaturePad(Context context) {
		this(context, null);
	}

	public SignaturePad(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics()));
	}

	public void setOnSignedListener(OnSignedListener listener) {
		this.onSignedListener = listener;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public void clear() {
		path.reset();
		// Dropping the bitmap before ensureSignatureBitmap forces a blank one instead of copying
		// the old strokes.
		signatureBitmap = null;
		signatureCanvas = null;
		ensureSignatureBitmap();
		setIsEmpty(true);
		invalidate();
	}

	/**
	 * 按当前视图尺寸准备签名位图；尺寸变化时换成新位图，已有笔迹画到新位图上。
	 */
	public void setSignatureEmptyBitmap() {
		ensureSignatureBitmap();
	}

	/**
	 * 白底的签名图片
	 */
	public Bitmap getSignatureBitmap() {
		ensureSignatureBitmap();
		// Undrawn areas of the signature bitmap are transparent, so the copy is filled white
		// first.
		Bitmap result = Bitmap.createBitmap(signatureBitmap.getWidth(), signatureBitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(signatureBitmap, 0, 0, null);
		return result;
	}

	private void ensureSignatureBitmap() {
		// At least 1x1, so no zero-sized bitmap is requested before layout.
		int width = Math.max(getWidth(), 1);
		int height = Math.max(getHeight(), 1);
		if (signatureBitmap != null && signatureBitmap.getWidth() == width
				&& signatureBitmap.getHeight() == height) {
			return;
		}
		Bitmap old = signatureBitmap;
		signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		signatureCanvas = new Canvas(signatureBitmap);
		if (old != null) {
			// Old strokes are copied at the top-left without scaling: growing keeps them,
			// shrinking crops them.
			signatureCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	private void setIsEmpty(boolean newValue) {
		if (isEmpty == newValue) {
			return;
		}
		isEmpty = newValue;
		if (onSignedListener != null) {
			if (isEmpty) {
				onSignedListener.onClear();
			} else {
				onSignedListener.onSigned();
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ensureSignatureBitmap();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps scrolling parents from taking over the stroke.
				getParent().requestDisallowInterceptTouchEvent(true);
				path.reset();
				path.moveTo(x, y);
				// 单击也留下一个点
				path.lineTo(x + 0.1f, y + 0.1f);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// Curves through the previous point to the midpoint of previous and current, e.g.
				// (0,0) then (10,20) ends at (5,10), which rounds off corners between touch
				// samples.
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				ensureSignatureBitmap();
				// The stroke reaches the bitmap only here, on lift.
				signatureCanvas.drawPath(path, paint);
				path.reset();
				setIsEmpty(false);
				break;
			default:
				return false;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (signatureBitmap != null) {
			canvas.drawBitmap(signatureBitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}
}
