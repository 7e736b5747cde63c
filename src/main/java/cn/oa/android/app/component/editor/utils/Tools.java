/*
 * Static helpers for the form editor in four groups: date-range strings and default times for date
 * fields, week and period labels for reports, check-in location and distance handling, and
 * attachment, read-state and cursor utilities. The period keys "day", "week", "month", "quarter"
 * and "year" map through getCurrentTimeType to integer codes 9, 5, 4, 6 and 3, which getDateText
 * uses to build labels. Date fields resolve in order: getTimeType picks code 8 or 9,
 * getDefaultTimeInMills picks the instant, and getSingleDefaultTime passes both on. Check-in flows
 * run getCustomerLatLng, then compareLatLng, then getSignWriteValue, whose JSON string is written
 * back into the form view.
 */
package cn.oa.android.app.component.editor.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.checkin.ui.CheckItemDetailInfo;
import cn.oa.android.app.component.editor.settings.Global;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.types.DateTimeSettingInfo;
import cn.oa.android.app.component.types.UserInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;
import cn.oa.android.support.app.map.LatLng;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	/**
	 * These two constants are compared as plain strings against the format settings in
	 * getTimeType; they are not used here as date patterns.
	 */
	public static final String formatDateTime = "YYYY-MM-DD HH:mm";
	public static final String formatDate = "YYYY-MM-DD";
	/**
	 * typeAll is matched against the field format type; typeToday, typeYesterday and typeTomorrow
	 * are matched against the default-setting value in getDefaultTimeInMills.
	 */
	public static final String typeAll = "all";
	public static final String typeToday = "today";
	public static final String typeYesterday = "yesterday";
	public static final String typeTomorrow = "tomorrow";
	public static final String typeLast = "last";
	public static final String typeNext = "next";
	
	/**
	 * Period keys shared by getCurrentTimeType, setDateType and setReportTitle; they are compared
	 * by value, so their text must match what callers pass in.
	 */
	private static String typeDay = "day";
	private static String typeWeek = "week";
	private static String typeMonth = "month";
	private static String typeQuarter = "quarter";
	private static String typeYear = "year";
	private static String typeAnother = "another";

	/**
	 * Returns the first day of the current month at midnight. The dateOnlyFormat and
	 * dateTimeSecondFormat fields are declared further down, but they are static, so they are set
	 * when the class loads, before any method runs.
	 */
	public static String  getCurrentMonthStartTime() {
		Calendar cal = Calendar.getInstance();
		Date teS = null;
		try {
			//获得当前日期并设置到本月第一天
			cal.set(Calendar.DAY_OF_MONTH, 1);
			// Formatting and then parsing with a date-only pattern drops the time of day, leaving
			// 00:00:00.
			teS = dateOnlyFormat.parse(dateOnlyFormat.format(cal.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(teS, DateUtil.DATE_FORMAT);
	}
	
	public static String  getCurrentMonthEndTime() {
		Calendar cal = Calendar.getInstance();
		Date teE = null;
		try {
			//获得当前日期并设置到本月最后一天
			// 23:59:59
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DAY_OF_MONTH, -1);
			// The end-of-day time is appended as text and parsed, so the instant is 23:59:59 on
			// the last day.
			teE = dateTimeSecondFormat.parse(dateOnlyFormat.format(cal.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(teE, DateUtil.DATE_FORMAT);
	}
	
	/**
	 * Quarter end dates are fixed per quarter: 31 March, 30 June, 30 September and 31 December.
	 */
	public static String  getCurrentQuarterEndTime() {
		Calendar cal = Calendar.getInstance();
		Date teE = null;
		// 1~12
		int month = cal.get(Calendar.MONTH) + 1;
		try {
			// 23:59:59
			if (month >= 1 && month <= 3) {
				// Calendar months are 0-based, so 2 is March. The day is set right after the
				// month, before any field is read, so a current day of 31 cannot roll the date
				// into the next month.
				cal.set(Calendar.MONTH, 2);
				cal.set(Calendar.DAY_OF_MONTH, 31);
			} else if (month >= 4 && month <= 6) {
				cal.set(Calendar.MONTH, 5);
				cal.set(Calendar.DAY_OF_MONTH, 30);
			} else if (month >= 7 && month <= 9) {
				cal.set(Calendar.MONTH, 8);
				cal.set(Calendar.DAY_OF_MONTH, 30);
			} else if (month >= 10 && month <= 12) {
				cal.set(Calendar.MONTH, 11);
				cal.set(Calendar.DAY_OF_MONTH, 31);
			}
			teE = dateTimeSecondFormat.parse(dateOnlyFormat.format(cal.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(teE, DateUtil.DATE_FORMAT);
	}
	
	/**
	 * Returns 00:00:00 on the first day of the current quarter. For example, a date in August sets
	 * month 6, which is July, giving 1 July.
	 */
	public static String  getCurrentQuarterStartTime() {
		Calendar cal = Calendar.getInstance();
		Date teE = null;
		// 1~12
		int month = cal.get(Calendar.MONTH) + 1;
		try {
			if (month >= 1 && month <= 3) {
				cal.set(Calendar.MONTH, 0);
			} else if (month >= 4 && month <= 6) {
				cal.set(Calendar.MONTH, 3);
			} else if (month >= 7 && month <= 9) {
				cal.set(Calendar.MONTH, 6);
			} else if (month >= 10 && month <= 12) {
				cal.set(Calendar.MONTH, 9);
			}
			cal.set(Calendar.DAY_OF_MONTH, 1);
			teE = dateTimeSecondFormat.parse(dateOnlyFormat.format(cal.getTime()) + " 00:00:00");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DateUtil.getStringByFormat(teE, DateUtil.DATE_FORMAT);
	}
	
	/**
	 * Returns 31 December of the current year at 23:59:59.
	 */
	public static String  getCurrentYearEndTime() {
		Calendar cal = Calendar.getInstance();
		Date teE = null;
		try {
			// 23:59:59
			cal.set(Calendar.MONTH, 11);
			cal.set(Calendar.DAY_OF_MONTH, 31);
			teE = dateTimeSecondFormat.parse(dateOnlyFormat.format(cal.getTime()) + " 23:59:59");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return DateUtil.getStringByFormat(teE, DateUtil.DATE_FORMAT);
	}
	
	/**
	 * Returns 1 January of the current year at midnight; the format-then-parse round trip removes
	 * the time.
	 */
	public static String  getCurrentYearStartTime() {
		Calendar cal = Calendar.getInstance();
		Date teE = null;
		try {
			//设置当前日期为年初日期
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			teE = dateOnlyFormat.parse(dateOnlyFormat.format(cal.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return DateUtil.getStringByFormat(teE, DateUtil.DATE_FORMAT);
	}
	
	/** 根据字段类型返回时间类型 */
	public static int getCurrentTimeType(String type) {
		
		// The returned codes match the cases of getDateText. A null type throws
		// NullPointerException, because equals is called on it.
		if (type.equals(typeDay)) {
			return 9;
		} else if (type.equals(typeWeek)) {
			return 5;
		} else if (type.equals(typeMonth)) {
			return 4;
		} else if (type.equals(typeYear)) {
			return 3;
		} else if (type.equals(typeQuarter)) {
			return 6;
		} else {
			return 0;
		}
	}
	
	/** 返回本周中指定星期几的日期 */
	public static String getCurrentWeek(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 0);
        //1~7:转换为周日~周六
        c.set(Calendar.DAY_OF_WEEK, days);
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        return dft.format(c.getTime());
    }
	
	/** 根据类型获取时间范围内要显示的时间格式 */
	public static String setDateType(String timetype,Calendar cal) {
		
		String result = "";
		
		if(typeDay.equals(timetype)){
			
			result = DateUtil.getStringByFormat(cal.getTimeInMillis(), DateUtil.DATE_FORMAT);
			
		} else if (typeWeek.equals(timetype)) {
			
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			// Builds a label such as "2024-5 第2周(5.5-5.11)". The week number comes from
			// Calendar.WEEK_OF_MONTH, not from the counting done in getCurrentWeek(Calendar).
			result = (cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) + " 第" + cal.get(Calendar.WEEK_OF_MONTH) + "周(" + (cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.DATE) + "-");
			cal.add(Calendar.DAY_OF_YEAR, 6);
			result += ((cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.DATE) + ")");
		
		} else if (typeMonth.equals(timetype)) {
			
			result = (cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH)+1) + "月 ");
		
		} else if (typeQuarter.equals(timetype)) {
			
			// The quarter label comes from DateUtils, using the quarter of the given calendar.
			String strq = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(cal));
			
			result = (cal.get(Calendar.YEAR) + "年 " + strq);
		
		} else if (typeYear.equals(timetype)) {
			
			result = cal.get(Calendar.YEAR) + "年";
		
		} else if (typeAnother.equals(timetype)) {
			// The custom range ignores cal and shows today as both start and end.
			result = DateUtil.getCurrentDate(DateUtil.DATE_FORMAT) + "至" + DateUtil.getCurrentDate(DateUtil.DATE_FORMAT);
		}
		
		return result;
	}
	
	/** 根据类型获取日报表选择类型文字显示*/
	public static String getDateText(int type, Calendar cal) {
		
		String result = "";
		
		switch (type) {
		case 2:
		case 9:
			result = DateUtil.getStringByFormat(cal.getTimeInMillis(), DateUtil.DATE_FORMAT);
			break;
		case 5:
		{
			// Counting works on a clone, so cal itself is changed only in the label step below,
			// and that step is undone afterwards.
			Calendar date3 = (Calendar) cal.clone();
			date3.set(Calendar.DAY_OF_MONTH, 1);
			int date = cal.get(Calendar.DATE);
			// 当月1号是星期几，周日记为7
			int week = date3.get(Calendar.DAY_OF_WEEK) - 1;
			if (week == 0) {
				week = 7;
			}

			// 1号到当月第一个周日的天数
			int allWeekCount = 7 - week;
			int currentWeekOfMonth = 0;
			// 第1天所在月份
			int limitMonth = date3.get(Calendar.MONTH);
			date3.add(Calendar.DATE, allWeekCount);
			// Each pass counts one week and moves date3 ahead seven days. The loop stops when the
			// target date comes before date3's Sunday, when it comes before the next Sunday, or
			// when stepping leaves the month.
			while (date3.get(Calendar.MONTH) == limitMonth) {
				boolean reached = date >= date3.get(Calendar.DATE);
				currentWeekOfMonth++;
				date3.add(Calendar.WEEK_OF_YEAR, 1);
				if (!reached || date < date3.get(Calendar.DATE)) {
					break;
				}
			}
			// The start time is saved so cal can be restored after the six days added for the
			// end-of-week part of the label.
			long timeInMillis = cal.getTimeInMillis();
			result = (cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) + " 第" + currentWeekOfMonth + "周(" + (cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.DATE) + "-");
			cal.add(Calendar.DAY_OF_YEAR, 6);
			result += ((cal.get(Calendar.MONTH)+1) + "." + cal.get(Calendar.DATE) + ")");
			cal.setTimeInMillis(timeInMillis);
	
		}
		
			break;
		case 4:
			result = (cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH)+1) + "月 ");
			break;
		case 6:
			String strq = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(cal));
			result = (cal.get(Calendar.YEAR) + "年 " + strq);
			break;
		case 3:
			result = cal.get(Calendar.YEAR) + "年";
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/** 设置日报表标题 */
	public static String setReportTitle(String timetype) {
		// Each title begins with the current user's profile name, looked up by user number through
		// ColleagueModel.
		Calendar cal = Calendar.getInstance();
		String result = "";
		long mUserNo = AppContextBase.getInstance().getUserNo();
		String mName = ColleagueModel.getInstance().loadInfo(mUserNo).getProfname();

		if(typeDay.equals(timetype)){

			result = mName + DateUtil.getCurrentDate(DateUtil.DATE_FORMAT) + "计划汇报";

		} else if (typeWeek.equals(timetype)) {

			// Uses Calendar.WEEK_OF_MONTH for today's date, for example name + "5月第2周计划汇报".
			result = mName + (cal.get(Calendar.MONTH) + 1) + "月第" + cal.get(Calendar.WEEK_OF_MONTH) + "周计划汇报";
		
		} else if (typeMonth.equals(timetype)) {

			result = mName + (cal.get(Calendar.MONTH)+1) + "月计划汇报";

		} else if (typeQuarter.equals(timetype)) {

			String strq = DateUtils.getCurrentQuarterStr(DateUtils.getCurrentQuarter(cal));

			result = mName + cal.get(Calendar.YEAR) + "年" + strq + "计划汇报";

		} else if (typeYear.equals(timetype)) {

			result = mName + cal.get(Calendar.YEAR) + "年计划汇报";

		} else if (typeAnother.equals(timetype)) {

		}
		
		return result;
	}
	
	/**
	 * 根据字段信息获取相应的日期默认值
	 * 
	 * @param timeInfo
	 *            字段信息
	 * @param defValue
	 *            默认值
	 * @param isStart
	 *            是否是起始时间
	 * @return
	 */
	public static CreateFormResultInfo getSingleDefaultTime(DateTimeSettingInfo timeInfo, String defValue, boolean isStart) throws ParseException {
		// A null setting is replaced by an empty settings object, which getTimeType then resolves
		// to code 8.
		if (timeInfo == null) {
			timeInfo = new DateTimeSettingInfo();
		}
		// 日期类型
		int selectType = getTimeType(timeInfo);

		// 默认时间
		long mDefTimeInMills = getDefaultTimeInMills(timeInfo, selectType, defValue, isStart);
		
		return StringUtils.getSelectDate(selectType, mDefTimeInMills);
	}
	
	/**
	 * Priority order: an explicit defValue, then the default-setting keyword, then the current
	 * time. A defValue that does not match DateUtil.DATE_TIME_FORMAT throws ParseException.
	 */
	public static long getDefaultTimeInMills(DateTimeSettingInfo timeInfo, int selecttype, String defValue, boolean isStart) throws ParseException {
		if (timeInfo == null) {
			timeInfo = new DateTimeSettingInfo();
		}
		long mDefTimeInMills = System.currentTimeMillis();
		
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.DATE_TIME_FORMAT);
		
		if (!TextUtils.isEmpty(defValue)) {
			// 有默认值
			Date date = sdf.parse(defValue);
			mDefTimeInMills = date.getTime();
			
		} else if (!TextUtils.isEmpty(timeInfo.getDefset())) {
			// 有默认配置
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(mDefTimeInMills);
			// 默认时分秒
			cal.set(Calendar.SECOND, isStart ? 0 : 59);
			cal.set(Calendar.MILLISECOND, isStart ? 0 : 999);
			// For codes 9 and 8 the time of day is pinned as well. Example: an end value set to
			// "yesterday" at 14:30 becomes yesterday at 23:59:59.999.
			if(selecttype == 9 || selecttype == 8){
				cal.set(Calendar.HOUR_OF_DAY, isStart ? 0 : 23);
				cal.set(Calendar.MINUTE, isStart ? 0 : 59);
			}
			// "today" keeps the date. Any unrecognised keyword also keeps today's date with the
			// pinned time.
			if (Tools.typeToday.equals(timeInfo.getDefset())) {
			} else if (Tools.typeYesterday.equals(timeInfo.getDefset())) {
				cal.add(Calendar.DAY_OF_YEAR, -1);
			} else if (Tools.typeTomorrow.equals(timeInfo.getDefset())) {
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}
			mDefTimeInMills = cal.getTimeInMillis();
		}
		
		return mDefTimeInMills;
	}
	
	/**
	 * Reduced, this returns 9 only when the format type equals formatDate, or when it equals
	 * typeAll and the default format type equals formatDate. Every other case, including a null
	 * setting or null format type, returns 8.
	 */
	public static int getTimeType(DateTimeSettingInfo timeInfo) {
		if (timeInfo == null || timeInfo.getFormattype() == null || timeInfo.getFormattype().equals(Tools.formatDateTime) ||
				(!timeInfo.getFormattype().equals(Tools.formatDate) &&
						(!timeInfo.getFormattype().equals(Tools.typeAll) || (timeInfo.getDefformattype() != null && timeInfo.getDefformattype().equals(Tools.formatDateTime)) ||
								timeInfo.getDefformattype() == null || !timeInfo.getDefformattype().equals(Tools.formatDate)))) {
			return 8;
		} else {
			return 9;
		}
	}

	/**
	 * Shared formatters used by the month, quarter and year boundary methods above.
	 */
	private static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat dateTimeSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	//返回指定日期是当月的第几周
	public static int getCurrentWeek(Calendar cal){
		Calendar date2 = (Calendar) cal.clone();
		date2.set(Calendar.DAY_OF_MONTH, 1);
		int date = cal.get(Calendar.DATE);
		// 当月1号是星期几，周日记为7
		int week = date2.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) {
			week = 7;
		}

		// 1号到当月第一个周日的天数
		int allWeekCount = 7 - week;
		int limitMonth = date2.get(Calendar.MONTH);
		date2.add(Calendar.DATE, allWeekCount);

		int currentWeekOfMonth = 0;
		while (date2.get(Calendar.MONTH) == limitMonth) {
			boolean reached = date >= date2.get(Calendar.DATE);
			currentWeekOfMonth++;
			date2.add(Calendar.WEEK_OF_YEAR, 1);
			if (!reached || date < date2.get(Calendar.DATE)) {
				break;
			}
		}
		
		return currentWeekOfMonth;
	}

	/**
	 * Builds a GET URL from the client's common request parameters, without "device", plus a name
	 * made of the user's department and profile name joined by a comma.
	 */
	public static String getWaterMarkUrl() {
		String url = ApiClient.getInstance().fullComUrl(
				"/file/ajax/set_watermark_image");
		AjaxParams params = ApiClient.getInstance().getAjaxParams();
		params.remove("device");
		params.put("name",
				AppContextBase.getInstance().getCurrUserInfo().getDeptname()
						+ ","
						+ AppContextBase.getInstance().getCurrUserInfo()
								.getProfname());
		params.put("args", "");

		return url + "?" + params.toString();

	}

	static ArrayList<ZoneItemInfo> zoneItems;

	/**
	 * Writes screen width, height and status-bar size into Global. The status-bar height is read
	 * by reflection from the platform's internal dimension resources. If that fails it stays 0,
	 * and maxHeight is then the full display height.
	 */
	public static void getScreenConfig(Context activity) {

		WindowManager winManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		int mWidth = winManager.getDefaultDisplay().getWidth();
		int mHeight = winManager.getDefaultDisplay().getHeight();
		int statusBarHeight = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();

		}
		Global.maxWidth = mWidth;
		Global.maxHeight = mHeight - statusBarHeight;
		Global.defaultSize = statusBarHeight;
	}
	
	/**
	 * The view's context is cast to ActivityBase for the dialogs and to Activity for starting the
	 * check-in screen, so it must be both.
	 */
	public static void getCustomerLatLng(final JsonFormFragmentView<JsonFormFragmentViewState> parentContentView, final FieldInfo field, final String key, String formId , String itemName, String dataShowId, final boolean needCheckState, final String mStepName) {
		ApiClient.getInstance().getDataShow(formId, itemName, dataShowId, new HttpCallBack() {

			@Override
			public void onStart() {
				((ActivityBase) parentContentView.getContext()).showProgressDialog("请稍后，正在获取相关数据");
			}

			@Override
			public void onSuccess(Object obj) {
				((ActivityBase) parentContentView.getContext()).removeProgressDialog();
				ResultInfo info = (ResultInfo) obj;
				String addr = null;
				double lat = 0;
				double lng = 0;
				// The "address" value is itself JSON holding lat and lng. If the request did not
				// succeed or the address is empty, both stay 0, and later steps treat 0 as "no
				// reference point".
				if(info.isSuccess() && !TextUtils.isEmpty( (addr = JSONUtils.getString(info.getResData(), "address", null)) )) {
					lat = JSONUtils.getDouble(addr,"lat", 0);
					lng = JSONUtils.getDouble(addr,"lng", 0);
				}
				
				if (!needCheckState) {
					// 911 is the request code the hosting activity receives back with the check-in
					// result.
					UIHelper.startCheckInActivity((Activity)parentContentView.getContext(), key, false, lat, lng, field.getItem_detail(), 911);
				} else {
					compareLatLng(parentContentView, field, key, lat, lng, mStepName);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				((ActivityBase) parentContentView.getContext()).removeProgressDialog();
				((ActivityBase) parentContentView.getContext()).showToast("获取数据失败，请重试");
				error.printStackTrace();
			}
			
		});
	}
	
	/**
	 * Compares the check-in position held by the layout with the reference point, sets the status
	 * text, and writes the sign-in JSON into the form under mStepName and key.
	 */
	private static void compareLatLng(JsonFormFragmentView<JsonFormFragmentViewState> parentContentView, final FieldInfo field, String key, double marklat, double marklng, final String mStepName) {
		
		// The layout is found under the field key joined with a fixed suffix. Its lat and lng
		// strings must be numeric, because they are parsed with Double.parseDouble.
		CheckInOrOutLay mLayout = (CheckInOrOutLay) parentContentView.findViewByKey(key + "\u2609checkLay");
		boolean isOutSide = false;
		// The distance check runs only when both reference coordinates are nonzero; otherwise the
		// status stays inside the allowed area.
		if (!(marklat == 0 || marklng == 0)) {
			double distance = getDistance(marklat, marklng, Double.parseDouble(mLayout.getLat()), Double.parseDouble(mLayout.getLng()));
			// 判断工作外
			String detail = field.getItem_detail();
			CheckItemDetailInfo itemdetail = new CheckItemDetailInfo();
			try {
				itemdetail = JSONUtils.fromJson(detail,CheckItemDetailInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The allowed distance is the errorval of the first location entry in the field's
			// detail JSON. An empty value or 0 disables the check. Example: a limit of 500 and a
			// distance of 620 marks the check-in as outside.
			String dimitVal = itemdetail.getLoca().get(0).getErrorval();
			double limitVal = 0.0d;
			if (!TextUtils.isEmpty(dimitVal)) {
				limitVal = Double.parseDouble(dimitVal);
			}
			if (limitVal != 0 && distance > limitVal) {
				//工作外
				isOutSide = true;
			}
		}
		String tip = "";
		if (isOutSide) {
			tip = parentContentView.getContext().getResources().getString(R.string.check_state_error);
		} else {
			tip = parentContentView.getContext().getResources().getString(R.string.check_state);
		}
		mLayout.setCheckStatue(tip);

		LocationInfo mLoc = new LocationInfo();
		mLoc.setAddr(mLayout.getAddr());
		mLoc.setAttid(mLayout.getAttid());

		mLoc.setRemark(mLayout.getMemo());
		mLoc.setTdifference(mLayout.getDifference());
		mLoc.setDistance(mLayout.getDistance());
		mLoc.setLat(Double.parseDouble(mLayout.getLat()));
		mLoc.setLng(Double.parseDouble(mLayout.getLng()));
		// The layout stores creation time in milliseconds; LocationInfo holds seconds, and
		// getSignWriteValue multiplies by 1000 again.
		mLoc.setCrtime(StringUtil.getLong(mLayout.getCrtime(), 0l) / 1000);
		
		parentContentView.writeValue(mStepName, key, getSignWriteValue(mLoc, tip));
	}

	/**
	 * Keeps attachment order. Uploaded items, with an id above 0, give their id as text, and the
	 * rest give their local file path. A null layout gives an empty list.
	 */
	public static List<String> getAttachmentUploadValue(AttachmentsLay_ver2 attachmentsLay) {
		List<String> values = new ArrayList<String>();
		List<AttachmentInfo> atts = new ArrayList<AttachmentInfo>();
		if (attachmentsLay != null) {
			atts = attachmentsLay.getAllAttachments();
		}
		if (atts != null) {
			for (AttachmentInfo att : atts) {
				// 已上传的附件用附件ID，否则用本地路径
				if (att.getAttachmentid() > 0L) {
					values.add("" + att.getAttachmentid());
					continue;
				}
				values.add(att.getFilepath());
			}
		}
		return values;
	}

	/**
	 * Serialises the location fields to a JSON object string. imei is always empty and att is
	 * always an empty JSON array text.
	 */
	public static String getSignWriteValue(LocationInfo mLoc, String tip) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", mLoc.getUserid() + "");
		map.put("tip", tip);
		map.put("imei", "");
		// crtime is in seconds, so it is multiplied by 1000 before formatting with
		// DateUtil.DATE_TIME_FORMAT.
		map.put("crtime", new SimpleDateFormat(DateUtil.DATE_TIME_FORMAT).format(new Date(
				mLoc.getCrtime() * 1000L)));

		map.put("attid", mLoc.getAttid());
		map.put("att", "[]");
		map.put("memo", mLoc.getRemark());
		map.put("tdifference", mLoc.getTdifference());

		double distance = 0;
		if (!TextUtils.isEmpty(mLoc.getDistance())) {
			// A digits-only distance is parsed directly. Otherwise every non-digit is stripped,
			// for example "约120米" gives 120. A value with no digits leaves an empty string, and
			// Double.valueOf then throws NumberFormatException.
			if (TextUtils.isDigitsOnly(mLoc.getDistance())) {
				distance = Double.valueOf(mLoc.getDistance());
			} else {
				String replaceStr = "[^0-9]";
				Pattern p = Pattern.compile(replaceStr);
				String str = p.matcher(mLoc.getDistance()).replaceAll("").trim();
				distance = Double.valueOf(str);
			}
		}

		String value = "";
		// Display rules: under 1000 gives whole metres with two trailing spaces ("620m  "), 1000
		// up to 10000 gives kilometres to two decimals (2345 gives "2.35km"), and 10000 or more
		// gives "大于10km".
		if (distance < 1000) {
			value += (int) distance + "m  ";
		} else if (distance >= 1000 && distance < 10000) {
			value += distance / 1000;
			String format = "%.2f";
			value = String.format(format, distance / 1000);
			value += "km";
		} else if (distance >= 10000) {
			value = "大于10km";
		} else {
			value = "0m";
		}

		// The distance text is wrapped, for example "(相差620m  )".
		map.put("distance", "(相差" + value + ")");
		map.put("addr", mLoc.getAddr());
		map.put("lng", mLoc.getLng() + "");
		map.put("lat", mLoc.getLat() + "");
		map.put("locaid", mLoc.getLocaid() + "");
		return JSONUtils.toJson(map);
	}
	
	/**
	 * 计算定位得到的位置与判定位置之间的距离
	 * 
	 * @param rusultlat
	 * @param resultlon
	 * @param baselat
	 * @param baselon
	 * @return
	 */
	public static double getDistance(double rusultlat, double resultlon, double baselat, double baselon) {
		LatLng result = new LatLng();
		result.latitude = rusultlat;
		result.longitude = resultlon;
		LatLng base = new LatLng();
		base.latitude = baselat;
		base.longitude = baselon;
		
		// If the measured point has a zero coordinate, it is replaced by the base point, so both
		// points passed to the map provider are the same.
		if (result.latitude == 0 || result.longitude == 0) {
			// 判空
			result.latitude = baselat;
			result.longitude = baselon;
		} 
		
		return AppContextBase.getInstance().getMapLocation().getDistance(result, base);
	}

	/**
	 * 判断附件是否可以下载
	 */

	public static boolean canAttDownLoad(AttachmentInfo att, Context context){
		String msg = "";
		boolean isCanDown = false;

		if(att!=null && !TextUtils.isEmpty(att.getFilepath())) {
			if(att.getProgress() == 100l ){
				msg = "附件已下载";
			} else if(att.getFilepath().contains("http:") && att.getProgress()!=0l){
				msg = "附件正在下载";
			} else {
				msg = "正在下载";
				isCanDown = true;
			}

		} else {
			msg = "无法下载，请稍后重试";
		}
		Toast.makeText(context,msg, Toast.LENGTH_LONG).show();

		return isCanDown;
	}

	/**
	 * 判断附件是否已下载到本地
	 * @param mAttId
	 * @return
	 */
	public static boolean isAttDownLoad(long mAttId){

		// An id of 0 means there is no stored attachment, so no lookup is made.
		if(mAttId==0 )
			return false;

		AttachmentInfo att =  AttachmentModel.getInstance().loadInfoByAttId(mAttId);

		// A stored record counts as downloaded when its path is no longer an "http:" URL, that is,
		// when it points to a local file.
		return (att!=null && !att.getFilepath().contains("http:"));

	}

	/**
	 * Mutates att: if a local copy is recorded for its id, the local path is copied in and
	 * progress is set to 100, so canAttDownLoad will then report it as already downloaded.
	 */
	public static void regularAttachment(AttachmentInfo att){
		if(att==null)
			return ;
		AttachmentInfo attDown =  AttachmentModel.getInstance().loadInfoByAttId(att.getAttachmentid());
		if(attDown!=null && !attDown.getFilepath().contains("http:")){
			att.setProgress(100l);
			att.setFilepath(attDown.getFilepath());
		}
	}

	public static JSONObject putInfoToReadState(JSONObject map, String key, String all_users){
		// The three-argument form leaves read and unread lists empty and sets all_mode to true.
		// The four- and five-argument forms set it to false.
		return putInfoToReadState(map,key,all_users,"","",true);
	}
	public static JSONObject putInfoToReadState(JSONObject map, String key, String all_users, String read_users){
		return putInfoToReadState(map,key, all_users,read_users,"",false);
	}

	public static JSONObject putInfoToReadState(JSONObject map, String key, String all_users, String read_users, String unread_users){
		return putInfoToReadState(map,key,all_users,read_users,unread_users,false);
	}
	public static JSONObject putInfoToReadState(JSONObject map, String key, String all_users, String read_users, String unread_users, boolean allowRepeat){
		JSONObject fl_desc = new JSONObject();
		try {
			fl_desc.put("all_users", all_users );
			fl_desc.put("read_users", read_users );
			fl_desc.put("unread_users", unread_users );
			fl_desc.put("all_mode", allowRepeat );
			// The nested object is stored as a JSON string, not as a nested JSONObject, and the
			// same map is returned for chaining.
			map.put(key,fl_desc.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Joins the user ids with commas, for example "12,34". An empty list yields "0" rather than an
	 * empty string.
	 */
	public static String getUserId(List<UserInfo> users) {
		List<String> ids = new ArrayList<String>();
		for (UserInfo user : users) {
			ids.add(user.getUserid());
		}

		String mName = StringUtil.join(ids, ",");

		if (cn.oa.android.lib.util.StringUtil.isEmpty(mName)) {
			mName = "0";
		}

		return mName;
	}
	
	/** 返回当前光标的行数--从1开始 */
	public static int getCurrentCursorLine(EditText editText) {
		
		// Selection start is -1 when the text has no cursor, and then -1 is returned.
		int selectionStart = Selection.getSelectionStart(editText.getText());
		
	    Layout layout = editText.getLayout();
	    
		if (selectionStart != -1) {
			// Layout line indexes start at 0, so 1 is added to give a line number that starts at
			// 1.
			return (layout.getLineForOffset(selectionStart)) + 1;	
		}
	    return -1;
	}

}
