/*
 * Turns one read-only form field into display views, choosing the layout by field type. Most types
 * fill the label and content of one inflated display-line row, which is added at the end. Member
 * fields with show style 2, check lists and vacation fields return early with their own views
 * instead. Member and department names are resolved through a MyTask: its get step loads the
 * records and its update step writes the joined names into the row. Raw dates are formatted by
 * getDateFormatString into start/end text with weekday names shortened. The context, label and
 * content fields are shared between getViewsFromJson and the helper methods.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CheckInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.view.AuditTextView;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.model.ColleagueModel;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CasesDisplayLineFactory extends FormDetailWidgetFactoryBase {
	 
	/**
	 * generateSimpleView reassigns label and content. After vacation rows are built, these fields
	 * refer to the last row built, not to the first inflated layout.
	 */
	private TextView label;
	private MaterialTextView content;
	/**
	 * Set on every call so the helper methods can use it. goReadStateActivity casts it to
	 * Activity.
	 */
	private Context context;
	
	@Override
	public List<View> getViewsFromJson(String processInstId,
			Context context, FieldInfo fieldinfo,
			CommonListener parentControler) throws Exception {
		this.context = context;
		
		List<View> views = new ArrayList<View>();
		View layout = LayoutInflater.from(context).inflate(
						R.layout.detailform_item_display_line, null); 

		label = (TextView) layout.findViewById(R.id.tvLabel);
		content = (MaterialTextView) layout.findViewById(R.id.tvContent);
		
		content.setHint("");

		// A generated id keeps separate inflations of the same layout from sharing the tvContent
		// id.
		content.setId(ViewUtils.generateViewId());
		
		if (!TextUtils.isEmpty(fieldinfo.getLabel()))
			label.setText(fieldinfo.getLabel());

		if("selectmember".equals(fieldinfo.getType()) || "roles".equals(fieldinfo.getType())){
			
			 
			if (!TextUtils.isEmpty(fieldinfo.getValue())) {      
				// The show style comes from the "showstyle" key of item_detail and defaults to 1
				// when item_detail is empty or lacks the key. Style 1 writes names into the row,
				// and style 2 returns a ReadPersonView instead. Any other style leaves the content
				// blank.
				int showStyle = TextUtils.isEmpty(fieldinfo.getItem_detail()) ? 1 : JSONUtils.getInt(fieldinfo.getItem_detail(), "showstyle", 1);
				if (showStyle == 1){
					// A value containing "d": is read as a department list; any other value is
					// read as a user list.
					if (fieldinfo.getValue().contains("\"d\":"))
						getNames(content, fieldinfo, false);
					else  
						getNames(content, fieldinfo, true);
				} else if (showStyle == 2){//显示发送详情
					View memberview = getMemberView(context, fieldinfo);
					views.add(memberview);
					return views;
				}
			}			
		}else if ("category".equals(fieldinfo.getType())){ 
			if (!TextUtils.isEmpty(fieldinfo.getValue())){
				// Only a value that starts with [{ and holds an "id" key is parsed into names. Any
				// other value is shown as it is.
				if (fieldinfo.getValue().startsWith("[{")
						&& fieldinfo.getValue().contains("\"id\":"))
					getCategoryValue(content, fieldinfo.getValue());
				else
					content.setText(fieldinfo.getValue()); 
			} 
		} else if("datetimesection".equals(fieldinfo.getType()) || "datetime".equals(fieldinfo.getType()) || "dateinterval".equals(fieldinfo.getType()) 
				|| "date".equals(fieldinfo.getType())){ 
			if (!TextUtils.isEmpty(fieldinfo.getValue())) { 
				DateTimeSettingInfo dtinfo = (DateTimeSettingInfo) cn.oa.android.app.component.util.JSONUtils
						.fromJsonWithoutException(fieldinfo.getItem_detail(), DateTimeSettingInfo.class);
				StringBuilder dateStr = new StringBuilder();
				// When item_detail parses to a DateTimeSettingInfo, Tools formats the value.
				// Otherwise getDateFormatString parses it. In both cases a ☉ separates start from
				// end, as in "start☉end", and the result is shown on two lines.
				if (dtinfo != null) {
					if (fieldinfo.getValue().contains("☉")) {
						// The value needs text on both sides of ☉. A trailing ☉ leaves one part
						// after split, and reading dataStrs[1] then throws.
						String[] dataStrs = fieldinfo.getValue().split("☉");
						CreateFormResultInfo startInfo = Tools.getSingleDefaultTime(
								dtinfo, dataStrs[0], true); 
						CreateFormResultInfo endInfo = Tools.getSingleDefaultTime(
								dtinfo, dataStrs[1], true);
						dateStr.append('从');
						dateStr.append(startInfo.formUrl);
						dateStr.append("\n");
						dateStr.append('至');
						dateStr.append(endInfo.formUrl);
					} else
						dateStr.append(Tools.getSingleDefaultTime(dtinfo,
								fieldinfo.getValue(), true).formUrl);
				} else if (ZERO_DATE_TIME.equals(fieldinfo.getValue())){
					fieldinfo.setValue("");
					content.setText(fieldinfo.getValue());
				} else if (fieldinfo.getValue().contains("☉")){
					String[] dataStrs = fieldinfo.getValue().split("☉");  
					dateStr.append(getDateFormatString(dataStrs[0],
							dataStrs[1])); 
					// The extra 6dp line spacing is applied only to the two-line start/end form.
					content.setLineSpacing(ViewUtil.dip2px(context, 6), 1);
				}else{
					dateStr.append(getDateFormatString(fieldinfo.getValue(),"")); 
				}
				content.setText(dateStr.toString());
			}   
		}else if ("dataradio".equals(fieldinfo.getType())
				|| "dataselection".equals(fieldinfo.getType())) { // 选项选择
			if (!TextUtils.isEmpty(fieldinfo.getValue())) {
				// Reads the array stored under AppData.RET.LIST and joins each entry's "formtitle"
				// with a full-width comma. A missing array falls back to an empty one, which gives
				// empty text.
				JSONArray arrr = JSONUtils.getJSONArray(fieldinfo.getValue(), AppData.RET.LIST, new JSONArray());
				StringBuffer sbb = new StringBuffer();
				for(int i = 0; i < arrr.length(); i++){
					JSONObject obj = arrr.getJSONObject(i);
					sbb.append(JSONUtils.getString(obj, "formtitle", "")).append("，");
				}
				// Drops the trailing separator. For example, titles A and B build "A，B，", and
				// deleting the last "，" leaves "A，B".
				int startfoo = sbb.lastIndexOf("，");
				if(startfoo >= 0){
					sbb.deleteCharAt(startfoo);
				}
				content.setText(sbb);
			} 
		} else if ("address".equals(fieldinfo.getType())) {
			AddressInfo addressinfo = JSONUtils.fromJson(
					fieldinfo.getValue(), AddressInfo.class); 

			// Only a non-empty address string is shown; otherwise the content stays blank.
			if (addressinfo != null && addressinfo.getAddress() != null
					&& !TextUtils.isEmpty(addressinfo.getAddress()))
				content.setText(addressinfo.getAddress()); 
		} else if("timeperiod".equals(fieldinfo.getType())){
			// The label is always replaced by fixed text. The period is read from "reportdate"
			// inside the value and uses the same ☉ start/end convention as the date types.
			label.setText("汇报时段");
			String time = JSONUtils.getString(fieldinfo.getValue(), "reportdate", "");
			StringBuilder dateStr = new StringBuilder();
			if(time.contains("☉")){
				String[] dataStrs = time.split("☉");  
				dateStr.append(getDateFormatString(dataStrs[0],
						dataStrs[1]));
				content.setLineSpacing(ViewUtil.dip2px(context, 6), 1);
				
			}else{
				dateStr.append(getDateFormatString(time, ""));
			}
			content.setText(dateStr.toString());
		}
		 else{
			if("checklist".equals(fieldinfo.getType()) || "audit_text_view".equals(fieldinfo.getType())){
				AuditTextView auditTextLay = new AuditTextView(context);
				// Gson's TypeToken parses the value as a list of CheckInfo. The resulting
				// AuditTextView replaces the display-line row entirely.
				ArrayList<CheckInfo> al = JSONUtils.fromJson(fieldinfo.getValue(), new TypeToken<List<CheckInfo>>(){}.getType());
				auditTextLay.setData(al); 
				views.add(auditTextLay);
				return views;
			}else if("vacation".equals(fieldinfo.getType())){
				// The label is comma-separated. With four or more parts, the first four name the
				// type, time, length and reason rows. With fewer parts, all four labels fall back
				// to string resources; for example, "A,B,C" uses only the defaults.
				String[] labels = fieldinfo.getLabel().split(",");
				String vtypeLabel = (labels == null || labels.length < 4) ? context.getString(R.string.vacation_label_type) : labels[0];
				String vtimeLabel = labels == null || labels.length < 4 ? context.getString(R.string.vacation_label_time) : labels[1];
				String vlengthLabel = labels == null || labels.length < 4 ? context.getString(R.string.vacation_label_length) : labels[2];
				String vreasonLabel = labels == null || labels.length < 4 ? context.getString(R.string.vacation_label_desc) : labels[3];
				String valueStr = "";
				String leave = "";
				String vacationmsg = "";
				VacationFactory.ValueInfo valueInfo = (VacationFactory.ValueInfo) cn.oa.android.app.component.util.JSONUtils
						.fromJsonWithoutException(fieldinfo.getValue(), VacationFactory.ValueInfo.class);
				StringBuilder sb = new StringBuilder();
				// When the value does not parse, all four rows are shown with empty values.
				if(valueInfo != null){
					if(valueInfo.getDate() != null && valueInfo.getDate().size() > 0){
						// Each date entry becomes "value section", and entries are separated by
						// newlines with none after the last.
						for(VacationFactory.ValueInfo.Date date : valueInfo.getDate()){
							sb.append(date.getValue());
							sb.append(" ");
							sb.append(date.getSection());
							if(valueInfo.getDate().indexOf(date) != valueInfo.getDate().size() - 1)
								sb.append("\n");
						}
					}

					if(valueInfo.getType() != null && valueInfo.getType().getParamname() != null){
						valueStr = valueInfo.getType().getParamname();
					}
					if(valueInfo.getLeave() != null){
						leave = valueInfo.getLeave();
					}
					if(valueInfo.getVacationmsg() != null){
						vacationmsg = valueInfo.getVacationmsg();
					}
				}
				// The theme's divider colour attribute supplies the resource id that
				// generateLineView turns into a colour.
				TypedValue dividerValue = new TypedValue();//分割线  
				context.getTheme().resolveAttribute(  
						R.attr.oaListItemDividerColor, dividerValue, true);  
				int sideMargin = ViewUtil.dip2px(context, 15);
				// Returns seven views: four label/value rows with a divider between each pair. The
				// row inflated at the top of the method is not added for this type.
				View view1 = generateSimpleView(vtypeLabel, valueStr);
				views.add(view1);
				View view2 = generateLineView(dividerValue.resourceId, sideMargin);
				views.add(view2);
				View view3 = generateSimpleView(vtimeLabel, sb.toString());
				views.add(view3);
				View view4 = generateLineView(dividerValue.resourceId, sideMargin);
				views.add(view4);
				View view5 = generateSimpleView(vlengthLabel, leave);
				views.add(view5);
				View view6 = generateLineView(dividerValue.resourceId, sideMargin);
				views.add(view6);
				View view7 = generateSimpleView(vreasonLabel, vacationmsg);
				views.add(view7);
				 
				return views;
			}
			 
			else if (!TextUtils.isEmpty(fieldinfo.getValue()))  
				content.setText(Html.fromHtml(fieldinfo.getValue().replace("☉", "<br>")));	
			 
		}  
		
		views.add(layout);
		return views;
	}
	
	private View generateLineView(int dividerId, int sideMargin){
		// The cast below requires getLineView to give the line LinearLayout params. Only the left
		// and right margins are set; top and bottom are zero.
		View lineview = FormUtils.getLineView(context,
				0, context.getResources().getColor(dividerId));
		LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) lineview.getLayoutParams();
		lineParams.setMargins(sideMargin, 0, sideMargin, 0);
		return lineview;
	}
	private View generateSimpleView(String title, String content){
		// Inflates a fresh display-line row and points the shared label and content fields at it
		// before filling them.
		View layout = LayoutInflater.from(context).inflate(
		R.layout.detailform_item_display_line, null);
		
		label = (TextView) layout.findViewById(R.id.tvLabel);
		this.content = (MaterialTextView) layout.findViewById(R.id.tvContent); 
		this.content.setHint("");
		this.content.setId(ViewUtils.generateViewId());
		label.setText(title);
		this.content.setText(content);
		return layout;
	}
	/**
	 * 获得分类数据
	 */
	private void getCategoryValue(final TextView textview, String strValue) { 
		// Each entry's id is read from "id", falling back to "objid", and its name from "name",
		// falling back to "shortname". Only the names are shown, joined with commas.
		final List<String> ids = new ArrayList<String>();
		final List<String> names = new ArrayList<String>(); 
		if (!StringUtil.isEmpty(strValue)) {
			List<HashMap<String, Object>> list = cn.oa.android.support.app.util.StringUtil
					.parserArgs(strValue);
			for (int i = 0; i < list.size(); i++) {
				String id = (String) list.get(i).get("id");
				if (id == null) {
					id = (String) list.get(i).get("objid");
				}

				String name = (String) list.get(i).get("name");
				if (name == null) {
					name = (String) list.get(i).get("shortname");
				} 
				ids.add(id); 
				names.add(name);
			}
		}
		textview.setText(cn.oa.android.support.app.util.StringUtil.join(names, ','));
	}
	 
	/**
	 * The all-zero timestamp that stands for an unset date in both the date branch and
	 * getDateFormatString.
	 */
	private static final String ZERO_DATE_TIME = "0000-00-00 00:00:00"; 
	/**
	 * Formats a start (and optional end) date time for display.
	 */
	private String getDateFormatString(String startstr, String endstr) throws ParseException { 
		// Both strings must match DateUtil.FORMAT_DATE_TIME, or a ParseException reaches the
		// caller. A zero start returns "". An empty or zero end returns only the start, without
		// the "从 " prefix. Otherwise the result is "从 day(weekday) time", a newline, then "至
		// day(weekday) time".
		SimpleDateFormat format = new SimpleDateFormat(DateUtil.FORMAT_DATE_TIME);
		long date_start = format.parse(startstr).getTime();
		// value of ZERO_DATE_TIME once parsed
		long date_zero = format.parse(ZERO_DATE_TIME).getTime();
		if(date_start == date_zero){
			return "";
		}
		// A start at epoch millisecond 0 leaves the day part blank while the time part is still
		// formatted.
		String day_start = date_start == 0L ? "" : DateUtil.getStringByFormat(date_start, DateUtil.FORMAT_DATE);
		Calendar calendar_start = Calendar.getInstance();
		calendar_start.setTimeInMillis(date_start);
		String str_start = TextUtils.isEmpty(startstr) ? "" : "(" + DateFormat.format("E", date_start) + ")";
		String start = "从 " + day_start + str_start + " "
				+ (TextUtils.isEmpty(startstr) ? "" : DateUtil.getStringByFormat(date_start, DateUtil.FORMAT_TIME));
		if (start.contains("星期")) {
			// Shortens long weekday names, so 星期一 becomes 周一.
			start = start.replaceAll("星期", "周");
		}
		if(TextUtils.isEmpty(endstr)){
			start = start.replace("从 ", "");
			return start;
		}
		long date_end = format.parse(endstr).getTime();
		if(date_end == date_zero){
			start = start.replace("从 ", "");
			return start;
		}
		String day_end = date_end == 0L ? "" : DateUtil.getStringByFormat(date_end, DateUtil.FORMAT_DATE);
		Calendar calendar_end = Calendar.getInstance();
		calendar_end.setTimeInMillis(date_end);
		String str_end = TextUtils.isEmpty(endstr) ? "" : "(" + DateFormat.format("E", date_end) + ")";
		String end = "\n至 " + day_end + str_end + " "
				+ (TextUtils.isEmpty(endstr) ? "" : DateUtil.getStringByFormat(date_end, DateUtil.FORMAT_TIME));
		String valuee = start + end;
		if (valuee.contains("星期")) {
			valuee = valuee.replaceAll("星期", "周");
		}
		return valuee;
	}
	private View getMemberView(Context context, final FieldInfo fieldinfo){

		// Shows the readers list without a count or bottom line. A tap opens the read-state screen
		// with an empty id list.
		ReadPersonView l = new ReadPersonView(context);  
		
		l.setTag(R.id.key, fieldinfo.getKey());
		l.setTag(R.id.type, fieldinfo.getType());
		l.setNeedCount(false);
		l.getBottomLine().setVisibility(View.GONE);
		if(!TextUtils.isEmpty(fieldinfo.getValue())){
			l.getLayReadParent().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					goReadStateActivity(fieldinfo, new ArrayList<Long>());
				}
			});
			
			l.setData(fieldinfo.getValue(), "", "", "");   
		}
		l.setTitle(fieldinfo.getLabel());
		return l;
	}

	

	private void getNames(final TextView tvName, final FieldInfo fieldinfo,
			final boolean isMember) {
		// ☉ separators become newlines before the ids are parsed.
		final String jsonStr = fieldinfo.getValue().replace("☉" , "\n"); 
		MyTaskItem taskList = new MyTaskItem();
		taskList.setListener(new MyTaskListener() {
			// These listener fields carry results from get to update.
			List<? extends BaseInfo> list = isMember ? new ArrayList<MemberInfo>()
					: new ArrayList<DepartmentInfo>();
			boolean isMore = false;
			ArrayList<Long> ids = new ArrayList<Long>();
			
			@Override
			public void get() {
				
				// A value containing this marker skips the lookup; update shows the fixed text.
				if(jsonStr.contains("20381007")){//公司全部人
					return;
				}
				try {
					List<Long> idd;
					
					if (isMember) {
						idd = cn.oa.android.app.component.util.JSONUtils.parserUsers(jsonStr);
					} else {
						idd = cn.oa.android.app.component.util.JSONUtils.parserDepartment(jsonStr);
					}
					ids.addAll(idd);
					// Only the first ten ids are looked up, while ids keeps all of them for the
					// count. For example, 25 users show ten names followed by "等25人".
					if (idd.size() > 10) {
						isMore = true;
						idd = idd.subList(0, 10);
					}
					if (isMember)
						list = ColleagueModel.getInstance()
								.loadMemberListByUsers(idd);
					else
						list = ColleagueModel.getInstance().loadDepartmentList(
								idd);
				} catch (Exception e) {
					// After a failure, list stays empty and update leaves the text unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				if(jsonStr.contains("20381007")){
					tvName.setText("公司全部人");
					return;
				}
				if (tvName != null && list.size() > 0) {
					StringBuilder showName = new StringBuilder();
					for (BaseInfo baseInfo : list) {
						showName.append(isMember ? ((MemberInfo) baseInfo)
								.getProfname() : ((DepartmentInfo) baseInfo)
								.getDeptname());
						showName.append(",");
					}

					// Removes the trailing comma added after the last name.
					String result = showName.toString().substring(0,
							showName.length() - 1);
					String result_show = "";
					if (isMore)
						result_show = result
								+ "等"
								+ ids.size()
								+ (isMember ? "人" : "个部门");
					else
						result_show = result;
					tvName.setText(result_show);
					// The tap-through to read state is attached only for member lists with more
					// than three ids.
					if(isMember && ids.size() > 3){//多于3个人的才可以查看已读未读情况
						tvName.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) { 
								goReadStateActivity(fieldinfo, ids);
							}
						});
					}
				}
			}
		});
		new MyTask().execute(taskList);

	}
	/**
	 * 已读未读详情
	 */
	final void goReadStateActivity(FieldInfo fieldinfo, ArrayList<Long> ids) {  
		// When item_detail has both requrl and reqdata, the CRM home screen opens with them.
		// Otherwise the general list opens with the given ids and type "u".
		String reqUrl = JSONUtils.getString(fieldinfo.getItem_detail(), "requrl", "");
		String reqData = JSONUtils.getString(fieldinfo.getItem_detail(), "reqdata", "");
		if(!TextUtils.isEmpty(reqUrl) && !TextUtils.isEmpty(reqData)){
			UIHelper.goCrmHomeActivity((Activity)context, reqUrl, reqData, 0);
			return;
		}
		UIHelper.goGeneralList((Activity)context, ids, "u");  
	}
  
}
