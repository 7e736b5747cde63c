/*
 * Builds one abstract text row for a form field: an edit text limited to 100 characters under a
 * title, with validators, a text watcher and key/type tags read by the form code. In edit mode the
 * title shows the label, and the box shows the value or else the hint. In read-only mode the title
 * shows the value and the box shows the label, disabled, or the box is hidden when the label is
 * empty. validate wraps the edit text's own check in a ValidationStatus.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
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

public class AbstractViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> list = new ArrayList<View>(1);

		View fileItem = LayoutInflater.from(context).inflate(R.layout.edit_text_for_abstract, null);
		MaterialEditText editText = (MaterialEditText) fileItem.findViewById(R.id.abstract_edit_text);
		TextView tvNecessaryRight = (TextView) fileItem.findViewById(R.id.form_title);
		// The length filter blocks typing past 100 characters, the same 100 that is passed to the
		// validators.
		editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100) });

		fileItem.setTag(R.id.is_quick, field.getIs_quick());
		// The row is shown only for is_quick fields, and the same flag is stored as a tag on the
		// row.
		fileItem.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);

		// A generated id replaces the fixed id the edit text has in the layout.
		editText.setId(ViewUtils.generateViewId());
		editText.setTag(R.id.key, field.getKey());
		editText.setTag(R.id.type, field.getType());
		FormUtils.addValidators(editText, field, 0, 100);
		editText.addTextChangedListener(new GenericTextWatcher(stepName, editText));
		if (field.getIs_edit()) {
			tvNecessaryRight.setText(field.getLabel());
			// An empty value leaves the box empty, so the hint set below shows.
			if (!TextUtils.isEmpty(field.getValue())) {
				editText.setText(field.getValue());
			}
			editText.setHint(field.getHint());
		}
		else {
			tvNecessaryRight.setText(field.getValue());
			editText.setText(field.getLabel());
		}
		// 只读
		if (!field.getIs_edit()) {
			if (!TextUtils.isEmpty(field.getLabel())) {
				editText.setEnabled(false);
			}
			else {
				editText.setVisibility(View.GONE);
			}
		}
		list.add(fileItem);
		return list;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	public static ValidationStatus validate(MaterialEditText editText) {
		if (!editText.validate()) {
			// On failure the edit text's error text becomes the message; on success the message is
			// null.
			return new ValidationStatus(false, editText.getError().toString());
		}
		else {
			return new ValidationStatus(true, null);
		}
	}
}
