/*
 * String constants naming the widget types a detail form can hold, added to those inherited from
 * Cmp. A view's type tag is compared to these with String.equals, as
 * AppDetailFormFragmentPresenter does for ATTACHMENT_MORE_BAR_VIEW and PERSONPANEL_VIEW, so each
 * value has to stay distinct. Every value is the constant's own name in lower case, and the class
 * adds no behaviour.
 */
package cn.oa.android.app.component.detailform.ui;

import cn.oa.android.app.component.createform.Cmp;

public class CmpDetail extends Cmp {

	public static final String READSTATE_TITLE_VIEW = "readstate_title_view";
	public static final String SUBTASK_VIEW = "subtask_view";
	public static final String CASE_OPINION_VIEW = "case_opinion_view";
	public static final String PUNISH_TEXTVIEW = "punish_textview";
	public static final String MEETING_CONTENT = "meeting_content";
	public static final String MEETING_TIME = "meeting_time";
	public static final String TELE_DETAIL_LISTVIEW = "tele_detail_listview";
	public static final String TELE_DETAIL_TITLE = "tele_detail_title";
	public static final String UPLOADUI = "uploadui";
	public static final String ADDRESS = "address";
	public static final String BLANK_VIEW = "blank_view";
	public static final String DETAIL_TIME_VIEW = "detail_time_view";
	public static final String CRM_DETAIL_HEAD_VIEW = "crm_detail_head_view";
	public static final String VOTE = "vote";
	public static final String CRM_DEFAULT_VIEW = "crm_default_view";
	public static final String AUDIT_TEXT_VIEW = "audit_text_view";
	public static final String CHECKLIST = "checklist";
	public static final String COMMENT_LIST_VIEW = "comment_list_view";
	public static final String TASK_ZONE_LISTVIEW = "task_zone_listview";
	public static final String OFFICIAL_DOC_WEB_VIEW = "official_doc_web_view";
	public static final String MAP_VIEW = "map_view";
	public static final String COMM_DETAIL_TEXT = "comm_detail_text";
	public static final String DETAIL_READ_PEOPLE = "detail_read_people";
	public static final String CALENDAR_VIEW = "calendar_view";
	
	//签到签退
	public static final String ATTENDANCE_VERIFY ="attendance_verify";
	//签到签退手机号码信息
	public static final String ATTENDANCE_USER_INFO ="attendance_user_info";
	//签到签退相关表单
	public static final String ATTENDANCE_RELATIVE_FORMS ="attendance_relative_forms";
	public static final String BASICINFO_VIEW = "basicinfo_view";
	public static final String BAIDU_VIEW = "baidu_view";
	/**
	 * Views of this type carry an extra childKey tag; the presenter reacts to child keys 6 (call)
	 * and 5 (leave).
	 */
	public static final String PERSONPANEL_VIEW = "personpanel_view";
	public static final String SEEKBAR_VIEW = "seekbar_view";
	public static final String PROGRESS_VIEW = "progress_view";
	public static final String REPORT_WEBVIEW = "report_webview";
	public static final String SUBTITLE_VIEW = "subtitle_view";
	public static final String DETAIL_TEXTVIEW = "detail_textview";
	public static final String READSTATES_VIEW = "readstates_view";
	public static final String LABEL_VIEW = "label_view";
	public static final String DATETIME_SELECTION_VIEW = "datetime_selection_view";
	/**
	 * Tapping a view of this type opens the full attachment list built from the field's JSON
	 * array, when that value is not empty.
	 */
	public static final String ATTACHMENT_MORE_BAR_VIEW = "attachment_more_bar_view";
	public static final String CHECKIN_OUT_VIEW = "checkin_out_view";
	public static final String PMSHEAD_VIEW = "pmshead_view";
	public static final String CUSTOMERHEAD_VIEW = "customerhead_view";
	public static final String CUSTOMERCONTACTS_VIEW = "customercontacts_view";
	public static final String CUSTOMER_VISIT_VIEW = "customer_visit_view";
}
