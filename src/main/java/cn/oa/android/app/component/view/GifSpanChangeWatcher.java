/*
 * Links ChatLayImageSpanEx drawables to a Drawable.Callback. When such a span is added, its
 * drawable's callback is set to the given one, and when it is removed the callback is cleared.
 * Each span event is logged at error level, and the TextWatcher methods do nothing.
 */
package cn.oa.android.app.component.view;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;

import cn.oa.android.lib.util.Logger;

public class GifSpanChangeWatcher implements SpanWatcher, TextWatcher {

	// Drawable.Callback
	private Drawable.Callback callback;

	public GifSpanChangeWatcher(Drawable.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onSpanAdded(Spannable text, Object what, int start, int end) {
		Logger.getLogger().e(getClass().toString() + "onSpanAdded");
		if(what instanceof ChatLayImageSpanEx) {
			ChatLayImageSpanEx span = (ChatLayImageSpanEx) what;
			Drawable drawable = span.getDrawable();
			// With the hosting view as callback, each invalidate from the drawable reaches that
			// view's invalidateDrawable, for example GifEditText's.
			drawable.setCallback(callback);
		}
	}

	@Override
	public void onSpanChanged(Spannable text, Object what, int ostart,
			int oend, int nstart, int nend) {
		Logger.getLogger().e(getClass().toString() + "onSpanChanged");
	}

	@Override
	public void onSpanRemoved(Spannable text, Object what, int start, int end) {
		Logger.getLogger().e(getClass().toString() + "onSpanRemoved");
		if(what instanceof ChatLayImageSpanEx) {
			ChatLayImageSpanEx span = (ChatLayImageSpanEx) what;
			Drawable drawable = span.getDrawable();
			// Clearing the callback means a removed image no longer asks the view to redraw.
			drawable.setCallback(null);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

}
