/*
 * Runs the app's start-up screen and decides where the user goes next. onPreLoad stores the
 * certificate-login flag from manifest meta-data, gets the account model, and closes early if
 * MainActivity is already active. onPostLoad records any push-notification payload and then starts
 * doCheckUpdateTask. That method seeds per-client-version login settings and asks the server for
 * an update: an update URL leads to the upgrade page, and otherwise doAutoLoginCheck either logs
 * in with the saved account or hands over to ensureUi, which shows the guide pages or calls
 * gotoLogin. The login uses a password, or a certificate through processCertInfo or
 * processDorreDex, depending on the product flavor, and the navigation branches end by finishing
 * the splash.
 */
package cn.oa.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.dorreDex.DorreDex;
import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.ui.user.certificate.ExtDataInfo;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.PhoneTools;

import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 启动画面
 */
public class SplashScreenActivity extends BaseActivity {

    private ImageView startLogoView, splashImageView, easyManagerImageView;
    private RelativeLayout parentLayout;
    /**
     * Set to this activity in onPreLoad; the update check and the login callbacks read it, so they
     * rely on onPreLoad having run first.
     */
    private Context context;
    private static final String TAG3 = SplashScreenActivity.class.getSimpleName();
    /**
     * Singleton obtained in onPreLoad; doAutoLoginCheck reads the saved account through it, and if
     * it were null the resulting error would be caught there and routed to ensureUi.
     */
    private AccountModel accountModel;
    boolean initialized = true;
    /**
     * Saved account loaded by doAutoLoginCheck. doChoiceLogin and doLoginTask dereference it
     * without a check; this works because they are reached only from the branch where it was found
     * non-null with auto-login on.
     */
    private AccountInfo accountInfo;

    @Override
    public void finish() {
        // Passing 0 for both animations removes the transition when the splash closes, so the next
        // screen appears without an animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mobiClick.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.i(TAG3, "onResume()");
        // Forces the decor content visible and hides the base activity's gesture-lock view, so the
        // splash is shown without the lock overlay.
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
        mobiClick.onResume(this);
    }

    @Override
    public void onFindViews() {
        logger.i(TAG3, "onFindViews()");
        startLogoView = (ImageView) findViewById(R.id.imgview_start_logo);
        splashImageView = (ImageView) findViewById(R.id.splash_img);
        easyManagerImageView = (ImageView) findViewById(R.id.easy_manager_img);
        parentLayout = (RelativeLayout) findViewById(com.evtania.app.R.id.parent);
        ImageView iv_splash = (ImageView) findViewById(R.id.iv_splash);
        // Starts from the client-specific splash image; the check below may replace it.
        iv_splash.setImageResource(AppSettings.ClientVer.getSplashImg());
        //横竖屏动态 启动页
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Reached only when the activity is not locked to landscape. Builds whose MY_APP_VER
            // meta-data is 5014 or 5013 use splash_w instead; for example, a portrait launch with
            // 5013 shows splash_w, while any other value keeps the client image.
            if ("5014".equals(cn.oa.android.api.AppData.getMetaDataValue(this, "MY_APP_VER", ""))
                    || "5013".equals(cn.oa.android.api.AppData.getMetaDataValue(this, "MY_APP_VER", ""))) {
                iv_splash.setImageResource(R.drawable.splash_w);
            }
        }
    }

    @Override
    public void onPostLoad() {
        logger.d("do ensureUi:" + AES.encrypt("Grci#123455") + "," + AES.decrypt("m/7vFRdmqsRHewadCt6nYw=="));
        logger.i(TAG3, "onPostLoad()");
        logger.i(TAG3,"XGPushClickedResult:2");
        // Takes the push message that opened the activity, if any; a non-empty ext_data extra on
        // the launching intent overrides it.
        String msg = XGPushServiceHelper.onActivityStarted(this);
        String ext_data = getIntent().getStringExtra("ext_data");
        logger.i(TAG3,"XGPushClickedResult:data:" + ext_data);
        if (!StringUtil.isEmpty(ext_data)) {
            msg = ext_data;
        }
        // When a notification payload is present it is stored through User. If MainActivity is
        // already running, the splash just closes instead of running the update and login chain
        // again.
        if(msg!=null){
            logger.i(TAG3,"XGPushClickedResult:" + msg);
            User.setNotifyClickedContent(this, msg);
            if(PhoneTools.isAppActived(this,"MainActivity")){
                finish();
                return;
            }
        }

        // Any exception thrown while starting the update check falls back to ensureUi, so start-up
        // still moves on to the guide or login screen.
        try {//执行check方法
            doCheckUpdateTask();
        } catch (Exception e) {
            e.printStackTrace();
            ensureUi();
        }

    }

    /**
     * Seeds client-specific login settings, then runs the server update check, whose result
     * chooses the next step. An update URL opens the upgrade page; no URL, a null result or a
     * failed request all continue to doAutoLoginCheck. The result arrives through the callback,
     * after this method has returned.
     */
    private void doCheckUpdateTask() {
        // Each if compares the same client version string, so at most one block runs. A matching
        // build gets its upgrade API set to the login URL and a fixed enterprise number and user
        // id; versions not listed keep whatever is already stored.
        if(AppSettings.ClientVer.currentClientVer(this).equals("5009")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 916921156544222571L);
            LoginConfig.setUserid(this,916921156544222571L);
            SharedPreferencesUtils.setParam(this,"webkit_tencent_x5",true);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5010")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 910074968767447547L);
            LoginConfig.setUserid(this,910074968767447547L);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5011")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 910074968767447547L);
            LoginConfig.setUserid(this,910074968767447547L);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5012")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 917239942474188191L);
            LoginConfig.setUserid(this,917239942474188191L);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5013")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 916921156549172035L);
            LoginConfig.setUserid(this,916921156549172035L);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5014")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 917373198397353211L);
            LoginConfig.setUserid(this,917373198397353211L);
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5019")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 910314006523419402L);
            LoginConfig.setUserid(this,910314006523419402L);
        }
        // Unlike the other blocks, 5018 sets a user id different from its enterprise number and
        // also sets an enterprise API address.
        if(AppSettings.ClientVer.currentClientVer(this).equals("5018")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 916255096153494192L);
            LoginConfig.setUserid(this,910282116296639671L);
            LoginConfig.setEnterpriseAPI(this,"https://monitor.enterprise.example/");
        }
        if(AppSettings.ClientVer.currentClientVer(this).equals("5020")){
            User.setUpGradeApi(this,AppSettings.getAppLoginUrl(this));
            LoginConfig.setEnterpriseNo(this, 919670864342074244L);
            LoginConfig.setUserid(this,919670864342074244L);
        }
        // When the stored enterprise number is 0, the update check and auto-login are skipped, and
        // ensureUi decides between the guide and the login screen.
        if (LoginConfig.getEnterpriseNo(context) == 0) {
            logger.i("doCheckUpdateTask()->>>", "enterNo = 0");
            ensureUi();
            return;
        }
        AfinalClient.getInstance().checkUpdate(PhoneTools.getVersionName(context), getAppContext().getClientType(), "1",
                new HttpCallBack() {
                    @Override
                    public void onFailure(Throwable t) {
                        logger.i("update", "失败" + t.toString());
                        // A failed update check does not block start-up; it continues exactly as
                        // if no update were needed.
                        doAutoLoginCheck();
                    }

                    @Override
                    public void onStart() {
                        logger.i("update", "检查更新");
                    }

                    @Override
                    public void onSuccess(Object t) {
                        logger.i("doCheckUpdateTask()->>checkUpdate.成功", JSONUtils.toJson(t));
                        final UpdateResultInfo info = (UpdateResultInfo) t;
                        if (info != null) {
                            // A non-empty URL means an update is required; an empty URL, like a
                            // null result, counts as up to date.
                            if (!TextUtils.isEmpty(info.getUrl())) {// 需要更新
                                goUpGrade(info);
                            } else {
                                doAutoLoginCheck();
                            }
                        } else {
                            doAutoLoginCheck();
                        }
                    }
                });
    }

    /**
     * Opens the authentication-tips page with the update URL, flagging it as coming from the
     * splash unless the client is an H5 app, and then closes the splash.
     */
    private void goUpGrade(final UpdateResultInfo info)  {
        boolean isSplash=!AppSettings.ClientVer.isH5App(this);

        UIHelper.pushAuthenticationTipsActivity(this, info.getUrl(), true, isSplash);
        finish();
    }

    /**
     * Looks up the saved account for the last used account name. Only an account with autologin
     * equal to 1 goes on to a login attempt; no account, any other value, or any throwable goes to
     * ensureUi.
     */
    private void doAutoLoginCheck() {
        try {
            final String acc = LoginConfig.getAccount(this);
            accountInfo = accountModel.getAccount(this, acc);
            logger.i(TAG3, "acc:" + acc);
            if (accountInfo != null && accountInfo.getAutologin() == 1) {//自动登录
                // Fetches the guide configuration first; a failed result, no guide images or a
                // failed request lead straight to doChoiceLogin.
                AfinalClient.getInstance().getAppGuideConfig(this, LoginConfig.getClientType(this), LoginConfig.getClientVersion(this), new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        final ResultInfo result = (ResultInfo) t;
                        logger.d("getAppGuideConfig data:" + JSONUtils.toJson(result));
                        if (!result.isSuccess()) {
                            doChoiceLogin();
                            return;
                        }
                        if (StringUtil.isEmpty(JSONUtils.getString(result.getResData(), "images", ""))) {
                            doChoiceLogin();
                            return;
                        }

                        //延时跳转
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                User.setAppGuideConfig(SplashScreenActivity.this, result.getResData());
                                UIHelper.pushWelcomeActivity(SplashScreenActivity.this);
                                finish();
                            }
                        }, 2 * 1000);

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        doChoiceLogin();
                    }
                });
            } else {
                ensureUi();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ensureUi();
        }
    }

    /**
     * Picks the login route by product flavor. 2009 uses the certificate read in processCertInfo,
     * 2006 the pfx checks in processDorreDex, and any other flavor a plain account/password login
     * with empty certificate data.
     */
    private void doChoiceLogin() {
        Calendar car = Calendar.getInstance(Locale.CHINA);
        long curtime = car.getTimeInMillis();
        // curtime is only logged next to the account's expiry time; no expiry decision is made
        // here.
        logger.i(TAG3, " curtime:" + curtime + " expiredtime:" + accountInfo.getExpiredtime());
        String myVer = AppUtil.getProductFlavors("MY_APP_VER");//productFlavors

        if ("2009". equals(myVer)) {
            // The certificate password is kept Base64-encoded under login_certificate_psw, which
            // processCertInfo and processDorreDex write back after use.
            String pswbase64 = (String) SharedPreferencesUtils.getParam(SplashScreenActivity.this, "login_certificate_psw", "");
            String psw = new String(Base64.decode(pswbase64, Base64.DEFAULT));

            processCertInfo(accountInfo.getAccount(), psw);
        }else if ( "2006". equals(myVer)  ) {

            String pswbase64 =(String) SharedPreferencesUtils.getParam(SplashScreenActivity.this, "login_certificate_psw", "");
            String sheu_psw = new String(Base64.decode(pswbase64, Base64.DEFAULT));

            processDorreDex(accountInfo.getAccount(), sheu_psw);

        } else {
            doLoginTask("", "");
        }

    }

    /**
     * Chooses the manual login screen and then finishes the splash. OAuth users go to the OAuth
     * page. Flavor 2009 uses certificate login only when the environment check returns SUCCESS and
     * the normal login otherwise. 2006 opens certificate login for the saved account, and every
     * other flavor opens the normal login.
     */
    private void gotoLogin() {
        if ("oauth_login".equals((String) SharedPreferencesUtils.getParam(this, "login_type", ""))) {//oauth直接登录
            UIHelper.pushOAuthLoginActivity(this);
        } else {
            String myVer = AppUtil.getProductFlavors("MY_APP_VER");//productFlavors

            //证书登录
            if ("2009". equals(myVer)) {
                if (CertificateTools.checkEnvironment(SplashScreenActivity.this).equals(ResultCodes.SUCCESS))
                    UIHelper.goHnCerLogin(SplashScreenActivity.this);
                else
                    UIHelper.goLogin(SplashScreenActivity.this);
            } else if("2006".equals(myVer)){
                UIHelper.goCerLogin(SplashScreenActivity.this, LoginConfig.getAccount(SplashScreenActivity.this));
            } else {
                UIHelper.goLogin(SplashScreenActivity.this);
            }
        }
        finish();
    }

    /**
     * 登陆验证相关
     */
    private void doLoginTask(String cert, String extdata) {

        // entkey stays empty unless the saved login type is oauth_login, in which case the
        // account's stored entkey is sent with the login.
        String entkey = "";
        String logintype = (String) SharedPreferencesUtils.getParam(SplashScreenActivity.this, "login_type", "");
        if ("oauth_login".equals(logintype)) {
            entkey = accountInfo.getEntkey();
        }
        Logger.getLogger().d("doLoginTask#" + accountInfo.getAccount() + "--******--" + entkey);
        try {
            // The stored password is Base64-encoded and is decoded before sending; an error here
            // lands in the outer catch and goes to gotoLogin.
            String psw = new String(Base64.decode(accountInfo.getPassword(), Base64.DEFAULT));

            // cert and extdata carry the certificate results from processCertInfo or
            // processDorreDex, or empty strings for a plain login.
            getAppContext().getApiClient().login(this, accountInfo.getAccount(), psw,
                    AppContextBase.getInstance().getClientType(), PhoneTools.getVersionName(this), entkey,cert, extdata, new HttpCallBack() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(Object t) {
                            Logger.getLogger().d("doLoginTask()->>>", JSONUtils.toJson(t));
                            try {
                                final UserInfo info = (UserInfo) t;
                                // On success the user, account name and upgrade URL are saved
                                // before branching; a failed result goes to manual login.
                                if (info.getResultInfo().isSuccess()) {
                                    LoginConfig.setUser(context, info);
                                    LoginConfig.setAccount(context, accountInfo.getAccount());
                                    AppContextBase cdx = getAppContext();
                                    User.setUpGradeApi(SplashScreenActivity.this, info.getUpgradeurl());
                                    // imdomain is split as host:port. For example, "host:5222"
                                    // sets imHost to "host" and imPort to 5222, with 0 passed as
                                    // the port fallback. Without a colon, the IM settings are left
                                    // unchanged.
                                    if (!StringUtil.isEmpty(info.getImdomain())
                                            && info.getImdomain().contains(":")) {
                                        String[] s = info.getImdomain().split(":");
                                        AppSettings.imHost = s[0];
                                        AppSettings.imPort = cn.oa.android.support.app.util.StringUtil.getInt(s[1], 0);
                                    }
                                    cdx.setUserInfo(info);//把人员信息传给
                                    // A WEBURL result type carries a JSON args object: its url
                                    // opens the authentication-tips page and closes the splash,
                                    // and args without url fall back to manual login. Any other
                                    // type continues to doComLoginTask.
                                    if (info.getResultInfo().getType() == AppData.RetType.WEBURL.value()) {
                                        JSONObject jsonObject = new JSONObject(info.getResultInfo()
                                                .getArgs());
                                        if (jsonObject.has("url")) {
                                            final String url = jsonObject.getString("url");
                                            UIHelper.pushAuthenticationTipsActivity(SplashScreenActivity.this, url, true);
                                            finish();
                                        } else {
                                            gotoLogin();
                                        }
                                    } else {
                                        doComLoginTask();
                                    }
                                } else {
                                    //登录失败
                                    gotoLogin();
                                }
                            } catch (Throwable e) {
                                // Any error while handling the response, such as unparsable args
                                // JSON, also ends in manual login.
                                e.printStackTrace();
                                Logger.getLogger().d("doLoginTask#" + e.getMessage());
                                gotoLogin();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            e.printStackTrace();
                            Logger.getLogger().d("doLoginTask#" + e.getMessage());
                            gotoLogin();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.getLogger().d("doLoginTask#" + e.getMessage());
            gotoLogin();
        }

    }

    /**
     * Completes the login through ComLoginTask, using an intent with loginstatus 1 and
     * FLAG_ACTIVITY_CLEAR_TOP. The splash finishes either way, and on failure the manual login
     * screen is opened as well.
     */
    private void doComLoginTask() {
        Intent msgIntent = new Intent();
        msgIntent.putExtra("loginstatus", 1);
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new ComLoginTask(this, msgIntent).doTask(new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                finish();
            }

            @Override
            public void onFailure(Throwable t) {
                finish();
                t.printStackTrace();
                Logger.getLogger().d("doLoginTask#" + t.getMessage());
                gotoLogin();
            }
        });
    }

    @Override
    public void onPreLoad() {
        logger.i(TAG3, "onPreLoad()"+AppModule.ModuleCode.CHECKIN.ordinal());
        context = this;
        mobiClick.onCreate(this);
        mobiClick.setDebugMode(cn.oa.android.lib.global.AppData.DEBUG);
        accountModel = AccountModel.getInstance();

        // 证书登录标识
        try {
            // Copies the CERTIFICATE_KEY manifest meta-data into login_type_flag; missing
            // meta-data or a lookup error is only printed, and start-up continues.
            SharedPreferencesUtils.setParam(SplashScreenActivity.this, "login_type_flag", getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CERTIFICATE_KEY"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        //检查应用是否已激活
        if (PhoneTools.isAppActived(this,"MainActivity")) {
            // The splash closes at once when MainActivity is already active; onPostLoad repeats
            // this check when a notification payload is present.
            logger.i("onPreLoad()->>>finish");
            finish();
        }
    }

    @Override
    public void onSetContentView() {

        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onSetListensers() {
        logger.i(TAG3, "onSetListensers()");
        // Sets a 32-bit RGBA window format, so the splash is drawn with full 8-bit colour
        // channels.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    /**
     * Fallback when no auto-login happens. After a 2000 ms pause it fetches the guide
     * configuration: with images it saves the config, opens the welcome screen and finishes, and
     * otherwise, or on request failure, it calls gotoLogin. Unlike the auto-login path, the delay
     * comes before the request rather than after it.
     */
    private void ensureUi() {
        AppSettings.ClientVer.isH5App(this);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AfinalClient.getInstance().getAppGuideConfig(SplashScreenActivity.this, LoginConfig.getClientType(SplashScreenActivity.this), LoginConfig.getClientVersion(SplashScreenActivity.this), new HttpCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        final ResultInfo result = (ResultInfo) t;
                        logger.d("getAppGuideConfig data:" + JSONUtils.toJson(result));
                        if (!result.isSuccess()) {
                            gotoLogin();
                            return;
                        }
                        if (StringUtil.isEmpty(JSONUtils.getString(result.getResData(), "images", ""))) {
                            gotoLogin();
                            return;
                        }
                        User.setAppGuideConfig(SplashScreenActivity.this, result.getResData());
                        UIHelper.pushWelcomeActivity(SplashScreenActivity.this);
                        finish();

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        gotoLogin();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Flavor 2009: reads the device certificate with the stored password. Any result other than
     * SUCCESS, or any exception, sends the user to the normal login and closes the splash.
     */
    private void processCertInfo(final String strAcc, final String strpwd) {
        try {
            ExtDataInfo extData = CertificateTools.getCertificate(this, strpwd);

            if (!ResultCodes.SUCCESS.equals(extData.getResultCodes())) {
                UIHelper.goLogin(SplashScreenActivity.this);
                finish();
                return;
            }

            final AccountModel accountModel = AccountModel.getInstance();
            // This local accountInfo hides the field; doLoginTask still logs in with the field's
            // account.
            AccountInfo accountInfo = accountModel.getAccount(this, strAcc);
            byte[] password_byte = accountInfo.getPassword().getBytes();
            byte[] decode = Base64.decode(password_byte, Base64.DEFAULT);

            String login_psw = new String(decode);
            Logger.getLogger().d("processCertInfo_login_psw" + (login_psw.isEmpty() ? "" : "******"));
            // The certificate and the whole ExtDataInfo as JSON go to doLoginTask, which sends
            // them with the login request.
            doLoginTask(extData.getCertificate(), JSONUtils.toJson(extData));

            // The password is stored again, Base64-encoded under the key doChoiceLogin reads,
            // right after the login request starts rather than after its result.
            byte[] psw_encode = Base64.encode(strpwd.getBytes(), Base64.DEFAULT);

            String passworg = new String(psw_encode);

            SharedPreferencesUtils.setParam(SplashScreenActivity.this, "login_certificate_psw", passworg);


        } catch (Exception ex) {
            Logger.getLogger().d("processCertInfo ex:" + ex.getMessage());
            UIHelper.goLogin(SplashScreenActivity.this);
            finish();
        }
    }

    /**
     * Flavor 2006 requires the file account.pfx in CER_DIR and goes to normal login if it is
     * missing. Otherwise MyTask runs the listener: get signs the fixed text "111" with the pfx,
     * extracts the certificate, verifies that signature and checks the pfx password, and update
     * logs in only when both checks pass.
     */
    public void processDorreDex(final String strAcc, final String strpwd) {
        final String certDir = Tools.CER_DIR;
        final String pfxName = strAcc + ".pfx";
        File sdDire = new File(certDir+ "/" +pfxName);
        Logger.getLogger().e("DorreDex_: dir = " + sdDire.getAbsolutePath());
        if (!sdDire.exists()) {
            UIHelper.goLogin(SplashScreenActivity.this);
            finish();
            return;
        }
        MyTaskItem task = new MyTaskItem();

        AsyncTask<MyTaskItem, Integer, MyTaskItem> asyncTask = new MyTask();
        task.listener = new MyTaskListener() {
            // Shared between get and update. Each starts at its failing value, so an exception in
            // get leaves update on the normal-login path.
            String certinfo = "";
            String pfxPath = "";
            boolean issign_same = false;
            boolean verifyResult_sign = false;

            @Override
            public void get() {

                try {
                    File sdDire = new File(certDir);
                    Logger.getLogger().e("DorreDex_: dir = " + sdDire.getAbsolutePath());
                    if (!sdDire.exists()) {
                        sdDire.mkdirs();
                    }

                    DorreDex dorreDex = new DorreDex();
                    // pfxPath is set only here; if an exception occurs before this line, update
                    // sees the empty path, finds no file and goes to normal login.
                    pfxPath = certDir + "/" + pfxName;
                    String test_sign = dorreDex.signSignature("111", certDir, pfxName, strpwd);
                    Logger.getLogger().d("DorreDex_测试签名#" + test_sign);

                    String Propertity_DN = dorreDex.dnPropertity(certDir, pfxName, strpwd);

                    Logger.getLogger().d("DorreDex_解析证书DN项#" + Propertity_DN);

                    String Proerty_OU = dorreDex.oUpropertity(certDir, pfxName, strpwd);

                    Logger.getLogger().d("DorreDex_解析ou项#" + Proerty_OU);


                    certinfo = dorreDex.certPropertity(certDir,pfxName,strpwd);
                    Logger.getLogger().d("DorreDex_pfx转cer#" + certinfo);

                    verifyResult_sign = dorreDex.verifySignature(certinfo, "111", test_sign);
                    Logger.getLogger().d("DorreDex_验证签名#" + verifyResult_sign);

                    issign_same = dorreDex.verifyPwd(certDir, pfxName, strpwd);
                    Logger.getLogger().d("DorreDex_验证证书密码#" + issign_same);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void update() {

                File file = new File(pfxPath);
                if (!file.exists()) {
                    UIHelper.goLogin(SplashScreenActivity.this);
                    finish();
                    return;
                }

                // The signature round trip and the password check must both succeed. The extracted
                // certificate info then goes to doLoginTask, and the password is saved
                // Base64-encoded for the next start.
                if (verifyResult_sign && issign_same) {//验证成功--
                    doLoginTask(certinfo, "");

                    byte[] bypwd = strpwd.getBytes();
                    byte[] psw_encode = Base64.encode(bypwd, Base64.DEFAULT);

                    String passworg = new String(psw_encode);

                    SharedPreferencesUtils.setParam(SplashScreenActivity.this, "login_certificate_psw", passworg);

                } else {
                    UIHelper.goLogin(SplashScreenActivity.this);
                    finish();
                }
            }
        };

        // Starts the asynchronous task with the single item whose listener was set above.
        asyncTask.execute(new MyTaskItem[]{task});

    }
}
