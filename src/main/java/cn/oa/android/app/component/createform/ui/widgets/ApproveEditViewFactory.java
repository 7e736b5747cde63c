package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a single row showing the label. It carries parentKey and is_quick tags, with no key, no
 * type and no listener. It is visible only when is_quick.
 */
public class ApproveEditViewFactory implements FormWidgetFactory{

	@Override
	public List<View> getViewsFromJson(String stepName, final Context context, FieldInfo field ,CommonListener listener)
			throws Exception {
		List<View> list = new ArrayList<View>();
		View view = LayoutInflater.from(context).inflate(R.layout.approval_edit_item, null);
		view.setTag(R.id.parentKey, field.getKey());
		view.setTag(R.id.is_quick, field.getIs_quick());
		view.setVisibility(field.getIs_quick() ? View.VISIBLE : View.GONE);
		
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		tvContent.setText(field.getLabel());
		list.add(view);
		return list;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

}
