/*
 * Builds the read-only meeting time row of a detail form from a field whose value holds a start
 * and an end time. The value is parsed into a map, and comparing the two times picks the layout:
 * one line when both fall on the same day, otherwise separate start and end lines. An empty value
 * yields an empty list, so no row is shown.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeetingTimeFactory extends FormDetailWidgetFactoryBase{
	@Override public List<View> getViewsFromJson(String tabName, Context context,
			FieldInfo fieldInfo, CommonListener listener) throws Exception
	{
		List<View> viewList = new ArrayList<>();
		View widgetView = LayoutInflater.from(context).inflate(R.layout.detailform_item_meeting_time, null);
		TextView tvLable = (TextView)widgetView.findViewById(R.id.tvLabel);
		TextView tvEndLable = (TextView)widgetView.findViewById(R.id.tvEndLabel);
		MaterialTextView tvStartTime = (MaterialTextView) widgetView.findViewById(R.id.tvStartTime);
		MaterialTextView tvEndTime = (MaterialTextView) widgetView.findViewById(R.id.tvEndTime);
		View layEndTime = widgetView.findViewById(R.id.layEndTime);
		tvLable.setText(fieldInfo.getLabel());
		tvEndLable.setText(fieldInfo.getLabel());

		String value = fieldInfo.getValue();
		if (!StringUtil.isEmpty(value)) {
			// Both the startTime and endTime keys must be present in the parsed map, because a
			// missing one makes toString throw out of the method.
			HashMap map = cn.oa.android.support.app.util.StringUtil.parserArg(value);
			String startTime = map.get("startTime").toString();
			String endTime = map.get("endTime").toString();
			String mDWeek = DateUtils.getMDWeek(startTime);
			if (DateUtils.isSameDayOfMillis(startTime, endTime)) {
				layEndTime.setVisibility(View.GONE);
				// In the same-day case the end row is hidden, and the start line joins the start
				// date and weekday, the separator 至 and the end time formatted with DateUtil.i.
				tvStartTime.setText(mDWeek + " 至 " +
						DateUtil.getStringByFormat(endTime, DateUtil.i));
			}else{
				// For times on different days, each line shows its own date and weekday.
				layEndTime.setVisibility(View.VISIBLE);
				String mDWeek1 = DateUtils.getMDWeek(endTime);
				tvStartTime.setText(mDWeek);
				tvEndTime.setText(mDWeek1);
			}
			viewList.add(widgetView);
		}
		return viewList;
	}

}
