/*
 * Shows a penalty text field as a single text view; an empty value yields an empty list, so the
 * form adds no row for it.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class PunishTextViewFactory  extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String component,
			Context context, FieldInfo field,
			CommonListener commonListener) throws Exception {
		List<View> viewlist = new ArrayList<View>(1);
		
		// The view is inflated only for a non-empty value, so the returned list has either zero or
		// one element.
		if(!StringUtil.isEmpty(field.getValue())){
			View mView = LayoutInflater.from(context).inflate(R.layout.detailform_item_punish, null);
			TextView tvContent =(TextView)mView.findViewById(R.id.tvContent);
			tvContent.setText(field.getValue());
			viewlist.add(mView);
		}
		
		return viewlist;
	}

}
