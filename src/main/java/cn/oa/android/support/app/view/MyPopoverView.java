/*
 * Shows a bubble whose arrow points at a rectangle, as a transparent full-size layer added to a
 * caller's ViewGroup. showPopoverFromRectInViewGroup converts the rectangle into the group's
 * coordinates, lets chooseDirection pick a side that fits, places the box and arrow with absolute
 * margins, adds the layer and can fade it in. dissmissPopover fades the layer out and removes it.
 * The listener gets will and did callbacks around both, and isAnimating blocks new show or dismiss
 * calls while a fade runs. The box size comes from contentSize, so the content and its size are
 * set before showing.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 带箭头的气泡弹层。显示时作为全尺寸透明层加到指定 ViewGroup 上，气泡指向给定区域，点击气泡外关闭。
 * 箭头方向取值：1 上，2 下，4 左，8 右（可按位或组合），箭头向上时气泡位于区域下方，依此类推。
 */
public class MyPopoverView extends FrameLayout {

	public static final int ARROW_UP = 0x00000001;
	public static final int ARROW_DOWN = 0x00000002;
	public static final int ARROW_LEFT = 0x00000004;
	public static final int ARROW_RIGHT = 0x00000008;

	public interface PopoverViewListener {
		void popoverViewWillShow(MyPopoverView view);

		void popoverViewDidShow(MyPopoverView view);

		void popoverViewWillDismiss(MyPopoverView view);

		void popoverViewDidDismiss(MyPopoverView view);
	}

	private final FrameLayout popoverBox;
	private final ImageView arrowView;
	private Drawable arrowUpDrawable;
	private Drawable arrowDownDrawable;
	private Drawable arrowLeftDrawable;
	private Drawable arrowRightDrawable;
	/**
	 * The content size in pixels, without the box padding; it alone sets the box size, since the
	 * content view is not measured.
	 */
	private Point contentSize = new Point(0, 0);
	private View contentView;
	private PopoverViewListener popoverViewListener;
	private boolean isAnimating = false;

	public MyPopoverView(Context context, boolean light) {
		super(context);
		popoverBox = new FrameLayout(context);
		popoverBox.setBackgroundColor(light ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
		// Because the box is clickable it consumes touches inside it, so only touches outside the
		// box reach this layer's onTouchEvent and dismiss it.
		popoverBox.setClickable(true);
		arrowView = new ImageView(context);
		addView(popoverBox);
		addView(arrowView);
	}

	/**
	 * 背景设置在气泡上，弹层本身保持透明。
	 */
	@Override
	public void setBackgroundResource(int resid) {
		// popoverBox is still null while the superclass constructor runs, so calls made then go to
		// the layer itself. Afterwards the resource goes to the box, and 0 is ignored.
		if (popoverBox == null) {
			super.setBackgroundResource(resid);
		} else if (resid != 0) {
			popoverBox.setBackgroundResource(resid);
		}
	}

	public void setArrowUpDrawable(Drawable drawable) {
		arrowUpDrawable = drawable;
	}

	public void setArrowDownDrawable(Drawable drawable) {
		arrowDownDrawable = drawable;
	}

	public void setArrowLeftDrawable(Drawable drawable) {
		arrowLeftDrawable = drawable;
	}

	public void setArrowRightDrawable(Drawable drawable) {
		arrowRightDrawable = drawable;
	}

	public void setPopoverViewListener(PopoverViewListener listener) {
		this.popoverViewListener = listener;
	}

	public void setContentSizeForViewInPopover(Point size) {
		this.contentSize = size;
	}

	public void setPopoverContentView(View view) {
		// A view already in the box stays where it is; a view held by any other parent is moved
		// here.
		if (contentView != null && contentView != view) {
			popoverBox.removeView(contentView);
		}
		if (view.getParent() instanceof ViewGroup && view.getParent() != popoverBox) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		contentView = view;
		if (view.getParent() == null) {
			popoverBox.addView(view);
		}
	}

	/**
	 * 视图在屏幕上的区域
	 */
	public static Rect getFrameForView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect originRect, int arrowDirections, boolean animated) {
		if (getParent() != null || isAnimating) {
			return;
		}
		// 转成 group 内的坐标
		int[] groupLocation = new int[2];
		group.getLocationOnScreen(groupLocation);
		Rect rect = new Rect(originRect);
		// Offsetting by the group's screen position puts the rectangle in the same coordinates as
		// the margins used below.
		rect.offset(-groupLocation[0], -groupLocation[1]);

		int groupWidth = group.getWidth();
		int groupHeight = group.getHeight();
		int boxWidth = contentSize.x + popoverBox.getPaddingLeft() + popoverBox.getPaddingRight();
		int boxHeight = contentSize.y + popoverBox.getPaddingTop() + popoverBox.getPaddingBottom();

		int direction = chooseDirection(arrowDirections, rect, boxWidth, boxHeight, groupWidth, groupHeight);
		Drawable arrow = arrowFor(direction);
		// getIntrinsicWidth returns -1 for a drawable without a size, which becomes 0 here, as
		// does a missing arrow.
		int arrowWidth = arrow == null ? 0 : Math.max(arrow.getIntrinsicWidth(), 0);
		int arrowHeight = arrow == null ? 0 : Math.max(arrow.getIntrinsicHeight(), 0);
		arrowView.setImageDrawable(arrow);

		int boxX;
		int boxY;
		int arrowX;
		int arrowY;
		if (direction == ARROW_UP || direction == ARROW_DOWN) {
			arrowX = rect.centerX() - arrowWidth / 2;
			// The box is centred on the rectangle and clamped into the group. With group width
			// 400, box 300 and centre 50, the start is -100, clamped to 0. If the box is wider
			// than the group, the result is also 0.
			boxX = clamp(rect.centerX() - boxWidth / 2, 0, groupWidth - boxWidth);
			if (direction == ARROW_UP) {
				// Arrow-up puts the arrow on the rectangle's bottom edge and the box below it;
				// arrow-down mirrors this above the top edge.
				arrowY = rect.bottom;
				boxY = rect.bottom + arrowHeight;
			} else {
				arrowY = rect.top - arrowHeight;
				boxY = arrowY - boxHeight;
			}
		} else {
			arrowY = rect.centerY() - arrowHeight / 2;
			boxY = clamp(rect.centerY() - boxHeight / 2, 0, groupHeight - boxHeight);
			if (direction == ARROW_LEFT) {
				arrowX = rect.right;
				boxX = rect.right + arrowWidth;
			} else {
				arrowX = rect.left - arrowWidth;
				boxX = arrowX - boxWidth;
			}
		}
		// The margins act as absolute x and y, because place anchors both views at the top-left
		// corner of this layer, which fills the group.
		popoverBox.setLayoutParams(place(boxX, boxY, boxWidth, boxHeight));
		arrowView.setLayoutParams(place(arrowX, arrowY, arrowWidth, arrowHeight));
		if (contentView != null) {
			contentView.setLayoutParams(new LayoutParams(contentSize.x, contentSize.y));
		}

		// willShow fires before the layer is added. didShow follows at once, or after the 200ms
		// fade when animated.
		if (popoverViewListener != null) {
			popoverViewListener.popoverViewWillShow(this);
		}
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (animated) {
			AlphaAnimation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(200);
			animation.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
					if (popoverViewListener != null) {
						popoverViewListener.popoverViewDidShow(MyPopoverView.this);
					}
				}
			});
			// Set before the fade starts, so a repeated show or an early dismiss is ignored until
			// onAnimationEnd clears it.
			isAnimating = true;
			startAnimation(animation);
		} else if (popoverViewListener != null) {
			popoverViewListener.popoverViewDidShow(this);
		}
	}

	public void dissmissPopover(boolean animated) {
		if (getParent() == null || isAnimating) {
			return;
		}
		if (popoverViewListener != null) {
			popoverViewListener.popoverViewWillDismiss(this);
		}
		if (animated) {
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(200);
			animation.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					isAnimating = false;
					// 动画结束回调中不能直接移除视图，放到下一帧
					post(new Runnable() {
						@Override
						public void run() {
							removeFromParent();
						}
					});
				}
			});
			isAnimating = true;
			startAnimation(animation);
		} else {
			removeFromParent();
		}
	}

	/**
	 * didDismiss fires only after the layer has been taken out of its parent.
	 */
	private void removeFromParent() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (popoverViewListener != null) {
			popoverViewListener.popoverViewDidDismiss(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 点击气泡以外的区域关闭
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Consuming every touch keeps taps outside the box from reaching the views underneath
			// while the popover is up.
			dissmissPopover(true);
		}
		return true;
	}

	private int chooseDirection(int directions, Rect rect, int boxWidth, int boxHeight, int groupWidth, int groupHeight) {
		// Requested directions are tried in the fixed order up, down, left, right, and the first
		// whose box and arrow fit inside the group wins. If none fit, the first requested
		// direction is used even though it overflows, and an empty mask falls back to up. For
		// example, with group height 800, rectangle 650..700, arrow 20 and box 200: up needs 920,
		// which exceeds 800, while down leaves 430 ≥ 0, so down is chosen.
		int[] order = { ARROW_UP, ARROW_DOWN, ARROW_LEFT, ARROW_RIGHT };
		int first = 0;
		for (int d : order) {
			if ((directions & d) == 0) {
				continue;
			}
			if (first == 0) {
				first = d;
			}
			Drawable arrow = arrowFor(d);
			int aw = arrow == null ? 0 : Math.max(arrow.getIntrinsicWidth(), 0);
			int ah = arrow == null ? 0 : Math.max(arrow.getIntrinsicHeight(), 0);
			boolean fits = (d == ARROW_UP && rect.bottom + ah + boxHeight <= groupHeight)
					|| (d == ARROW_DOWN && rect.top - ah - boxHeight >= 0)
					|| (d == ARROW_LEFT && rect.right + aw + boxWidth <= groupWidth)
					|| (d == ARROW_RIGHT && rect.left - aw - boxWidth >= 0);
			if (fits) {
				return d;
			}
		}
		return first == 0 ? ARROW_UP : first;
	}

	private Drawable arrowFor(int direction) {
		switch (direction) {
			case ARROW_DOWN:
				return arrowDownDrawable;
			case ARROW_LEFT:
				return arrowLeftDrawable;
			case ARROW_RIGHT:
				return arrowRightDrawable;
			default:
				// Any value other than down, left or right, including combined masks, maps to the
				// up drawable.
				return arrowUpDrawable;
		}
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(value, max));
	}

	private static LayoutParams place(int x, int y, int width, int height) {
		LayoutParams params = new LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
		params.leftMargin = x;
		params.topMargin = y;
		return params;
	}

	private static class SimpleAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
