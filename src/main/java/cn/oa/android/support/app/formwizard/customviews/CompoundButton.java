package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Checkable button of the form wizard whose look comes from a style resource.
 */
public abstract class CompoundButton extends android.widget.CompoundButton {

    public CompoundButton(Context context) {
        super(context);
    }

    public CompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the style resource res to this button.
     */
    public abstract void applyStyle(int res);
}
