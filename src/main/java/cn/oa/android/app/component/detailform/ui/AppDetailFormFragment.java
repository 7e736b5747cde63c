/*
 * Fragment that shows one step of a detail form. createPresenter builds an
 * AppDetailFormFragmentPresenter and fills its interactor with a fixed table from field type
 * strings to widget factories. The table mixes detail-page factories with factories from the
 * create-form package, and many create-form types all share CasesDisplayLineFactory. The fragment
 * never sets an action bar title, and once its view exists it stops children of the main layout
 * from taking focus.
 */
package cn.oa.android.app.component.detailform.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.AbstractViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApplicationViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AttachmentFactory;
import cn.oa.android.app.component.createform.ui.widgets.BaiduEditorFactory;
import cn.oa.android.app.component.createform.ui.widgets.DetailTableFactory;
import cn.oa.android.app.component.createform.ui.widgets.DividerViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.InputFactory;
import cn.oa.android.app.component.createform.ui.widgets.LineViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.LocateRecordFactory;
import cn.oa.android.app.component.createform.ui.widgets.NumberInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.RecipientFormFactory;
import cn.oa.android.app.component.createform.ui.widgets.RedTitleViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.TextAreaFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ApproveViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttachmentBarFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceRelativeFormFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceUserInfoFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AttendanceVerifyFactory;
import cn.oa.android.app.component.detailform.ui.widgets.AuditTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BaiduViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BasicInfoFactory;
import cn.oa.android.app.component.detailform.ui.widgets.BlankViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CalendarFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CaseOpinionAreaFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CasesDisplayLineFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CheckInOrOutFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CommDetailTextFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CommentListFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CrmDetailHeadFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CustomerContactsFactory;
import cn.oa.android.app.component.detailform.ui.widgets.CustomerHeadViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DateTimeSelectionFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DetailTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.DetailTimeViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.LabelViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.MeetingContentFactory;
import cn.oa.android.app.component.detailform.ui.widgets.MeetingTimeFactory;
import cn.oa.android.app.component.detailform.ui.widgets.OfficialDocWebViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PersonPanelViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PmsHeadViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ProgressBarViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.PunishTextViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadPersonViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadStatesTitleViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReadStatesViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.ReportWebViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SeekBarViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SmallToolsFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SubTaskViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.SubtitleViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TaskZoneListViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TeleDetailListViewFactory;
import cn.oa.android.app.component.detailform.ui.widgets.TeleDetailTitleFactory;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;

//表单详情碎片
public class AppDetailFormFragment extends JsonFormFragment {

    /**
     * Overridden with an empty body, so showing a step never sets an action bar title.
     */
    @Override
    public void setActionBarTitle(String title) {
    }

    @Override
    protected JsonFormFragmentPresenter createPresenter() {
        // Each call builds a new presenter with new factory instances. The keys must match the
        // type strings on FieldInfo objects exactly, for example basicinfo_view as set by
        // AppDetailFormActivity.setBasicInfo.
        JsonFormFragmentPresenter presenter = new AppDetailFormFragmentPresenter();
        // basicinfo_view is the type of the single base_info field built by setBasicInfo. That
        // field's value is a JSON map of avatar, logoUserid, title, subTitle, from and tips.
        presenter.getJsonFormInteractor().registerWidget("basicinfo_view", new BasicInfoFactory());   //基本信息view
        presenter.getJsonFormInteractor().registerWidget("baidu_view", new BaiduViewFactory()); //位置view
        presenter.getJsonFormInteractor().registerWidget("uploadui", new AttachmentFactory()); //附件
        presenter.getJsonFormInteractor().registerWidget("divider", new DividerViewFactory()); //分隔section 暗线view
        presenter.getJsonFormInteractor().registerWidget("personpanel_view", new PersonPanelViewFactory()); //人员view
        presenter.getJsonFormInteractor().registerWidget("seekbar_view", new SeekBarViewFactory()); //进度条view
        presenter.getJsonFormInteractor().registerWidget("progress_view", new ProgressBarViewFactory()); //环形进度条view
        presenter.getJsonFormInteractor().registerWidget("report_webview", new ReportWebViewFactory()); //报表view
        presenter.getJsonFormInteractor().registerWidget("subtitle_view", new SubtitleViewFactory());    //标题view
        presenter.getJsonFormInteractor().registerWidget("detail_textview", new DetailTextViewFactory()); //文本详情view
        // readstates_view and readstate_title_view are separate keys. The form JSON must use each
        // spelling exactly, including the singular readstate in the second key.
        presenter.getJsonFormInteractor().registerWidget("readstates_view", new ReadStatesViewFactory()); //已阅状态View
        presenter.getJsonFormInteractor().registerWidget("label_view", new LabelViewFactory()); //申请表特殊Label
        presenter.getJsonFormInteractor().registerWidget("attachment_more_bar_view", new AttachmentBarFactory()); //附件工具条
        presenter.getJsonFormInteractor().registerWidget("pmshead_view", new PmsHeadViewFactory()); //任务详情附带的头邮箱
        presenter.getJsonFormInteractor().registerWidget("customerhead_view", new CustomerHeadViewFactory()); //客户详情头部View
        presenter.getJsonFormInteractor().registerWidget("customercontacts_view", new CustomerContactsFactory()); //客户详情联系人View
        presenter.getJsonFormInteractor().registerWidget("checkin_out_view", new CheckInOrOutFactory()); //签到/签退的view
        presenter.getJsonFormInteractor().registerWidget("readstate_title_view", new ReadStatesTitleViewFactory()); //已阅状态后面的人数
        presenter.getJsonFormInteractor().registerWidget("datetime_selection_view", new DateTimeSelectionFactory()); //带有时间选择的tab
        presenter.getJsonFormInteractor().registerWidget("subtask_view", new SubTaskViewFactory()); //子任务view

        // From here to official_doc_web_view, the keys are create-form field types. They are built
        // either by factory classes imported from createform.ui.widgets or by the detail-side
        // CasesDisplayLineFactory.
        presenter.getJsonFormInteractor().registerWidget("uploadui", new AttachmentFactory()); //新建模块View 附件
        presenter.getJsonFormInteractor().registerWidget("address", new CasesDisplayLineFactory()); //新建模块View 地址
        // In this group only uploadui, abstract, applicant, redtitle, numeric, input and
        // official_doc_web_view have their own factory classes. Every other key here goes to
        // CasesDisplayLineFactory.
        presenter.getJsonFormInteractor().registerWidget("abstract", new AbstractViewFactory()); //新建模块View 摘要
        presenter.getJsonFormInteractor().registerWidget("applicant", new ApplicationViewFactory()); //新建模块View 申请人
        presenter.getJsonFormInteractor().registerWidget("redtitle", new RedTitleViewFactory());//新建模块View 标题
        presenter.getJsonFormInteractor().registerWidget("numeric", new NumberInputFactory());//新建模块View 数字
        // date, datesection, datetime, dataselection, datetimesection and dateinterval all share
        // CasesDisplayLineFactory, so a change to that factory affects each of these types at
        // once.
        presenter.getJsonFormInteractor().registerWidget("date", new CasesDisplayLineFactory());//新建模块View 日期
        presenter.getJsonFormInteractor().registerWidget("datesection", new CasesDisplayLineFactory());//新建模块View 时间范围
        presenter.getJsonFormInteractor().registerWidget("datetime", new CasesDisplayLineFactory());//新建模块View 时间段
        presenter.getJsonFormInteractor().registerWidget("dataselection", new CasesDisplayLineFactory());//新建模块View 日期&时间 (view已合并) dateselection
        presenter.getJsonFormInteractor().registerWidget("datetimesection", new CasesDisplayLineFactory());//新建模块View 日期时间段
        presenter.getJsonFormInteractor().registerWidget("dateinterval", new CasesDisplayLineFactory());//新建模块View 日期区间 (view已合并) dateinterval&&dday
        presenter.getJsonFormInteractor().registerWidget("category", new CasesDisplayLineFactory());//新建模块View 类型
        presenter.getJsonFormInteractor().registerWidget("input", new InputFactory());//新建模块View 输入
        presenter.getJsonFormInteractor().registerWidget("selectmember", new CasesDisplayLineFactory());//新建模块View 人员选择
        presenter.getJsonFormInteractor().registerWidget("calculated", new CasesDisplayLineFactory());//新建模块View 公式
        presenter.getJsonFormInteractor().registerWidget("dataradio", new CasesDisplayLineFactory());//新建模块View 字典
        presenter.getJsonFormInteractor().registerWidget("official_doc_web_view", new OfficialDocWebViewFactory());//新增正文Webview

        // The keys below mix the two packages. baidueditor, line, textarea, locaterecord,
        // detailtable and recipientform use create-form classes, and the rest use detail-form
        // factories.
        presenter.getJsonFormInteractor().registerWidget("approval", new ApproveViewFactory());//审批
        presenter.getJsonFormInteractor().registerWidget("autonum", new CasesDisplayLineFactory());//自动编号
        presenter.getJsonFormInteractor().registerWidget("baidueditor", new BaiduEditorFactory());// 百度编辑器
        presenter.getJsonFormInteractor().registerWidget("case_opinion_view", new CaseOpinionAreaFactory());// 记录的数据
        presenter.getJsonFormInteractor().registerWidget("line", new LineViewFactory());// 分隔线
        presenter.getJsonFormInteractor().registerWidget("textarea", new TextAreaFactory());//文本域
        presenter.getJsonFormInteractor().registerWidget("punish_textview", new PunishTextViewFactory()); //处分申请header
        presenter.getJsonFormInteractor().registerWidget("meeting_content", new MeetingContentFactory()); //会议内容
        presenter.getJsonFormInteractor().registerWidget("meeting_time", new MeetingTimeFactory());//会议时间
        presenter.getJsonFormInteractor().registerWidget("tele_detail_listview", new TeleDetailListViewFactory()); //电话会议成员列表
        presenter.getJsonFormInteractor().registerWidget("tele_detail_title", new TeleDetailTitleFactory()); //电话会议title
        presenter.getJsonFormInteractor().registerWidget("blank_view", new BlankViewFactory()); // 占位空白试图
        // detail_time_view has its own factory, DetailTimeViewFactory, separate from meeting_time
        // and datetime.
        presenter.getJsonFormInteractor().registerWidget("detail_time_view", new DetailTimeViewFactory());
        presenter.getJsonFormInteractor().registerWidget("audit_text_view", new AuditTextViewFactory()); // 审批意见
        presenter.getJsonFormInteractor().registerWidget("crm_detail_head_view", new CrmDetailHeadFactory());// Crm头部
        // commtext, roles, checklist, crm_default_view, vacation and timeperiod also go through
        // CasesDisplayLineFactory, which makes that factory the builder for most plain value
        // fields in this table.
        presenter.getJsonFormInteractor().registerWidget("commtext", new CasesDisplayLineFactory());// 电话
        presenter.getJsonFormInteractor().registerWidget("roles", new CasesDisplayLineFactory());// 角色
        presenter.getJsonFormInteractor().registerWidget("checklist", new CasesDisplayLineFactory());//多选
        // The attendance place type uses LocateRecordFactory from the create-form package, not a
        // detail-form factory.
        presenter.getJsonFormInteractor().registerWidget("locaterecord", new LocateRecordFactory());// 考勤地点
        presenter.getJsonFormInteractor().registerWidget("vote", new SmallToolsFactory());// 投票
        presenter.getJsonFormInteractor().registerWidget("crm_default_view", new CasesDisplayLineFactory());// crm
        presenter.getJsonFormInteractor().registerWidget("vacation", new CasesDisplayLineFactory());// 休假类型
        presenter.getJsonFormInteractor().registerWidget("comment_list_view", new CommentListFactory());// 评论列表
        presenter.getJsonFormInteractor().registerWidget("task_zone_listview", new TaskZoneListViewFactory());// 工作区
        // map_view reuses CrmDetailHeadFactory, the same class registered for
        // crm_detail_head_view, so both type strings get the same builder.
        presenter.getJsonFormInteractor().registerWidget("map_view", new CrmDetailHeadFactory());// 地图
        presenter.getJsonFormInteractor().registerWidget("comm_detail_text", new CommDetailTextFactory());// 折叠view
        presenter.getJsonFormInteractor().registerWidget("detail_read_people", new ReadPersonViewFactory());// 阅读人数
        presenter.getJsonFormInteractor().registerWidget("detailtable", new DetailTableFactory());// 自定义表格
        // timeperiod adds one more type to the CasesDisplayLineFactory group, and recipientform
        // uses the create-form RecipientFormFactory.
        presenter.getJsonFormInteractor().registerWidget("timeperiod", new CasesDisplayLineFactory());
        presenter.getJsonFormInteractor().registerWidget("recipientform", new RecipientFormFactory());
        presenter.getJsonFormInteractor().registerWidget("calendar_view", new CalendarFactory()); //签到日历
        //考勤模块
        presenter.getJsonFormInteractor().registerWidget("attendance_verify", new AttendanceVerifyFactory()); //地址信息栏
        presenter.getJsonFormInteractor().registerWidget("attendance_user_info", new AttendanceUserInfoFactory()); //个人信息栏
        presenter.getJsonFormInteractor().registerWidget("attendance_relative_forms", new AttendanceRelativeFormFactory()); //外勤、加班等简单详情栏
        // The returned presenter carries the whole table. A type string missing from it is not
        // mapped by this method.
        return presenter;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // super runs first so the base fragment's view setup is done before main_layout is looked
        // up.
        super.onViewCreated(view, savedInstanceState);
        // The inflated view must contain main_layout as a LinearLayout, or the lookup or cast
        // fails at runtime.
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        // FOCUS_BLOCK_DESCENDANTS keeps every child view from taking focus, so no input widget
        // inside the detail form can take focus when the page appears. The layout itself can still
        // be focused.
        mainLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
}
