/*
 * Builds either an editable text-area row or a read-only display line for a FieldInfo, chosen by
 * is_edit. In the editable row, a LengthFilter caps typing at the field's max_count, or at
 * DEFAULT_MAX_COUNT when that is not positive. The validators check the same 0 to maxCount range,
 * and a watcher reports edits under the given tag. The read-only row shows the value rendered from
 * HTML beneath a plain-text label.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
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
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TextAreaFactory implements FormWidgetFactory {

    public static final int DEFAULT_MIN_COUNT = 0;
    /**
     * Used when max_count is zero or negative.
     */
    public static final int DEFAULT_MAX_COUNT = 200000;
    /**
     * When item_detail equals this string, the editable row's label is greyed; the field itself
     * stays enabled.
     */
    public static final String DISABLED_DETAIL = "-1";

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String orgTag, Context context,
                                       final FieldInfo fieldInfo, CommonListener listener) throws Exception {

        // For example, a max_count of 0 gives 200000, while 500 keeps 500.
        int maxCount = fieldInfo.getMax_count() > 0 ? fieldInfo.getMax_count() : DEFAULT_MAX_COUNT;
        List<View> views = new ArrayList<View>();
        View parentView;
        if (fieldInfo.getIs_edit()) {
            parentView = LayoutInflater.from(context).inflate(
                    R.layout.createform_item_textarea, null);
            parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
            parentView.setTag(R.id.parentKey, fieldInfo.getKey());
            parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
            MaterialEditText etText = (MaterialEditText) parentView
                    .findViewById(R.id.etText);
            etText.setTag(R.id.key, fieldInfo.getKey());
            etText.setTag(R.id.type, fieldInfo.getType());
            // A fresh id keeps each text area distinct, since rows inflated from this layout would
            // otherwise share R.id.etText.
            etText.setId(ViewUtils.generateViewId());
            TextView tvLabel = (TextView) parentView
                    .findViewById(R.id.tvLabel);
            TextView tvNecessary = (TextView) parentView.findViewById(R.id.tvNecessary);
            // The required marker appears whenever the field carries a required rule.
            tvNecessary.setVisibility(fieldInfo.getV_required() != null ? View.VISIBLE : View.GONE);
            tvLabel.setText(Html.fromHtml(fieldInfo.getLabel()));
            etText.setEnabled(true);
            // The filter stops input beyond maxCount, so typing can never exceed the limit the
            // validators also check.
            etText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
            // The built-in hint is used only when the field supplies none.
            etText.setHint(TextUtils.isEmpty(fieldInfo.getHint()) ? "请填写" : fieldInfo.getHint());
            // The stored value is read as HTML and shown as plain text, e.g. "a&amp;b" becomes
            // "a&b".
            if (!TextUtils.isEmpty(fieldInfo.getValue()))
                etText.setText(TextUtils.isEmpty(fieldInfo.getValue()) ? "" : Html.fromHtml(
                        fieldInfo.getValue()).toString());
            // The minimum of 0 lets empty text pass the length check, and maxCount matches the
            // input filter above.
            FormUtils.addValidators(etText, fieldInfo, 0, maxCount);
            // Unlike the member picker, this watcher is given the edit text itself.
            etText.addTextChangedListener(new GenericTextWatcher(orgTag, etText));

            if(TextUtils.equals(fieldInfo.getItem_detail(), DISABLED_DETAIL)){
                tvLabel.setTextColor(context.getResources().getColor(R.color.widget_AOAOAO));
            }

        } else {
            // Read-only fields use a display-line layout, with no validators or watcher attached.
            parentView = LayoutInflater.from(context).inflate(
                    R.layout.detailform_item_display_line, null);

            // The key plus "_parent" tag mirrors the other factories, so the row can be found by
            // its field key.
            parentView.setTag(R.id.key, fieldInfo.getKey() + "_parent");
            parentView.setTag(R.id.parentKey, fieldInfo.getKey());
            parentView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
            parentView.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

            TextView tvLabel = (TextView) parentView.findViewById(R.id.tvLabel);
            // The label is set as plain text here, while the editable branch renders it as HTML.
            tvLabel.setText(fieldInfo.getLabel());
            ((MaterialTextView) parentView.findViewById(R.id.tvContent)).setText(Html.fromHtml(fieldInfo.getValue()));
        }
        views.add(parentView);
        return views;
    }
}
