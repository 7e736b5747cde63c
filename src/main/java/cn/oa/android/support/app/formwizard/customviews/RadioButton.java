/*
 * A CompoundButton subclass that behaves as a radio button. All four constructors pass their style
 * arguments through init to the private applyStyle. The public applyStyle(int) reaches the same
 * method using the view's own context. toggle only acts while the button is unchecked, so a click
 * on a checked button leaves it checked.
 */
package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class RadioButton extends CompoundButton {

    /**
     * The extra res argument goes to applyStyle; the other constructors pass 0 in its place.
     */
    public RadioButton(Context context, AttributeSet attrs, int defStyle, int res) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, res);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public RadioButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defstyle, int res) {
        applyStyle(context, attrs, defstyle, res);
    }


    @Override
    public void applyStyle(int res) {
        // Passes no attribute set and no default style, only the given resource.
        applyStyle(getContext(), null, 0, res);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defstyle, int res) {

    }

    /**
     * Simply forwards to setChecked.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
    }

    // a radio button can only be turned on by the user, never off
    @Override
    public void toggle() {
        if (!isChecked())
            super.toggle();
    }

}
