/*
 * Logs a user in through the abk ApiClient, then either sends the user to an enterprise selection
 * screen or saves the returned token and runs a chain of further calls. When the response data has
 * a "token" key, doLoginTask saves it and calls doLoginGayForAbk. That login's UserInfo feeds
 * doComLoginGayForAbk, whose success stores the enterprise API and calls fetchUserInfo. The
 * progress dialog opened at the start stays up across the chain. It is removed when
 * fetchUserInfo's task finishes, on an error exit, or when the enterprise list is returned.
 */
package cn.oa.android.app.ui.user;

import android.os.Handler;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.abk.ApiClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.parsers.abk.GroupParser;
import cn.oa.android.api.parsers.abk.json.EntInfoParser;
import cn.oa.android.api.types.abk.EntInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.util.abk.FetchEmployeeInfoTask;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import java.util.Calendar;
import java.util.Locale;

public class AbkLoginActivity extends GayLoginActivity {
    /**
     * Prefix for the log lines written by this class's callbacks.
     */
    public static final String TAG18 = AbkLoginActivity.class.getSimpleName();

    @Override
    /**
     * 执行登录任务
     */
    public void doLoginTask(final String mobile, final String ppwd,
                            final String entKey, final String certdata, final String extdata) {

        // The loading dialog is shown only when certdata is empty; with certdata present the whole
        // flow runs without a dialog.
        if (StringUtil.isEmpty(certdata)) {
            showProgressDialog(getString(R.string.login_loadinglogin));

        }

        ApiClient.getInstance().login(this, mobile, ppwd,
                AppContextBase.getInstance().getClientType(),
                PhoneTools.getVersionName(this), entKey, certdata, extdata,new HttpCallBack() {

                    @Override
                    public void onSuccess(Object data) {
                        try {

                            // If the activity is already closing, no UI work is done beyond
                            // dropping the dialog.
                            if (isFinishing()) {
                                removeProgressDialog();
                                return;
                            }

                            // 响应中含有token，不输出原文
                            logger.d(TAG18 + ".doLoginTask.result received");
                            // A missing "code" reads as 0, so it counts as failure unless
                            // AppData.RET.SUCCESS is itself 0. On failure the server's "msg" is
                            // shown, or the built-in fallback text when there is none.
                            int code = JSONUtils.getInt(data.toString(), "code", 0);
                            String msg = JSONUtils.getString(data.toString(), "msg", "");
                            if (code != AppData.RET.SUCCESS) {
                                removeProgressDialog();
                                UIHelper.showToast(AbkLoginActivity.this, JSONUtils.getString(data.toString(), "msg", "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u518d\u5c1d\u8bd5"));
                                return;
                            }

                            // An empty or missing "data" value is treated as a parse error and
                            // stops the flow.
                            String datastr = JSONUtils.getString(data.toString(), "data", "");
                            if (StringUtil.isEmpty(datastr)) {
                                removeProgressDialog();
                                UIHelper.showToast(AbkLoginActivity.this, JSONUtils.getString(data.toString(), "msg", "\u6570\u636e\u89e3\u6790\u9519\u8bef\uff0c\u8bf7\u91cd\u8bd5"));
                                return;
                            }

                            // The account is saved and made current before branching, so both the
                            // enterprise-list path and the token path start with it stored.
                            initData(mobile, ppwd, entKey);

                            LoginConfig.setAccount(AbkLoginActivity.this, mobile);

                            // Without a "token" key, "data" is read as a JSON array of
                            // enterprises, parsed with GroupParser wrapping EntInfoParser.
                            if (!cn.oa.android.app.component.util.JSONUtils.containKey(datastr, "token")) {
                                //返回企业列表
                                removeProgressDialog();
                                Group<EntInfo> listEntInfo = (Group<EntInfo>) (new GroupParser(new EntInfoParser()).parse(new org.json.JSONArray(datastr)));
                                cn.oa.android.app.util.UIHelper.goAbkSelEntActivity(AbkLoginActivity.this, listEntInfo);
                                // This screen closes one second after launching the selection
                                // screen, not at once.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 1000);

                                return;
                            }

                            //返回token
                            Long jsondate = cn.oa.android.app.component.util.JSONUtils.getJsonLong(datastr, "expired");//token过期时间
                            String logintoken = JSONUtils.getString(datastr, "token", "");
                            String refreshToken = JSONUtils.getString(datastr, "refreshToken", "");
                            String entapi = JSONUtils.getString(datastr, "entapi", "");//企业地址

                            if (StringUtil.isEmpty(entapi)) {
                                entapi = AppSettings.getMetaDataValue(AbkLoginActivity.this, "COM_LOGIN_URL", "");
                            }

                            // The refresh token is saved when present; the login token is saved
                            // only if the refresh token is empty.
                            String toSave = StringUtil.isEmpty(refreshToken) ? logintoken : refreshToken;
                            jsondate = jsondate + 3600 * 24 * 6L * 1000;  //默认给6天的时间

                            // The token is saved before the next login call, which starts only
                            // after this line succeeds.
                            User.saveLoginToken(AbkLoginActivity.this, toSave, jsondate);

                            doLoginGayForAbk();


                        } catch (Exception e) {
                            // Any exception while parsing or casting the response, including from
                            // the enterprise-list parse, ends in the generic failure toast and
                            // drops the dialog.
                            e.printStackTrace();
                            showToast(getResources().getString(R.string.login_failed_login_toast));
                            removeProgressDialog();
                        }
                    }

                    @Override
                    public void onStart() {
                        if (isFinishing()) {
                            return;
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network or server failure shows the throwable as a toast and ends the
                        // flow.
                        UIHelper.showToast(AbkLoginActivity.this,t);
                        removeProgressDialog();
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Saves the account with a date seven days from now, taken from a Calendar in the China
     * locale. Exceptions are only printed, so a failed save does not stop the login.
     */
    @Override
    public void initData(String mAccount, String password, String entKey) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.add(Calendar.DAY_OF_MONTH, 7);//一周后日期
            long timeInMillis = calendar.getTimeInMillis();
            AccountModel.getInstance().saveAccount(this, mAccount, password, true, false, timeInMillis, entKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second login, on the app context's own API client, with fixed credentials and empty entKey,
     * certdata and extdata. The UserInfo it returns supplies the enterprise address and ids for
     * the next step.
     */
    private void doLoginGayForAbk() {
        getAppContext().getApiClient().login(this, "13000000000", "GUEST_PASSWORD_PLACEHOLDER", AppContextBase.getInstance().getClientType(),
                PhoneTools.getVersionName(this), "", "", "", new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        UserInfo ui = (UserInfo) obj;
                        // The whole UserInfo is written to the debug log as JSON.
                        logger.d(TAG18 + ".doLoginGayForAbk.result:" + JSONUtils.toJson(ui));
                        doComLoginGayForAbk(ui);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UIHelper.showToast(AbkLoginActivity.this, t);
                        removeProgressDialog();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Calls comLogin on AfinalClient using the UserInfo's entapi, puserid and entid, with a fixed
     * version string. Its success stores the enterprise API and fetches user info; failure shows a
     * toast and drops the dialog.
     */
    private void doComLoginGayForAbk(final UserInfo ui) {
        AfinalClient.getInstance().comLogin(this, ui.getEntapi(), ui.getPuserid(), ui.getEntid(), AppContextBase.getInstance().getClientType(),
                "1.2.8.2", new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        logger.d(TAG18 + ".doComLoginGayForAbk.result:" + JSONUtils.toJson(obj));
                        // Stored before fetchUserInfo starts, so the value is already set when the
                        // employee-info task runs.
                        LoginConfig.setEnterpriseAPI(AbkLoginActivity.this, ui.getEntapi());
                        fetchUserInfo();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UIHelper.showToast(AbkLoginActivity.this, t);
                        removeProgressDialog();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Runs FetchEmployeeInfoTask with this activity and its intent. Here both outcomes only
     * dismiss the progress dialog, which ends the login chain.
     */
    private void fetchUserInfo() {
        FetchEmployeeInfoTask task = new FetchEmployeeInfoTask(this, getIntent());
        task.doTask(new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t) {
                removeProgressDialog();
            }

            @Override
            public void onSuccess(Object obj) {
                removeProgressDialog();
            }
        });
    }
}
