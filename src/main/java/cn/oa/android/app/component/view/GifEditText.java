/*
 * Lets an EditText animate ChatLayImageSpanEx images. GifSpanChangeWatcher makes this view the
 * callback of each image's drawable. When a drawable asks to be redrawn, invalidateDrawable finds
 * its span and re-sets it at the same range so the text draws it again.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class GifEditText extends EditText {

	public GifEditText(Context context) {
		super(context);
		setSpanWatch();
	}
	
	public GifEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpanWatch();
	}
	
	private void setSpanWatch() {
		this.addTextChangedListener(new GifSpanChangeWatcher(this));
	}
	
	/**
	 * Matches by drawable identity; if several spans share the drawable, the last one found wins.
	 * Empty text yields null.
	 */
	private ChatLayImageSpanEx getImageSpan(Drawable who) {
		Editable editable = this.getText();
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
		}else {
			return null;
		}
		
	}
	
	@Override
	public void invalidateDrawable(Drawable who) {
		ChatLayImageSpanEx span = getImageSpan(who);
		if (span != null) {
			Editable editable = this.getText();
			if (!TextUtils.isEmpty(editable) && editable instanceof Editable) {
				int start = editable.getSpanStart(span);
				int end = editable.getSpanEnd(span);
				int flag = editable.getSpanFlags(span);
				// Removing and re-adding the span with the same start, end and flags raises
				// span-change events, so the view redraws that range. Drawables with no matching
				// span go to the default handling.
				editable.removeSpan(span);
				editable.setSpan(span, start, end, flag);
			}
		}else {
			super.invalidateDrawable(who);
		}
	}
}
