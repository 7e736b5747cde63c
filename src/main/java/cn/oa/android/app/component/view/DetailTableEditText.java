/*
 * A form field that keeps its enclosing view from taking over touch gestures, so that a scrolling
 * parent does not steal a drag that starts inside the field.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

public class DetailTableEditText extends MaterialEditText {

	public DetailTableEditText(Context context) {
		super(context);
	}

	public DetailTableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The same request is made for down, move and up. Any other action, such as cancel, passes
		// through without it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(event);
	}

}
