/*
 * Fails exactly when the caller reports the text as empty; the text itself is never read.
 */
package cn.oa.android.support.app.formwizard.validators;

/**
 * Fails while the field is empty.
 */
public class RequiredValidator extends METValidator {

    public RequiredValidator(String errorMessage) {
        super(errorMessage);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return !isEmpty;
    }
}
