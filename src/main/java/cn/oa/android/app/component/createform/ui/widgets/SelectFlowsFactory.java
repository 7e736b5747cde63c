package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.SelectFlowsLay;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程选择相关控件
 */
public class SelectFlowsFactory implements FormWidgetFactory {

	/**
	 * Delegates to the editor's validation. On failure, its error text becomes the message.
	 */
	public static ValidationStatus validate(MaterialEditText et) {
		if (!et.validate()) {
			return new ValidationStatus(false, et.getError().toString());
		} else
			return new ValidationStatus(true, null);
	}
	
	@Override
	public int getEditableTipsViewResId(){
		return 0;
	}

	@Override
	public List<View> getViewsFromJson(String stepTag, Context context, final FieldInfo field, CommonListener listener) throws Exception {

		List<View> views = new ArrayList<>(1);
		
		// The incoming value is a JSON flow description providing the process list and the
		// preselected id. It is kept as the field's item detail, as the value becomes the selection
		// below and the field is built again when the form is shown again.
		if (TextUtils.isEmpty(field.getItem_detail()))
			field.setItem_detail(field.getValue());
		CaseFlowInfo caseFlowInfo  = JSONUtils.fromJson(field.getItem_detail(),CaseFlowInfo.class);
		
		SelectFlowsLay selectFlowsLay = new SelectFlowsLay(context, caseFlowInfo.getProcesslist(), caseFlowInfo.getSelectwid());

		int id = ViewUtils.generateViewId();
		selectFlowsLay.setId(id);
		selectFlowsLay.setTag(R.id.key, field.getKey());
		selectFlowsLay.setTag(R.id.type, field.getType());
		// The value is overwritten with the layout's default selection; the description stays in
		// the item detail.
		field.setValue(selectFlowsLay.getDefaultValue());
		
		// One map is reused and cleared on every pick, so the value holds only the latest flow.
		// For example, picking flow 12 named "Leave" stores flowID "12" and flowName "Leave".
		final Map<String, String> valueMap = new HashMap<String, String>();
		selectFlowsLay.setOnFlowSelectedListener(new SelectFlowsLay.OnFlowSelectedListener() {
			@Override
			public void onFlowSelectedListener(long flowId, String flowName) {
				valueMap.clear();
				valueMap.put("flowID", String.valueOf(flowId));
				valueMap.put("flowName", String.valueOf(flowName));
				
				field.setValue(JSONUtils.toJson(valueMap));
			}
		});
		
		selectFlowsLay.setVisibility(View.VISIBLE);
		views.add(selectFlowsLay);

		return views;
	}

}
