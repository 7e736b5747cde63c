/*
 * A TextView that checks its own text against a list of METValidator objects. Every constructor
 * installs a text watcher. After each edit, the watcher runs validate when auto-validation is on,
 * which is the default, and otherwise clears the error. validate asks the validators in insertion
 * order and stops at the first failure. It then shows that validator's message with a 17dp error
 * icon and posts an InvalidEvent on the application event bus. The validator list is created on
 * the first addValidator call.
 */
package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.validators.METValidator;

import java.util.ArrayList;
import java.util.List;

public class MaterialTextView extends TextView {

	/**
	 * Null until the first addValidator call. A null list and an empty list both make validate
	 * return true.
	 */
	private List<METValidator> validators;
	private boolean autoValidate;

	public MaterialTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MaterialTextView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		autoValidate = true;
		initTextWatcher();
	}

	private void initTextWatcher() {
		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (autoValidate) {
					validate();
				} else {
					// With auto-validation off, an edit clears any error left from an earlier
					// validate call instead of leaving it shown.
					setError(null);
				}
				postInvalidate();
			}
		});
	}

	/**
	 * Returns this so that several validators can be added in one chained expression.
	 */
	public MaterialTextView addValidator(METValidator validator) {
		if (validators == null) {
			validators = new ArrayList<METValidator>();
		}
		validators.add(validator);
		return this;
	}

	public void clearValidators() {
		if (validators != null)
			validators.clear();
	}

	public List<METValidator> getValidators() {
		return validators;
	}

	public void setAutoValidate(boolean autoValidate) {
		this.autoValidate = autoValidate;
	}

	/**
	 * The isEmpty flag is passed to each validator, so each one decides for itself whether empty
	 * text is acceptable.
	 */
	public boolean validate() {
		if (validators == null || validators.isEmpty())
			return true;
		CharSequence text = getText();
		boolean isEmpty = text.length() == 0;
		boolean isValid = true;
		for (METValidator v : validators) {
			// The loop breaks on the first failure. For example, if A passes and B fails, C is
			// never asked, and only B's message and one event appear.
			isValid = isValid && v.isValid(text, isEmpty);
			if (!isValid){
				// show the first failing validator's message and notify listeners
				Drawable draw = getResources().getDrawable(R.drawable.create_error_icon);
				// setError with a drawable uses the drawable's existing bounds, so 17dp is
				// converted to pixels and set first.
				draw.setBounds(new Rect(0,0,ViewUtil.dip2px(getContext(),17.0F),ViewUtil.dip2px(getContext(),17.0F)));
				setError(v.getErrorMessage(),draw);
				AppContextBase.getInstance().getEventBus().post(new InvalidEvent(this, v.getErrorMessage()));
				break;
			}
		}
		// Reached with isValid still true only when every validator passed.
		if (isValid)
			setError(null);
		postInvalidate();
		return isValid;
	}

}
