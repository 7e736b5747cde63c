// Stand-in for GridPasswordView (com.jungly.gridpasswordview, published on JCenter only): a row of digit cells for a
// code. One numeric field of gpvPasswordLength digits (attribute of the app's namespace, 6 by default) whose text is
// the password, shown in clear or masked.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A single numeric password EditText stands in for the library's row of drawn cells, and only
 * gpvPasswordLength is read from the layout; the library's styling attributes, such as
 * gpvTextColor, gpvGridColor and gpvPasswordType, are ignored here.
 */
public class GridPasswordView extends LinearLayout {
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final EditText inputView;
    private final int passwordLength;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        passwordLength = attrs == null ? 6 : attrs.getAttributeIntValue(APP_NAMESPACE, "gpvPasswordLength", 6);
        inputView = new EditText(context);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        inputView.setGravity(Gravity.CENTER);
        inputView.setLetterSpacing(1f);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPasswordVisibility(false);
    }

    public String getPassWord() {
        return inputView.getText().toString();
    }

    public void setPassword(String password) {
        String text = password == null ? "" : password;
        if (text.length() > passwordLength) {
            text = text.substring(0, passwordLength);
        }
        inputView.setText(text);
        inputView.setSelection(text.length());
    }

    public void setPasswordVisibility(boolean visible) {
        inputView.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
