/*
 * Builds a tap-to-choose address row: a label rendered from HTML, a text view tagged with the
 * field's key, type, item detail and max count, and a required marker. Tapping the text view goes
 * to the shared CommonListener, which can read those tags. A stored value is parsed from JSON into
 * AddressInfo, and its address is shown in the text view.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressViewFactory implements FormWidgetFactory{
	
	AddressInfo addressInfo = null;

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> list = new ArrayList<View>(1);
		
		View layout = LayoutInflater.from(context).inflate(R.layout.createform_item_select, null);
		layout.setTag(R.id.is_quick, field.getIs_quick());
		layout.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		
		TextView tvLabel = (TextView) layout.findViewById(R.id.tvLabel);
		tvLabel.setText(Html.fromHtml(field.getLabel()));
		
		MaterialTextView etText = (MaterialTextView) layout.findViewById(R.id.etText);
		String hint = field.getHint();
		// An empty hint falls back to the default "请选择" prompt.
		etText.setHint(TextUtils.isEmpty(hint) ? "请选择" : hint);
		etText.setId(ViewUtils.generateViewId());
		etText.setTag(R.id.key, field.getKey());
		etText.setTag(R.id.type,field.getType());
		// Item detail and max count are stored as tags on the text view, so the click handler can
		// use them without the FieldInfo.
		etText.setTag(R.id.itemDetail, field.getItem_detail());
		etText.setTag(R.id.maxCount, field.getMax_count());
		etText.setOnClickListener(listener);
		FormUtils.addValidators(etText, field);
		TextView tvNecessary = (TextView) layout.findViewById(R.id.tvNecessary);
		// The marker shows only when the field has a required rule, that is, a non-null
		// v_required.
		tvNecessary.setVisibility(field.getV_required() == null ? View.GONE : View.VISIBLE);
		
	
		if(!TextUtils.isEmpty(field.getValue())){
			String value = "地址控件："+field.getValue();
			// If parsing yields null or an empty address, the text view keeps showing its hint.
			AddressInfo info = JSONUtils.fromJson(field.getValue(), AddressInfo.class);
			if(info != null && info.getAddress()!= null && !TextUtils.isEmpty(info.getAddress())){
				etText.setText(info.getAddress());
			}
		}
		list.add(layout);
		return list;
	}
	
	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}
}
