/*
 * Builds and sends the app's requests to its server and turns the replies into typed results. Most
 * methods start from getAjaxParams(), add endpoint fields as strings, resolve a relative path with
 * fullComUrl (checkUpdate and writeDebugLog use fullUserUrl), encode the fields with buildReqData
 * and hand everything to the inherited fh together with a response parser. Methods that take an
 * HttpCallBack report through it; methods that return a value or declare Throwable block until the
 * reply is parsed. Some methods only assemble AjaxParams for comments, drafts and approvals, and
 * another call then sends them, such as addCommentData, deleteComment or postCaseInDataSync.
 * Callers share one instance through getInstance().
 */
package cn.oa.android.api;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import cn.oa.android.api.parsers.json.AddBlogParse;
import cn.oa.android.api.parsers.json.AddVenueParser;
import cn.oa.android.api.parsers.json.AuthCodeParse;
import cn.oa.android.api.parsers.json.CheckAttachmentParser;
import cn.oa.android.api.parsers.json.CommentAttachmentInfo;
import cn.oa.android.api.parsers.json.CommentAttachmentParser;
import cn.oa.android.api.parsers.json.CommentParser;
import cn.oa.android.api.parsers.json.CustomerContactParser;
import cn.oa.android.api.parsers.json.FlowParser;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListParser;
import cn.oa.android.api.parsers.json.InviteCheckParser;
import cn.oa.android.api.parsers.json.LocationAttachmentParser;
import cn.oa.android.api.parsers.json.LocationParser;
import cn.oa.android.api.parsers.json.PushListParse;
import cn.oa.android.api.parsers.json.TodayListParser;
import cn.oa.android.api.parsers.json.TodayParser;
import cn.oa.android.api.parsers.json.TrackConfigParser;
import cn.oa.android.api.parsers.json.UpdateResultInfoParser;
import cn.oa.android.api.parsers.json.UserFeatureParser;
import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.api.parsers.json.ZoneParser;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.process.api.parser.CaseNeedParamsParser;
import cn.oa.android.app.component.process.parser.ApprovalParser;
import cn.oa.android.app.component.process.parser.FlowContentParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListResultParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceParser;
import cn.oa.android.app.component.selectdatasource.json.DataSourceReportParser;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @func 接口存储类和类方法
 */
public class ApiClient extends AppClient {

    // 更新包链接
    private static final String URL_API_CHECK_UPDATE = "/mobile/sys/api/apiupgrade";

    // 写日志
    private static final String URL_API_WRITE_LOG = "/mobile/login/api/apiwritelog";
    // 分享动态
    private static final String URL_API_ADD_BLOG = "/mobile/blog/api/apiaddblog";

    // 获取动态列表
    private static final String URL_API_GET_BLOG_LIST = "/mobile/blog/api/apigetbloglist";
    // 赞
    private static final String URL_API_PRAISE = "/mobile/blog/api/apipraiseblog";

    // 删除动态
    private static final String URL_API_DELETE_BLOG = "/mobile/blog/api/apideleteblog";
    // 水印图片
    public static final String URL_GET_WATERMARK_IMAGE = "/file/ajax/set_watermark_image";

    /**
     * Like the other path constants, this path is relative: the method that uses it prefixes it
     * through fullComUrl or fullUserUrl before the request goes out.
     */
    private static final String URL_API_ADDVENUE = "/mobile/engine/api/addvenue";

    // 查找OA码
    private static final String URL_API_FIND_OA_CODE = "/moblie/authadmin/api/findcode";
    // 验证校验码接口
    private static final String URL_API_VERIFY_OA_CODE = "/moblie/authadmin/api/verifycode";
    /**
     * 获取推送信息列表接口
     */
    private static final String URL_PUSH_LIST = "/mobile/msg/api/apigetpushlist";

    // 今日列表
    private static final String URL_API_TODAY_LIST = "/mobile/today/api/list";
    // 快速添加任务
    private static final String URL_API_TASK_QUICKADD = "/mobile/task/api/quickaddtask";

    // 获取流程内容
    public static final String API_GET_CASE_FLOW_INFO = "/mobile/workflow/api/apigetwfinfo";
    // 获取流程列表
    public static final String API_GET_FORM_FLOW = "/mobile/workflow/api/getformworkflow";
    // 审批情况
    public static final String CASES_GET_SITUATION = "/mobile/workflow/api/apigetsituation";
    // 流程图页面
    public static final String LINK_PROCESS_VIEW = "/html/workflow/page/pagegetwfsteps";
    /**
     * The path ends in "reqdata=", so whoever uses it must append the encoded request data
     * directly after it.
     */
    public static final String HTML_MSG_PAGE = "/html/msg/page/index?reqdata=";

    //新的获取常用分组列表
    private static final String URL_GET_GROUP_LIST = "/mobile/datasource/api/apigetgrouplist";
    //删除常用分组
    private static final String URL_DELETE_GROUP = "/mobile/datasource/api/apideletegroup";

    /**
     * addGroup uses this one endpoint both to create a group and to update one; it sends groupid
     * only when the id is non-zero.
     */
    private static final String URL_SAVE_GROUP = "/mobile/datasource/api/apisavegroup";

    // 获取客户联系人列表http
    public static final String API_CUSTOMER_CONTACTS = "/mobile/customer/api/apigetcontactlist";

    // 审批参数
    public static final String API_GET_CASES_NEED_PARAMS = "/mobile/workflow/api/getcaseparam";
    // 提交或办理
    public static final String API_SUBMIT_OR_HANDLE = "/mobile/workflow/api/apisubmitcasedata";
    /**
     * Used by getVacationType, with getVacationCalculateInfo using the next path; both add
     * mobile=1 to their requests.
     */
    public static final String API_GET_VACATION_TYPE = "/moblie/m97187077497552900/api/apigetvacationtype";
    // 假期计算
    public static final String API_GET_VACATION_COUNT = "/moblie/m97187077497552900/api/apicounttimehttp";
    /**
     * revocationDraft sends objid and moduleid here, while recallStep sends case, node and
     * case-user ids to API_RECALL.
     */
    public static final String API_REPEAL = "/mobile/engine/api/repeal";
    public static final String API_RECALL = "/mobile/workflow/api/recallstep";
    // 数据选择
    public static final String API_GET_DATA_SELECTION = "/mobile/listdata/api/apigetformlist";
    /**
     * Read by getDepartmentDetail, which sends only deptid and leaves the reply to ResultParser.
     */
    public static final String API_GET_DEPARTMENT_DETAIL = "/mobile/enterprise/api/apigetdeptdetail";
    //获取自定义的控件及其值
    public static final String API_GET_DATASHOW = "/mobile/listdata/api/apigetdatashow";
    /**
     * getDataSelectionReportList reads this report-list path, and getDataSelectionListData reads
     * API_GET_DATA_SELECTION_LD for the rows of one report.
     */
    public static final String API_GET_DATA_SELECTION_RL = "/mobile/listdata/api/apigetreportlist";
    public static final String API_GET_DATA_SELECTION_LD = "/mobile/listdata/api/apigetdatalist";
    //提醒未读
    public static final String API_REMIND_UNREAD = "/mobile/alarm/api/apisendalarm";

    /**
     * Read by getPreInstallOpinion, which pages the results with pageindex and pagesize.
     */
    public static final String GET_PREINSTALL_OPINION = "/web/m97198739222954041/mobile/api/apigetdatalist";
    //　基础数据新增
    public static final String API_ADD_CATEGORY = "/mobile/engine/api/apiadddatasource";

    //轨迹配置
    public static final String API_GET_TRACE_CONF = "/mobile/m96819672808165220/api/apigettraceconf";
    //保存轨迹点
    public static final String API_SAVE_GPS = "/mobile/m96819672808165220/api/apisavegps";
    // 邀请检查
    public static final String API_INVITE_CHECK = "/mobile/workflow/api/invitecheck";
    /**
     * saveOrInvokeInvite sends here; its op argument is passed through unchanged, so the caller
     * chooses the operation.
     */
    public static final String API_INVITE_CHANGE = "/mobile/workflow/api/invitecase";
    // 签到记录详情
    public static final String API_CHECK_RECORD_DETAIL = "/mobile/locate/api/apidetail";
    // 上报地点
    public static final String API_POST_SITE = "/mobile/m96685493600651804/api/apipostsite";

    // 用户特征
    public static final String API_GET_USER_FEATURE = "/mobile/user/api/getuserfeature";
    /**
     * These three save endpoints share the same request shape: featureid carries the value and
     * terminal is fixed to "1003".
     */
    public static final String API_GET_USER_FEATURE_BLEMAC = "/mobile/user/api/apisaveblemac";
    public static final String API_GET_USER_FEATURE_FACEID = "/mobile/user/api/apisavefaceid";
    public static final String API_GET_USER_FEATURE_FINGERID = "/mobile/user/api/apisavefingerid";

    /**
     * Holds the instance shared through getInstance(); it stays null until the first call.
     */
    private static ApiClient apiClient;


    /**
     * Creates the client on the first call and returns that same object on every later call.
     */
    public static ApiClient getInstance() {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        return apiClient;
    }

    /**
     * 检查更新
     *
     * @param currver
     * @param identify 应用区分标识
     * @param optype   操作平台
     * @param callBack
     */
    public void checkUpdate(String currver, String identify, String optype, HttpCallBack callBack) {
        // getAjaxParams() supplies the base fields each request starts from; the three update
        // fields are added on top of them.
        AjaxParams params = getAjaxParams();
        params.put("curver", currver);
        params.put("identify", identify);
        params.put("optype", optype);
        // This method and writeDebugLog resolve their paths with fullUserUrl; every other shown
        // request uses fullComUrl.
        String reqUrl = fullUserUrl(URL_API_CHECK_UPDATE);
        Logger.getLogger().i("====req url===" + reqUrl);
        // UpdateResultInfoParser turns the reply into the result object that callBack receives.
        fh.get(reqUrl, buildReqData(params), new UpdateResultInfoParser(), callBack);
    }

    /**
     * 写日志接口
     *
     * @param content
     * @param callBack
     */
    public void writeDebugLog(String content, HttpCallBack callBack) {

        // Only the content field is added to the base params, and the reply is read by the generic
        // ResultParser.
        AjaxParams params = getAjaxParams();
        params.put("content", content);
        String reqUrl = fullUserUrl(URL_API_WRITE_LOG);
        fh.get(reqUrl, buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * Shares a blog item or posts a reply to one, depending on type, and the reply is parsed by
     * AddBlogParse.
     */
    public void addBlog(ReplyType type, long moduleid, long objid, long parentid, String content, JSONObject audiences, String attid, int level, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();
        params.put("type", type.value());
        params.put("moduleid", "" + moduleid);
        params.put("objid", "" + objid);
        // objtitle and objurl are always sent as empty strings, whatever object the item is
        // attached to.
        params.put("objtitle", "");
        params.put("objurl", "");
        params.put("parentid", "" + parentid);
        params.put("content", content);
        // audiences must not be null, because toString() is called on it directly to produce the
        // JSON text sent to the server.
        params.put("audiences", audiences.toString());
        params.put("attid", attid);
        params.put("level", "" + level);

        // The numeric ids and level are turned into text by concatenating them with "" before this
        // call.
        String reqUrl = fullComUrl(URL_API_ADD_BLOG);
        fh.get(reqUrl, buildReqData(params), new AddBlogParse(), callBack);

    }

    /**
     * Adds a base-data item to the data source of form formid; paramName and parentId are passed
     * through unchanged.
     */
    public void addCategory(String itemname, long formid, String paramName, String parentId, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("itemname", itemname);
        params.put("formid", formid + "");
        params.put("paramname", paramName);
        params.put("parentid", parentId);

        String reqUrl = fullComUrl(API_ADD_CATEGORY);
        fh.get(reqUrl, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 添加评论参数
     * @param parentid
     * @param content
     * @param moduleid
     * @param objid
     * @param canViewUserID
     * @return
     */
    public AjaxParams getAddCommentParams(String parentid, String content, String moduleid, String objid, long canViewUserID) {
        // getCommentAjaxParams already puts moduleid and objid, so the returned params only need
        // the comment-specific fields added here.
        AjaxParams params = getCommentAjaxParams(moduleid, objid);
        params.put("parentid", parentid);
        params.put("content", content);
        // attid is always sent empty, so a comment built here carries no attachment.
        params.put("attid", "");
        // A viewer id of 0 means no restriction: canviewusers is then left out completely instead
        // of being sent as "0".
        if (canViewUserID != 0) {
            params.put("canviewusers", canViewUserID + "");
        }
        return params;
    }

    /**
     * The returned params are meant for deleteComment, which posts them to the comment delete
     * path.
     */
    public AjaxParams getDeleteCommentParams(String parentid, String commentid, String moduleid, String objid) {
        AjaxParams params = getCommentAjaxParams(moduleid, objid);
        params.put("parentid", parentid);
        params.put("commentid", commentid);
        return params;
    }

    /**
     * Blocks until the reply is parsed and throws whatever fh or the parser throws; the parser's
     * result is cast to CommentInfo, so the parser passed in must produce that type.
     */
    public CommentInfo addCommentData(AjaxParams params, CommentParser parser) throws Throwable {
        String url = fullComUrl(url_addcomment);
        return (CommentInfo) fh.getSync(url, buildReqData(params), parser);

    }

    /**
     * Sends a venue's title and phone, and AddVenueParser reads the reply.
     */
    public void addVenue(String title, String phone, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("title", title);
        params.put("phone", phone);
        String reqUrl = fullComUrl(URL_API_ADDVENUE);
        fh.get(reqUrl, buildReqData(params), new AddVenueParser(), callBack);

    }

    /**
     * Takes the params from getDeleteCommentParams, blocks on the request and casts the parser's
     * result to ResultInfo.
     */
    public ResultInfo deleteComment(AjaxParams params, ResultParser parser) throws Throwable {
        String url = fullComUrl(url_deletecomment);
        return (ResultInfo) fh.getSync(url, buildReqData(params), parser);
    }

    /**
     * Unlike the other calls, fileUrl is used exactly as given and params are not passed through
     * buildReqData; no parser is given, and the raw result is cast to String.
     */
    public String addAttSync(String fileUrl, AjaxParams params) throws Throwable {
        return (String) fh.getSync(fileUrl, params);
    }


    /**
     * Instance fields, unlike the static paths above; most end in "?" and are resolved with
     * fullComUrl where they are used.
     */
    private final String url_commentlist = "/mobile/comment/api/apigetlist?";    //评论列表
    private final String url_addcomment = "/mobile/comment/api/apiadd?";//添加评论

    private final String url_deletecomment = "/mobile/comment/api/apidel?";
    /**
     * The check-in paths: url_checkin takes new check-ins from postCheckInDataSync,
     * url_checkinrecord serves the paged list and url_checkin_editcontent updates a remark.
     */
    private final String url_checkin = "/mobile/locate/api/apiadd?";
    private final String url_checkinrecord = "/mobile/locate/api/apigetlist?";
    private final String url_checkin_editcontent = "/mobile/locate/api/apiedit?";
    private final String url_appdetaildelete = "/mobile/engine/api/del?";
    private final String url_objsigntoreaded = "/mobile/user/api/apisaveop?";
    private final String url_photolist = "/mobile/photo/api/apigetlist?";
    /**
     * This is the only url_ path without a trailing "?"; submitCloudPhotos posts to it.
     */
    private final String url_submitphoto = "/mobile/photo/api/apiadd";



    /**
     * moduleid and objid go to the parser rather than into the request; the request itself carries
     * whatever the params from getCommentListParams hold.
     */
    public CommentAttachmentInfo getCommentList(AjaxParams params, long moduleid, long objid) throws Throwable {
        String url = fullComUrl(url_commentlist);
        return (CommentAttachmentInfo) fh.getSync(url, buildReqData(params), new CommentAttachmentParser(moduleid, objid));
    }

    /**
     * 新样式的列表
     *
     * @param parentid
     * @return
     */
    public AjaxParams getCommentListParams(String parentid, String lastSynctime, String lastgetid,
                                           String pagesize, String moduleid, String objid, boolean isFirstTime, boolean iscanseeall) {
        // Paging is by the last sync time and last id seen, plus the page size, all passed as
        // strings.
        AjaxParams params = getCommentAjaxParams(moduleid, objid);
        params.put("parentid", parentid);
        params.put("lastsynctime", lastSynctime);
        params.put("lastgetid", lastgetid);
        params.put("pagesize", pagesize);

        // On a first load the caller's lastsynctime and lastgetid are removed and both are sent as
        // "0". For example, lastsynctime "1699" with isFirstTime true goes out as "0".
        if (isFirstTime) {
            params.remove("lastsynctime");
            params.put("lastsynctime", "0");
            params.remove("lastgetid");
            params.put("lastgetid", "0");
        }
        // iscanseeall is always sent, as "1" or "0", so the server never has to fall back on a
        // default.
        if (iscanseeall) {
            params.put("iscanseeall", "1");
        } else {
            params.put("iscanseeall", "0");
        }


        return params;
    }

    /**
     * Shared base for the comment params; besides setting moduleid and objid, it logs them with
     * the current user number and enterprise id read from AppContextBase.
     */
    private AjaxParams getCommentAjaxParams(String moduleid, String objid) {
        AjaxParams params = getAjaxParams();
        params.put("moduleid", moduleid);
        params.put("objid", objid);
        Log.d("adad", "ajax===moduleid=" + moduleid + ";objid=" + objid + ";userid=" + AppContextBase.getInstance().getUserNo() + ";entid=" + AppContextBase.getInstance().getUserInfo().getEntid());
        return params;
    }

    /**
     * type is the only field added; PushListParse reads the reply.
     */
    public void getPushList(String type, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();

        ajaxParams.put("type", type);
        fh.get(fullComUrl(URL_PUSH_LIST), buildReqData(ajaxParams), new PushListParse(), callBack);

    }

    /**
     * GroupParser is given an ApprovalParser, so each entry of the reply is read by
     * ApprovalParser; the list is paged by pageindex and pagesize.
     */
    public void getAppovalDetail(long caseid, String nodetagid, int pageindex, int pagesize, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("caseid", caseid + "");
        params.put("nodetagid", nodetagid);
        params.put("pageindex", pageindex + "");
        params.put("pagesize", pagesize + "");
        fh.get(fullComUrl(CASES_GET_SITUATION), buildReqData(params), new GroupParser(new ApprovalParser()), callBack);

    }

    /**
     * The caller passes the user and enterprise ids explicitly, and they are sent alongside locaid
     * and the new remark.
     */
    public void editCheckContent(long userId, long entId, long locaid, String
            newRemark, HttpCallBack httpCallBack) {

        AjaxParams params = getAjaxParams();
        params.put("userid", "" + userId);
        params.put("entid", "" + entId);
        params.put("locaid", "" + locaid);
        params.put("remark", newRemark);

        fh.get(fullComUrl(url_checkin_editcontent), buildReqData(params), new ResultParser(), httpCallBack);
    }

    /**
     * Asks whether an invite is allowed on the given case node; InviteCheckParser reads the reply.
     */
    public void inviteCheck (String casenodeid, long caseid, long moduleid, HttpCallBack callBack){
        AjaxParams params = getAjaxParams();
        Log.i("chx", " 参数准备");
        params.put("casenodeid", casenodeid);
        params.put("caseid", "" + caseid);
        params.put("moduleid", String.valueOf(moduleid));
        fh.get(fullComUrl(API_INVITE_CHECK), buildReqData(params), new InviteCheckParser(), callBack);

    }

    /**
     * wfversionid and applicant_posnid are Strings handed to String.valueOf, so a null value is
     * sent as the text "null", not left out.
     */
    public void getCasesParams(long moduleid, long formid, long caseid, long casenodeid, String wfversionid, int required, long applicant_userid, long applicant_deptid, String applicant_posnid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("moduleid", String.valueOf(moduleid));
        params.put("formid", String.valueOf(formid));
        params.put("caseid", String.valueOf(caseid));
        params.put("casenodeid", String.valueOf(casenodeid));
        params.put("wfversionid",String.valueOf(wfversionid));
        params.put("required",String.valueOf(required));
        params.put("applicant_userid",String.valueOf(applicant_userid));
        params.put("applicant_deptid",String.valueOf(applicant_deptid));
        params.put("applicant_posnid",String.valueOf(applicant_posnid));
        Log.i("chx","参数" + params.toString());
        fh.get(fullComUrl(API_GET_CASES_NEED_PARAMS), buildReqData(params), new CaseNeedParamsParser(), callBack);
    }
    /**
     * Blocking POST of a check-in with its position, the device id, address, remark, attachment
     * ids and type; it throws on failure and returns the CheckAttachmentParser result.
     */
    public Object postCheckInDataSync(double lat, double lng, String address, String remark, String
            attstr, int checkinType, long moduleid, long objid, long formID, String otherparams) throws Throwable {

        AjaxParams param = getAjaxParams();
        param.put("lng", lng + "");
        param.put("lat", lat + "");
        // imei is filled from PhoneTools.getDeviceId using the application context instead of a
        // context from the caller.
        param.put("imei", PhoneTools.getDeviceId(AppContextBase.getInstance()));
        param.put("addr", address);
        param.put("remark", remark);

        param.put("attid", attstr);
        param.put("type", checkinType + "");
        // 只有关联对象完整时才传关联参数
        if (moduleid != -1L && objid != -1L && formID != -1L) {

            param.put("moduleid", moduleid + "");
            param.put("objid", objid + "");
            param.put("formid", formID + "");
            param.put("otherParams", otherparams);
        }
        return fh.postSync(fullComUrl(url_checkin), buildReqData(param), new CheckAttachmentParser());
    }

    /**
     * Blocking POST of params already combined by getCaseDraftParams, getJustFormParams or
     * combineAddApproveCaseParams; the reply goes through ResultParser.
     */
    public Object postCaseInDataSync(AjaxParams params) throws Throwable {
        return fh.postSync(fullComUrl(API_SUBMIT_OR_HANDLE), buildReqData(params), new ResultParser());
    }

    /**
     * This list request is sent with POST, while the single record detail below uses GET.
     */
    public void getCheckInRecordData(int pagesize, int pageindex, HttpCallBack httpCallBack) {
        AjaxParams params = getAjaxParams();
        params.put("pagesize", "" + pagesize);
        params.put("pageindex", "" + pageindex);

        fh.post(fullComUrl(url_checkinrecord), buildReqData(params), new LocationAttachmentParser(), httpCallBack);
    }

    /**
     * The reply is read by LocationParser, giving one record for the objid and moduleid pair.
     */
    public void getLocatRecordDetail(long objid, long moduleid, HttpCallBack httpCallBack) {

        AjaxParams params = getAjaxParams();
        params.put("objid", "" + objid);
        params.put("moduleid", "" + moduleid);

        fh.get(fullComUrl(API_CHECK_RECORD_DETAIL), buildReqData(params), new LocationParser(), httpCallBack);

    }

    /**
     * 删除单条申请单
     *
     * @param objid
     * @param moduleid
     * @param callBack
     */
    public void postDeleteAppDetail(long objid, long moduleid, HttpCallBack callBack) {

        // moduleid and objid together identify the form to delete; the request is a POST.
        AjaxParams param = getAjaxParams();
        param.put("moduleid", "" + moduleid);
        param.put("objid", "" + objid);
        fh.post(fullComUrl(url_appdetaildelete), buildReqData(param), new ResultParser(), callBack);

    }

    /**
     * 设置单据已读
     *
     * @param objid
     * @param isReaded
     * @param callBack
     */
    public void postObjSignToReaded(long objid, long moduleid, boolean isReaded, HttpCallBack callBack) {
        AjaxParams param = getAjaxParams();
        param.put("moduleid", "" + moduleid);
        param.put("objid", "" + objid);
        // isReaded picks between the two fixed optype codes; their meaning is decided by the
        // server.
        param.put("optype", isReaded ? "10005000" : "10005005");

        fh.post(fullComUrl(url_objsigntoreaded), buildReqData(param), new ResultParser(), callBack);

    }

    /**
     * 获取数据选择
     * @param userId
     * @param entId
     * @param httpCallBack
     */
    public void getDataSelection(long userId, long entId, HttpCallBack httpCallBack){

        // Sends the ids passed in, not ones read from AppContextBase; DataSourceParser reads the
        // reply.
        AjaxParams params = getAjaxParams();

        params.put("userid", userId + "");
        params.put("entid", entId + "");
        fh.get(fullComUrl(API_GET_DATA_SELECTION), buildReqData(params), new DataSourceParser(), httpCallBack);

    }
    /**
     * istab is passed through as given, and DataSourceReportParser reads the report list for the
     * form and module.
     */
    public void getDataSelectionReportList(long userId, long entId ,long formid, long moduleid,String istab, HttpCallBack httpCallBack){

        AjaxParams params = getAjaxParams();

        params.put("userid", userId + "");
        params.put("entid", entId + "");
        params.put("formid",formid + "");
        params.put("moduleid", moduleid + "");
        params.put("istab",istab);
        fh.get(fullComUrl(API_GET_DATA_SELECTION_RL), buildReqData(params), new DataSourceReportParser(), httpCallBack);
    }
    /**
     * 获取数据选择中数据
     * @param userId
     * @param entId
     * @param reportId
     * @param httpCallBack
     */

    public void getDataSelectionListData(long userId, long entId , long reportId, int page,String keyword ,HttpCallBack httpCallBack){

        // page is a page number sent as text; reportId selects which report's rows come back.
        AjaxParams params = getAjaxParams();

        params.put("userid", userId + "");
        params.put("entid", entId + "");
        params.put("reportid",reportId + "");
        params.put("page",page + "");
        // The keyword filter is added only when it is neither null nor empty, so a blank search
        // fetches unfiltered rows.
        if(!TextUtils.isEmpty(keyword)){

            params.put("keyword",keyword);
        }
        fh.get(fullComUrl(API_GET_DATA_SELECTION_LD), buildReqData(params), new DataSourceListResultParser(), httpCallBack);

    }


    /**
     * Returns a callback for praiseBlog that shows progress on context, and on success updates
     * info's praise count and praiser list and refreshes adapter; headView is not used by the
     * callback.
     */
    public HttpCallBack getPraiseHttpCallBack(final ActivityBase context, final ZoneItemInfo info, final BaseAdapter adapter, final View headView) {
        return new HttpCallBack() {

            @Override
            public void onStart() {
                // The progress dialog opened here is removed both in onSuccess and in onFailure.
                context.showProgressDialog();
            }

            @Override
            public void onSuccess(Object t) {
                ResultInfo res = (ResultInfo) t;
                // The dialog is removed before the result is checked, so it also closes when ret
                // is not SUCCESS.
                context.removeProgressDialog();
                // Only a SUCCESS ret changes the item; any other ret leaves info and the list
                // untouched.
                if (res.getRet() == cn.oa.android.lib.global.AppData.RET.SUCCESS) {

                    // The server's "value" is the change in praise count; it defaults to 0 when
                    // absent, which leaves the item as it was.
                    int resValue = JSONUtils.getInt(res.getResData(), "value", 0);

                    // The count is adjusted first, so with praisecount 3 a value of -1 gives 2 and
                    // a value of 1 gives 4.
                    info.setPraisecount(info.getPraisecount() + resValue);

                    if (resValue != 0) {
                        try {

                            // The praise JSON is parsed into user ids so that the current user can
                            // be added to or removed from the list.
                            List<Long> parserUsers = cn.oa.android.app.component.util.JSONUtils.parserUsers(info.getPraise());
                            // -1 means the praise was withdrawn: the current user is removed and
                            // may praise again. 1 means a new praise: the user is added once and
                            // praisepermit becomes false.
                            if (resValue == -1) {
                                if (parserUsers.contains(AppContextBase.getInstance().getUserNo())) {
                                    parserUsers.remove(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                                }
                                info.setPraisepermit(true);
                            } else if (resValue == 1) {
                                if (!parserUsers.contains(AppContextBase.getInstance().getUserNo())) {
                                    parserUsers.add(Long.valueOf(AppContextBase.getInstance().getUserNo()));
                                }
                                info.setPraisepermit(false);
                            }

                            // Joins the ids with commas and then deletes the last comma, so [12,
                            // 34, 56] becomes "12,34,56"; an empty list gives "".
                            StringBuilder strSbuilder = new StringBuilder();
                            for (Long praiseuser : parserUsers) {
                                strSbuilder.append(praiseuser);
                                strSbuilder.append(",");
                            }
                            if (strSbuilder.length() > 0) {
                                strSbuilder = strSbuilder.deleteCharAt(strSbuilder.lastIndexOf(","));
                            }

                            // Rebuilds praise in the shape {"user":[{"u":"12,34,56"}]}, a single
                            // array entry whose "u" holds every praiser.
                            JSONObject rootObj = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            JSONObject userObj = new JSONObject();
                            userObj.put("u", strSbuilder.toString());
                            jsonArray.put(userObj);
                            rootObj.put("user", jsonArray);

                            // A JSONException here is printed and skips only this rewrite; the
                            // count change made above stays.
                            info.setPraise(rootObj.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // adapter may be null; the item is still updated in that case, but no list
                    // refresh happens.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {

                // A failure only closes the dialog; info and the adapter are left unchanged.
                context.removeProgressDialog();
            }
        };
    }

    /**
     * custid is the only field added; each contact in the reply is read by CustomerContactParser
     * inside GroupParser.
     */
    public void getCustomerContacts(long customerid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("custid", String.valueOf(customerid));
        Log.i("chx","获取客户联系人参数" + params.toString());
        fh.get(fullComUrl(API_CUSTOMER_CONTACTS), buildReqData(params), new GroupParser(new CustomerContactParser()), callBack);
    }

    /**
     * Sends only the base params; the blocking overload below hits the same path with the same
     * parser.
     */
    public void getGroupList(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        fh.get(fullComUrl(URL_GET_GROUP_LIST), buildReqData(params), new GetGroupListParser(), callBack);
    }


    /**
     * Posts caller-built params to the same submit path as postCaseInDataSync, but reports through
     * callBack instead of blocking.
     */
    public void testGet2(AjaxParams params, HttpCallBack callBack) {
        fh.post(fullComUrl(API_SUBMIT_OR_HANDLE), buildReqData(params), new ResultParser(), callBack);
    }
    /**
     * Blocks and casts the GetGroupListParser result to GetGroupListInfo; it throws whatever the
     * request or parser throws.
     */
    public GetGroupListInfo getGroupList() throws Throwable {
        AjaxParams params = getAjaxParams();
        String url = fullComUrl(URL_GET_GROUP_LIST);
        return (GetGroupListInfo) fh.getSync(url, buildReqData(params), new GetGroupListParser());
    }

    public void deleteUsualGroup(long groupid, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();
        // A groupid of 0 returns before any request, so callBack is never called in that case.
        if (groupid == 0) {
            return;
        }
        params.put("groupid", groupid + "");
        fh.get(fullComUrl(URL_DELETE_GROUP), buildReqData(params), new ResultParser(), callBack);
    }

    public void addGroup(long groupid, long cid, String groupname, String members, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        // groupid is sent only when non-zero; cid, name and members are always sent.
        if (groupid != 0) {
            params.put("groupid", groupid + "");
        }
        params.put("cid", cid+"");
        params.put("name", groupname);
        params.put("members", members);

        fh.get(fullComUrl(URL_SAVE_GROUP), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * Sends deptid as text and leaves the reply to ResultParser.
     */
    public void getDepartmentDetail(long departmentId,  HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("deptid", departmentId + "");
        fh.get(fullComUrl(API_GET_DEPARTMENT_DETAIL), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 保存草稿往保存草稿参数里加流程相关数据
     *
     * @param params
     * @return
     */
    public AjaxParams getCaseDraftParams(AjaxParams params) {
        // Splits a form's params into two JSON strings: wfdata with opstate "0" and, when a flow
        // param exists, its wfversionid; formdata with the form fields from
        // StringUtils.initFormParams.
        AjaxParams drafts = getAjaxParams();
        HashMap wfmap = new HashMap(); // 工作流的
        HashMap formparams = StringUtils.initFormParams(params);// 模块数据的
        wfmap.put("opstate", "0"); // 草稿箱为0
        // An objid of "-1" or "0" is dropped from formdata, so a draft with objid "0" is sent with
        // no objid key at all.
        if ("-1".equals(params.getValue("objid")) || "0".equals(params.getValue("objid"))) {
            formparams.remove("objid");
        }
        // savetype "1031" is written inside formdata and again as a top-level field of the
        // returned params.
        formparams.put("savetype", "1031");//保存草稿
        try {
            // The "flow" param holds JSON, and its flowID becomes wfversionid; if several flow
            // entries exist, the last one wins.
            List<BasicNameValuePair> list = params.getParamsList();
            for (BasicNameValuePair basicNameValuePair : list) {
                if ("flow".equals(basicNameValuePair.getName())) {
                    wfmap.put("wfversionid", JSONUtils.getString(basicNameValuePair.getValue(), "flowID", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned params carry only wfdata, formdata and savetype on top of the base params,
        // not the caller's original fields.
        drafts.put("wfdata", JSONUtils.toJson(wfmap));
        drafts.put("formdata", JSONUtils.toJson(formparams));
        drafts.put("savetype", "1031");
        return drafts;
    }

    /**
     * 只提交表单时往参数里加流程相关数据
     *
     * @param params
     * @return
     */
    public AjaxParams getJustFormParams(AjaxParams params) {
        // Same assembly as getCaseDraftParams, except that the flow value is logged and savetype
        // is "1101" in both formdata and the top-level field.
        AjaxParams formOnly = getAjaxParams();
        HashMap wfmap = new HashMap(); // 工作流的
        HashMap formparams = StringUtils.initFormParams(params);// 模块数据的
        wfmap.put("opstate", "0");
        if ("-1".equals(params.getValue("objid")) || "0".equals(params.getValue("objid"))) {
            formparams.remove("objid");
        }
        formparams.put("savetype", "1101");
        try {
            List<BasicNameValuePair> list = params.getParamsList();
            for (BasicNameValuePair basicNameValuePair : list) {
                if ("flow".equals(basicNameValuePair.getName())) {
                    Log.i("chx", "值 :" + basicNameValuePair.getName() + " -- " + basicNameValuePair.getValue());
                    wfmap.put("wfversionid", JSONUtils.getString(basicNameValuePair.getValue(), "flowID", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        formOnly.put("wfdata", JSONUtils.toJson(wfmap));
        formOnly.put("formdata", JSONUtils.toJson(formparams));
        formOnly.put("savetype", "1101");
        return formOnly;
    }

    /**
     * @param selectType
     * @param replyType
     * @param objid
     * @param parentid
     * @param lastblogid
     * @param limit
     * @param method
     * @param keyword
     * @param rule
     * @param otheruserid
     * @param moduleid    模块id
     * @param callBack
     */
    public void getBlogList(SelectType selectType, ReplyType replyType, long objid, long parentid, String lastblogid, int limit, String method, String keyword, String rule, long otheruserid, long moduleid, HttpCallBack callBack) {
        // Every argument is sent, even when blank; the enum arguments are sent as their value()
        // codes.
        AjaxParams params = getAjaxParams();
        params.put("selecttype", selectType.value());
        params.put("type", replyType.value());
        params.put("moduleid", moduleid + "");
        params.put("objid", objid + "");
        params.put("parentid", parentid + "");

        // lastblogid is already a String, so a null value is sent as the text "null".
        params.put("lastblogid", lastblogid + "");
        params.put("limit", limit + "");
        params.put("method", method);
        params.put("keyword", keyword);
        params.put("rule", rule);
        params.put("otheruserid", otheruserid + "");
        fh.get(fullComUrl(URL_API_GET_BLOG_LIST), buildReqData(params), new ZoneParser(), callBack);

    }

    /**
     * Maps each list mode to the string sent as selecttype.
     */
    public enum SelectType {
        LIST("list"), DETAIL("detail");

        private String nCode;

        private SelectType(String nCode) {

            this.nCode = nCode;
        }

        /**
         * toString() returns the wire code instead of the constant name, so concatenating a
         * constant yields its code, for example "list".
         */
        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }

        public String value() {
            return nCode;
        }
    }


    public void getDataShow(String formId, String itemname, String customerId, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();

        params.put("formid", formId);
        params.put("itemname", itemname);
        params.put("id", customerId);

        fh.get(fullComUrl(API_GET_DATASHOW), buildReqData(params), new ResultParser(), callBack);
    }

    public enum Method {

        /**
         * Each constant carries a fixed numeric code string; value() and toString() both return it
         * unchanged.
         */
        ALL("20743000"), ALL_I_CAN("20743001"), MY_SHARE("20743002"), NOTICE_ME("20743003")
        , MY_PRAISE("20743004"), PRAISED_ME("20743005"), SAME_DEP("20743006"),
        SOMEONE_SHARE("20743007");

        private String nCode;

        private Method(String nCode) {

            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }

        public String value() {
            return nCode;
        }
    }

    /**
     * 分享或者回复的枚举类型
     */
    public enum ReplyType {
        /**
         * getBlogList and addBlog send these codes as the type field.
         */
        DYNAMIC("20741000"), REPLY("20741001");

        private String nCode;

        private ReplyType(String nCode) {

            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }

        public String value() {
            return nCode;
        }
    }

    /**
     * Identifies the device by PhoneTools.getDeviceId with terminal "1003"; UserFeatureParser
     * reads the stored features.
     */
    public void getUserFeature(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("terminalCode", PhoneTools.getDeviceId(AppContextBase.getInstance()));
        params.put("terminal", "1003");

        fh.get(fullComUrl(API_GET_USER_FEATURE), buildReqData(params), new UserFeatureParser(), callBack);
    }

    /**
     * Finger, BLE and face ids are saved the same way and differ only in the endpoint each one
     * targets.
     */
    public void saveUserFeatureFingerId(String fingerid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("featureid", fingerid);
        params.put("terminal", "1003");

        fh.get(fullComUrl(API_GET_USER_FEATURE_FINGERID), buildReqData(params), new ResultParser(), callBack);
    }

    public void saveUserFeatureBleMac(String blemac, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("featureid", blemac);
        params.put("terminal", "1003");

        fh.get(fullComUrl(API_GET_USER_FEATURE_BLEMAC), buildReqData(params), new ResultParser(), callBack);
    }

    public void saveUserFeatureFaceId(String faceid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("featureid", faceid);
        params.put("terminal", "1003");

        fh.get(fullComUrl(API_GET_USER_FEATURE_FACEID), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * All three ids are sent as the caller's strings, unchanged.
     */
    public void recallStep(String caseid, String casenodeid, String caseuserid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("caseid", caseid);
        params.put("casenodeid", casenodeid);
        params.put("caseuserid", caseuserid);

        fh.get(fullComUrl(API_RECALL), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * Sends objid and moduleid to the repeal endpoint.
     */
    public void revocationDraft(long objId, long moduleId, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("objid", objId + "");
        params.put("moduleid", moduleId + "");

        fh.get(fullComUrl(API_REPEAL), buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * type is passed through as given; the reply only reports ret through ResultParser.
     */
    public void remindUnread(long moduleId, long objId, String type, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("moduleid", moduleId + "");
        params.put("objid", objId + "");
        params.put("type", type);

        fh.get(fullComUrl(API_REMIND_UNREAD), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * json is sent unchanged as point_data in a POST; the blocking overload below sends the same
     * request.
     */
    public void saveTrackGps(String json, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("point_data", json);

        fh.post(fullComUrl(API_SAVE_GPS),buildReqData(params),new ResultParser(),callBack);

    }

    /**
     * Only the base params are sent; TrackConfigParser reads the reply.
     */
    public void getTrackConf(HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        fh.get(fullComUrl(API_GET_TRACE_CONF),buildReqData(params),new TrackConfigParser(),callBack);
    }

    /**
     * Blocking version of the call above; it returns the ResultParser result cast to ResultInfo or
     * throws on failure.
     */
    public ResultInfo saveTrackGps(String json) throws Throwable {
        AjaxParams params = getAjaxParams();
        params.put("point_data", json);

        return (ResultInfo) fh.postSync(fullComUrl(API_SAVE_GPS), buildReqData(params), new ResultParser());

    }


    /**
     * 获取流程
     *
     * @param formid
     * @param caseid
     * @param moduleid
     * @param callBack
     */
    public void getFlowInfo(long formid, long caseid, long moduleid,long objid, HttpCallBack callBack) {

        // objid is sent under the name dataid, not objid.
        AjaxParams params = getAjaxParams();
        params.put("formid", String.valueOf(formid));
        params.put("caseid", String.valueOf(caseid));
        params.put("moduleid", String.valueOf(moduleid));
        params.put("dataid", String.valueOf(objid));

        fh.get(fullComUrl(API_GET_CASE_FLOW_INFO), buildReqData(params), new FlowContentParser(), callBack);
    }

    /**
     * caseid is always sent as "0" and moduleid as the CASES module code, so the caseid and
     * moduleid arguments do not change the request.
     */
    public void getFlows(long caseid, long formid, long moduleid, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();
        params.put("caseid", String.valueOf(0));
        params.put("formid", String.valueOf(formid));
        params.put("moduleid", AppModule.ModuleCode.CASES.value() + "");



        fh.get(fullComUrl(API_GET_FORM_FLOW), buildReqData(params), new FlowParser(), callBack);
    }

    /**
     * 获取流程
     *
     * @param caseid
     * @param formid
     * @param moduleid
     */
    public Object getFlows(long caseid, long formid, long moduleid) {
        // Blocking version with the same fixed caseid and moduleid as the overload above.
        try {
            AjaxParams params = getAjaxParams();
            params.put("caseid", String.valueOf(0));
            params.put("formid", String.valueOf(formid));
            params.put("moduleid", AppModule.ModuleCode.CASES.value() + "");
            return fh.getSync(fullComUrl(API_GET_FORM_FLOW), buildReqData(params), new FlowParser());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }

    }

    /**
     * mobile=1 is the only added field; the reply is left to ResultParser.
     */
    public void getVacationType(HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("mobile", "1");
        fh.get(fullComUrl(API_GET_VACATION_TYPE), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * The type and date from info are each turned into JSON text with JSONUtils.toJson before
     * being sent.
     */
    public void getVacationCalculateInfo(VacationFactory.ValueInfo info, HttpCallBack callBack) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("vtype", JSONUtils.toJson(info.getType()));
        ajaxParams.put("date", JSONUtils.toJson(info.getDate()));
        ajaxParams.put("mobile", "1");
        fh.get(fullComUrl(API_GET_VACATION_COUNT), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Every argument is passed through as given; only moduleid is turned into text here.
     */
    public void saveOrInvokeInvite(String caseid, String casenodeid, String remark, String inviteer, String invitetype, String openviews, long moduleid, String op, HttpCallBack callBack) {

        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("caseid", caseid);
        ajaxParams.put("casenodeid", casenodeid);
        ajaxParams.put("remark", remark);
        ajaxParams.put("inviteer", inviteer);
        ajaxParams.put("invitetype", invitetype);
        ajaxParams.put("openviews", openviews);
        ajaxParams.put("moduleid", moduleid + "");
        ajaxParams.put("op", op);

        fh.get(fullComUrl(API_INVITE_CHANGE), buildReqData(ajaxParams), new ResultParser(), callBack);
    }

    /**
     * Sends the blog id; its reply's "value" is what the callback from getPraiseHttpCallBack
     * reads.
     */
    public void praiseBlog(String itemid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("blogid", itemid);
        fh.get(fullComUrl(URL_API_PRAISE), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * The numeric id is sent as blogid, the same field praiseBlog uses.
     */
    public void deleteBlog(long id, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();
        params.put("blogid", id + "");
        fh.get(fullComUrl(URL_API_DELETE_BLOG), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * Pages the opinions of one node with pageindex and pagesize.
     */
    public void getPreInstallOpinion(String nodeid, int pageindex, int pagesize, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("nodeid", nodeid);
        params.put("pageindex", pageindex + "");
        params.put("pagesize", pagesize + "");
        fh.get(fullComUrl(GET_PREINSTALL_OPINION), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 流程图页面链接，新建时传流程版本id，否则传审批id
     */
    public String getProcessViewLink(boolean isCreate, long wfversionid) {
        // Builds the link instead of sending a request. With isCreate true and id 42 the query
        // starts "?wid=42", with false it starts "?caseid=42", then the encoded base params and
        // h5src follow.
        return fullComUrl(LINK_PROCESS_VIEW) + "?" + (isCreate ? "wid" : "caseid") + "=" + wfversionid
                + "&" + buildReqData(getAjaxParams()) + "&h5src=10171001";
    }

    /**
     * moduleid and objid are sent empty; from and onlyurl are fixed. A null parser is passed, so
     * callBack gets whatever fh returns without a parser.
     */
    public void getUrl(String serverType, HttpCallBack callBack){

        AjaxParams params = getAjaxParams();
        params.put("servertype", serverType);
        params.put("moduleid", "");
        params.put("objid","");
        params.put("from","mobile");
        params.put("onlyurl","1");

        fh.get(fullComUrl("/mobile/upload/api/getuploadurl"), buildReqData(params),null, callBack);

    }

    /**
     * Shortcut that asks for servertype "0".
     */
    public void getUrl( HttpCallBack callBack){
    getUrl("0",callBack);
}

    /**
     * 审批提交参数
     *
     * @param objid
     * @param formid
     * @param moduleid
     * @return
     */
    public AjaxParams getApproveParams(long objid, long formid, long moduleid, String caseid, String casenodeid,
                                       String caseuserid, String opstate, String type,
                                       String mobi_alarmuser, String alarm_way,
                                       String always_tell_approver, String tell_next_undertakers,
                                       String applicant_data, String creator_udp,
                                       String signpath, String attid, String remark,
                                       String attitude, String returnstep, String returntype,
                                       String wfversionid, String node_select_turn, String nodeid,
                                       String nodename, String free_node,
                                       String next_select_turn, String node_limit_turn,
                                       String node_control_list) {


        // Flat approval params with one field per argument; nulls are passed straight to put,
        // unlike the combine methods below.
        AjaxParams params = getAjaxParams();
        params.put("objid", "" + objid);
        params.put("formid", "" + formid);
        params.put("moduleid", "" + moduleid);
        params.put("caseid", caseid);
        params.put("casenodeid", casenodeid);
        params.put("caseuserid", caseuserid);
        params.put("opstate", opstate);
        params.put("type", type);
        params.put("mobi_alarmuser", mobi_alarmuser);
        params.put("alarm_way", alarm_way);
        params.put("always_tell_approver", always_tell_approver);
        params.put("tell_next_undertakers", tell_next_undertakers);
        params.put("applicant_data", applicant_data);
        params.put("creator_udp", creator_udp);
        params.put("signpath", signpath);
        params.put("attid", attid);
        params.put("remark", remark);
        params.put("attitude", attitude);
        params.put("returnstep", returnstep);
        params.put("returntype", returntype);
        params.put("wfversionid", wfversionid);
        params.put("node_select_turn", node_select_turn);
        params.put("nodeid", nodeid);
        params.put("nodename", nodename);
        params.put("free_node", free_node);
        params.put("next_select_turn", next_select_turn);
        params.put("node_limit_turn", node_limit_turn);
        // node_control_list is sent under the name switchlist.
        params.put("switchlist", node_control_list);

        return params;
    }

    /**
     * 新建审批时组合工作流数据和表单数据
     */
    public AjaxParams combineAddApproveCaseParams(AjaxParams params, long formid, long moduleid, long caseid,
                                                  long casenodeid, long nodeid, long caseuserid, String wfversionid,
                                                  int required, long applicant_userid, long applicant_deptid,
                                                  String applicant_posnid, String creator_udp,
                                                  int always_tell_approver, int tell_next_undertakers, int opstate,
                                                  String objname, String nodename, String workflowname, String type,
                                                  String returnstep, int returntype, int attitude,
                                                  String abstract_str, String node_select_turn, String signpath,
                                                  String attid, String remark, int alarm_way, String addfree,
                                                  String free_u, String free_d, String free_p, String free_r,
                                                  String free_name, String free_stepactionid, String free_pass,
                                                  String free_nodetype) {
        // Builds a new approval case from form params plus workflow arguments, returning wfdata
        // and formdata JSON with savetype "1101" and a generated cid.
        AjaxParams ajaxParams = getAjaxParams();

        // String.valueOf on a null String argument gives "null", so a missing free_u, for example,
        // reaches wfdata as the text "null".
        HashMap wfmap = new HashMap(); // 工作流的
        wfmap.put("casenodeid", String.valueOf(casenodeid));
        wfmap.put("nodeid", String.valueOf(nodeid));
        wfmap.put("caseuserid", String.valueOf(caseuserid));
        wfmap.put("wfversionid", String.valueOf(wfversionid));
        wfmap.put("always_tell_approver", String.valueOf(always_tell_approver));
        wfmap.put("tell_next_undertakers", String.valueOf(tell_next_undertakers));
        wfmap.put("opstate", String.valueOf(opstate));
        wfmap.put("nodename", String.valueOf(nodename));
        wfmap.put("workflowname", String.valueOf(workflowname));
        wfmap.put("type", String.valueOf(type));
        wfmap.put("returnstep", String.valueOf(returnstep));
        wfmap.put("returntype", String.valueOf(returntype));
        wfmap.put("attitude", String.valueOf(attitude));
        wfmap.put("node_select_turn", String.valueOf(node_select_turn));
        wfmap.put("alarm_way", String.valueOf(alarm_way));
        wfmap.put("addfree", String.valueOf(addfree));
        wfmap.put("free_u", String.valueOf(free_u));
        wfmap.put("free_d", String.valueOf(free_d));
        wfmap.put("free_p", String.valueOf(free_p));
        wfmap.put("free_r", String.valueOf(free_r));
        wfmap.put("free_name", String.valueOf(free_name));
        wfmap.put("free_stepactionid", String.valueOf(free_stepactionid));
        wfmap.put("free_pass", String.valueOf(free_pass));
        wfmap.put("free_nodetype", String.valueOf(free_nodetype));

        // formdata starts from the form fields in params, and then the form and applicant ids
        // below overwrite any fields of the same name.
        HashMap<String, Object> formparams = StringUtils.initFormParams(params); // 模块数据的
        formparams.put("formid", String.valueOf(formid));
        formparams.put("moduleid", String.valueOf(moduleid));
        formparams.put("caseid", String.valueOf(caseid));
        formparams.put("required", String.valueOf(required));
        formparams.put("applicant_userid", String.valueOf(applicant_userid));
        formparams.put("applicant_deptid", String.valueOf(applicant_deptid));
        formparams.put("applicant_posnid", String.valueOf(applicant_posnid));
        formparams.put("creator_udp", String.valueOf(creator_udp));
        formparams.put("objname", String.valueOf(objname));
        formparams.put("abstract", String.valueOf(abstract_str));
        formparams.put("signpath", String.valueOf(signpath));
        formparams.put("attid", String.valueOf(attid));
        formparams.put("remark", String.valueOf(remark));

        // eventtag and actnid are always sent empty next to the two JSON blocks.
        ajaxParams.put("wfdata", JSONUtils.toJson(wfmap));
        ajaxParams.put("formdata", JSONUtils.toJson(formparams));
        ajaxParams.put("savetype", "1101");
        ajaxParams.put("eventtag", "");
        ajaxParams.put("actnid", "");
        // cid takes a fresh value from StringUtil.getLongUUID on each call, so building twice
        // gives two different cids.
        ajaxParams.put("cid", StringUtil.getLongUUID() + "");

        return ajaxParams;
    }

    /**
     * 审批时组合工作流数据和表单数据，优先使用已有的 formData
     */
    public AjaxParams combineAddApproveCaseParams(AjaxParams params, long objid, long formid, long moduleid,
                                                  long caseid, String casenodeid, String caseuserid, String opstate,
                                                  String type, String mobi_alarmuser, String alarm_way,
                                                  String always_tell_approver, String tell_next_undertakers,
                                                  String applicant_data, String creator_udp, String signpath,
                                                  String attid, String remark, String attitude, String returnstep,
                                                  String returntype, String wfversionid, String node_select_turn,
                                                  String nodeid, String nodename, String free_node,
                                                  String next_select_turn, String node_limit_turn,
                                                  String node_control_list) {
        // Approval variant: every workflow argument goes into wfdata as given, and formdata comes
        // either from an existing formData string or from the form fields.
        AjaxParams ajaxParams = getAjaxParams();

        HashMap wfmap = new HashMap(); // 工作流的
        wfmap.put("formid", String.valueOf(formid));
        wfmap.put("moduleid", String.valueOf(moduleid));
        wfmap.put("caseid", String.valueOf(caseid));
        wfmap.put("casenodeid", casenodeid);
        wfmap.put("caseuserid", caseuserid);
        wfmap.put("opstate", opstate);
        wfmap.put("type", type);
        wfmap.put("mobi_alarmuser", mobi_alarmuser);
        wfmap.put("alarm_way", alarm_way);
        wfmap.put("always_tell_approver", always_tell_approver);
        wfmap.put("tell_next_undertakers", tell_next_undertakers);
        wfmap.put("applicant_data", "" + applicant_data);
        wfmap.put("creator_udp", "" + creator_udp);
        wfmap.put("signpath", signpath);
        wfmap.put("attid", attid);
        wfmap.put("remark", remark);
        wfmap.put("attitude", attitude);
        wfmap.put("returnstep", returnstep);
        wfmap.put("returntype", returntype);
        wfmap.put("wfversionid", wfversionid);
        wfmap.put("node_select_turn", node_select_turn);
        wfmap.put("nodeid", nodeid);
        wfmap.put("nodename", nodename);
        wfmap.put("free_node", free_node);
        wfmap.put("next_select_turn", next_select_turn);
        wfmap.put("node_limit_turn", node_limit_turn);
        wfmap.put("switchlist", node_control_list);

        // The check reads formData with a capital D, while the field sent out is formdata; when
        // formData is present, its JSON is reused instead of rebuilding the form fields.
        if (!cn.oa.android.lib.util.StringUtil.isEmpty(params.getValue("formData"))) {
            String formData = params.getValue("formData");
            try {
                // objid is added as a number, while userid and entid are added as text taken from
                // AppContextBase.
                JSONObject formObj = new JSONObject(formData);
                formObj.put("objid", objid);
                formObj.put("userid", "" + AppContextBase.getInstance().getUserNo());
                formObj.put("entid", "" + AppContextBase.getInstance().getEnterpriseNo());
                ajaxParams.put("formdata", formObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without formData, the form fields are collected from params and given the same
            // objid, userid and entid.
            HashMap formparams = StringUtils.initFormParams(params); // 模块数据的
            formparams.put("objid", objid);
            formparams.put("userid", "" + AppContextBase.getInstance().getUserNo());
            formparams.put("entid", "" + AppContextBase.getInstance().getEnterpriseNo());
            ajaxParams.put("formdata", JSONUtils.toJson(formparams));
        }

        // wfdata is added after formdata, and the fixed fields and a fresh cid follow as in the
        // other overload.
        ajaxParams.put("wfdata", JSONUtils.toJson(wfmap));
        ajaxParams.put("savetype", "1101");
        ajaxParams.put("eventtag", "");
        ajaxParams.put("actnid", "");
        ajaxParams.put("cid", StringUtil.getLongUUID() + "");

        return ajaxParams;
    }

    /**
     * Posts caller-built params to the engine save path and reports through callBack.
     */
    public void testGet(AjaxParams params, HttpCallBack callBack) {
        fh.post(fullComUrl("/mobile/engine/api/save"), buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * The lgt argument is sent under the name lng.
     */
    public void postSite(long objid, double lgt, double lat,
                         String addr, String remark, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("objid", objid + "");
        params.put("lng", lgt + "");
        params.put("lat", lat + "");
        params.put("addr", addr);
        params.put("remark", remark);
        fh.post(fullComUrl(API_POST_SITE), buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * rowIndex and rowSize are sent as pageindex and pagesize, and type as tab.
     */
    public void getTodayList(int rowIndex, int rowSize, long date, int type, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();

        params.put("pageindex", String.valueOf(rowIndex));
        params.put("pagesize", String.valueOf(rowSize));
        params.put("date", String.valueOf(date));
        params.put("tab", String.valueOf(type));
        fh.get(fullComUrl(URL_API_TODAY_LIST), buildReqData(params), new TodayListParser(), callBack);

    }

    /**
     * content is sent as title; TodayParser reads the created item.
     */
    public void quickAddTask(String content, String date, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();

        params.put("title", content);
        params.put("date", date);
        fh.get(fullComUrl(URL_API_TASK_QUICKADD), buildReqData(params), new TodayParser(), callBack);
    }

    /**
     * Looks up a code for this device by its device id, with terminal "1003".
     */
    public void findOaCode(Context context, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("terminalCode", PhoneTools.getDeviceId(context));
        params.put("terminal", "1003");
        fh.get(fullComUrl(URL_API_FIND_OA_CODE), buildReqData(params), new AuthCodeParse(), callBack);
    }

    /**
     * Sends the typed code together with the same device id and terminal as findOaCode, and
     * AuthCodeParse reads both replies.
     */
    public void verifyOaCode(Context context, String code, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("oaCode", code);
        params.put("terminalCode", PhoneTools.getDeviceId(context));
        params.put("terminal", "1003");
        fh.get(fullComUrl(URL_API_VERIFY_OA_CODE), buildReqData(params), new AuthCodeParse(), callBack);
    }

    /**
     * 图片上传到云影
     *
     * @return
     * @throws Throwable
     */
    public Object submitCloudPhotos(AjaxParams params) throws Throwable {
        String url = fullComUrl(url_submitphoto);

        // params go straight to postSync without buildReqData, unlike most requests here.
        return fh.postSync(url, params, new ResultParser());
    }

    /**
     * @param imageId       必填
     * @param chineseName   可填
     * @param identityNumber 可填
     * @return
     * @throws Throwable
     */
    public Object startPortraitToChinaData(String imageId, String chineseName,
                                           String identityNumber) throws Throwable {

        // Sets a permitAll StrictMode policy on the calling thread so the blocking network call
        // below does not trip StrictMode; the policy stays in effect on that thread after the
        // method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Uses a fresh AjaxParams instead of getAjaxParams and a full URL instead of fullComUrl,
        // so none of the base fields are sent and buildReqData is not applied.
        AjaxParams params = new AjaxParams();
        params.put("key", "YOUR_API_KEY");
        params.put("imageId", imageId);
        params.put("name", chineseName);
        params.put("idcard", identityNumber);
        String url = "https://api.chinadatapay.com/communication/personal/2061";
        Log.d(">>>startPortraitToChinaData." + url);

        // Blocks with no parser and returns the raw result.
        return fh.postSync(url, params);
    }

    /**
     * 上传图片
     *
     * @return
     * @throws Throwable
     */
    public Object uploadPortraitToChinaData(String path) throws Throwable {

        // The same thread policy is set as in startPortraitToChinaData, for the same blocking
        // call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        AjaxParams params = new AjaxParams();
        params.put("appkey", "YOUR_API_KEY");
        // Filedata holds a fixed text value; the image itself travels as the file part built
        // below.
        params.put("Filedata", "data");
        String url = "https://file.chinadatapay.com/img/upload";
        Log.d(">>>uploadPortraitToChinaData." + url);

        // The file at path is attached as the "upload" part and nulls fill the last two arguments;
        // the call blocks and returns the raw result.
        return fh.uploadSync(url, params, new File(path), "upload", null, null);
    }

}
