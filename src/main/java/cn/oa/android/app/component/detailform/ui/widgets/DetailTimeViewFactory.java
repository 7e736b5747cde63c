/*
 * Builds the read-only row for a time field. It uses the same text layout as plain text fields but
 * also shows the second value view, so a range can be split over two lines.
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

public class DetailTimeViewFactory extends FormDetailWidgetFactoryBase {
	@Override
	public List<View> getViewsFromJson(String formInfoJson, Context context, FieldInfo item, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		View v = LayoutInflater.from(context).inflate(R.layout.detailform_item_text, null);
		TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
		TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
		TextView tvValue2 = (TextView) v.findViewById(R.id.tvValue2);
		if(StringUtil.isEmpty(item.getLabel())){
			tvTitle.setVisibility(View.GONE);
		}
		tvTitle.setText(item.getLabel());
		if("hide".equals(item.getValue())){
			v.setVisibility(View.GONE);
		}
		// The second value view is shown for every row; when the value holds no range, it gets no
		// text here.
		tvValue2.setVisibility(View.VISIBLE);
		// a time range "start至end" is shown on two lines
		if(item.getValue().contains("至")){
			// The limit of -1 keeps trailing empty pieces, so "A至" gives ["A", ""] and value[1]
			// always exists. "A至B" puts "A至" on the first line and "B" on the second, while
			// "A至B至C" shows only "A至" and "B".
			String value[] = item.getValue().split("至", -1);
			tvValue.setText(value[0]+"至");
			tvValue2.setText(value[1]);
		} else {
			tvValue.setText(item.getValue());
		}
		views.add(v);
		return views;
	}
}
