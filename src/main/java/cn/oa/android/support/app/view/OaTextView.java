/*
 * Plain TextView subclass with no added behaviour; both constructors only pass their arguments to
 * TextView.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class OaTextView extends TextView {

    public OaTextView(Context context) {
        super(context);
    }

    public OaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
