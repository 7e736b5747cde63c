/*
 * Adds form validation and a length counter to a plain EditText. Validators run when validate() is
 * called, or after every edit while auto-validate is on; otherwise an edit only clears the
 * previous error. A failure sets the error with a fixed-size icon and posts an InvalidEvent on the
 * app's event bus, so code elsewhere learns which field failed. minCharacters and maxCharacters
 * are read only in onDraw, so they change the counter's colour but never the validation result.
 */
package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.validators.METValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit text that checks its text against added validators, shows the first failing validator's
 * message as an error with an icon and posts an InvalidEvent, like MaterialTextView. While it has
 * the focus and a maximum is set, it draws a characters counter ("12/50") at its bottom right.
 */
public class MaterialEditText extends EditText {

    /**
     * Made by the first addValidator call; null until then.
     */
    private List<METValidator> validators;
    private boolean autoValidate;
    private int minCharacters;
    /**
     * Zero or less hides the counter.
     */
    private int maxCharacters;
    private Paint counterPaint;

    public MaterialEditText(Context context) {
        super(context);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        counterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The counter text is 11dp, converted to pixels once here.
        counterPaint.setTextSize(ViewUtil.dip2px(getContext(), 11.0F));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears a shown error; with auto-validate on, it checks again instead.
                if (autoValidate) {
                    validate();
                } else if (getError() != null) {
                    setError(null);
                }
            }
        });
    }

    /**
     * Returns this so calls can be chained.
     */
    public MaterialEditText addValidator(METValidator validator) {
        if (validators == null) {
            validators = new ArrayList<METValidator>();
        }
        validators.add(validator);
        return this;
    }

    public void clearValidators() {
        if (validators != null) {
            validators.clear();
        }
    }

    /**
     * Returns the held list itself, or null if no validator was ever added.
     */
    public List<METValidator> getValidators() {
        return validators;
    }

    public void setAutoValidate(boolean autoValidate) {
        this.autoValidate = autoValidate;
    }

    public void setMinCharacters(int minCharacters) {
        this.minCharacters = minCharacters;
        // Redraw so the counter colour follows the new bound.
        postInvalidate();
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
        postInvalidate();
    }

    /**
     * Runs the validators in the order they were added and stops at the first failure. No
     * validators means valid.
     */
    public boolean validate() {
        if (validators == null || validators.isEmpty()) {
            return true;
        }
        CharSequence text = getText();
        // Each validator gets the empty flag along with the text, so each can treat an empty field
        // its own way.
        boolean isEmpty = text.length() == 0;
        for (METValidator v : validators) {
            if (!v.isValid(text, isEmpty)) {
                Drawable draw = getResources().getDrawable(R.drawable.create_error_icon);
                // The icon needs bounds before setError(CharSequence, Drawable) can draw it; here
                // it is 17dp square.
                draw.setBounds(new Rect(0, 0, ViewUtil.dip2px(getContext(), 17.0F), ViewUtil.dip2px(getContext(), 17.0F)));
                setError(v.getErrorMessage(), draw);
                // Only the first failing validator posts an event; the ones after it are not run.
                AppContextBase.getInstance().getEventBus().post(new InvalidEvent(this, v.getErrorMessage()));
                postInvalidate();
                return false;
            }
        }
        // Passing null removes a previous error together with its icon.
        setError(null);
        postInvalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxCharacters > 0 && isFocused()) {
            int length = getText().length();
            // Example with min 5 and max 50: length 3 is red, 0 is grey because an empty field is
            // not counted as short, 12 is grey and 51 is red.
            boolean outOfRange = length > maxCharacters || (length > 0 && length < minCharacters);
            counterPaint.setColor(outOfRange ? Color.RED : Color.GRAY);
            String counter = length + "/" + maxCharacters;
            // Adding the scroll offsets keeps the counter fixed at the view's bottom right while
            // the text scrolls; it is right-aligned at the padding edge.
            float x = getScrollX() + getWidth() - getPaddingRight() - counterPaint.measureText(counter);
            // The baseline is lifted by the font's descent so the lowest pixels of the counter
            // stay inside the view.
            float y = getScrollY() + getHeight() - counterPaint.descent();
            canvas.drawText(counter, x, y, counterPaint);
        }
    }
}
