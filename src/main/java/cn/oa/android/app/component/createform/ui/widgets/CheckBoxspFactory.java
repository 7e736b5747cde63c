/*
 * Wraps a CheckBoxSpView for the field and tags it with the quick, key and type values. The view
 * is hidden when the field is not quick, and the required marker is shown only when the field has
 * a required rule. After each change the view reports, its post value is copied into the field, so
 * FieldInfo holds the current selection.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.CheckBoxSpView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxspFactory  implements FormWidgetFactory{

	@Override
	public int getEditableTipsViewResId() {
		 return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String item, Context context,final FieldInfo fieldInfo,
			CommonListener commonListener) throws Exception {
		List<View> list = new ArrayList<View>();
		 final CheckBoxSpView spView = new CheckBoxSpView(context,fieldInfo);
		 spView.setTag(R.id.is_quick, fieldInfo.getIs_quick()); 
		 spView.setVisibility(fieldInfo.getIs_quick()?View.VISIBLE:View.GONE);
		 spView.setTag(R.id.key, fieldInfo.getKey()); 
		 spView.setTag(R.id.type, fieldInfo.getType()); 
		 TextView tvNes = (TextView) spView.findViewById(R.id.tvNecessary);
		 tvNes.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
		 spView.setOnCheckedChanged(new CheckBoxSpView.OnDataChangedListener() {
			
			@Override
			public void onChange() {
				// Replaces the field value with the view's whole post value instead of applying
				// only the change.
				fieldInfo.setValue(spView.getPostDataValue());
			}
		});
		list.add(spView);
		return list;
	}

	


}
