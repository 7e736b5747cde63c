/*
 * Builds a one-field text row for a form. In edit mode it creates a MaterialEditText with label,
 * hint, required marker, validators, a length limit and a watcher that reports each change to the
 * shared CommonListener. In display mode it shows a plain label and value line. The limit is the
 * field's max_count, or defaultMaxLength when that is 0, and it feeds both the validators and the
 * input filter. The static validate helper turns an edit text's own check into a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class InputFactory implements FormWidgetFactory {
    /**
     * For example, max_count 0 gives a limit of 50 and max_count 200 gives 200.
     */
    public final static int defaultMaxLength = 50;
    /**
     * This minimum is passed to the validators, so length alone never rejects short or empty text.
     */
    public final static int minLength = 0;

    @Override
    public List<View> getViewsFromJson(String stepName, final Context context, FieldInfo fieldInfo, CommonListener onClickListener) throws Exception {
        int mMax = fieldInfo.getMax_count() == 0 ? defaultMaxLength : fieldInfo.getMax_count();
        List<View> viewList = new ArrayList<View>(1);

        if (fieldInfo.getIs_edit()) {//编辑模式
            View parentView = LayoutInflater.from(context).inflate(R.layout.createform_item_input_ver2, null);
            // The row's key gets a _parent suffix so it differs from the edit text, which carries
            // the bare key.
            parentView.setTag(R.id.key, fieldInfo.getKey() + "_parent");
            parentView.setTag(R.id.parentKey, fieldInfo.getKey());
            parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());

            parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
            MaterialEditText editText = (MaterialEditText) parentView.findViewById(R.id.etText);
            // Falls back to a fixed Chinese prompt when the field has no hint.
            editText.setHint(TextUtils.isEmpty(fieldInfo.getHint()) ? "请填写" : fieldInfo.getHint());
            editText.setId(ViewUtils.generateViewId());
            editText.setTag(R.id.key, fieldInfo.getKey());

            editText.setTag(R.id.type, fieldInfo.getType());
            ((TextView) parentView.findViewById(R.id.tvLabel)).setText(fieldInfo.getLabel());
            // Text is set only when there is a value, so the hint stays visible otherwise.
            if (!TextUtils.isEmpty(fieldInfo.getValue()))
                editText.setText(fieldInfo.getValue());
            // A line count of 0 or 1 keeps the layout's own setting.
            if (fieldInfo.getLines() > 1) {
                editText.setLines(fieldInfo.getLines());
            }

            ((TextView) parentView.findViewById(R.id.tvNecessary)).setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);

            // The validators and the LengthFilter use the same mMax. The filter blocks input past
            // mMax characters, and the validators check the range from minLength to mMax.
            FormUtils.addValidators(editText, fieldInfo, minLength, mMax);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMax)});
            // For the extchairuser key, an item_detail of "in" hides the row and "out" shows it,
            // overriding the is_quick visibility set above. Any other item_detail leaves the
            // visibility unchanged.
            if ("extchairuser".equals(fieldInfo.getKey()) && !TextUtils.isEmpty(fieldInfo.getItem_detail())) {
                if (fieldInfo.getItem_detail().equals("in")) {
                    parentView.setVisibility(View.GONE);
                } else if (fieldInfo.getItem_detail().equals("out")) {
                    parentView.setVisibility(View.VISIBLE);
                }
            }
            View divider = parentView.findViewById(R.id.divider);
            // The divider stays visible only for the extchairuser row.
            if (!"extchairuser".equals(fieldInfo.getKey())) {
                divider.setVisibility(View.GONE);
            }
            // The watcher is added after the initial setText, so loading the stored value does not
            // report a change to the listener.
            editText.addTextChangedListener(new onTextChangeWatcher(stepName, editText, onClickListener));
            viewList.add(parentView);
        } else {//显示模式
            // Display mode adds no validators, filter or listener, and the value is shown exactly
            // as given.
            View parentView = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
            parentView.setTag(R.id.key, fieldInfo.getKey() + "_parent");
            parentView.setTag(R.id.parentKey, fieldInfo.getKey());
            parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
            parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
            //设置标题
            ((TextView) parentView.findViewById(R.id.tvLabel)).setText(fieldInfo.getLabel());
            //设置内容
            ((MaterialTextView) parentView.findViewById(R.id.tvContent)).setText(fieldInfo.getValue());
            viewList.add(parentView);
        }
        return viewList;
    }

    /**
     * When validate() fails, the result carries getError() as text, so the error must be non-null
     * at that point. Otherwise it returns a passing status with no message.
     */
    public static ValidationStatus validate(MaterialEditText editText) {
        if (!editText.validate()) {
            return new ValidationStatus(false, editText.getError().toString());
        }
        return new ValidationStatus(true, null);
    }

    /**
     * Wraps the library's GenericTextWatcher so the shared listener is told which text view
     * changed after each edit.
     */
    class onTextChangeWatcher extends GenericTextWatcher {
        private View targetView;
        private CommonListener changeListener;

        public onTextChangeWatcher(String s, View view, CommonListener onTextChangedListener) {
            super(s, view);
            targetView = view;
            changeListener = onTextChangedListener;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The base watcher's afterTextChanged runs first, then the listener is told, so the
            // listener sees the text after the base handling.
            super.afterTextChanged(s);
            changeListener.onTextChanged((TextView) targetView);

        }
    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }
}
