/*
 * TextView counterpart of GifEditText. Its constructors register a GifSpanChangeWatcher with this
 * view as the drawable callback. invalidateDrawable redraws the span holding the given drawable by
 * re-setting it in place.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class GifTextView extends TextView {
	
	public GifTextView(Context context) {
		super(context);
		this.addTextChangedListener(new GifSpanChangeWatcher(this));
	}

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(new GifSpanChangeWatcher(this));
	}

	/**
	 * Compares drawables by identity; if several spans share the drawable, the last one wins. Text
	 * that is empty or not Spanned yields null.
	 */
	private ChatLayImageSpanEx getImageSpan(Drawable who) {
		CharSequence editable = this.getText();
		if (!TextUtils.isEmpty(editable) && editable instanceof Spanned) {
			Spanned spanned = (Spanned) editable;
			int len = editable.length();
			ChatLayImageSpanEx[] images = spanned.getSpans(0, len, ChatLayImageSpanEx.class);
			ChatLayImageSpanEx span = null;
			if (images != null && images.length > 0) {
				for (ChatLayImageSpanEx ss: images) {
					if (who == ss.getDrawable()) {
						span = ss;
					}
				}
			}
			return span;
		} else {
			return null;
		}

	}

	@Override
	public void invalidateDrawable(Drawable who) {
		ChatLayImageSpanEx span = getImageSpan(who);
		if (span != null) {
			CharSequence editable = this.getText();
			// Re-setting the span needs Editable text, for example text set with
			// BufferType.EDITABLE. When a match is found but the text is only Spanned, the call
			// does nothing.
			if (!TextUtils.isEmpty(editable)
					&& editable instanceof Editable) {
				Editable editable2 = (Editable) editable;
				
				int start = editable2.getSpanStart(span);
				int end = editable2.getSpanEnd(span);
				int flag = editable2.getSpanFlags(span);
				editable2.removeSpan(span);
				// The span returns at its old start, end and flags; the remove and add are what
				// make the view redraw it.
				editable2.setSpan(span, start, end, flag);
			}
		} else {
			super.invalidateDrawable(who);
		}
	}
}
