/*
 * A TextView that can be flagged as the current day. When flagged, it adds the custom
 * state_current drawable state, so state-list backgrounds and text colors can style that day
 * differently.
 */
package cn.oa.android.app.component.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class DayView extends TextView {

	private static final int[] currentStateSet = { R.attr.state_current };

	private boolean current;

	public boolean isCurrent() {
		return current;
	}

	public DayView(Context context) {
		super(context);
	}

	public DayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates has room for the current-day state.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (current) {
			mergeDrawableStates(drawableState, currentStateSet);
		}
		return drawableState;
	}

	public void setCurrent(boolean current) {
		if (this.current != current) {
			this.current = current;
			refreshDrawableState();
		}
	}
}
