/*
 * Builds the form widget for a document header: one inflated layout holding an enterprise-name
 * input and a document-number input. Both inputs are filled from a single field value and reported
 * to the form's listener on every edit. The container and both inputs get fresh view ids and
 * key/type tags. When the field is editable, whether each input is enabled comes from the field's
 * item detail JSON.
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
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公文头相关控件
 */
@SuppressLint("NewApi")
public class RedTitleViewFactory implements FormWidgetFactory {


	
	@Override
	public List<View> getViewsFromJson(String stepTag, Context context,
			FieldInfo field, CommonListener listener) throws Exception {

		ArrayList<View> views = new ArrayList<View>();
		
		View wdgt_redtitle = LayoutInflater.from(context).inflate(R.layout.widget_redtitle, null);
		final MaterialEditText enterprise_name = (MaterialEditText) wdgt_redtitle.findViewById(R.id.enterprise_name);
		final MaterialEditText doc_num = (MaterialEditText) wdgt_redtitle.findViewById(R.id.doc_num);
		// Typing in the document number is capped at 50 characters.
		doc_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
		
		wdgt_redtitle.setId(ViewUtils.generateViewId());
		wdgt_redtitle.setTag(R.id.key, field.getKey());
		wdgt_redtitle.setTag(R.id.type, field.getType());
		
		enterprise_name.setId(ViewUtils.generateViewId());
		// The suffixed keys let the two inputs be told apart from the container, which carries the
		// plain field key.
		enterprise_name.setTag(R.id.key, field.getKey() + "_nameView");
		enterprise_name.setTag(R.id.type, field.getType());
		
		doc_num.setId(ViewUtils.generateViewId());
		doc_num.setTag(R.id.key, field.getKey() + "_docNum");
		doc_num.setTag(R.id.type, field.getType());
		
		// Enabled states change only for editable fields; otherwise each input keeps the state set
		// in the layout. The name reads an integer canedit equal to 1 at the top level of the item
		// detail. The number reads a boolean canedit inside a nested rule object and stays
		// disabled when rule is missing.
		if(field.getIs_edit())
		{
			String item_detail = field.getItem_detail();
			boolean enterprise_name_canedit = JSONUtils.getInt(item_detail, "canedit", 0) == 1;
			
			JSONObject rule = JSONUtils.getJSONObject(item_detail, "rule", null);
			boolean doc_num_canedit = false;
			if(rule != null)
				doc_num_canedit = JSONUtils.getBoolean(rule, "canedit", Boolean.FALSE);
			
			enterprise_name.setEnabled(enterprise_name_canedit);
			doc_num.setEnabled(doc_num_canedit);
		}

		if (!TextUtils.isEmpty(field.getValue())) {
			String value = field.getValue();
			// Both parts share one value joined by ☉. For example "☉7" leaves the name empty and
			// sets the number to 7, while a value with no separator fills only the name.
			String[] values = value.split("☉");
			if(values.length > 0)
			{
				if (!TextUtils.isEmpty(values[0]))
					enterprise_name.setText(values[0]);
				if (values.length > 1 && !TextUtils.isEmpty(values[1]))
					doc_num.setText(values[1]);
			}
		} 
		FormUtils.addValidators(doc_num,field,0,100);
		
		// The watchers are added after the initial text is set, so that text reaches the listener
		// through the watcher constructor rather than through afterTextChanged.
		enterprise_name.addTextChangedListener(new onTextChangeWatcher(stepTag,
				enterprise_name, listener));
		doc_num.addTextChangedListener(new onTextChangeWatcher(stepTag,
				doc_num, listener));
		
		field.setValue(field.getValue());
		
		views.add(wdgt_redtitle);
		
		return views;
	}

	@Override
	public int getEditableTipsViewResId() {
		return 0;
	}

	/**
	 * Reports the watched input to the listener once when created and again after every text
	 * change, casting the view to TextView each time.
	 */
	class onTextChangeWatcher extends GenericTextWatcher {

		private CommonListener changeListener;
		private View watchedView;

		public onTextChangeWatcher(String stepTag, View view,
				CommonListener changeListener) {
			super(stepTag, view);
			this.watchedView = view;
			this.changeListener = changeListener;
			changeListener.onTextChanged((TextView) watchedView);
		}

		@Override
		public void afterTextChanged(Editable editable) {
			super.afterTextChanged(editable);
			changeListener.onTextChanged((TextView) watchedView);
		}
	}
}
