/*
 * Renders a date-time field as a label and a text view, tagging the text view with the field's key
 * and type. A value made of two timestamps joined by "☉" is reformatted as a start–end range over
 * two lines; any other value is shown as HTML as given. If the field has margins, they become the
 * row's layout params.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateTimeSelectionFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String jsonElement, Context context,
			FieldInfo field, CommonListener commonListener) throws Exception {
		List<View> lstViews = new ArrayList<>();
		View view = LayoutInflater.from(context).inflate(R.layout.detailform_item_label, null);
		TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel);
		// The label is parsed as HTML; an empty label leaves whatever text the layout defines.
		if (!TextUtils.isEmpty(field.getLabel())) {
			tvLabel.setText(Html.fromHtml(field.getLabel()));
		}
		MaterialTextView tvText = (MaterialTextView) view.findViewById(R.id.etText);
		tvText.setHint(field.getHint());
		// A generated id keeps this view's id distinct from other generated ids; key and type are
		// attached as tags for code that reads the form.
		tvText.setId(ViewUtils.generateViewId());
		tvText.setTag(R.id.key, field.getKey());
		tvText.setTag(R.id.type, field.getType());
		Logger.getLogger().d("visittime#", field.getValue());
		if (!StringUtil.isEmpty(field.getValue())) {
			String value = field.getValue();
			// Only a value that splits into exactly two parts is reformatted; three parts, for
			// example, leave the raw string.
			if (!TextUtils.isEmpty(value) && value.contains("☉")) {
				String[] strings = value.split("☉");
				if (strings.length == 2) {
					// Each part is parsed with format DateUtil.c and written as the date in format
					// d, the weekday in parentheses and the time in format i; "至<br>" joins the
					// start to the end.
					Date sdate = DateUtil.getDateByFormat(strings[0],
							DateUtil.c);
					value = DateUtil.getStringByFormat(sdate,
							DateUtil.d)
							+ "("
							+ DateUtil.getWeekNumber(
									strings[0], DateUtil.c) + ")"
							+ DateUtil.getStringByFormat(sdate,
									DateUtil.i) + "至<br>";
					
					Date edate = DateUtil.getDateByFormat(strings[1],
							DateUtil.c);
					value += DateUtil.getStringByFormat(edate,
							DateUtil.d)
							+ "("
							+ DateUtil.getWeekNumber(
									strings[1], DateUtil.c) + ")"
							+ DateUtil.getStringByFormat(edate,
									DateUtil.i);
				}
			}
			// Html.fromHtml turns the <br> into a line break, so the range shows on two lines.
			tvText.setText(Html.fromHtml(value));
		}
		Rect margin = field.getMargin();
		// Without margins the row keeps the layout params it was inflated with; with margins it is
		// full width and wraps its content height.
		if (margin != null) {
			LayoutParams lp = FormUtils.getLayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
					margin.left, margin.top, margin.right, margin.bottom);
			view.setLayoutParams(lp);
		}
		
		lstViews.add(view);
		return lstViews;
	}
	
	
}
