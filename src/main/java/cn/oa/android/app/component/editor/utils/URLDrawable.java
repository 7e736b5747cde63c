/*
 * Placeholder that draws the drawable assigned to it later, and draws nothing until then.
 */
package cn.oa.android.app.component.editor.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {
	protected Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if(drawable!=null){
			drawable.draw(canvas);
		}
	}
}
