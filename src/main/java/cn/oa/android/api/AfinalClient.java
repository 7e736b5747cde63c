/*
 * Sends one-off requests to the OA server and reports each outcome to the caller's HttpCallBack.
 * Most methods fill an AjaxParams from getAjaxParams, wrap it with buildReqData, and pass it to fh
 * together with a URL and a response parser. URLs come from a relative path run through fullComUrl
 * or fullUserUrl. The exceptions are the upgrade check, which builds on User.getUpGradeApi, the
 * app-guide and speech calls, which use fixed absolute addresses, and uploadAvatar, which posts to
 * a URL the caller gives. login and comLogin only choose which ApiClient overload to call, based
 * on the client version.
 */
package cn.oa.android.api;

import android.app.Activity;
import android.content.Context;

import cn.oa.android.api.parsers.json.AvatarParser;
import cn.oa.android.api.parsers.json.ModuleCountParser;
import cn.oa.android.api.parsers.json.PushMsgInfoParser;
import cn.oa.android.api.parsers.json.SmsVerifyParser;
import cn.oa.android.api.parsers.json.SpeechInfoParser;
import cn.oa.android.api.parsers.json.UpdateResultParser;
import cn.oa.android.api.parsers.json.UserInfoParser;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.Log;

import java.io.File;

/**
 * 偶发性请求客户端
 */
public class AfinalClient extends ApiClient {
    private static final String URL_API_PUSH = "/mobile/msg/api/apigetpushlist";
    private static final String URL_GET_COUNT_LIST = "/mobile/msg/api/apigetcountlist";
    private static final String URL_API_CHECK_UPDATE = "/mobile/sys/api/apiupgrade";
    private static final String URL_SAVE_DEVICE = "/mobile/user/api/apisavedevice";
    private static final String URL_API_INIT_PASSWORD = "/mobile/user/api/apiresetpwd";
    private static final String URL_API_USER_DETAIL = "/mobile/enterprise/api/apigetuserdetail";
    private static final String URL_GET_LOGIN_OUT = "/mobile/login/api/apilogout";
    private static final String URL_API_VERIFY = "/mobile/user/api/apiverify";
    private static final String URL_API_VERIFY_SMS_CODE = "/mobile/user/api/apipassverify";
    private static final String URL_API_PWD = "/mobile/user/api/apieditpwd";
    private static final String URL_API_SGIN = "/mobile/person/api/apiupdate";
    // 上传头像
    private static final String URL_API_UPLAOD_IMAGE = "/mobile/upload/api/getsaveavatarurl";
    // 上传文件
    private static final String URL_API_UPLOAD_FILE = "/mobile/upload/api/getuploadurl";
    private static final String URL_UNBIND_DEVICE = "/mobile/login/api/apiunbinddevice";
    /**
     * Built lazily by getInstance and then reused, so the constructor's read of the personal URL
     * happens only once per process.
     */
    private static AfinalClient _instance;

    public AfinalClient() {
        // 优先获取私有化ApiUrl
        String personalUrl = User.getPersonalUrl();
        Log.d("personalURL=" + personalUrl);
        // The personal API URL is read once here and fixes the base that fullUserUrl-based calls
        // on this instance use afterwards.
        setUserApiUrl(personalUrl);
    }

    /**
     * The first call builds the client and every later call returns that same object, including
     * the base URL captured at construction.
     */
    public static AfinalClient getInstance() {
        if (_instance == null) {
            _instance = new AfinalClient();
        }
        return _instance;
    }

    /**
     * 修改密码
     */
    public void EditPassword(String oldpwd, String newpwd, String reptnewpwd,
                             HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("oldpwd", oldpwd);// 旧密码
        // The user id is taken from the current session's user info rather than from a parameter,
        // so this call depends on a logged-in user; appending "" turns the long into a String.
        ajaxParams.put("userid", AppContextBase.getInstance().getUserInfo()
                .getPuserid() + "");
        ajaxParams.put("newpwd", newpwd);// 新密码
        ajaxParams.put("reptnewpwd", reptnewpwd);//	重新输入密码

        // Goes to the user-specific base through fullUserUrl, as do the other password and
        // verification calls, while message and profile calls use fullComUrl.
        fh.get(fullUserUrl(URL_API_PWD), buildReqData(ajaxParams),
                new ResultParser(), listener);
    }

    /**
     * 升级检测
     *
     * @param currver  当前用户使用的客户端版本号
     * @param identify 标识码
     */
    @Override
    public void checkUpdate(String currver, String identify, String optype,
                            HttpCallBack listener) {

        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("curver", currver);
        ajaxParams.put("identify", identify);
        ajaxParams.put("optype", optype);
        String upgradeStr = User.getUpGradeApi(AppContextBase.getInstance());
        // The trailing slash is dropped because the path constant begins with "/"; for example
        // "base/" + "/mobile/sys/api/apiupgrade" would otherwise give
        // "base//mobile/sys/api/apiupgrade".
        if (upgradeStr.endsWith("/")) {
            upgradeStr = upgradeStr.substring(0, upgradeStr.length() - 1);
        }
        String reqUrl = upgradeStr + URL_API_CHECK_UPDATE;
        Logger.getLogger().i("====req url===" + reqUrl);
        fh.get(reqUrl, buildReqData(ajaxParams),
                new UpdateResultParser(), listener);
    }

    /**
     * 动态加载登录接口
     */
    @Override
    public void comLogin(Activity context, String comApi, long puserid,
                         long entid, String identify, String curver, HttpCallBack listener) {
        String clientVer = AppSettings.ClientVer
                .currentClientVer(context.getApplicationContext());
        // A version such as "5001" starts with "500" and takes this branch, which uses the
        // overload with an extra "" argument; a version such as "5014" takes the else branch.
        // Exceptions from this branch are printed and are not passed on to the caller.
        if (clientVer.startsWith("500")) {
            try {
                super.comLogin(context, comApi, puserid, entid, identify, curver, "",
                        listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.comLogin(context, comApi, puserid, entid, identify, curver,
                    listener);
        }
    }

    /**
     * 收集设备信息
     */
    public void getAppGuideConfig(Activity context, String identify, String curver, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        // The device GUID and the identify/curver pair are sent under the server's own names
        // device_id, ver_id and ver_no; saveAppGuideDevice sends the same three fields.
        ajaxParams.put("device_id", PhoneTools.getGUid(context));
        ajaxParams.put("ver_id", identify);
        ajaxParams.put("ver_no", curver);

        // This is a fixed absolute address, so unlike the other server calls it ignores the
        // personal or company base URL.
        fh.get("http://sms.vendor.example/api.php?op=appguide_api&a=config", buildReqData(ajaxParams), new ResultParser(), listener);

    }

    /**
     * 消息列表数量
     */
    public void getCountList(HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        // The type is always the system-message list code from AppData.SysPms.TYPE_PUSH_LIST.
        ajaxParams.put("type", AppData.SysPms.TYPE_PUSH_LIST);
        fh.get(fullComUrl(URL_GET_COUNT_LIST), buildReqData(ajaxParams),
                new ModuleCountParser(), listener);
    }

    /**
     * 获取短信验证信息
     */
    public void getMobileSmsCode(long userno, long enterpriseno,
                                 String loginname, HttpCallBack listener) {
        // Only loginname is sent; the response is read by SmsVerifyParser rather than the generic
        // ResultParser.
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("loginname", loginname);
        fh.get(fullUserUrl(URL_API_VERIFY), buildReqData(ajaxParams),
                new SmsVerifyParser(), listener);
    }

    /**
     * 获取最新的消息
     */
    public void getNewestMessage(long moduleid, long type, int pageindex,
                                 int pagesize, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("moduleid", String.valueOf(moduleid));
        ajaxParams.put("type", String.valueOf(type));
        ajaxParams.put("pageindex", String.valueOf(pageindex));
        ajaxParams.put("pagesize", String.valueOf(pagesize));

        // The base URL is passed explicitly from AppContextBase.getApiUrl instead of using the
        // one-argument fullComUrl form used elsewhere here.
        fh.get(
                fullComUrl(AppContextBase.getInstance().getApiUrl(),
                        URL_API_PUSH), buildReqData(ajaxParams),
                new PushMsgInfoParser(), listener);
    }

    /**
     * 上传文件(动态获取路径)
     */
    public void getUploadApi(HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        //上传文件的服务类型
        ajaxParams.put("servertype", "0");
        ajaxParams.put("moduleid", "");
        ajaxParams.put("objid", "");
        ajaxParams.put("from", "mobile");
        ajaxParams.put("onlyurl", "1");
        // No parser is passed here, unlike the other requests in this class.
        fh.get(fullComUrl(URL_API_UPLOAD_FILE),
                buildReqData(ajaxParams), null, listener);
    }

    /**
     * 上传头像(动态获取路径)
     */
    public void getUploadPath(HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        // No extra parameters are added; AvatarParser reads the response. uploadAvatar, by
        // contrast, takes its target URL from the caller.
        fh.get(fullComUrl(URL_API_UPLAOD_IMAGE),
                buildReqData(ajaxParams), new AvatarParser(), listener);
    }

    /**
     * 获取用户详细信息
     */
    public void getUserDetail(long userid, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("userid", String.valueOf(userid));

        fh.get(fullComUrl(URL_API_USER_DETAIL),
                buildReqData(ajaxParams), new UserInfoParser(), listener);
    }

    /**
     * 初始化密码
     */
    public void initPassWord(long userno, long enterpriseno, String puserid,
                             String firstPassword, String secondPassword, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("puserid", puserid);
        ajaxParams.put("newpwd", firstPassword);
        ajaxParams.put("reptnewpwd", secondPassword);
        // Both password entries are forwarded as given; this method does not compare them.
        fh.get(fullUserUrl(URL_API_INIT_PASSWORD),
                buildReqData(ajaxParams), new ResultParser(), listener);

    }

    /**
     * 手动登录
     *
     * @param phone    输入的登录名
     * @param pwd      输入的登录密码
     * @param identify （登陆标识）客户端标识位，由客户端选择后传入
     * @param curver   当前用户使用的客户端版本号
     * @param entkey   企业机构key值,公有版无需传
     * @param certdata 证书信息
     * @param listener 监听
     */
    @Override
    public void login(Activity context, String phone, String pwd,
                      String identify, String curver, String entkey,
                      String certdata, String extdata, HttpCallBack listener) {

        // Web cache and cookies are cleared before logging in; a failure is only printed, and the
        // login still goes ahead.
        try {
            // 在登录前清除WEB缓存及cookie
            PhoneTools.clearCacheAndCookies(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String clientVer = AppSettings.ClientVer
                .currentClientVer(context.getApplicationContext());
        // Uses the same "500" version-prefix split as comLogin, with the extra "" argument and the
        // swallowed exceptions on that branch.
        if (clientVer.startsWith("500")) {
            // 版本特殊
            try {
                super.login(context, phone, pwd, identify, curver, entkey,
                        certdata, extdata, "", listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.login(context, phone, pwd, identify, curver, entkey, certdata,
                    extdata, listener);
        }
    }

    /**
     * 注销
     */
    public void loginOut(HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        Logger.getLogger().d("login-Out");
        // Logout is sent to the company base URL and parsed with the generic ResultParser.
        fh.get(fullComUrl(URL_GET_LOGIN_OUT), buildReqData(ajaxParams),
                new ResultParser(), listener);
    }

    /**
     * 推送设备信息
     */
    public void saveAppGuideDevice(Activity context, String identify, String curver, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("device_id", PhoneTools.getGUid(context));
        ajaxParams.put("ver_id", identify);
        ajaxParams.put("ver_no", curver);

        // Counterpart of getAppGuideConfig: it sends the same device and version fields to a fixed
        // address with a different operation.
        fh.get("http://sms.vendor.example/api.php?op=appguide_api&a=receive", buildReqData(ajaxParams), new ResultParser(), listener);

    }

    /**
     * 保存设备
     */
    public void saveDevice(String token, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("token", token);
        // The terminal is hard-set to AppData.ChannelFlag.INVEST_GUANGZHOU ("1003") whatever the
        // running channel is.
        ajaxParams.put("terminal", AppData.ChannelFlag.INVEST_GUANGZHOU);
        fh.get(fullComUrl(URL_SAVE_DEVICE), buildReqData(ajaxParams),
                new ResultParser(), listener);
    }

    /**
     * 发送语音文本进行解析
     *
     * @param content  文本(语音转文本)
     */
    public void sendSpeech(String content, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("content", content);
        // Fixed absolute address, independent of any configured base URL.
        fh.get("http://192.168.1.190:8684/analyse", buildReqData(ajaxParams),
                new SpeechInfoParser(), listener);
    }

    public void unbindDevice(Context context, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        // This PhoneTools is written out in full because the imported PhoneTools is a different
        // class from the app component package.
        ajaxParams.put("deviceid", cn.oa.android.support.app.util.PhoneTools.getDeviceId(context));
        fh.get(fullUserUrl(URL_UNBIND_DEVICE), buildReqData(ajaxParams),
                new ResultParser(), listener);
    }

    /**
     * 编写签名
     *
     * @param sign     文本
     */
    public void updateSign(String sign, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("sign", sign);
        fh.get(fullComUrl(URL_API_SGIN), buildReqData(ajaxParams),
                new ResultParser(), listener);
    }

    /**
     * 上传头像
     */
    public void uploadAvatar(String saveAvatar, String path,
                             HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        // This is the only multipart upload here: it sends new File(path) to the caller-supplied
        // saveAvatar URL, and path is also passed as the file's name argument.
        fh.upload(saveAvatar, buildReqData(ajaxParams), new File(path),
                path, new ResultParser(), listener);
    }

    /**
     * 校验短信验证码
     */
    public void verifySmsCode(long userno, long enterpriseno, String puserid,
                              String verifycode, HttpCallBack listener) {
        AjaxParams ajaxParams = getAjaxParams();
        ajaxParams.put("puserid", puserid);
        ajaxParams.put("verifycode", verifycode);

        // Sends puserid and verifycode to the user base URL; the result is read with the generic
        // ResultParser.
        fh.get(fullUserUrl(URL_API_VERIFY_SMS_CODE),
                buildReqData(ajaxParams), new ResultParser(), listener);
    }

}
