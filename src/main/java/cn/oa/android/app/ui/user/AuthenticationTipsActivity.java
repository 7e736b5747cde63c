/*
 * Hosts a web page that drives post-login steps through JavaScript bridges. The page can pick an
 * enterprise and start enterprise login, report an update check, read device info, exit, go back
 * to main login, and start certificate login or download. onPreLoad takes the start URL from an
 * intent extra or from the args of a ComLoginInfo passed in. onPostLoad waits 500 ms, registers
 * the bridges and loads that URL. The fromSplash flag set in onPreLoad turns back-key, logo-tap
 * and forced-update exits into a jump to the login screen. The APK download shares the downloading
 * flag, apkFile and progressDialog between the UI thread and a background task.
 */
package cn.oa.android.app.ui.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.model.AccountModel;
import cn.oa.android.api.types.ArgsInfo;
import cn.oa.android.app.AppSettings;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.app.component.util.DownloadUtil;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.view.X5WebView;
import cn.oa.android.app.im.R;
import cn.oa.android.app.util.CertificateTools;
import cn.oa.android.app.util.ComLoginTask;
import cn.oa.android.app.util.Tools;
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
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import com.google.gson.reflect.TypeToken;
import com.calrefen.com.securecoreapi.ResultCodes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * 提示界面，网页通过 JS 接口与客户端交互
 */
public class AuthenticationTipsActivity extends WebViewActivity {
    /**
     * Built in sureDownLoad and set as the custom view of progressDialog.
     */
    private ProgressBar progressBar;
    /**
     * Created only in sureDownLoad, so downFile, down and the download error path all need
     * sureDownLoad to have run first.
     */
    public ProgressDialog progressDialog;
    /**
     * Download target chosen in sureDownLoad: the external storage root when an SD card exists,
     * otherwise a fixed app data path.
     */
    private File apkFile;
    /**
     * Set once the response stream is open and before any bytes are written; update hands this
     * path to the installer.
     */
    private String downloadedFilePath;
    /**
     * Comes either from the "key_comlogininfo" intent extra or from the latest enterprise login
     * response; goMain reads its result type, upload URL and user id.
     */
    private ComLoginInfo comLoginInfo;
    private String apkPath;
    /**
     * Volatile because the cancel button clears it on the UI thread while the background copy loop
     * reads it before each buffer.
     */
    private volatile boolean downloading;
    /**
     * Set from the page's entId in comLogin before the request is sent; the request and setData
     * both read it.
     */
    private long enterpriseNo;
    /**
     * An empty value makes onPostLoad register the bridges without loading any page.
     */
    private String startUrl = "";
    /**
     * Created on the activity's thread, so runnables posted from the download task run on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * True when opened from the splash flow: set by the "isFromSpash" extra, or forced true
     * whenever a ComLoginInfo extra is present.
     */
    private boolean fromSplash = false;

    /**
     * Registers the same six bridge objects and a download listener on whichever of the two view
     * types the fragment holds. The names given here ("oaclient", "update", "device", "exit",
     * "loginMain", "cert") are the global names page scripts call. Both type checks run
     * independently, so a view that is neither type gets no bridges.
     */
    private void initWebView() {
        if (getWebViewFragment().getWebView() instanceof WebView) {
            ((WebView) getWebViewFragment().getWebView()).getSettings().setLoadWithOverviewMode(true);
            ((WebView) getWebViewFragment().getWebView()).getSettings().setJavaScriptEnabled(true);
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Handle(), "oaclient");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Update(), "update");
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Device(), "device");
            // 退出
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Exit(), "exit");
            // 切回主登录 登录
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new LoginMain(), "loginMain");
            // 证书
            ((WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Certificateinfo(), "cert");
            ((WebView) getWebViewFragment().getWebView()).setDownloadListener(new android.webkit.DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Any download the page starts is handled as an app update link: the update
                    // dialog opens with force flag 0 and the app records that update info was
                    // shown.
                    UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, 0);
                    LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                }
            });
        }

        // Same setup as the plain WebView branch, using the X5WebView settings and listener types.
        if (getWebViewFragment().getWebView() instanceof X5WebView) {
            ((X5WebView) getWebViewFragment().getWebView()).getSettings().setLoadWithOverviewMode(true);
            ((X5WebView) getWebViewFragment().getWebView()).getSettings().setJavaScriptEnabled(true);
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Handle(), "oaclient");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Update(), "update");
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Device(), "device");
            // 退出
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Exit(), "exit");
            // 切回主登录 登录
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new LoginMain(), "loginMain");
            // 证书
            ((X5WebView) getWebViewFragment().getWebView()).addJavascriptInterface(new Certificateinfo(), "cert");
            ((X5WebView) getWebViewFragment().getWebView()).setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, 0);
                    LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                }
            });
        }

    }

    /**
     * Bridge exposed to the page as "cert"; each method leaves this activity once it hands off to
     * a login or registration screen.
     */
    final class Certificateinfo extends BaseInfo {
        private Certificateinfo() {
        }

        // 证书登陆
        @JavascriptInterface
        public void gologin() {
            // The product flavor value picks the flow. Only two values start a certificate path,
            // and any other value simply closes the activity.
            String timeFlag = AppUtil.getProductFlavors("MY_APP_VER");
            if ("2009".equals(timeFlag)) {
                // For this flavor, the certificate environment check decides between certificate
                // login and password login.
                ResultCodes HnCheckEnvironmentResult = CertificateTools.checkEnvironment(AuthenticationTipsActivity.this);
                // 判断证书环境是否可用
                if (HnCheckEnvironmentResult.equals(ResultCodes.SUCCESS)) {
                    //证书登陆
                    cn.oa.android.app.util.UIHelper.goHnCerLogin(AuthenticationTipsActivity.this);
                } else {
                    //密码登陆
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                }
            }else if ("2006".equals(timeFlag)) {
                // This flavor goes straight to certificate login with the stored account.
                cn.oa.android.app.util.UIHelper.goCerLogin(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this));
            }
            // Runs after every branch, including a flavor value that matched neither case.
            AuthenticationTipsActivity.this.finish();
        }

        // 申请证书
        @JavascriptInterface
        public void goapplycert() {
            cn.oa.android.app.util.UIHelper.goRegisterCertificate(AuthenticationTipsActivity.this);
            AuthenticationTipsActivity.this.finish();
        }

        // 下载证书
        @JavascriptInterface
        public void download(String certurl, final String certName) {
            // Downloads the certificate file into Tools.CER_DIR. An empty URL stops with a toast
            // before any dialog is shown.
            Logger.getLogger().d("Certificateinfo_url" + certurl);
            Logger.getLogger().d("Certificateinfo_certName" + certName);
            if (StringUtil.isEmpty(certurl)){
                showToast("证书地址为空");
                return;
            }
            showLoadDialog("");
            //存放证书的路径
            DownloadUtil.get().download(certurl, Tools.CER_DIR, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(final String filename) {
                    // The dialog, toast and navigation are UI work, so the result is handled in a
                    // runnable on the UI thread.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissLoadDialog();
                            UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.download_certificate_success);
                            // Saves the name passed by the page under the "certificate_username"
                            // preference key.
                            SharedPreferencesUtils.setParam(AuthenticationTipsActivity.this, "certificate_username", certName);

                            Logger.getLogger().d("Certificateinfo_filename" + filename);
                            File oldFile = new File(filename);
                            String account = LoginConfig.getAccount(AuthenticationTipsActivity.this);
                            AccountInfo accountInfo = AccountModel.getInstance().getAccount(AuthenticationTipsActivity.this, account);
                            // The downloaded file is renamed to the current account plus ".pfx" in
                            // CER_DIR; for account "abc" that is CER_DIR/abc.pfx. Certificate
                            // login then starts for that same account.
                            String fileName = accountInfo.getAccount() + ".pfx";
                            String newFile = Tools.CER_DIR + "/" + fileName;
                            Logger.getLogger().d("Certificateinfo_newFile" + newFile);
                            // 设置新的文件
                            oldFile.renameTo(new File(newFile));
                            cn.oa.android.app.util.UIHelper.goCerLogin(AuthenticationTipsActivity.this, accountInfo.getAccount());
                            AuthenticationTipsActivity.this.finish();
                        }
                    });
                }

                // Progress is not shown; only the indeterminate load dialog stays up.
                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed() {
                    // On failure the dialog closes and a toast appears, but the activity stays
                    // open so the page can retry.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissLoadDialog();
                            UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.download_certificate_failed);
                        }
                    });
                }
            });
        }
    }

    /**
     * Bridge exposed as "exit"; it leaves the whole app, unlike Handle.exit, which only closes
     * this activity.
     */
    private final class Exit extends BaseInfo {

        @JavascriptInterface
        public void exit() {
            cn.oa.android.app.util.UIHelper.exitApp(AuthenticationTipsActivity.this);
        }

    }

    /**
     * Bridge exposed as "loginMain". It reruns the main login task with a null second argument.
     * Success goes home and finishes. Failure only removes the progress dialog and keeps the page
     * open.
     */
    private final class LoginMain extends BaseInfo {
        @JavascriptInterface
        public void loginMain() {
            new ComLoginTask(AuthenticationTipsActivity.this, null).doTask(new HttpCallBack() {
                @Override
                public void onFailure(Throwable error) {
                    removeProgressDialog();
                    error.printStackTrace();
                }

                @Override
                public void onSuccess(Object objBody) {
                    removeProgressDialog();
                    cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
                    finish();
                }

                @Override
                public void onStart() {
                    showProgressDialog(getString(cn.oa.android.app.v3.R.string.login_loading_org));
                }
            });
        }
    }

    /**
     * Bridge exposed as "device".
     */
    private final class Device extends BaseInfo {

        @JavascriptInterface
        public String getDeviceInfos() {
            // Returns the phone info JSON as a string. If runtime permission is needed and
            // READ_PHONE_STATE is missing, it asks for it and returns "" at once, so the page must
            // call again after the grant to get data.
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (PermissionUtil.shouldAskPermissions() &&
                    !PermissionUtil.hasPermissions(AuthenticationTipsActivity.this, permissions)) {
                PermissionUtil.requestPermissions(getApplicationContext(), new PermissionUtil.PermissionListener() {
                    @Override
                    public void OnAllowed(List<String> data) {
                        String message = "OnAllowed data at:" + JSONUtils.toJson(data);
                    }
                }, permissions);
                return "";
            }
            // A JSON build error also yields "", so the page cannot tell it apart from a missing
            // permission.
            try {
                return PhoneTools.getPhoneInfos(AuthenticationTipsActivity.this).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }
    }

    /**
     * Bridge exposed as "update"; the page reports the outcome of its update check here.
     */
    private final class Update extends BaseInfo {
        @JavascriptInterface
        public void checkupdate(int isMust, int isUpdate, String url) {
            // 更新最后检测时间
            PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), System.currentTimeMillis() + "");
            // The last-check time is stored first, whatever the outcome. Decision order: isUpdate
            // 1 shows the update dialog and passes isMust as the force flag. Otherwise isMust 1
            // shows a dialog whose only action is exit. Otherwise the app continues to login (H5
            // builds) or home. For example, (0,1,url) opens the update dialog, (1,0,"") opens the
            // exit dialog and (0,0,"") moves on.
            if (isUpdate == 1) {
                logger.d("Update url :" + url);
                UIHelper.showUpdateDialog(AuthenticationTipsActivity.this, url, isMust);
                LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
            } else if (isMust == 1) {
                showCancelDialog();
            } else {
                if (AppSettings.ClientVer.isH5App(context)) {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                    finish();
                } else {
                    cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
                    finish();
                }
            }
        }


    }

    /**
     * Bridge exposed as "oaclient"; it carries the enterprise login chosen in the page and its
     * follow-up actions.
     */
    private final class Handle extends BaseInfo {
        @JavascriptInterface
        public void comLogin(String entname, final String entId, String entApi, String modules) {
            logger.d("Handle->comLogin:entname:" + entname + ",entId:" + entId + ",entApi:" + entApi);
            if (TextUtils.isEmpty(entname) || TextUtils.isEmpty(entId) || TextUtils.isEmpty(entApi)) {
                showToast(getString(R.string.oa_error_login));
                return;
            }
            try {

                Calendar cal = Calendar.getInstance(Locale.CHINA);
                cal.add(Calendar.DAY_OF_MONTH, 7);
                long longTime = cal.getTimeInMillis();
                // Long.valueOf throws for a non-numeric entId; for example "abc" lands in the
                // catch, which shows the disabled-enterprise toast and closes the activity.
                LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, Long.valueOf(entId));
                LoginConfig.setEnterpriseName(AuthenticationTipsActivity.this, entname);
                LoginConfig.setEnterpriseAPI(AuthenticationTipsActivity.this, entApi);
                getAppContext().setEnterpriseNo(Long.valueOf(entId));
                getAppContext().getUserInfo().setEntid(Long.valueOf(entId));
                getAppContext().getUserInfo().setEntname(entname);
                getAppContext().getUserInfo().setEntapi(entApi);
                getAppContext().getUserInfo().setModulelist(modules);
                enterpriseNo = Long.valueOf(entId);
                doComLoginTask(entApi, AppContextBase.getInstance().getUserInfo().getPuserid());
            } catch (Exception e) {
                e.printStackTrace();
                showToast(cn.oa.android.app.v3.R.string.login_org_disabled);
                removeProgressDialog();
                finish();
            }

        }

        /**
         * Sends the enterprise API address, the parent user id, enterpriseNo, the client type and
         * a fixed version string; onStart shows the load dialog that the other callbacks dismiss.
         */
        private void doComLoginTask(String comApiUrl, long pUserId) {
            AfinalClient.getInstance().comLogin(AuthenticationTipsActivity.this, comApiUrl, pUserId, enterpriseNo, AppContextBase.getInstance().getClientType(), "1.2.8.2", new HttpCallBack() {

                @Override
                public void onSuccess(Object objBody) {
                    dismissLoadDialog();
                    comLoginInfo = (ComLoginInfo) objBody;
                    if (comLoginInfo != null) {
                        // The IM flag is stored whenever a response object exists, even if its
                        // result reports failure.
                        SharedPreferencesUtils.setParam(AuthenticationTipsActivity.this, AppData.IMINST, comLoginInfo.isIminst());
                    }
                    if (comLoginInfo != null && comLoginInfo.getResultInfo() != null
                            && comLoginInfo.getResultInfo().isSuccess()) {

                        // A WEBURL result does not persist the session here. It reads "url" from
                        // the args JSON and loads it into this same web view so the page continues
                        // the flow. A missing or empty url does nothing further, and an args parse
                        // error shows the failure toast. Any other successful type is persisted
                        // through setData.
                        if (comLoginInfo.getResultInfo().getType() == cn.oa.android.support.app.AppData.RetType.WEBURL.value()) {
                            try {
                                JSONObject obj = new JSONObject(comLoginInfo.getResultInfo().getArgs());
                                if (obj.has("url")) {
                                    String url = obj.getString("url");
                                    if (!StringUtil.isEmpty(url)) {
                                        dismissLoadDialog();
                                        if (getWebViewFragment().getWebView()instanceof WebView) {
                                            ((WebView)getWebViewFragment().getWebView()).loadUrl(url);
                                        }
                                        if (getWebViewFragment().getWebView() instanceof X5WebView) {
                                            ((X5WebView) getWebViewFragment().getWebView()).loadUrl(url);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.login_loading_org_failed);
                            }
                        } else {
                            setData(comLoginInfo, enterpriseNo);
                        }

                    } else {
                        // Reached for a null response or a result that is not successful; the page
                        // stays as it is.
                        UIHelper.showToast(AuthenticationTipsActivity.this, cn.oa.android.app.v3.R.string.login_loading_org_failed);
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    dismissLoadDialog();
                    UIHelper.showToast(AuthenticationTipsActivity.this, error);

                }

                @Override
                public void onStart() {
                    showLoadDialog(0);
                }
            });
        }

        @JavascriptInterface
        public void goMain() {
            // Result type 1 also makes the user-info enterprise the persisted current one and
            // records it on the account with flag false, where setData passes true. Upload URL,
            // online state and user id are then stored and home opens. This activity is not
            // finished here.
            if (comLoginInfo.getResultInfo().getType() == 1) {
                LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, AppContextBase.getInstance().getUserInfo().getEntid());
                AppContextBase.getInstance().setEnterpriseNo(AppContextBase.getInstance().getUserInfo().getEntid());
                AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this), AppContextBase.getInstance().getUserInfo().getEntid(), false);
            }
            LoginConfig.setUploadApi(AuthenticationTipsActivity.this, comLoginInfo.getUploadurl());
            LoginConfig.setOnline(AuthenticationTipsActivity.this, true);
            LoginConfig.setUserid(AuthenticationTipsActivity.this, comLoginInfo.getUserid());
            cn.oa.android.app.util.UIHelper.goHome(AuthenticationTipsActivity.this);
        }

        @JavascriptInterface
        public void exit() {
            finish();
        }

    }

    /**
     * Persists a successful enterprise login and moves to home. Type 1 additionally saves the
     * enterprise number and marks it on the account. The module list is parsed from JSON and saved
     * per enterprise; a parse error is swallowed and the rest still runs.
     */
    private void setData(ComLoginInfo info, long enterpriseNo) {

        AppContextBase.getInstance().setEnterpriseNo(enterpriseNo);

        if (info.getResultInfo().getType() == 1) {
            LoginConfig.setEnterpriseNo(AuthenticationTipsActivity.this, enterpriseNo);
            AccountModel.getInstance().setEnterprise(AuthenticationTipsActivity.this, LoginConfig.getAccount(AuthenticationTipsActivity.this),
                    enterpriseNo, true);
        }

        List<ModuleInfo> listModules = new ArrayList<ModuleInfo>();
        try {
            if (!TextUtils.isEmpty(info.getModulelist())) {
                listModules = JSONUtils.fromJson(info.getModulelist(), new TypeToken<ArrayList<ModuleInfo>>() {
                }.getType());
                ModuleModel.getInstance().saveTx(listModules, enterpriseNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Account, user id and the upload API (both global and keyed by enterprise) are written
        // before navigation, so home reads the new values.
        AccountModel.getInstance().updateAccount(AuthenticationTipsActivity.this, info.getUserid(), enterpriseNo);
        LoginConfig.setUserid(AuthenticationTipsActivity.this, info.getUserid());
        LoginConfig.setUploadApi(AuthenticationTipsActivity.this, info.getUploadurl());
        LoginConfig.setUploadApi(AuthenticationTipsActivity.this, info.getUploadurl(), enterpriseNo);
        LoginConfig.setOnline(AuthenticationTipsActivity.this, true);
        // The IM service is stopped and IM is logged out with kickout cleared before the event and
        // home navigation.
        IMService.actionStop(AuthenticationTipsActivity.this);
        IMLoginManager.getInstance().setKickout(false);
        IMLoginManager.getInstance().logOut();
        // Posted on the shared event bus with value 1 before home opens and this activity
        // finishes.
        AppContextBase.getInstance().getEventBus().post(new FinishActivityEvent(1));
        cn.oa.android.app.util.UIHelper.goHome(this);
        finish();
    }

    private void setTitleText(String title) {
        getTitleBar().setTitleText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getWebViewFragment().getWebView() == null) {
            // With no web view yet, every key goes to default handling.
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getWebViewFragment().getWebView() instanceof WebView) {
                if (((WebView) getWebViewFragment().getWebView()).canGoBack()) {
                    ((WebView) getWebViewFragment().getWebView()).goBack();
                    return true;
                }
            }
            if (fromSplash) {
                cn.oa.android.app.util.UIHelper.goLogin(this);
                finish();
                return true;
            }
            // 更新最后检测时间
            PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), System.currentTimeMillis() + "");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCancelDialog() {
        // Forced-update dialog. "Exit" from the splash flow goes to login, marks the user offline
        // and stops the floating service (errors ignored) and IM before finishing; otherwise it
        // only finishes. "Cancel" just closes the dialog and leaves the page on screen.
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.oa_app_upgrade_title)).setMessage(
                getString(R.string.oa_can_not_use_without_upgrade))
                .setPositiveButton(getString(R.string.oa_exit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                    if (fromSplash) {
                                        cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                                        LoginConfig.setOnline(AuthenticationTipsActivity.this, false);
                                        try {
                                            Intent intent = new Intent("cn.oa.android.app.teleconference.api.Floating");
                                            AuthenticationTipsActivity.this.stopService(intent);
                                        } catch (Exception e) {
                                        }
                                        IMService.actionStop(AuthenticationTipsActivity.this);
                                        IMLoginManager.getInstance().setKickout(false);
                                        IMLoginManager.getInstance().logOut();
                                        finish();
                                    } else {
                                        finish();
                                    }

                            }
                        }).setNegativeButton(getString(R.string.oa_cancel), null);
        builder.create().show();
    }

    // 系统初始化
    @Override
    public void onPreLoad() {
        // Without a ComLoginInfo extra, the start URL and the splash flag come straight from the
        // "url" and "isFromSpash" extras.
        super.onPreLoad();
        setTitleText("");
        comLoginInfo = (ComLoginInfo) getIntent().getSerializableExtra("key_comlogininfo");
        if (comLoginInfo == null) {
            startUrl = getIntent().getStringExtra("url");
            fromSplash = getIntent().getBooleanExtra("isFromSpash", false);
        } else {
            try {
                // 从splashAct过来的
                fromSplash = true;
                if (comLoginInfo != null) {
                    ArgsInfo args = JSONUtils.fromJson(comLoginInfo.getResultInfo()
                            .getArgs(), ArgsInfo.class);

                    if (args != null && !TextUtils.isEmpty(args.getUrl())) {
                        startUrl = args.getUrl();
                    }

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


    }

    /**
     * 后台下载安装包，下载完成后打开安装
     * @param url
     */
    void downFile(final String url) {
        // Needs sureDownLoad to have built progressDialog and chosen apkFile. The listener's get
        // body does the network copy inside MyTask.
        progressDialog.show();
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            @Override
            public void get() {
                super.get();
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        // Sets file mode 644 on the target path through a shell command before the
                        // file is created or written.
                        String command = "chmod 644 " + apkFile.getAbsolutePath();
                        Runtime runtime = Runtime.getRuntime();
                        runtime.exec(command);
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }
                        downloadedFilePath = apkFile.getAbsolutePath();
                        fileOutputStream = new FileOutputStream(apkFile);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        long count = 0;
                        int i = 0;
                        // 取消下载时停止写入
                        while (downloading && (ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            Logger.getLogger().e("count:" + count + ", filesize:" + length);
                            // Percent is count*100/length; for example 512000 of 2048000 bytes
                            // gives 25.
                            progressDialog.setProgress((int) (count * 100 / length));
                            Logger.getLogger().e((++i) + "次");
                        }
                        // A byte count that differs from the declared length, as after a cancel,
                        // is only logged.
                        if (count != length) {
                            Logger.getLogger().e("oh shit");
                        }
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // Only an uncancelled download goes on to install; a cancelled one leaves a
                    // partial file.
                    if (downloading) {
                        down();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    // IO errors are shown on the UI thread through the handler, which also closes
                    // the progress dialog.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            UIHelper.showToast(AuthenticationTipsActivity.this, e);
                        }
                    });
                } finally {
                    // Both streams are closed again here whatever happened above, and close errors
                    // are ignored.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }


        });
        new MyTask().execute(item);
    }

    void down() {
        // On the UI thread it closes the dialog, records that update info was shown, finishes and
        // then opens the installer.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
                LoginConfig.setShowUpdateInfo(AuthenticationTipsActivity.this, true);
                finish();
                update();
            }
        });
    }

    void update() {
        // Opens the installer for the path recorded when the download began.
        UIHelper.openAPKFile(this, downloadedFilePath);
    }


    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // After a 500 ms delay on a new main-thread handler, the bridges are registered before the
        // start URL loads, so page scripts can reach them from the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initWebView();
                if (!TextUtils.isEmpty(startUrl)) {
                    if (getWebViewFragment().getWebView() instanceof WebView) {
                        ((WebView) getWebViewFragment().getWebView()).loadUrl(startUrl);
                    }
                    if (getWebViewFragment().getWebView() instanceof X5WebView) {
                        ((X5WebView) getWebViewFragment().getWebView()).loadUrl(startUrl);
                    }
                }
            }
        }, 500);
    }


    @Override
    public void onSetListensers() {
        super.onSetListensers();
        // When opened from splash, tapping the title bar logo also goes to login and closes this
        // screen.
        setLeftView(1);
        if (fromSplash) {
            getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.app.util.UIHelper.goLogin(AuthenticationTipsActivity.this);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the content is shown and the gesture lock view is hidden.
        getDecorChild().setVisibility(View.VISIBLE);
        getGesturelock().setVisibility(View.GONE);
    }

    /**
     * Starts an APK download. It sets downloading, picks the target file, and builds a
     * non-cancelable horizontal progress dialog whose message shows apkPath. It must run before
     * downFile because it creates the dialog.
     */
    public void sureDownLoad(final int action, String urlfile) {
        downloading = true;
        if (ExternalStorageUtil.isSdcardExists()) {
            apkFile = new File(Environment.getExternalStorageDirectory(), "OAcn.apk");
            apkPath = "/sdcard/" + "OAcn.apk";
        } else {
            apkFile = new File("/data/data/cn.oa.android.app/OAcn.apk");
            apkPath = "/data/data/cn.oa.android.app/OAcn.apk";
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.oa_loader_downloader_doing));
        progressDialog.setMessage("请耐心等待..." + "\n" + "安装文件路径:" + apkPath);
        progressBar = new ProgressBar(this);
        progressDialog.setView(progressBar);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Cancel clears downloading so the background loop stops. With action 1 the whole app
        // exits; any other action only closes the dialog.
        progressDialog.setButton("取消下载", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                downloading = false;
                if (action == 1) {

                    cn.oa.android.app.util.UIHelper.exitApp(AuthenticationTipsActivity.this);

                } else {
                    progressDialog.dismiss();
                }

            }
        });
        downFile(urlfile);
    }

}
