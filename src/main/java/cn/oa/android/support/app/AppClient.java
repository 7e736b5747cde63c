/*
 * Builds parameter sets for the user-center and enterprise web APIs and sends them through one
 * shared IHttp executor, either asynchronously with a callback or synchronously, returning the
 * parsed object. Most calls follow one path: getAjaxParams supplies the session fields (authcode,
 * userid, entid, device), the method adds its own fields, and buildReqData turns the whole set
 * into one AES-encrypted "reqdata" parameter. The request URL is then made by fullUserUrl from the
 * static AppData.USER_API_DOMAIN, or by fullComUrl from the enterprise URL held by AppContextBase
 * or passed in. State shared beyond one call is the singleton, the domain that setUserApiUrl
 * overwrites, and the global header map that minoUpload fills and clears while holding its lock.
 * The login and comLogin entry points first check READ_PHONE_STATE and either continue at once or
 * continue from the permission listener.
 */
package cn.oa.android.support.app;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.ApiClient;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.IHttp;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.support.app.api.parsers.json.CheckUpdateParser;
import cn.oa.android.support.app.api.parsers.json.ComLoginParser;
import cn.oa.android.support.app.api.parsers.json.FormDataParser;
import cn.oa.android.support.app.api.parsers.json.ParamParser;
import cn.oa.android.support.app.api.parsers.json.TabDataParser;
import cn.oa.android.support.app.api.parsers.json.UDPParser;
import cn.oa.android.support.app.api.parsers.json.UploadParser;
import cn.oa.android.support.app.api.parsers.json.UserParser;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.LogWriter;
import cn.oa.android.support.app.util.PhoneTools;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * API客户端接口：用于访问网络数据
 */
public class AppClient extends ApiClient {

    public static final String TAG = "AppClient";
    /**
     * 按 action 区分的用户中心接口
     */
    private static final String SYS_AJAX_PATH = "/user/sys_ajax";
    /**
     * Instance field initializer, so the client type is read from AppContextBase once, when the
     * object is built, and later changes to it are not seen by this instance; it is sent as
     * "clienttype" by the user-center login.
     */
    private String clientVer = AppContextBase.getInstance().getClientType();
    /**
     * Holder for the object returned by getInstance.
     */
    private static AppClient _instance;

    /**
     * Every request in this class goes through this executor, taken from AppContextBase when the
     * object is built; it is protected, so subclasses use the same one.
     */
    protected IHttp fh = AppContextBase.getInstance().getFinalHttp();

    /**
     * Creates the client on the first call and returns that same object on every later call; the
     * constructor is public too, so other instances can exist, each reading fh and clientVer
     * again.
     */
    public static AppClient getInstance() {
        if (_instance == null)
            _instance = new AppClient();
        return _instance;
    }

    public AppClient() {
        // The client version goes to the ApiClient constructor; field initializers above run after
        // this super call.
        super(AppContextBase.getInstance().getClientVersion());
    }

    public void doGet(String url, HttpCallBack callBack) {
        // Passes null for both parameters and parser, so the URL is requested exactly as given,
        // without session fields or the reqdata encryption used by the other methods.
        fh.get(url, null, null, callBack);
    }

    /**
     * 邀请他人注册
     */
    public void invitePeople(String email, String name, String phone, String salt,
                             HttpCallBack callBack) {

        // Starts from the session parameters, so the set carries authcode, userid, entid and
        // device next to the invitation fields.
        AjaxParams aictParams = getAjaxParams();
        aictParams.put("action", "helpjoin");
        aictParams.put("email", email);
        aictParams.put("name", name);
        aictParams.put("phone", phone);
        aictParams.put("salt", salt);
    }

    public void getVerifyCode(String phone, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "getverifycode");
        params.put("phonenum", phone);
    }

    /**
     * 通过手机号重置登录密码
     */
    public void changePasswordByPhone(String newPassword, String timestamp, String phone,
                                      HttpCallBack callBack) {
        AjaxParams paramss = getAjaxParams();
        paramss.put("action", "changepasswordforphone");
        paramss.put("newpassword", newPassword);
        paramss.put("timestamp", timestamp);
        paramss.put("phonenum", phone);
    }

    /**
     * 通过email重置登录密码
     */
    public void changePasswordByEmail(String email, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "changepasswordforemail");
        params.put("email", email);
    }

    /**
     * 获取升级日志
     */
    public void getUpdateLog(String currentVer, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "getUpdateLog");
        // The version argument is stored under the key "type", and the device type is the fixed
        // text "android".
        params.put("type", currentVer);
        params.put("devicetype", "android");

    }

    /**
     * Defaults to the form-style string serialization rather than JSON.
     */
    public AjaxParams buildReqData(AjaxParams params) {
        return buildReqData(params, false);
    }

    /**
     * 构造请求数据
     */
    public AjaxParams buildReqData(AjaxParams params, Boolean toJson) {
        // A null set is replaced by the session defaults, so even a caller with no fields of its
        // own sends authcode, userid, entid and device.
        if (params == null)
            params = getAjaxParams();
        Logger.getLogger().i("====req data begin===\n");
        Logger.getLogger().i("====req data end===\n");
        String data;
        // toJson is a Boolean object and is unboxed here, so it must not be null.
        if (toJson) {
            data = params.toJsonString();
        } else {
            data = params.getParamString();
        }
        Logger.getLogger().i("\n" + "====req data enc begin===\n");
        // The whole serialized set, session fields included, is encrypted as one string.
        data = AES.encrypt(data);
        Logger.getLogger().i("\n" + "====req data enc end===\n" + data);

        // The result holds only the "reqdata" pair, so none of the original keys travel in clear;
        // for example {authcode, userid, entid, device, newpwd} becomes the single pair
        // reqdata=<ciphertext>.
        AjaxParams param = new AjaxParams();
        param.put("reqdata", data);
        return param;
    }

    /**
     * 获取基础参数信息
     */
    public AjaxParams getAjaxParams() {
        // Reads the context on every call, so each request carries the session values current at
        // that moment rather than values cached at construction.
        AjaxParams params = new AjaxParams();
        params.put("authcode", AppContextBase.getInstance().getUserInfo().getAuthcode());
        // The numeric user and enterprise numbers are sent as their decimal strings.
        params.put("userid", String.valueOf(AppContextBase.getInstance().getUserNo()));
        params.put("entid", String.valueOf(AppContextBase.getInstance().getEnterpriseNo()));
        params.put("device", PhoneTools.getPhoneData());
        return params;
    }

    /**
     * 设置用户中心域名
     */
    public void setUserApiUrl(String url) {
        // Writes a static field, so every later fullUserUrl call, from this or any other instance,
        // uses the new domain.
        AppData.USER_API_DOMAIN = url;
    }

    /**
     * 返回企业网站域名
     */
    public String getComApiUrl() {
        // Read on each call, so a change of the enterprise URL in AppContextBase is picked up by
        // the next request.
        return AppContextBase.getInstance().getApiUrl();
    }

    public String fullUserUrl(String pathUrl) {

        // Only one slash is dropped, and only when both sides have one: "host/" + "/mobile/x"
        // gives "host/mobile/x". No slash is ever added, so "host" + "mobile/x" is joined as
        // "hostmobile/x".
        if (AppData.USER_API_DOMAIN.endsWith("/") && pathUrl.startsWith("/")) {
            pathUrl = pathUrl.substring(1, pathUrl.length());
        }
        Logger.getLogger().i("====req url===\n" + AppData.USER_API_DOMAIN + pathUrl);
        return AppData.USER_API_DOMAIN + pathUrl;
    }

    /**
     * Uses the enterprise URL current in AppContextBase as the base.
     */
    public String fullComUrl(String pathUrl) {
        return fullComUrl(getComApiUrl(), pathUrl);
    }

    public String fullComUrl(String url, String pathUrl) {
        // Same join rule as fullUserUrl; url is dereferenced here, so it must not be null.
        if (url.endsWith("/") && pathUrl.startsWith("/")) {
            pathUrl = pathUrl.substring(1, pathUrl.length());
        }
        Logger.getLogger().i("====req url===\n" + url + pathUrl);
        return url + pathUrl;
    }

    /**
     * 登录
     */
    public void login(Activity ctx, String loginName, String loginPass, String identify,
                      String curVer, String entUrl, String certData, String extDate,
                      HttpCallBack callBack) {
        // checkPhonePermission returning false means the permission is not yet held: this call
        // stops, and the listener runs the request later via onAllowed, passing an empty gesture
        // password.
        if (!PhoneTools.checkPhonePermission(ctx, new PhoneTools.PermissionListener() {
            @Override
            public void onAllowed() {
                login(ctx, loginName, loginPass, identify, curVer, entUrl, certData, extDate, "",
                    callBack);
            }
        }, Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        // Permission already held: the request is sent at once with the same empty gesture
        // password.
        login(ctx, loginName, loginPass, identify, curVer, entUrl, certData, extDate, "", callBack);
    }

    /**
     * 登录
     */
    public void login(Activity ctx, String loginName, String loginPass, String identify,
                      String curVer, String entUrl, String certData, String extDate,
                      String gesturePwd, HttpCallBack callBack) {
        // Starts from an empty set instead of getAjaxParams, so no authcode, userid, entid or
        // device fields are sent with the login.
        AjaxParams params = new AjaxParams();
        params.put("loginname", loginName);
        params.put("password", loginPass);
        params.put("clienttype", String.valueOf(clientVer));
        params.put("identify", identify);
        params.put("curver", curVer);
        params.put("entkey", entUrl);
        params.put("certdata", certData);
        params.put("extdata", extDate);
        // Put first with an empty value so the "deviceid" field is present even when the lookup
        // below throws.
        params.put("deviceid", "");
        // Any Throwable from the device id lookup is printed and swallowed, so the login request
        // is still sent.
        try {
            params.put("deviceid", PhoneTools.getDeviceId(ctx));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Sent by GET to the user-center login path, and the reply is parsed by UserParser before
        // reaching the callback.
        fh.get(fullUserUrl("/mobile/login/api/apilogin"), buildReqData(params),
            new UserParser(), callBack);
    }

    /**
     * 重置用户中心密码
     * 
     * @param password
     */
    public void resetPwd(String password, HttpCallBack callBack) {
        String url = fullUserUrl("/mobile/user/api/apiresetpwd");
        // Session fields identify the user; the new password is sent twice, as "newpwd" and
        // "reptnewpwd", so both always match.
        AjaxParams params = getAjaxParams();
        params.put("newpwd", password);
        params.put("reptnewpwd", password);
        params.put("puserid", AppContextBase.getInstance().getPuserid() + ""); // 用户puserid，重置密码时用

        fh.get(url, buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * 修改用户中心密码
     * 
     * @param oldPwd 老密码
     * @param password 新密码
     */
    public void changePassword(String oldPwd, String password, HttpCallBack callBack) {
        // Same endpoint family as resetPwd, with the old password added for the server to check.
        String url = fullUserUrl("/mobile/user/api/apieditpwd");
        AjaxParams params = getAjaxParams();
        params.put("newpwd", password);
        params.put("reptnewpwd", password);
        params.put("oldpwd", oldPwd);
        fh.get(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * 企业号登录
     * 
     * @param puserid
     * @param entid
     * @param identify 验证码
     * @param curver 版本
     */
    public void comLogin(Activity ctx, String apiUrl, long puserid, long entid, String identify,
                         String curver, HttpCallBack callBack) {
        // Same permission pattern as login: either continue from the listener once allowed or
        // continue at once, each time with an empty gesture password.
        if (!PhoneTools.checkPhonePermission(ctx, new PhoneTools.PermissionListener() {
            @Override
            public void onAllowed() {
                comLogin(ctx, apiUrl, puserid, entid, identify, curver, "", callBack);
            }
        }, Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        comLogin(ctx, apiUrl, puserid, entid, identify, curver, "", callBack);
    }

    public void comLogin(Activity ctx, String apiUrl, long puserid, long entid, String identify,
                         String curver, String gesturePwd, HttpCallBack callBack) {
        // The base comes from the apiUrl argument, not from the stored enterprise URL, so an
        // enterprise can be addressed before its URL is saved in the context.
        String url = fullComUrl(apiUrl, "/mobile/login/api/apilogin");
        AjaxParams params = getAjaxParams();
        params.put("puserid", "" + puserid);
        // getAjaxParams already put the session "entid"; this puts the argument value under the
        // same key, and which one the server sees depends on how AjaxParams.put handles a repeated
        // key.
        params.put("entid", "" + entid);
        params.put("identify", identify);
        params.put("curver", curver);

        params.put("devicebrand", PhoneTools.getDeviceBrand());
        params.put("deviceno", PhoneTools.getDeviceModel());
        // Placeholders keep both fields present if a lookup below throws; if getDeviceId throws,
        // getSimId is not attempted.
        params.put("deviceid", "");
        params.put("iccid", "");
        try {
            params.put("deviceid", PhoneTools.getDeviceId(ctx));
            params.put("iccid", PhoneTools.getSimId(ctx));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Writes a marker line to the log file before the request is sent.
        LogWriter.writeTxtToFile("Request Method: comLogin() \n\n");
        // The reply is parsed by ComLoginParser, not the UserParser used by the user-center login.
        fh.get(url, buildReqData(params), new ComLoginParser(), callBack);
    }

    /**
     * 检查版本更新
     */
    public void checkUpdate(String type, String module, HttpCallBack callBack) {
        // The type argument is sent as "currver" and the module argument as "clienttype".
        AjaxParams params = getAjaxParams();
        params.put("currver", type);
        params.put("clienttype", module);
        params.put("devicetype", "0"); // 设备类型 安卓为0
        fh.get(fullUserUrl("/mobile/login/api/apiupgrade"), buildReqData(params),
            new CheckUpdateParser(), callBack);
    }

    /**
     * 获取自己的直属或间接领导或下属
     * 
     * @param type -1直属和间接下属 1直属 2间接
     */
    public void getMyDirectUser(int type, HttpCallBack callBack) {

        // Built from an empty set, so this one carries no session fields.
        AjaxParams param = new AjaxParams();
        param.put("action", "get_unders");
        param.put("type", String.valueOf(type));
    }

    /**
     * 申请加入结构的信息
     */
    public void getInviteMessage(long id, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "getApplyMessage");
        params.put("userno", String.valueOf(id));
    }

    /**
     * 同意结构加入申请
     */
    public void agreeToJoin(String msgid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "agree_join");
        params.put("msgid", String.valueOf(msgid));
        params.put("d", "0");
    }

    /***
     * 拒绝结构加入申请
     */
    public void refuseToJoin(String msgid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "refuse_join");
        params.put("msgid", String.valueOf(msgid));
        params.put("d", "0");
    }

    /**
     * 获取企业问题
     */
    public void getEnterpriseQuestion(String action, String subAction, String answer,
                                      HttpCallBack callBack) {
        // The action argument is sent as "status", while the "action" key always holds the fixed
        // value.
        AjaxParams params = new AjaxParams();
        params.put("action", "getEnterprisesQuestion");
        params.put("status", action);
        params.put("sub_action", subAction);;
        params.put("answer", answer);
    }

    /**
     * 校验企业问题答案
     */
    public void checkEnterpriseQuestion(String checkStatus, String enterpriseStatus, String num,
                                        String msgID, HttpCallBack callBack) {
        // Uses the same fixed action as getEnterpriseQuestion; the message id is the extra field
        // that sets it apart.
        AjaxParams params = new AjaxParams();
        params.put("action", "getEnterprisesQuestion");
        params.put("status", checkStatus);
        params.put("sub_action", enterpriseStatus);
        params.put("msgid", msgID);
        params.put("answer", num);
    }

    /**
     * 校验是否有加入申请权限
     */
    public void checkHasJoin(String uid, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "check_has_join");
        params.put("msgid", String.valueOf(uid));
        params.put("d", "0");
    }

    /**
     * 更新用户设置：隐藏修改密码提示
     */
    public void setPassWordNoSet(long uid, HttpCallBack callBack) {

        AjaxParams params = getAjaxParams();
        params.put("action", "updateusersettingdata");
        params.put("userno", String.valueOf(uid));
        // Hand-built JSON text, giving exactly {"hidechangepwd":"1"}.
        StringBuilder setting = new StringBuilder();
        setting.append("{");
        setting.append("\"hidechangepwd\":\"1\"");
        setting.append("}");
        params.put("settings", setting.toString());
    }

    /**
     * 设置个性签名
     */
    public void setSignature(String uid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "updateuser");
        params.put("signature", String.valueOf(uid));
    }

    /**
     * 上传用户头像
     */
    public void uploadAvatar(String imagePath, File imageFile, HttpCallBack callBack) {
        // The image path is sent both as the encrypted "type" field and as the file name given to
        // upload.
        AjaxParams params = getAjaxParams();
        params.put("action", "adjustavatar");
        params.put("type", imagePath);
        // Multipart upload to the user-center ajax path: the encrypted reqdata goes with the file,
        // and no parser is given.
        fh.upload(fullUserUrl(SYS_AJAX_PATH), buildReqData(params), imageFile, imagePath, null,
            callBack);
    }

    /**
     * 上传异常
     */
    public Object addException(String romno, String mieno, String mode, String appVersion,
                               String exception, String createtime) throws Throwable {
        // Synchronous: the parsed ResultParser output is returned, and any failure from postSync
        // is thrown to the caller.
        AjaxParams params = getAjaxParams();
        params.put("action", "addexception");
        params.put("romno", romno);
        // The mieno argument is sent under "mieino" and mode under "model".
        params.put("mieino", mieno);
        params.put("model", mode);
        params.put("oaversion", appVersion);
        params.put("errorcontent", exception);
        params.put("createtime", createtime);

        String url = "http://www.workspace.example/user/sys_ajax";
        return fh.postSync(url, buildReqData(params), new ResultParser());
    }

    /**
     * 获取附件信息
     */
    public void getAttachments(String fileid, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "getattachments");
        params.put("files", fileid);
    }

    public void getFavoriteContacts(long userNo, long enterpriseNo, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "getfavoritecontacts");
        params.put("userno", String.valueOf(userNo));
        params.put("enterpriseno", String.valueOf(enterpriseNo));
    }

    /**
     * 获取用户未读通知数量
     * 
     * @param moduleId 模块ID，大于0时才传
     */
    public void getUnread(long moduleId, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        // Only a positive module id is sent: getUnread(0, cb) sends just the session fields,
        // getUnread(5, cb) adds moduleid=5.
        if (moduleId > 0) {
            params.put("moduleid", moduleId + "");
        }
        fh.get(fullComUrl("/mobile/engine/api/apicountunread"), buildReqData(params),
            new ResultParser(), callBack);
    }

    /**
     * 意见反馈（仅构造请求参数）
     */
    public void sendFeedBack(String content, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("content", content);
    }

    /**
     * 获取图形密码状态
     */
    public void patternState(HttpCallBack callBack) {
        // Uses puserid instead of getAjaxParams, so no userid or entid fields are sent; it calls
        // the same endpoint as patternVerify but without a "password" field.
        AjaxParams params = new AjaxParams();
        params.put("authcode", AppContextBase.getInstance().getUserInfo().getAuthcode());
        params.put("puserid", AppContextBase.getInstance().getPuserid() + "");
        params.put("device", PhoneTools.getPhoneData());
        fh.get(fullUserUrl("/mobile/user/api/apiverifysignpwd"), buildReqData(params),
            new ResultParser(), callBack);
    }

    /**
     * 验证图形密码
     */
    public void patternVerify(String password, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("authcode", AppContextBase.getInstance().getUserInfo().getAuthcode());
        params.put("puserid", AppContextBase.getInstance().getPuserid() + "");
        params.put("device", PhoneTools.getPhoneData());
        // Null or empty password returns before any request, and the callback is never called.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        params.put("password", password);
        fh.get(fullUserUrl("/mobile/user/api/apiverifysignpwd"), buildReqData(params),
            new ResultParser(), callBack);
    }

    /**
     * 修改图形密码
     */
    public void patternModify(String password, HttpCallBack callBack) {
        // Unlike patternVerify, no empty check: the password is sent as given, to the set
        // endpoint.
        AjaxParams params = new AjaxParams();
        params.put("authcode", AppContextBase.getInstance().getUserInfo().getAuthcode());
        params.put("puserid", AppContextBase.getInstance().getPuserid() + "");
        params.put("device", PhoneTools.getPhoneData());
        params.put("password", password);
        fh.get(fullUserUrl("/mobile/user/api/apisetsignpwd"), buildReqData(params),
            new ResultParser(), callBack);
    }

    /**
     * The caller supplies the parser, so the type of object handed to the callback is chosen by
     * the caller.
     */
    public void getAppDataDetail(long moduleId, long objId, String objIdData,
                                 IParser<? extends ApiDataType> parser, HttpCallBack callBack) {
        String url = fullComUrl("/mobile/engine/api/getappformdetail");
        AjaxParams params = getAjaxParams();
        params.put("objid", "" + objId);
        params.put("moduleid", "" + moduleId);
        params.put("objid_data", objIdData);
        fh.get(url, buildReqData(params), parser, callBack);
    }

    /**
     * Synchronous form: returns whatever getSync produces with the given parser, and throws its
     * failures to the caller.
     */
    public Object fetchAppDataList(long moduleId, long pid, String keyword, int pageindex,
                                   int pagesize, long lastSynctime,
                                   IParser<? extends ApiDataType> parser) throws Throwable {
        String url = null;
        AjaxParams params = null;
        url = fullComUrl("/mobile/engine/api/getappdatalist");
        params = getAjaxParams();
        params.put("lastsynctime", lastSynctime + "");
        params.put("moduleid", "" + moduleId);
        params.put("pid", "" + pid);
        // String concatenation turns a null keyword into the text "null", not an empty field.
        params.put("keyword", "" + keyword);
        params.put("pageindex", "" + pageindex);
        params.put("pagesize", "" + pagesize);
        return fh.getSync(url, buildReqData(params), parser);
    }

    /**
     * 获取应用菜单
     */
    public Object fetchAppTabList(long lastSynctime, long moduleId) throws Throwable {
        // Synchronous; the reply is parsed by TabDataParser.
        String url = fullComUrl("/mobile/engine/api/getappmenu");
        AjaxParams params = getAjaxParams();
        params.put("lastsynctime", lastSynctime + "");
        params.put("moduleid", "" + moduleId);
        return fh.getSync(url, buildReqData(params), new TabDataParser());
    }

    /**
     * 获取应用表单项
     * 
     * @param moduleId 模块ID
     * @param formId 表单ID
     * @param nodeId 树节点ID
     * @param objId
     * @throws Throwable
     */
    public Object fetchAppFormItemList(long lsatSyncTime, long moduleId, long formId,
                                       String relaPageKey, String nodeId, String objId)
                                           throws Throwable {
        // Each of nodeid, relapagekey and objid is put only when non-null and non-empty; for
        // example an empty nodeId leaves the field out entirely.
        String url = fullComUrl("/mobile/engine/api/getappformitem");
        AjaxParams params = getAjaxParams();
        params.put("lastsynctime", lsatSyncTime + "");
        params.put("moduleid", "" + moduleId);
        params.put("formid", "" + formId);
        if (!TextUtils.isEmpty(nodeId)) {
            params.put("nodeid", nodeId);
        }
        if (!TextUtils.isEmpty(relaPageKey)) {
            params.put("relapagekey", relaPageKey);
        }
        if (!TextUtils.isEmpty(objId)) {
            params.put("objid", objId);
        }
        return fh.getSync(url, buildReqData(params), new FormDataParser());
    }

    /**
     * 获取应用数据源
     */
    public Object fetchParamList(long lastSyncTime, long moduleId, long formId, String itemName,
                                 String timezone) throws Throwable {
        String url = fullComUrl("/mobile/engine/api/getappformitemdatasource");
        AjaxParams params = getAjaxParams();
        params.put("moduleid", "" + moduleId);
        params.put("formid", "" + formId);
        // A null item name is sent as the text "null".
        params.put("itemname", "" + itemName);
        params.put("lastsynctime", "" + lastSyncTime);
        params.put("timezone", timezone);
        // GroupParser wraps ParamParser, so each element of the reply is parsed by ParamParser and
        // gathered into one group.
        return fh.getSync(url, buildReqData(params), new GroupParser(new ParamParser()));
    }

    /**
     * 更新通讯录
     * 
     * @throws Throwable
     */
    public Object fetchUdpList(String userapiurl, long lastsynctime, long lastuserid,
                               long lastdeptid, long lastposnid, int pagesize) throws Throwable {
        // The base comes from the userapiurl argument rather than the stored enterprise URL.
        String url = fullComUrl(userapiurl, "/mobile/enterprise/api/apigetudplist");
        AjaxParams params = getAjaxParams();
        params.put("lastsynctime", lastsynctime + "");
        // The field is left out only when lastuserid is exactly 1; every other value, 0 included,
        // is sent, e.g. 0 gives lastuserid=0.
        if (lastuserid != 1) {
            params.put("lastuserid", lastuserid + "");
        }
        params.put("lastdeptid", lastdeptid + "");
        params.put("lastposnid", lastposnid + "");
        params.put("pagesize", pagesize + "");

        return fh.getSync(url, buildReqData(params), new UDPParser());
    }

    /**
     * 获取应用数据列表
     */
    public void fetchAppDataList(String url, String moduleid, long pid, String keyword,
                                 int pageindex, int pagesize, long lastsynctime,
                                 IParser<? extends ApiDataType> parser, HttpCallBack callBack) {
        // An empty or null url falls back to the default list path; any other value is treated as
        // a path and joined to the stored enterprise URL.
        if (TextUtils.isEmpty(url)) {
            url = fullComUrl("/mobile/engine/api/getappdatalist");
        } else {
            url = fullComUrl(url);
        }
        AjaxParams params = getAjaxParams();
        params.put("lastsynctime", "" + lastsynctime);
        // The module id is already a string here and is put as it stands.
        params.put("moduleid", moduleid);
        params.put("pid", "" + pid);
        params.put("keyword", "" + keyword);
        params.put("pageindex", "" + pageindex);
        params.put("pagesize", "" + pagesize);
        fh.get(url, buildReqData(params), parser, callBack);
    }

    /**
     * 提交应用数据
     */
    public void postAppData(AjaxParams postparams, HttpCallBack callBack) {
        // Caller pairs are copied on top of the session parameters; a null postparams sends only
        // the session fields.
        String url = fullComUrl("/mobile/engine/api/save");
        AjaxParams params = getAjaxParams();
        List<BasicNameValuePair> list;
        Iterator iterator;
        if (postparams != null) {
            list = postparams.getParamsList();
            if (list.size() > 0) {
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    BasicNameValuePair nameValuePair = (BasicNameValuePair) iterator.next();
                    // A caller-supplied "userid" pair is dropped, so the only userid sent is the
                    // session one from getAjaxParams.
                    if (nameValuePair.getName().equals("userid"))
                        continue;
                    params.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        // Sent by POST, not GET, and parsed by ResultParser.
        fh.post(url, buildReqData(params), new ResultParser(), callBack);
    }

    /**
     * Synchronous form of the merge above, with the same "userid" rule; returns the ResultParser
     * output and throws failures to the caller.
     */
    public Object postAppData(AjaxParams postparams) throws Throwable {
        String url = fullComUrl("/mobile/engine/api/save");
        AjaxParams params = getAjaxParams();
        List<BasicNameValuePair> list;
        Iterator iterator;
        if (postparams != null) {
            list = postparams.getParamsList();
            if (list.size() > 0) {
                iterator = list.iterator();
                while (iterator.hasNext()) {
                    BasicNameValuePair nameValuePair = (BasicNameValuePair) iterator.next();
                    if (nameValuePair.getName().equals("userid"))
                        continue;
                    params.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return fh.postSync(url, buildReqData(params), new ResultParser());
    }

    /**
     * 是否有官方公告
     */
    public void hasOfficialAnnouncement(long uid, long eid, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "hasofficialannouncement");
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
    }

    /**
     * 查看官方公告详情
     */
    public void officialAnnouncementInfo(int uid, int eid, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "officialannouncementinfo");
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
    }

    /**
     * 获取评论列表
     */
    public void getCommentlist(int uid, int eid, String type, int id, int pageindex, int pagesize,
                               int canview, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "getcommentlist");
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
        params.put("type", String.valueOf(type));
        params.put("id", String.valueOf(id));
        params.put("pageindex", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(pagesize));
        params.put("canview", String.valueOf(canview));
    }

    /**
     * 获取评论单条详情
     */
    public void getCommentDetail(int uid, int eid, int id, String mode, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("action", "getpmsreplylistonce");
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
        params.put("replyid", String.valueOf(id));
        params.put("mode", mode);
    }

    /**
     * 二级评论评论
     */
    public void postSecondComment(int uid, int eid, int id, String content, String type,
                                  String attid, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
        params.put("id", String.valueOf(id));
        // String.valueOf makes a null content the text "null".
        params.put("content", String.valueOf(content));
        params.put("type", type);
        // attid is added only when non-null.
        if (attid != null) {
            params.put("attid", attid);
        }
    }

    /**
     * 一级评论统一代码
     * 
     * @param entertype 为"pms"时传附件列表，否则传类型和附件ID
     */
    public void addComment(int uid, int eid, int id, String content, String attchmentsid,
                           String entertype, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
        params.put("id", String.valueOf(id));
        params.put("content", content);
        // With entertype "pms" the id goes under "attachments"; otherwise it goes under "attid"
        // and entertype under "type". String.valueOf sends a null id as the text "null" in both
        // branches.
        if ("pms".equals(entertype)) {
            params.put("attachments", String.valueOf(attchmentsid));
        } else {
            params.put("type", entertype);
            params.put("attid", String.valueOf(attchmentsid));
        }
    }

    /**
     * 删除消息评论
     */
    public void deleteComment(int uid, int eid, int id, HttpCallBack callBack) {
        // Session fields plus explicit userno and enterpriseno taken from the arguments.
        AjaxParams params = getAjaxParams();
        params.put("action", "deletecomment");
        params.put("userno", String.valueOf(uid));
        params.put("enterpriseno", String.valueOf(eid));
        params.put("id", String.valueOf(id));
    }

    /**
     * 获取手机授权状态
     * 
     * @param mobileModel 设备id
     * @param callBack
     */
    public void getMobileAuthStatus(String mobileModel, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        params.put("action", "check_auth");
        params.put("deviceid", mobileModel);

    }

    /**
     * 获取上传服务地址
     * 
     * @param entid :组织id，大于0时才传
     * @throws Throwable
     */
    public Object resetUploadURL(long entid) throws Throwable {
        String url = fullComUrl("/mobile/upload/api/getuploadurl");
        AjaxParams params = getAjaxParams();
        // entid is sent only when positive, so the no-argument form (entid 0) omits it.
        if (entid > 0) {
            params.put("entid", entid + "");
        }
        return fh.getSync(url, buildReqData(params), new ResultParser());
    }

    public Object resetUploadURL() throws Throwable {
        return this.resetUploadURL(0);
    }

    public Object sdUpload(String url, String localPath, String objArgs, long hashcode,
                           int blockno, long handle, Map<String, String> params,
                           HttpCallBack callBack) throws Throwable {
        // Passes entid 0, so no "entid" field is sent.
        return this.sdUpload(url, localPath, objArgs, hashcode, blockno, handle, params, 0l,
            callBack);
    }

    /**
     * 上传内容或附件
     * 
     * @param url :缓存服务器的地址
     * @param localPath :文件的的绝对路径
     * @param hashcode :文件身份ID
     * @param blockno :块ID
     * @param handle
     * @param params :扩展参数
     * @param entid :组织id
     * @param callBack
     * @throws Throwable
     */
    public Object sdUpload(String url, String localPath, String objArgs, long hashcode,
                           int blockno, long handle, Map<String, String> params, long entid,
                           HttpCallBack callBack) throws Throwable {
        // These parameters go to uploadSync as they are, without buildReqData, so the fields are
        // not wrapped into reqdata.
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("hashcode", hashcode + "");
        ajaxParams.put("blockno", blockno + "");
        ajaxParams.put("handle", handle + "");
        if (entid > 0) {
            ajaxParams.put("entid", entid + "");
        }

        // Extra entries are copied after the fixed fields; a null or empty map adds nothing, and
        // toString is called on each key and value, so a null entry throws.
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                ajaxParams.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        Log.d("Upload.sdUpload.url:" + url);
        Log.d("Upload.sdUpload.params:" + ajaxParams.toJsonString());

        // localPath gives both the File to send and the name passed with it; the reply is parsed
        // by UploadParser.
        return fh.uploadSync(url, ajaxParams, new File(localPath), localPath,
            new UploadParser(), callBack);
    }

    public void bindMobile(int userNo, HttpCallBack callBack) {
        AjaxParams params = new AjaxParams();
        params.put("userno", String.valueOf(userNo));
        params.put("type", "bindmobile");
        params.put("d", "0");

    }

    /**
     * 文件上传
     * 
     * @param url :缓存服务器的地址
     * @param localPath :文件的的绝对路径
     * @param params :文件上传所需参数
     * @param entid :组织id
     * @param callBack
     * @throws Throwable
     */
    public Object minoUpload(String url, String localPath, String moduleId, long hashcode,
                             String appId, String appSecret, String quality, String quality2,
                             HashMap<String, String> params, long entid, HttpCallBack callBack)
                                 throws Throwable {
        // One timestamp is used both for G-CrtTime and inside the checksum, so the two headers
        // always agree.
        long currentTime = DateUtil.currentTimeMillis();
        Map<String, Object> headers = cn.oa.android.lib.global.AppData.mHeaderMap;
        // The lock on the shared map is held from the first header write until the return, so two
        // minoUpload calls cannot interleave their headers, and other code locking the map waits
        // for the whole upload.
        synchronized (headers) {
        // Cleared first so leftover entries from earlier use of the map are not sent with this
        // upload.
        headers.clear();
        headers.put("G-AppId", appId);
        headers.put("G-CrtTime", currentTime + ""); // 时间戳
        // 校验值：MD5(密钥+时间)，小写
        headers.put("G-CheckSum", Md5.MD5(appSecret + currentTime).toLowerCase());
        headers.put("G-Version", "1.0"); // 版本号
        // The quality argument becomes the G-Code header, while quality2 below becomes the
        // bucketName field.
        headers.put("G-Code", quality);
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("bucketName", quality2); // bucket name
        // The "Filedata" field always holds the fixed text "file".
        ajaxParams.put("Filedata", "file");
        ajaxParams.put("hashcode", hashcode + "");
        ajaxParams.put("moduleid", moduleId);
        if (entid > 0) {
            ajaxParams.put("entid", entid + "");
        }

        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                ajaxParams.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        // Logs the URL and the full header map, checksum included, as JSON.
        Log.d("minoUpload.url:" + url + "," + JSONUtils.toJson(headers));

        Object callBackObj;
        try {
            // No parser is given, so the result is whatever uploadSync returns for a null parser.
            callBackObj = fh.uploadSync(url, ajaxParams, new File(localPath), localPath,
                null, callBack);
        } finally {
            // The shared headers are cleared so later requests do not carry the G-* headers,
            // whether or not uploadSync throws.
            headers.clear();
        }

        // Returned from inside the synchronized block, after the finally clause has cleared the
        // headers.
        return callBackObj;
        }
    }

    /**
     * 设置授权的手机
     * 
     * @param deviceid :当前设备id
     * @param devicemodeldy :动态的设备型号
     * @param callBack :返回的数据
     */
    public void setAuthMobile(String deviceid, String devicemodeldy, HttpCallBack callBack) {
        // POST to the user-center ajax path; the model argument is sent as "phone_type".
        AjaxParams params = getAjaxParams();
        params.put("action", "auth_phone");
        params.put("deviceid", deviceid);
        params.put("phone_type", devicemodeldy);
        fh.post(fullUserUrl(SYS_AJAX_PATH), buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * 申请更换授权的手机
     * 
     * @param deviceid :当前设备id
     * @param model :手机型号
     * @param content :申请内容
     * @param callBack
     */
    public void changeMobileAuth(String deviceid, String model, String content,
                                 HttpCallBack callBack) {
        // Same path and field names as setAuthMobile, with a different action and the free-text
        // "remark".
        AjaxParams params = getAjaxParams();
        params.put("action", "add_auth_phone_apply");
        params.put("deviceid", deviceid);
        params.put("phone_type", model); // 动态的设备型号
        params.put("remark", content); // 申请内容
        fh.post(fullUserUrl(SYS_AJAX_PATH), buildReqData(params), new ResultParser(), callBack);

    }

    /**
     * 检查断点是否存在
     * 
     * @param url :缓存服务器的地址
     * @param hashcode :文件id
     * @throws Throwable
     */
    public Object checkHashcode(String url, long hashcode) throws Throwable {
        // Passes entid 0, so no "entid" field is sent.
        return checkHashcode(url, hashcode, 0);
    }

    public Object checkHashcode(String url, long hashcode, long entid) throws Throwable {
        // The url argument is the upload server base; the check path is joined to it with the
        // usual slash rule.
        String apiUrl = fullComUrl(url, "/mobile/upload/api/checkhashcode");
        AjaxParams params = getAjaxParams();
        params.put("hashcode", hashcode + "");
        if (entid > 0) {
            params.put("entid", entid + "");
        }
        return fh.getSync(apiUrl, buildReqData(params), new UploadParser());
    }

    /**
     * 向缓存服务提交文件上传列表
     * 
     * @param url :缓存服务器的地址
     * @param fileName:需传文件的文件名
     * @param fileSize:文件大小
     * @param hashcode:唯一id值
     * @param blockNum:分块数量
     * @param fileType:文件类型
     * @throws Throwable
     */
    public Object addHashcode(String url, String fileName, long fileSize, long hashcode,
                              int blockNum, String fileType) throws Throwable {
        // Passes entid 0, so no "entid" field is sent.
        return addHashcode(url, fileName, fileSize, hashcode, blockNum, fileType, 0);
    }

    public Object addHashcode(String url, String fileName, long fileSize, long hashcode,
                              int blockNum, String fileType, long entid) throws Throwable {
        String apiUrl = fullComUrl(url, "/mobile/upload/api/addhashcode");
        AjaxParams params = getAjaxParams();
        params.put("filename", fileName);
        params.put("filesize", fileSize + "");
        params.put("hashcode", hashcode + "");
        // The block count argument is sent under the key "blocks".
        params.put("blocks", blockNum + "");
        params.put("filetype", fileType);
        if (entid > 0) {
            params.put("entid", entid + "");
        }
        return fh.getSync(apiUrl, buildReqData(params), new UploadParser());
    }

    /**
     * 下载文件
     * 
     * @param remoteUrl:file的地址
     * @param target：file保存路径
     */
    public void download(String remoteUrl, String target, HttpCallBack callBack) {
        AjaxParams params = getAjaxParams();
        // fh.download receives only the remote URL, target path and callback, so no session fields
        // or encryption take part.
        fh.download(remoteUrl, target, callBack);
    }

    public File downloadSync(String remoteUrl, String target, HttpCallBack callBack)
                                                                                    throws Throwable {
        // Synchronous form; returns the File that fh.downloadSync produces and throws its
        // failures.
        return fh.downloadSync(remoteUrl, target, callBack);
    }

    public void cancel(String key) {
        // The key is passed straight to fh.cancel.
        fh.cancel(key);
    }
}
