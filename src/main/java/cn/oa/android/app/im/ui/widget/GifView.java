/*
 * Subclass of the gif library's GifImageView that adds no behavior; each constructor passes its
 * arguments straight to the matching superclass constructor.
 */
package cn.oa.android.app.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class GifView extends GifImageView {


	public GifView(Context context) {
		super(context);
	}
	
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
