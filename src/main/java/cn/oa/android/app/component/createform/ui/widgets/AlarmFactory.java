/*
 * Renders a read-only list of alarm reminders from a field value that holds a JSON array. The list
 * is a title row, then one clickable AlarmItem and an indented divider for each entry that has
 * alarm times. Each item's text combines the entry's name and mobile_show with its first alarm
 * time, turned into a Chinese duration label. An empty or unparsable value returns an empty list,
 * so nothing is shown. The static lists hold the preset reminder offsets, labels and units,
 * matched by index.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmFactory implements FormWidgetFactory {
	
	/**预定义的闹钟时间*/
	public static final List<Integer> alarmMinutes = Arrays
			.asList(0, 10, 15, 30, 60, 120, 24 * 60);
	/**
	 * The three lists line up by index: index 4 pairs 60 minutes, label "1小时" and unit "hour", and
	 * index 0 (0 minutes) is the no-reminder label used below for a zero value.
	 */
	public static final List<String> alarmLabels = Arrays
			.asList("不提醒", "10分钟", "15分钟", "30分钟", "1小时", "2小时", "1天");
	/** 对应alarmMinutes的单位 */
	public static final List<String> alarmUnits = Arrays
			.asList("minute", "minute", "minute", "minute", "hour", "hour", "day");


	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> list = new ArrayList<View>(1);
		// A missing value returns the empty list before any view is built.
		if(TextUtils.isEmpty(field.getValue())){
			return list;
		}
		
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(param);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		View titleView = LayoutInflater.from(context).inflate(R.layout.create_item_title,null);
		TextView label = (TextView) titleView.findViewById(R.id.tvLabel);
		label.setText(Html.fromHtml(field.getLabel()));
		
		// The container carries is_quick, parentKey and key tags and is visible only for is_quick
		// fields.
		layout.setTag(R.id.is_quick, field.getIs_quick());
		layout.setTag(R.id.parentKey, field.getKey());
		layout.setTag(R.id.key, field.getKey());
		layout.setVisibility(field.getIs_quick()? View.VISIBLE : View.GONE);

		TextView etNecessaryRight = (TextView) titleView.findViewById(R.id.tvNecessary);
		etNecessaryRight.setVisibility(field.getV_required() == null ? View.GONE: View.VISIBLE);
		layout.addView(titleView);

		
		JSONArray jsonArray = null;
		// Only the array parse is caught, so a malformed value returns the empty list; a later
		// element that is not an object makes getJSONObject throw out of the method.
		try {
			jsonArray = new JSONArray(field.getValue());
		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}
		if(jsonArray.length() > 0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String name = JSONUtils.getString(obj, "name", "");
				String mobile = JSONUtils.getString(obj, "mobile_show", "");
				JSONArray alarmArr = JSONUtils.getJSONArray(obj, "alarmtime", null);
				
				// Entries with no alarmtime array, or an empty one, get no row.
				if(alarmArr != null && alarmArr.length() > 0){
					// Only the entry's first alarm time is shown; an unknown timemode adds no unit
					// suffix.
					String timeModel = alarmArr.getJSONObject(0).getString("timemode");
					String value = alarmArr.getJSONObject(0).getString("value");
					
					String showTime = "";
					if(timeModel.equals("minute"))
						showTime = "分钟";
					else if(timeModel.equals("hour"))
						showTime = "小时";
					else if(timeModel.equals("day")) 
						showTime = "天";
					
					// A value of "0" or an empty value becomes the no-reminder label; any other
					// value gets the unit appended, so timemode "hour" with value "2" gives "2小时".
					if(value.equals("0") || TextUtils.isEmpty(value)){
						value = alarmLabels.get(0);
					}else 
						value += showTime;
					AlarmItem  item = new AlarmItem(context, name, mobile, value);
					// The entry index is stored both as the plain tag and in the key
					// "fieldKey☉index", so the listener can tell which entry was tapped.
					item.setTag(i);
					item.setTag(R.id.key, field.getKey()+"☉"+i);
					item.setTag(R.id.type, field.getType());
					item.setOnClickListener(listener);
					layout.addView(item);
					// The divider is inset 15dp on the left only.
					layout.addView(ViewUtils.getDivider(context, ViewUtil.dip2px(context, 15),0,0,0));
				}
			}
		}
		list.add(layout);
		return list;
	}

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	
	/**
	 * A row showing one alarm entry in the shared content layout; name and mobile_show are fixed
	 * at construction, while setContent can replace the duration text.
	 */
	public class AlarmItem extends LinearLayout{

		MaterialTextView contentView ;
		Context context;
		String name = "";
		String mobileShow = "";
		public AlarmItem(Context context, String name, String mobile_show, String value) {
			super(context);
			this.context = context;
			this.name = name;
			this.mobileShow = mobile_show;
			LayoutInflater.from(context).inflate(R.layout.create_item_content, this);
			contentView = (MaterialTextView) findViewById(R.id.etText);
			setContent(value);
		}
		
		public void setContent(String value){
			if(contentView != null){
				SpannableStringBuilder builder = new SpannableStringBuilder();
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.text_3));
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(ViewUtil.dip2px(context, 15));
				
				// For name "A", mobile_show "138" and value "10分钟", the text is "A(13810分钟)".
				builder.append(name).append("(").append(mobileShow).append(value).append(")");
				
				int length = name.length();
				
				// Both spans start right after the name, so the name keeps the default style and
				// the bracketed part is grey at 15dp, converted to pixels because
				// AbsoluteSizeSpan's int constructor takes pixels.
				builder.setSpan(span, length, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				builder.setSpan(span1, length, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				contentView.setText(builder);
			}
		}
	}

}
