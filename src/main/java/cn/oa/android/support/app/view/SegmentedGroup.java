/*
 * Styles each child of a RadioGroup as one segment of a joined control. updateBackground gives the
 * first, middle and last children left, middle and right drawables, or gives a lone child a
 * default drawable. It also pulls every non-last child's right edge over its neighbour by one
 * stroke width. Every segment gets text colors and a checked or unchecked background tinted with
 * tintColor. It runs after inflation and on each tint change, so children added later in code keep
 * their old look until it is called again.
 */
package cn.oa.android.support.app.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import cn.oa.android.support.app.R;

/**
 * RadioGroup made to look like a segmented control.
 */
public class SegmentedGroup extends RadioGroup {

    /**
     * Fill of checked segments, border of unchecked ones, and text color of unchecked, unpressed
     * segments.
     */
    private int tintColor;
    private int checkedTextColor = 0xFFFFFFFF;
    private Resources resources;
    /**
     * One dp in pixels truncated to int: 2 px at density 2.0, but 0 at density 0.75.
     */
    private int strokeWidth;

    public SegmentedGroup(Context context) {
        super(context);
        resources = getResources();
        tintColor = resources.getColor(R.color.segmented_button_selected_color);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        resources = getResources();
        tintColor = resources.getColor(R.color.segmented_button_selected_color);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateBackground();
    }

    public void updateBackground() {
        int childCount = super.getChildCount();
        if (childCount > 1) {
            // The params are rebuilt from width, height and weight only, so earlier margins or
            // gravity are dropped before the -strokeWidth right margin makes the next segment
            // overlap this one's border.
            this.getChildAt(0).setLayoutParams(new RadioGroup.LayoutParams(
                    ((RadioGroup.LayoutParams) this.getChildAt(0).getLayoutParams()).width,
                    ((RadioGroup.LayoutParams) this.getChildAt(0).getLayoutParams()).height,
                    ((RadioGroup.LayoutParams) this.getChildAt(0).getLayoutParams()).weight
            ));
            ((RadioGroup.LayoutParams) this.getChildAt(0).getLayoutParams()).setMargins(0, 0, -strokeWidth, 0);
            updateBackground(this.getChildAt(0), R.drawable.segmented_checked_left,
                    R.drawable.segmented_unchecked_left);
            for (int i = 1; i < childCount - 1; i++) {
                updateBackground(this.getChildAt(i), R.drawable.segmented_checked_middle,
                        R.drawable.segmented_unchecked_middle);
                this.getChildAt(i).setLayoutParams(new RadioGroup.LayoutParams(
                        ((RadioGroup.LayoutParams) this.getChildAt(i).getLayoutParams()).width,
                        ((RadioGroup.LayoutParams) this.getChildAt(i).getLayoutParams()).height,
                        ((RadioGroup.LayoutParams) this.getChildAt(i).getLayoutParams()).weight
                ));
                ((RadioGroup.LayoutParams) this.getChildAt(i).getLayoutParams()).setMargins(0, 0, -strokeWidth, 0);
            }
            // The last child keeps its params, so it gets no overlap margin.
            updateBackground(this.getChildAt(childCount - 1), R.drawable.segmented_checked_right,
                    R.drawable.segmented_unchecked_right);
        } else if (childCount == 1) {
            updateBackground(this.getChildAt(0), R.drawable.segmented_checked_default,
                    R.drawable.segmented_unchecked_default);
        }
    }

    private void updateBackground(View view, int checkedDrawableId, int normalDrawableId) {
        // States match in order: pressed text is gray whatever the checked state, unchecked text
        // uses tintColor, and checked text uses checkedTextColor, white by default.
        ColorStateList csl = new ColorStateList(new int[][] { { android.R.attr.state_pressed },
                { -android.R.attr.state_pressed, -android.R.attr.state_checked },
                { -android.R.attr.state_pressed, android.R.attr.state_checked } }, new int[] {
                Color.GRAY, tintColor, checkedTextColor });

        ((Button) view).setTextColor(csl);

        // mutate() gives this view its own drawable state, so the tinting below does not alter the
        // shared resource; the casts require GradientDrawable resources and every child to be a
        // Button.
        Drawable checked = resources.getDrawable(checkedDrawableId).mutate();
        Drawable normal = resources.getDrawable(normalDrawableId).mutate();

        ((GradientDrawable) checked).setColor(tintColor);
        ((GradientDrawable) normal).setStroke(strokeWidth, tintColor);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Unchecked shows the tint-stroked outline and checked the tint-filled shape.
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, normal);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, checked);

        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(stateListDrawable);
        } else {
            view.setBackgroundDrawable(stateListDrawable);
        }
    }

    public void setTintColor(int tintColor, int checkedTextColor) {
        this.tintColor = tintColor;
        this.checkedTextColor = checkedTextColor;
        updateBackground();
    }

}
