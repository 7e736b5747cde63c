/*
 * Styles an explanatory TextView from the theme and adds extra line spacing of the pixel amount
 * ViewUtil.dip2px gives for 10.0. The one-argument constructor passes null attributes to the
 * two-argument one.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.R;

/**
 * 说明文字
 * 
 */
public class DetailExplainTextView extends TextView {

	public DetailExplainTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.detailSubTitleTextAppearance });
		int textAppearanceId = a.getResourceId(0, 0);

		if (textAppearanceId != 0) {
			// This runs after super, so properties the appearance sets replace the same ones given
			// in XML. An id of 0 means the theme lacks detailSubTitleTextAppearance, and then
			// nothing is applied.
			setTextAppearance(context, textAppearanceId);
		}

		// 设置TextView行间距
		setLineSpacing(ViewUtil.dip2px(context, 10.0F), 1.0F);

		a.recycle();
	}

	public DetailExplainTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(new int[] { R.attr.detailSubTitleTextAppearance });
		int textAppearanceId = a.getResourceId(0, 0);

		if (textAppearanceId != 0) {
			setTextAppearance(context, textAppearanceId);
		}

		// 设置TextView行间距
		setLineSpacing(ViewUtil.dip2px(context, 10.0F), 1.0F);

		a.recycle();
	}

	public DetailExplainTextView(Context context) {
		this(context, null);
	}

}
