/*
 * Vertical layout that scrolls its own content by up to the top view's height, so the indicator
 * sticks to the top while the ViewPager below fills the rest. onInterceptTouchEvent claims a
 * vertical drag while the top view still shows, or when pulling down while the current page's
 * content is already at its top. onTouchEvent then scrolls by the finger delta and flings on
 * release. scrollTo clamps every offset to [0, topViewHeight] and notifies the listener whenever
 * the fully-hidden state flips, and computeScroll feeds fling positions through that same path.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import cn.oa.android.support.app.R;

/**
 * 粘性导航布局：顶部视图(id_stickynavlayout_topview)随上滑移出，指示器(id_stickynavlayout_indicator)
 * 停在顶部，下方 ViewPager(id_stickynavlayout_viewpager)占满剩余高度。顶部视图完全移出/重新出现时回调
 * TopViewChangedListener。
 */
public class UIStickyNavLayout extends LinearLayout {

	public interface TopViewChangedListener {
		void onTopViewChanged(boolean isTop);
	}

	private View topView;
	private View navView;
	private ViewPager viewPager;
	/**
	 * Maximum scroll offset, refreshed on each size change; while it is zero, drags are never
	 * intercepted.
	 */
	private int topViewHeight;
	/**
	 * True only when the scroll offset equals topViewHeight; changed only inside scrollTo.
	 */
	private boolean isTopHidden = false;
	private TopViewChangedListener topViewChangedListener;
	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int maximumVelocity;
	private final int minimumVelocity;
	private float lastY;
	/**
	 * Shared by interception and touch handling, so a drag claimed during interception keeps
	 * scrolling in onTouchEvent without a second slop check.
	 */
	private boolean dragging;

	public UIStickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	public void setOnTopViewChangedListener(TopViewChangedListener listener) {
		this.topViewChangedListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.id_stickynavlayout_topview);
		navView = findViewById(R.id.id_stickynavlayout_indicator);
		View pager = findViewById(R.id.id_stickynavlayout_viewpager);
		if (pager instanceof ViewPager) {
			viewPager = (ViewPager) pager;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (viewPager != null && navView != null) {
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			// Pager height is the layout height minus the indicator, so once the top view scrolls
			// off, indicator plus pager exactly fill the view, e.g. 1800 - 120 = 1680; the second
			// measure runs only when that height changed.
			int height = getMeasuredHeight() - navView.getMeasuredHeight();
			if (params.height != height) {
				params.height = height;
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The top view's measured height at this size becomes the scroll limit.
		topViewHeight = topView == null ? 0 : topView.getMeasuredHeight();
	}

	/**
	 * 当前页内的可滚动内容是否已在顶部
	 */
	private boolean isInnerAtTop() {
		if (viewPager == null) {
			return true;
		}
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			View page = viewPager.getChildAt(i);
			// A page counts as current when its left edge lines up with the pager's horizontal
			// scroll offset.
			if (page.getLeft() - viewPager.getScrollX() == 0 && canScrollUp(page)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Depth-first search for any visible view in the subtree that can still scroll toward its top.
	 */
	private boolean canScrollUp(View view) {
		if (view.getVisibility() != VISIBLE) {
			return false;
		}
		if (view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollUp(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = y;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				if (Math.abs(dy) > touchSlop && topViewHeight > 0) {
					// While the top view shows, any vertical drag is taken. Once it is hidden,
					// only a downward drag with the inner content at its top is taken, so inner
					// lists scroll normally otherwise.
					if (!isTopHidden || (dy > 0 && isInnerAtTop())) {
						// Resetting lastY here keeps the slop distance out of the first scroll
						// step.
						lastY = y;
						dragging = true;
						return true;
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastY = y;
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = y - lastY;
				if (!dragging && Math.abs(dy) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					// Finger moving down (positive dy) lowers the scroll offset and reveals the
					// top view.
					scrollBy(0, (int) -dy);
					lastY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					int velocityY = (int) velocityTracker.getYVelocity();
					if (Math.abs(velocityY) > minimumVelocity) {
						// Velocity is negated because upward finger motion raises the offset; the
						// fling is bounded to [0, topViewHeight].
						scroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, topViewHeight);
						invalidate();
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				// The tracker is recycled on both up and cancel, and the next event obtains a
				// fresh one.
				dragging = false;
				if (velocityTracker != null) {
					velocityTracker.recycle();
					velocityTracker = null;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamp, e.g. y = -40 becomes 0, and y = 700 with topViewHeight 500 becomes 500.
		if (y < 0) {
			y = 0;
		}
		if (y > topViewHeight) {
			y = topViewHeight;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		// Checks the actual offset, so calls clamped to no movement still settle the flag; with
		// topViewHeight 0 the view never counts as hidden.
		boolean hidden = topViewHeight > 0 && getScrollY() == topViewHeight;
		if (hidden != isTopHidden) {
			isTopHidden = hidden;
			if (topViewChangedListener != null) {
				topViewChangedListener.onTopViewChanged(isTopHidden);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Each frame of a fling moves to the scroller's current position through the clamping
			// scrollTo.
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
}
