/*
 * Picks the applicant widget by edit mode. An editable field gets a clickable ApplicantLay wired
 * to the shared listener, and a read-only field gets an ApplicantView with 18dp top and bottom
 * margins and no click handling. Both are tagged with the field's key and type and returned as a
 * one-element list.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.view.ApplicantLay;
import cn.oa.android.app.component.view.ApplicantView;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class ApplicationViewFactory implements FormWidgetFactory {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context,
			FieldInfo field, CommonListener listener) throws Exception {
		
		List<View> list = new ArrayList<View>();
		
		if(field.getIs_edit()) {
			ApplicantLay lay = new ApplicantLay(context, field);
			lay.setTag(R.id.key, field.getKey());
			lay.setTag(R.id.type, field.getType());
			lay.setOnClickListener(listener);
			list.add(lay);
		}
		else {
			// dip2px turns 18dp into pixels, so the spacing scales with screen density.
			int margin = ViewUtil.dip2px(context, 18);
			ApplicantView lay = new ApplicantView(context, field);
			lay.setTag(R.id.key, field.getKey());
			lay.setTag(R.id.type, field.getType());
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(0, margin, 0, margin);
			lay.setLayoutParams(param);
			list.add(lay);
		}
		return list;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

}
