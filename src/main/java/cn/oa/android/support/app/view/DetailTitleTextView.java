/*
 * Styles a title TextView with the theme's detailTitleTextAppearance. Because it is applied after
 * super, it overrides the same properties given in XML. The one-argument constructor passes null
 * attributes.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.support.app.R;

/**
 * 详情标题
 * 
 */
public class DetailTitleTextView extends TextView {

	public DetailTitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.detailTitleTextAppearance });
		// getResourceId returns 0 when the theme lacks the attribute, and that case keeps the
		// default appearance.
		int textAppearanceId = a.getResourceId(0, 0);
		if (textAppearanceId != 0) {
			setTextAppearance(context, textAppearanceId);
		}
		a.recycle();
	}

	public DetailTitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.detailTitleTextAppearance });
		int textAppearanceId = a.getResourceId(0, 0);
		if (textAppearanceId != 0) {
			setTextAppearance(context, textAppearanceId);
		}
		a.recycle();
	}

	public DetailTitleTextView(Context context) {
		this(context, null);
	}

}
