/*
 * Passes any text whose length is at most maxLength, so a limit of 100 accepts 100 characters and
 * rejects 101.
 */
package cn.oa.android.support.app.formwizard.validators.edittext;

import cn.oa.android.support.app.formwizard.validators.METValidator;

/**
 * The field may hold at most maxLength characters.
 */
public class MaxLengthValidator extends METValidator {

    private final int maxLength;

    public MaxLengthValidator(String errorMessage, int maxLength) {
        super(errorMessage);
        this.maxLength = maxLength;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        // Empty text has length 0, so it passes any limit of zero or more without an isEmpty
        // check.
        return text.length() <= maxLength;
    }
}
