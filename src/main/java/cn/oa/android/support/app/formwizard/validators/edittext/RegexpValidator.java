package cn.oa.android.support.app.formwizard.validators.edittext;

import cn.oa.android.support.app.formwizard.validators.METValidator;

import java.util.regex.Pattern;

/**
 * The whole text must match the pattern. An empty field is left to the required rule.
 */
public class RegexpValidator extends METValidator {

    private final Pattern pattern;

    public RegexpValidator(String errorMessage, String regex) {
        super(errorMessage);
        pattern = Pattern.compile(regex);
    }

    @Override
    public boolean isValid(CharSequence text, boolean isEmpty) {
        return isEmpty || pattern.matcher(text).matches();
    }
}
