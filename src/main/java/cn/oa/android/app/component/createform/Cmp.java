/*
 * Holds the type strings for form fields as constants, adding to those inherited from
 * JsonFormConstants so one class reaches both sets.
 */
package cn.oa.android.app.component.createform;

import cn.oa.android.support.app.formwizard.constants.JsonFormConstants;

public class Cmp extends JsonFormConstants {
    /**
     * The string values, not the constant names, are what a field type must equal; RADIO_TYPE and
     * DATA_RADIO_TYPE are different strings and never match each other.
     */
    public static final String RADIO_TYPE = "radio";// 单选
    public static final String CONTACT_TYPE = "contact";// 通讯录
    public static final String BAIDU_EDITOR_TYPE = "baidueditor";// 百度编辑器
    public static final String SELECT_MEMBER_TYPE = "selectmember";// 选人控件
    public static final String CHECKBOX_SP_TYPE = "checkboxsp";  // 复选
    public static final String ROLES_TYPE = "roles";//选择角色
    public static final String INPUT_SP_TYPE = "inputsp";
    public static final String ALARM_TYPE = "alarm";//提醒
    public static final String DATA_SELECTION_TYPE = "dataselection";
    public static final String DATA_RADIO_TYPE = "dataradio";//单选
    public static final String DATA_CHECK_TYPE = "datacheck";
    public static final String LOCATE_RECORD_TYPE = "locaterecord";
    public static final String PHOTOGRAPH_TYPE = "photograph";
    /**
     * The value is "titletype", not "title", so a type of "title" does not match this constant.
     */
    public static final String TITLE_TYPE = "titletype";//标题
    public static final String DIVIDER_TYPE = "divider";
    public static final String LINE_TYPE = "line";
    public static final String TEXTAREA_TYPE = "textarea";
    public static final String EXPAND_TYPE = "expand"; //扩展内容
    public static final String ABSTRACT_TYPE = "abstract"; //摘要
    public static final String AUTONUM_TYPE = "autonum"; //自动编号
    public static final String APPLICANT_TYPE = "applicant";  //申请人
    public static final String RED_TITLE_TYPE = "redtitle";   //红头标题
    public static final String NUMERIC_TYPE = "numeric";   //数值
    /**
     * Like ZONE_EDIT_TYPE and CATEGORY_TILE_TYPE, this value contains an underscore, unlike most
     * other values here.
     */
    public static final String SELECT_FLOWS_TYPE = "select_flows";  //流程选择器
    public static final String COMM_TEXT_TYPE = "commtext";
    public static final String CALCULATED_TYPE = "calculated";
    public static final String SWITCH_TYPE = "switch";//开关
    /**
     * SWITCH_TYPE and OA_SWITCH_TYPE are separate strings and have to be told apart.
     */
    public static final String OA_SWITCH_TYPE = "oaswitch";//OA开关
    public static final String APPROVAL_TYPE = "approval";//审批
    public static final String HIDDEN_TYPE = "hidden";//隐藏表单项
    public static final String ERROR_TYPE = "error";//报错
    public static final String ZONE_EDIT_TYPE = "zone_edit";
    public static final String DETAIL_TABLE_TYPE = "detailtable";//详细表格
    public static final String TIME_PERIOD_TYPE = "timeperiod";//时间段
    public static final String RECIPIENT_FORM_TYPE = "recipientform";//接收对象表单
    public static final String VACATION_TYPE = "vacation";
    /**
     * 文本输入框: input
     * 下拉框   : select
     * 分类下拉框: category
     * 时间控件  :  datetime
     * 日期控件  : date
     * 日期时间点控件   :  datetimesection
     * 时间跨度控件     :  datesection
     * 日期时间跨度控件 :  dateinterval
     * 分类标题控件     :  category_tile
     * 地址控件 : address
     * 上传图片控件 : uploadui
     * 地点   : venue
     */
    public static final String INPUT_TYPE = "input";
    /**
     * Not named in the list above, unlike the other constants in this group.
     */
    public static final String PASSWORD_TYPE = "password";
    /**
     * Written as one word, "uploadui", with no underscore.
     */
    public static final String UPLOAD_UI_TYPE = "uploadui";
    public static final String SELECT_TYPE = "select";
    public static final String CATEGORY_TYPE = "category";
    public static final String CATEGORY_TILE_TYPE = "category_tile";
    /**
     * Five date and time strings follow that differ only by suffix; a near miss such as
     * "date_section" matches none of them.
     */
    public static final String DATETIME_SECTION_TYPE = "datetimesection";
    public static final String DATETIME_TYPE = "datetime";
    public static final String DATE_TYPE = "date";
    public static final String DATE_SECTION_TYPE = "datesection";
    public static final String DATE_INTERVAL_TYPE = "dateinterval";
    public static final String ADDRESS_TYPE = "address";
    public static final String VENUE_TYPE = "venue";

}
