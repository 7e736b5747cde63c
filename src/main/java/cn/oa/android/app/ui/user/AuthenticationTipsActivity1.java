/*
 * Shows an authentication or guidance web page in an OaWebView and registers six JavaScript bridge
 * objects, so the page can trigger native actions: enterprise login, going home, certificate
 * download, device info, app exit and update download. onPreLoad reads the intent to pick the URL
 * and the fromSplash flag, onFindViews and onSetListensers wire the title bar, and onPostLoad
 * configures the web view and loads the URL. A successful enterprise login stores its response in
 * comLoginInfo and enterpriseNo, which goMain and setData later read. Update downloads share
 * apkFile, progressDialog and downloading across sureDownLoad, downFile, down and update, and they
 * must run in that order.
 */
package cn.oa.android.app.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.component.util.DownloadUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.Tools;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.ComLoginInfo;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AppUtil;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.OaWebView;

import com.google.gson.reflect.TypeToken;
import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onSetListensers uses fromSplash and rightImageView, so it needs onPreLoad and onFindViews to
 * have run first, and onPostLoad needs the url that onPreLoad chose.
 */
public class AuthenticationTipsActivity1 extends ActivityBase {
    private OaWebView webView;
    /**
     * Stays empty when the intent supplies no URL, and onPostLoad then loads nothing, leaving the
     * web view blank.
     */
    String url = "";
    /**
     * Built with the activity, so runnables that down() posts from the download worker run on the
     * thread that created the activity.
     */
    private Handler handler = new Handler();
    /**
     * Set when the intent carried a ComLoginInfo or the isFromSpash extra; it changes how the back
     * key, the title logo and the exit dialog behave.
     */
    private boolean fromSplash = false;

    /**
     * The page reaches the bridges as oaclient, update, device, exit, loginMain and cert; none of
     * them work unless JavaScript is enabled on the same settings.
     */
    private void initWebView() {
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Handle(), "oaclient");
        webView.addJavascriptInterface(new Update(), "update");
        webView.addJavascriptInterface(new Device(), "device");
        webView.addJavascriptInterface(new Exit(), "exit");
        webView.addJavascriptInterface(new LoginMain(), "loginMain");
        webView.addJavascriptInterface(new Certificateinfo(), "cert");

        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 hides the bar, and any other value only moves it.
                if (newProgress == 100)
                    webView.getProgressView().setVisibility(View.GONE);
                else
                    webView.getProgressView().setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the empty title set in onPreLoad.
                setTitleText(title);
            }
        };

        webView.setWebChromeClient(webChromeClient);
        // Any download the page starts is treated as an optional update (isMust 0), so cancelling
        // it only closes the dialog instead of exiting the app.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                sureDownLoad(0, url);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears any progress dialog still shown, such as the one loginMain's task opens.
                removeProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                removeProgressDialog();
                // The toast shows the web view's error description after a fixed prefix.
                showToast("加载失败 : " + description);
            }

            public boolean shouldOverviewUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Applies a successful enterprise login whose result is not a web URL. It saves the enterprise
     * number, parses and stores the module list, updates the account, upload API, online flag and
     * user id, stops IM and logs it out, posts FinishActivityEvent(1) on the event bus, then goes
     * home and finishes. A result of type 1 also saves the enterprise with the flag true.
     */
    private void setData(final ComLoginInfo mComLoginInfo, long enterpriseNo) {
        AppContextBase.getInstance().setEnterpriseNo(enterpriseNo);
        if (mComLoginInfo.getResultInfo().getType() == 1) {
            LoginConfig.setEnterpriseNo(this, enterpriseNo);
            AccountModel.getInstance().setEnterprise(this, LoginConfig.getAccount(this), enterpriseNo, true);
        }
        List<ModuleInfo> moduleInfoList = new ArrayList<ModuleInfo>();
        try {
            // An empty module list skips parsing; a parse failure is caught, so login still
            // continues with no modules saved.
            if (!TextUtils.isEmpty(mComLoginInfo.getModulelist())) {
                Type type = new TypeToken<ArrayList<ModuleInfo>>() {
                }.getType();
                moduleInfoList = (List<ModuleInfo>) JSONUtils.fromJson(mComLoginInfo.getModulelist(), type);
                ModuleModel.getInstance().saveTx(moduleInfoList, enterpriseNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountModel.getInstance().updateAccount(this, mComLoginInfo.getUserid(), enterpriseNo);

        LoginConfig.setUploadApi(AuthenticationTipsActivity1.this, mComLoginInfo.getUploadurl());

        LoginConfig.setOnline(AuthenticationTipsActivity1.this, true);
        LoginConfig.setUserid(AuthenticationTipsActivity1.this, mComLoginInfo.getUserid());
        // IM is stopped, its kickout flag cleared and its session logged out before the finish
        // event and navigation home.
        IMService.actionStop(this);
        IMLoginManager.getInstance().setKickout(false);
        IMLoginManager.getInstance().logOut();
        AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent(1));
        UIHelper.goHome(AuthenticationTipsActivity1.this);
        finish();
    }

    private void setTitleText(String title) {
        getTitleBar().setTitleText(title);
    }

    /**
     * Exposed to the page as "cert": certificate download plus routing to login or certificate
     * registration.
     */
    final class Certificateinfo extends BaseInfo {

        private Certificateinfo() {
        }

        @JavascriptInterface
        public void download(String url, final String certName) {

            Logger.getLogger().d("Certificateinfo_url" + url);
            Logger.getLogger().d("Certificateinfo_certName" + certName);

            if (StringUtil.isEmpty(url)) {
                showToast("证书地址为空");
                return;
            }
            showLoadDialog("");
            DownloadUtil.get().download(url, Tools.CER_DIR, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final String filename) {
                    // Download callbacks are moved to the UI thread because they dismiss dialogs,
                    // show toasts and start activities.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
                                    cn.oa.android.app.v3.R.string.download_certificate_success);
                            SharedPreferencesUtils.setParam(AuthenticationTipsActivity1.this, "certificate_username", certName);
                            Logger.getLogger().d("Certificateinfo_filename" + filename);
                            File oldfile = new File(filename);
                            String accountString = LoginConfig.getAccount(AuthenticationTipsActivity1.this);
                            AccountInfo accountInfo = AccountModel.getInstance().getAccount(AuthenticationTipsActivity1.this, accountString);
                            // The file name comes from the stored account record looked up by the
                            // saved login account, so the certificate login screen receives the
                            // same account name.
                            String filePwd = accountInfo.getAccount() + ".pfx";
                            String newFile = Tools.CER_DIR + "/" + filePwd;
                            Logger.getLogger().d("Certificateinfo_newFile" + newFile);
                            oldfile.renameTo(new File(newFile));
                            UIHelper.goCerLogin(AuthenticationTipsActivity1.this, accountInfo.getAccount());
                            AuthenticationTipsActivity1.this.finish();

                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                            cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
                                    cn.oa.android.app.v3.R.string.download_certificate_failed);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void gologin() {
            String x = AppUtil.getProductFlavors("MY_APP_VER");
            if ("2009".equals(x)) {
                if (CertificateTools.checkEnvironment(AuthenticationTipsActivity1.this).equals(ResultCodes.SUCCESS)) {
                    UIHelper.goHnCerLogin(AuthenticationTipsActivity1.this);
                } else {
                    UIHelper.goLogin(AuthenticationTipsActivity1.this);
                }
            } else if ("2006".equals(x)) {
                UIHelper.goCerLogin(AuthenticationTipsActivity1.this, LoginConfig.getAccount(AuthenticationTipsActivity1.this));
            }
            finish();
        }

        @JavascriptInterface
        public void goapplycert() {
            UIHelper.goRegisterCertificate(AuthenticationTipsActivity1.this);
            finish();
        }
    }

    /**
     * Exposed as "loginMain". It runs ComLoginTask with a progress dialog; success goes home and
     * finishes, while failure only removes the dialog and prints the trace, so the page stays.
     */
    private final class LoginMain extends BaseInfo {
        @JavascriptInterface
        public void loginMain() {
            logger.d("LoginMain->loginMain:");
            ComLoginTask comLoginTask = new ComLoginTask(AuthenticationTipsActivity1.this, null);
            comLoginTask.doTask(new HttpCallBack() {

                @Override
                public void onSuccess(Object t) {
                    removeProgressDialog();
                    UIHelper.goHome(AuthenticationTipsActivity1.this);
                    AuthenticationTipsActivity1.this.finish();
                }

                @Override
                public void onStart() {
                    showProgressDialog(getString(cn.oa.android.app.v3.R.string.login_loading_org));
                }

                @Override
                public void onFailure(Throwable t) {
                    removeProgressDialog();
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Exits the whole app through UIHelper.exitApp, unlike Handle.exit, which closes only this
     * screen.
     */
    private final class Exit extends BaseInfo {
        @JavascriptInterface
        public void exit() {
            UIHelper.exitApp(AuthenticationTipsActivity1.this);
        }
    }

    private final class Device extends BaseInfo {
        /**
         * Returns the phone info JSON as text, or an empty string if building it throws
         * JSONException.
         */
        @JavascriptInterface
        public String getDeviceInfos() {
            try {
                return PhoneTools.getPhoneInfos(AuthenticationTipsActivity1.this).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    private final class Update extends BaseInfo {
        @JavascriptInterface
        public void checkupdate(final int must, final int state, final String url) {
            PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), System.currentTimeMillis() + "");
            // The bridge runs on the web view's thread; the dialogs are made on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state == 1) {
                        sureDownLoad(must, url);
                    } else {
                        if (must == 1) {
                            // 存在新版 且不升级 显示提示框
                            showCancelDialog();
                        } else { // 是最新版本
                            UIHelper.goHome(AuthenticationTipsActivity1.this);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Parsed from entId in comLogin before the request; the same value goes into the comLogin call
     * and, on success, into setData.
     */
    private long enterpriseNo;
    /**
     * Comes from the intent in onPreLoad or from the latest comLogin response; goMain reads it
     * without a null check, so it assumes one of those has set it.
     */
    private ComLoginInfo comLoginInfo;

    /**
     * Exposed as "oaclient": enterprise login, going home after login, and closing this screen.
     */
    private final class Handle extends BaseInfo {

        @JavascriptInterface
        public void exit() {
            AuthenticationTipsActivity1.this.finish();
        }

        @JavascriptInterface
        public void comLogin(String entName, String entId, String entApi, String moduleList) {
            logger.d("Handle->comLogin:" + "entname:" + entName + ",entId:" + entId + ",entApi:" + entApi);
            if (!TextUtils.isEmpty(entName) && !TextUtils.isEmpty(entId) && !TextUtils.isEmpty(entApi)) {
                try {
                    Calendar calendar = Calendar.getInstance(Locale.CHINA);
                    calendar.add(Calendar.DAY_OF_MONTH, 7);
                    calendar.getTimeInMillis();
                    LoginConfig.setEnterpriseNo(AuthenticationTipsActivity1.this, Long.valueOf(entId));
                    LoginConfig.setEnterpriseName(AuthenticationTipsActivity1.this, entName);
                    LoginConfig.setEnterpriseAPI(AuthenticationTipsActivity1.this, entApi);
                    getAppContext().setEnterpriseNo(Long.valueOf(entId));
                    getAppContext().getUserInfo().setEntid(Long.valueOf(entId));
                    getAppContext().getUserInfo().setEntname(entName);
                    getAppContext().getUserInfo().setEntapi(entApi);
                    getAppContext().getUserInfo().setModulelist(moduleList);
                    enterpriseNo = Long.valueOf(entId);
                    // The current user's puserid is passed as the md5UserId argument of the login
                    // request.
                    doComLoginTask(entApi, AppContextBase.getInstance().getUserInfo().getPuserid());
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(cn.oa.android.app.v3.R.string.login_org_disabled);
                    removeProgressDialog();
                    finish();
                }
            } else {
                showToast(getString(R.string.oa_error_login));
            }
        }

        @JavascriptInterface
        public void goMain() {
            logger.d("Handle->goMain:");
            if (comLoginInfo.getResultInfo().getType() == 1) {
                LoginConfig.setEnterpriseNo(
                        AuthenticationTipsActivity1.this,
                        AppContextBase.getInstance().getUserInfo().getEntid());
                AppContextBase.getInstance().setEnterpriseNo(AppContextBase.getInstance().getUserInfo().getEntid());
                AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity1.this,
                        LoginConfig.getAccount(AuthenticationTipsActivity1.this),
                        AppContextBase.getInstance().getUserInfo().getEntid(), false);
            }

            LoginConfig.setUploadApi(AuthenticationTipsActivity1.this, comLoginInfo.getUploadurl());

            LoginConfig.setOnline(AuthenticationTipsActivity1.this, true);
            LoginConfig.setUserid(AuthenticationTipsActivity1.this, comLoginInfo.getUserid());

            UIHelper.goHome(AuthenticationTipsActivity1.this);
        }

        /**
         * Sends the enterprise login through AfinalClient with the api, user id, enterpriseNo,
         * client type and a fixed version string, showing a load dialog while it runs. On success
         * it saves the IM flag. A successful WEBURL result loads its URL into this same web view,
         * any other successful result goes to setData, and a missing or failed result only shows a
         * toast.
         */
        private void doComLoginTask(String api, long md5UserId) {
            AfinalClient.getInstance().comLogin(AuthenticationTipsActivity1.this,
                    api, md5UserId,
                    enterpriseNo,
                    AppContextBase.getInstance().getClientType(),
                    "1.2.8.2",
                    new HttpCallBack() {
                        @Override
                        public void onStart() {
                            showLoadDialog(0);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            dismissLoadDialog();
                            cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this, t);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            dismissLoadDialog();
                            // Overwrites the field, so a later goMain call from the page uses this
                            // response.
                            comLoginInfo = (ComLoginInfo) t;
                            // 获得是否开启IM

                            if (comLoginInfo != null) {
                                SharedPreferencesUtils.setParam(AuthenticationTipsActivity1.this, AppData.IMINST, comLoginInfo.isIminst());
                            }
                            if (comLoginInfo != null && comLoginInfo.getResultInfo() != null) {
                                if (comLoginInfo.getResultInfo().isSuccess()) {
                                    if (comLoginInfo.getResultInfo().getType() == cn.oa.android.support.app.AppData.RetType.WEBURL.value()) {
                                        // The args are JSON text; {"url":"next.html"} loads
                                        // next.html here. Bad JSON returns quietly, and a missing
                                        // or empty url leaves the current page showing.
                                        String jsons = comLoginInfo.getResultInfo().getArgs();
                                        try {
                                            JSONObject json = new JSONObject(jsons);
                                            if (json.has("url")) {
                                                String url = json.getString("url");
                                                if (!StringUtil.isEmpty(url)) {
                                                    dismissLoadDialog();
                                                    webView.loadUrl(url);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    } else {
                                        setData(comLoginInfo, enterpriseNo);
                                    }
                                } else {
                                    cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
                                            cn.oa.android.app.v3.R.string.login_loading_org_failed);
                                }
                            } else {
                                cn.oa.android.support.app.util.UIHelper.showToast(AuthenticationTipsActivity1.this,
                                        cn.oa.android.app.v3.R.string.login_loading_org_failed);
                            }
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(webView == null) return super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (fromSplash) {
                    UIHelper.goLogin(AuthenticationTipsActivity1.this);
                    finish();
                    return true;
                } else {
                    // Writes the same last-check key that checkupdate writes, before default back
                    // handling runs.
                    PreferenceModel.getInstance().setValue(
                            AppData.getLastCheckUpdateTimeKey(),
                            System.currentTimeMillis() + "");
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private ImageView rightImageView;

    @Override
    public void onFindViews() {
        webView = (OaWebView) findViewById(cn.oa.android.app.v3.R.id.wvTips);
        rightImageView = new ImageView(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, 50, 0);
        rightImageView.setLayoutParams(layoutParams);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.headRightSynSelector, typedValue,
                true);
        rightImageView.setBackgroundResource(typedValue.resourceId);
        setRightView(rightImageView);
    }

    @Override
    public void onPostLoad() {
        initWebView();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPreLoad() {
        setTitleText("");
        comLoginInfo = (ComLoginInfo) getIntent().getSerializableExtra("key_comlogininfo");
        if (comLoginInfo == null) {
            url = getIntent().getStringExtra("url");
            fromSplash = getIntent().getBooleanExtra("isFromSpash", false);
        } else {
            if (comLoginInfo != null) {
                try {
                    fromSplash = true;
                    ArgsInfo argsInfo = JSONUtils.fromJson(comLoginInfo.getResultInfo().getArgs(), ArgsInfo.class);
                    if (argsInfo != null && !TextUtils.isEmpty(argsInfo.getUrl())) {
                        url = argsInfo.getUrl();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(cn.oa.android.app.v3.R.layout.activity_authentication_tips);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        if (fromSplash)
            getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.goLogin(AuthenticationTipsActivity1.this);
                    AuthenticationTipsActivity1.this.finish();
                }
            });
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        webView.getProgressView().setColor(Color.GREEN);
    }

    /**
     * Sets downloading and picks the target: OAcn.apk at the external storage root when a card
     * exists, otherwise a path under the app's data directory. apkPath is only shown in the dialog
     * message; apkFile is what gets written. The dialog cannot be dismissed by back, and its
     * button clears downloading so the loop stops; with isMust 1 it also exits the app. downFile
     * must come last, because it uses the fields set here.
     */
    public void sureDownLoad(final int isMust, String url) {
        this.downloading = true;
        if (ExternalStorageUtil.isSdcardExists()) {
            apkFile = new File(Environment.getExternalStorageDirectory(),
                    "OAcn.apk");
            apkPath = "/sdcard/OAcn.apk";
        } else {
            apkFile = new File("/data/data/cn.oa.android.app/Oacn.apk");
            apkPath = "/data/data/cn.oa.android.app/OAcn.apk";
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
        progressDialog.setMessage("请耐心等待...\n" + "安装文件路径:" + apkPath);
        progressBar = new ProgressBar(this);
        progressDialog.setView(progressBar);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setButton("取消下载",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        downloading = false;
                        if (isMust == 1) {
                            UIHelper.exitApp(AuthenticationTipsActivity1.this);
                        } else {
                            progressDialog.dismiss();
                        }
                    }
                });
        downFile(url);
    }

    /**
     * Called from the download worker, so the UI work is posted through handler. It closes the
     * dialog, sets the show-update-info flag, finishes and opens the installer.
     */
    void down() {
        handler.post(new Runnable() {
            public void run() {
                progressDialog.cancel();
                LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity1.this, true);
                finish();
                update();
            }
        });
    }

    /**
     * Runs an HTTP GET in a MyTask and streams the body into apkFile in 1024-byte chunks while
     * downloading stays true. Progress is count*100/length, so 3072 of 10240 bytes shows 30. A
     * byte count that differs from the content length is only logged. down() runs only if
     * downloading is still true after the loop, so a cancelled download never reaches the
     * installer. IO errors are printed and the dialog stays open.
     */
    void downFile(final String url) {
        progressDialog.show();
        MyTaskItem taskItem = new MyTaskItem();
        taskItem.setListener(new MyTaskListener() {
            @Override
            public void get() {
                super.get();
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {

                        // chmod 644 gives the owner read and write and everyone else read on the
                        // target path.
                        String command = "chmod 644 " + apkFile.getAbsolutePath();
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(command);
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }
                        apkAbsolutePath = apkFile.getAbsolutePath();
                        fileOutputStream = new FileOutputStream(apkFile);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        long count = 0;
                        int i = 0;
                        // downloading is checked before each read, so cancelling stops the loop
                        // before the next chunk.
                        while (downloading && (ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            Logger.getLogger().e("count:" + count + ", filesize:" + length);
                            progressDialog.setProgress((int) ((count * 100) / length));
                            Logger.getLogger().e(++i + "次");
                        }
                        if (count != length) {
                            Logger.getLogger().e("oh shit");
                        }
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    if (downloading) {
                        down();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        new MyTask().execute(taskItem);
    }

    /**
     * The exit button on a splash-started screen goes to login, marks the user offline, stops the
     * floating service by its action, stops IM and logs it out, then finishes. Otherwise it only
     * finishes. The cancel button has no listener, so it only closes the dialog and the screen
     * stays.
     */
    private void showCancelDialog() {
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(
                AuthenticationTipsActivity1.this);
        builder.setTitle(getString(R.string.oa_app_upgrade_title))
                .setMessage(getString(R.string.oa_can_not_use_without_upgrade))
                .setPositiveButton(getString(R.string.oa_exit), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (fromSplash) {
                            UIHelper.goLogin(AuthenticationTipsActivity1.this);
                            LoginConfig.setOnline(AuthenticationTipsActivity1.this, false);
                            Intent floatingIntent = new Intent(
                                    "cn.oa.android.app.teleconference.api.Floating");
                            stopService(floatingIntent);
                            IMService.actionStop(AuthenticationTipsActivity1.this);
                            IMLoginManager.getInstance().setKickout(false);
                            IMLoginManager.getInstance().logOut();
                            finish();
                        } else {
                            AuthenticationTipsActivity1.this.finish();
                        }
                    }
                }).setNegativeButton(getString(R.string.oa_cancel), null);
        builder.create().show();
    }

    private ProgressBar progressBar;
    public ProgressDialog progressDialog;
    private File apkFile;
    /**
     * Written by the cancel button on the UI thread and read by the download loop on the task's
     * thread.
     */
    private boolean downloading;
    private String apkPath;
    /**
     * Set by downFile just before writing and read by update, so update needs a download to have
     * started first.
     */
    private String apkAbsolutePath;

    /**
     * Hands the downloaded APK path to openAPKFile, which down() calls after the download ends.
     */
    void update() {
        cn.oa.android.support.app.util.UIHelper.openAPKFile(this, apkAbsolutePath);
    }
}
