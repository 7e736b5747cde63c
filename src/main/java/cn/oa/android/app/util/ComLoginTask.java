/*
 * Fetches enterprise login data for a user and routes the app by the reply. The reply either opens
 * a web page, opens an authentication-tips screen, or is persisted through setData, which then
 * opens home. doTask issues the request and wraps the caller's optional HttpCallBack: start and
 * failure are forwarded, and failures also show a toast. Every success path forwards the parsed
 * info to the caller's onSuccess, even when it is null or leads to an error toast. The two
 * constructors differ in where the enterprise, API URL and mode come from.
 */
package cn.oa.android.app.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.LogWriter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取企业用户登陆信息的任务
 */
public class ComLoginTask {
    private Activity activity;
    private long userId;
    private long enterpriseNo;
    private String comApiUrl;
    private Intent intent;
    private boolean fromLogin;
    private boolean isChecked;
    /**
     * Only the value 1 makes setData save the selected enterprise and account. The second
     * constructor leaves it at 0, so that step is skipped there.
     */
    private int loginMode;
    private String accountName;

    /**
     * Login-screen form: the enterprise and API URL are supplied by the caller, and isChecked is
     * passed on to AccountModel.setEnterprise.
     */
    public ComLoginTask(Activity act, long enterpriseNo, String comApiUrl, Intent intent, boolean fromLogin, boolean isChecked) {
        super();
        this.activity = act;
        this.enterpriseNo = enterpriseNo;
        this.comApiUrl = comApiUrl;
        this.userId = AppContextBase.getInstance().getPuserid();
        this.intent = intent;
        this.fromLogin = fromLogin;
        this.loginMode = 1;
        this.isChecked = isChecked;
    }

    /**
     * Re-login form: enterprise number and API URL are read from the current AppContextBase
     * session, and fromLogin and isChecked stay false.
     */
    public ComLoginTask(Activity act, Intent intent) {
        super();
        this.activity = act;
        this.userId = AppContextBase.getInstance().getPuserid();
        this.enterpriseNo = AppContextBase.getInstance().getUserInfo().getEntid();
        this.comApiUrl = AppContextBase.getInstance().getApiUrl();
        this.intent = intent;
    }

    public void doTask(final HttpCallBack callBack) {
        AfinalClient.getInstance().comLogin(activity, comApiUrl, userId, enterpriseNo,
                AppContextBase.getInstance().getClientType(), "1.2.8.2", new HttpCallBack() {
                    /** 获取数据之前的初始化 */
                    public void onStart() {
                        if (callBack != null)
                            callBack.onStart();
                    }

                    /** 如果出错提示错误信息，并处理 */
                    public void onFailure(Throwable t) {
                        cn.oa.android.support.app.util.UIHelper.showToast(activity, t);
                        if (callBack != null)
                            callBack.onFailure(t);
                    }

                    /** 请求成功后的处理 */
                    public void onSuccess(Object t) {
                        ComLoginInfo info = (ComLoginInfo) t;

                        // The whole reply is cached as JSON before any check, so a null reply is
                        // written as well.
                        SharedPreferencesUtils.setParam(activity, "comm_login_logo", JSONUtils.toJson(info));
                        // Debug builds force the flag on; otherwise it is true only for a non-null
                        // reply that reports it.
                        SharedPreferencesUtils.setParam(activity, AppData.IMINST,
                                (cn.oa.android.lib.global.AppData.DEBUG) ? true : (info != null && info.isIminst()));

                        if (info != null && info.getResultInfo() != null) {
                            // A WEBURL result never reaches setData, so no login state is written
                            // on this branch.
                            if (info.getResultInfo().getType() == cn.oa.android.support.app.AppData.RetType.WEBURL.value()) {
                                // Only the "2020" client opens the URL from the result's args.
                                // Other clients get the authentication tips screen instead.
                                if ("2020".equals(AppSettings.ClientVer.currentClientVer(activity))) {
                                    String webUrl = "";
                                    try {
                                        // A parse error is printed and swallowed, which leaves
                                        // webUrl empty so the error toast below is shown.
                                        ArgsInfo argsInfo = JSONUtils.fromJson(info
                                                .getResultInfo().getArgs(), ArgsInfo.class);

                                        if (argsInfo != null && !TextUtils.isEmpty(argsInfo.getUrl()))
                                            webUrl = argsInfo.getUrl();
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    if (StringUtil.isEmpty(webUrl)) {
                                        cn.oa.android.support.app.util.UIHelper.showToast(activity, cn.oa.android.app.im.R.string.oa_error_login);
                                    } else {
                                        cn.oa.android.app.component.UIHelper.pushWebViewActivity(activity, webUrl);
                                    }
                                } else {
                                    UIHelper.pushAuthenticationTipsActivity(activity, info);
                                }
                            } else {
                                // Reached only when getResultInfo() is non-null, which setData
                                // relies on when it reads the expiry.
                                setData(info);
                            }

                        } else {
                            // A null reply or missing result info ends here, with no state saved
                            // and no navigation.
                            cn.oa.android.support.app.util.UIHelper.showToast(activity, cn.oa.android.app.v3.R.string.login_loading_org_failed);

                        }
                        if (callBack != null)
                            callBack.onSuccess(info);
                    }
                });
    }

    /**
     * Writes login state in this order: enterprise, module list, account, user id, expiry (kept under
     * keys of that user and enterprise), upload API, online flag. Then it opens home and finishes
     * this activity.
     */
    private void setData(ComLoginInfo info) {
        if (loginMode == 1) {
            LoginConfig.setEnterpriseNo(activity, enterpriseNo);
            AccountModel.getInstance().setEnterprise(activity, LoginConfig.getAccount(activity),
                    enterpriseNo, isChecked);
        }

        // Starts as an empty list, so the log line below reports a real size when nothing is
        // parsed.
        List<ModuleInfo> modulelist = new ArrayList<ModuleInfo>();
        // A parse or save error is printed and swallowed, so the account, user id and online state
        // below are still written and home still opens.
        try {
            LogWriter.writeTxtToFile("info.getModulelist(): " + info.getModulelist());

            if (!TextUtils.isEmpty(info.getModulelist())) {
                Logger.getLogger().d("modulelist#" + info.getModulelist());

                Type type = new TypeToken<ArrayList<ModuleInfo>>() {
                }.getType();
                // The TypeToken keeps the element type at runtime, so each entry is built as a
                // ModuleInfo.
                modulelist = (List<ModuleInfo>) JSONUtils.fromJson(info.getModulelist(), type);
                
                LogWriter.writeTxtToFile("modulelist size: " + (modulelist == null ? "-1" : modulelist.size()));

                ModuleModel.getInstance().saveTx(modulelist, enterpriseNo);
            } else {
                // A blank module list only shows a toast; the stored modules for the enterprise
                // are not replaced.
                Toast.makeText(AppContextBase.getInstance(), "获取模块列表失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AccountModel.getInstance().updateAccount(activity, info.getUserid(), enterpriseNo);
        LoginConfig.setUserid(activity, info.getUserid());
        // A missing "ref_expired_time" key stores 0.
        User.setActiveExpiredTime(activity,
                JSONUtils.getInt(info.getResultInfo().getResData(), "ref_expired_time", 0));

        LoginConfig.setUploadApi(activity, info.getUploadurl());

        LoginConfig.setOnline(activity, true);

        UIHelper.goHome(activity);
        activity.finish();
    }
}
