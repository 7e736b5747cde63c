/*
 * A bottom-aligned ImageSpan whose getDrawable always returns the drawable passed to its
 * constructor.
 */
package cn.oa.android.app.component.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class ChatLayImageSpanEx extends ImageSpan {

    Rect bounds;
    private Drawable drawable = null;

    public ChatLayImageSpanEx(Drawable b) {
        super(b,ImageSpan.ALIGN_BOTTOM);
        drawable = b;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
