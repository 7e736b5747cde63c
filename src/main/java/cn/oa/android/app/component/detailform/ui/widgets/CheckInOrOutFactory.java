/*
 * Builds the detail-form view for a check-in or check-out field and returns it as a one-element
 * list. The CheckInOrOutLay is tagged with the field key and type and filled from the field's
 * value. When a value exists, the layout's address, time, distance, time difference, coordinates,
 * attendance id and memo are copied into a LocationInfo. A tap passes that LocationInfo to the
 * check-in record detail screen. A field margin, if present, becomes the view's layout params.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckInOrOutFactory extends FormDetailWidgetFactoryBase {
	@Override
	public List<View> getViewsFromJson(String processInstId,
			final Context context, FieldInfo fieldinfo,
			CommonListener parentControler) throws Exception {
		List<View> views = new ArrayList<View>();
		CheckInOrOutLay checkinorout = new CheckInOrOutLay(context); 
		checkinorout.setTag(R.id.key, fieldinfo.getKey());
		checkinorout.setTag(R.id.type, fieldinfo.getType());
		Logger.getLogger().d("CheckInOrOutFactory#", fieldinfo.getValue());
		if (!TextUtils.isEmpty(fieldinfo.getValue())) {
			checkinorout.setData(fieldinfo.getValue());
			// Built once here and captured by the click listener, so later taps all use these
			// values.
			final LocationInfo locationInfo = new LocationInfo();
			locationInfo.setAddr(checkinorout.getAddr());
			// The created time must match DateUtil.FORMAT_DATE_TIME, or ParseException reaches the
			// caller. Latitude and longitude must parse as doubles, or NumberFormatException is
			// thrown.
			locationInfo.setCrtime(new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME).parse(checkinorout.getCrtime()).getTime());
			locationInfo.setDistance(checkinorout.getDistance());
			locationInfo.setTdifference(checkinorout.getDifference());
			locationInfo.setLat(Double.parseDouble(checkinorout.getLat()));
			locationInfo.setLng(Double.parseDouble(checkinorout.getLng()));
			locationInfo.setAttid(checkinorout.getAttid());
			locationInfo.setRemark(checkinorout.getMemo());
			checkinorout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.startCheckInRecordDetailActivity((Activity) context, locationInfo, null, false, 0);
				}
			});
		}
		// Without a margin, the view keeps whatever layout params it already has.
		Rect rect = fieldinfo.getMargin();
		if(rect != null){
			 checkinorout.setLayoutParams(FormUtils.getLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, rect.left, rect.top, rect.right, rect.bottom));
		}
		views.add(checkinorout);
		return views;
	}
}
