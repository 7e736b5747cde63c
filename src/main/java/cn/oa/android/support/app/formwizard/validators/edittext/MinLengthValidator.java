package cn.oa.android.support.app.formwizard.validators.edittext;

import cn.oa.android.support.app.formwizard.validators.METValidator;

/**
 * A filled field needs at least minLength characters. An empty field is left to the required rule.
 */
public class MinLengthValidator extends METValidator {

    private final int minLength;

    public MinLengthValidator(String errorMessage, int minLength) {
        super(errorMessage);
        this.minLength = minLength;
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return isEmpty || text.length() >= minLength;
    }
}
