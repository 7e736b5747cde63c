/*
 * Builds the single text-field view for a form field. It gives the view a fresh id, sets the hint,
 * stored value and line count from the field info, tags the view with key, type and quick flag,
 * and attaches length validators and a text watcher bound to the step name. validate turns the
 * field's own validation result into a ValidationStatus that carries the error text.
 */
package cn.oa.android.support.app.formwizard.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain text field ("edit_text"): the hint, the value, the field's validators, and every edit
 * written back to the form.
 */
public class EditTextFactory implements FormWidgetFactory {
    public static final int MIN_LENGTH = 0;
    public static final int MAX_LENGTH = 100;

    @Override
    public List<View> getViewsFromJson(String stepName, Context context, FieldInfo fieldInfo, CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>(1);
        MaterialEditText editText = new MaterialEditText(context);
        editText.setId(ViewUtils.generateViewId());
        editText.setLayoutParams(new LinearLayout.LayoutParams(FormUtils.MATCH_PARENT, FormUtils.WRAP_CONTENT));
        // The label is used as the hint whenever the hint is null or empty.
        editText.setHint(TextUtils.isEmpty(fieldInfo.getHint()) ? fieldInfo.getLabel() : fieldInfo.getHint());
        editText.setTag(R.id.key, fieldInfo.getKey());
        editText.setTag(R.id.type, fieldInfo.getType());
        editText.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        // A field whose is_quick flag is false is still built and tagged, but hidden with GONE so
        // it takes no space.
        editText.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(fieldInfo.getValue())) {
            editText.setText(fieldInfo.getValue());
        }
        // A line count of 0 or 1 keeps the default height; only 2 or more fixes the number of
        // lines.
        if (fieldInfo.getLines() > 1) {
            editText.setLines(fieldInfo.getLines());
        }
        // The upper limit is max_count when it is positive, otherwise 100; max_count 0 gives 100,
        // and max_count 20 gives 20. The lower limit is always 0.
        FormUtils.addValidators(editText, fieldInfo, MIN_LENGTH, fieldInfo.getMax_count() > 0 ? fieldInfo.getMax_count() : MAX_LENGTH);
        editText.addTextChangedListener(new GenericTextWatcher(stepName, editText));
        views.add(editText);
        return views;
    }

    /**
     * Runs the field's attached validators and returns a failed status with the field's current
     * error text, or a passing status with no message.
     */
    public static ValidationStatus validate(MaterialEditText editText) {
        if (!editText.validate()) {
            return new ValidationStatus(false, String.valueOf(editText.getError()));
        }
        return new ValidationStatus(true, null);
    }

    @Override
    public int getEditableTipsViewResId() {
        return 0;
    }
}
