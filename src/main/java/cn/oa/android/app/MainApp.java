/*
 * Runs process-wide setup for the app: analytics and crash reporting, a signing-certificate check
 * in release builds, client version and type registration, two activity lifecycle listeners,
 * event-bus subscriptions and third-party SDK startup. If the certificate check fails, onCreate
 * shows a blocking dialog whose button ends the process, and returns before any later setup. The
 * first lifecycle listener asks for pattern verification when the activity that last paused is
 * resumed. The second enforces the inactivity timeout and runs the periodic update check, sharing
 * the updateChecking flag with its HTTP callback. Exit events arriving on the bus close activities
 * or send the user back to login.
 */
package cn.oa.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Base64;
import android.view.WindowManager;

import cn.oa.android.api.AfinalClient;
import cn.oa.android.api.AppData;
import cn.oa.android.api.types.UpdateResultInfo;
import cn.oa.android.app.component.types.event.ExitAppEvent;
import cn.oa.android.app.component.types.event.ExitAppOtherEvent;
import cn.oa.android.app.component.types.event.ExitLoginEvent;
import cn.oa.android.app.component.util.ShareUtil;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.R;
import cn.oa.android.app.ui.user.AuthenticationTipsActivity;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.ui.user.User;
import cn.oa.android.app.util.MobiClickUtils;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.util.XGPushServiceHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.update.util.ActivityManager;
import cn.oa.android.lib.util.AppUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.event.FinishActivityEvent;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.NotificationHelper;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.util.SystemUtil;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import org.json.JSONObject;

public class MainApp extends AppContextBase {

    public static final String TAG = MainApp.class.getSimpleName();

    private String version = null;
    private boolean updateChecking = false;
    /**
     * Interval between update checks in milliseconds, compared against a difference of
     * System.currentTimeMillis() values: 86400000 = 24 * 60 * 60 * 1000, one day.
     */
    private static long UPDATE_CHECK_INTERVAL = 86400000;
    /**
     * Created once in onCreate and unregistered in onTerminate; the null checks there cover an
     * onCreate that returned early at the certificate check.
     */
    private Application.ActivityLifecycleCallbacks activityCallbacks;

    private Application.ActivityLifecycleCallbacks patternVerifyCallbacks;

    /**
     * Version name as reported by PhoneTools for this package; cached in version by onCreate.
     */
    private String getVersionString() {
        return PhoneTools.getVersionName(this);
    }

    /**
     * Starts the X5 web core setup with a callback that only logs when the view and core are
     * ready. It lets the core download over non-wifi networks and logs TBS download progress and
     * install results. It is called inside onCreate's inner try, so a throw here is reported to
     * analytics and does not stop startup.
     */
    private void initTpQbSdk() {

        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Log.d(TAG, "onViewInitFinished isX5Core: " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d(TAG, "onCoreInitFinished");
            }
        };
        //x5內核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), callback);
        //允许在非wifi条件下下载
        QbSdk.setDownloadWithoutWifi(true);

        // x5下载进度相关的监听
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.d(TAG, "Tbs onDownloadFinish:" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d(TAG, "Tbs onInstallFinish:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d(TAG, "Tbs onDownloadProgress:" + i);
            }
        });

    }

    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached so classes in secondary dex files can
        // be loaded before onCreate runs.
        MultiDex.install(this);
    }

    public void cancleAllNotify() {
        // Notification ids are the ordinals of the NotificationMode values, so PMS and PUSH
        // notifications are cancelled by their enum positions.
        NotificationHelper.cancel(this, cn.oa.android.support.app.AppData.NotificationMode.PMS.ordinal());
        NotificationHelper.cancel(this, cn.oa.android.support.app.AppData.NotificationMode.PUSH.ordinal());
    }

    public AfinalClient getApiClient() {
        return AfinalClient.getInstance();
    }

    public String getVersion() {
        // Returns "" until onCreate has set the version, and also when onCreate returned early at
        // the certificate check.
        return (version != null) ? version : "";
    }

    @Override
    public void onCreate() {

        // Analytics starts before super.onCreate. A full init happens only once the user has
        // agreed to the privacy terms; otherwise only preInit runs with the same app key and
        // channel.
        AppUtil.setDebug(AppSettings.debugMode);
        if (User.getPrivacyAgree(MainApp.this)) {
            getMobiClick().init(MainApp.this, AppSettings.getMetaDataValue(MainApp.this, "UMENG_APPKEY", ""), AppSettings.getMetaDataValue(MainApp.this, "UMENG_CHANNEL", ""), 1, "");
        } else {
            getMobiClick().preInit(MainApp.this, AppSettings.getMetaDataValue(MainApp.this, "UMENG_APPKEY", ""), AppSettings.getMetaDataValue(MainApp.this, "UMENG_CHANNEL", ""));
        }
        //init bugly
        CrashReport.initCrashReport(getApplicationContext());

        super.onCreate();

        try {

            // The check runs only in non-debug builds and only in the main process, whose name
            // equals the package name; other processes skip straight to the rest of setup.
            if (!AppSettings.debugMode && getPackageName().equals(SystemUtil.getCurProcessName(this))) {
                String fingerPrint = Base64.encodeToString(SystemUtil.getCertificateSHA1Fingerprint(this).getBytes(), Base64.NO_WRAP);
                Logger.getLogger().d(TAG + fingerPrint);
                Logger.getLogger().d(TAG + AppContextBase.FINGER_PRINT_SHA1_DEBUG);

                // A Base64 signing fingerprint that matches neither the release nor the debug
                // constant blocks the app.
                if (!AppContextBase.FINGER_PRINT_SHA1.equals(fingerPrint) && !AppContextBase.FINGER_PRINT_SHA1_DEBUG.equals(fingerPrint)) {
                    Logger.getLogger().d(TAG + " finger print not match ");
                    AlertDialog.Builder dialogBuilder;
                    if (Build.VERSION.SDK_INT >= 22) {
                        dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    }
                    final AlertDialog dialog = dialogBuilder.setMessage(R.string.certificate_verify_failed)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            })
                            .setCancelable(false)
                            .create();

                    // The dialog is built on the application context, which has no activity
                    // window, so it is given a system window type before show(); from Android 8
                    // apps may add only the overlay type, which SYSTEM_ALERT_WINDOW allows.
                    dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_TOAST);
                    dialog.show();

                    // Returning here leaves version unset and registers no lifecycle listeners or
                    // event subscriptions.
                    return;
                }
            }

            this.version = getVersionString();
            LoginConfig.setClientVersion(this, version);
            // Client type is "A" followed by the current client version, for example "A" + "X"
            // gives "AX".
            String clientVer = String.format("%s%s", "A", AppSettings.ClientVer.currentClientVer(this).toString());
            LoginConfig.setClientType(this, clientVer);

            LoginConfig.setAllowIMService(this, true);

            if (activityCallbacks == null) {
                activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // Splash, login and authentication-tips screens are exempt, so they never
                        // hit the timeout redirect or the update check.
                        if (activity instanceof SplashScreenActivity || activity instanceof LoginActivity || activity instanceof AuthenticationTipsActivity) {
                            return;
                        }

                        // On timeout, every open activity is told to finish, the stored active
                        // time is reset to 0 and the login screen opens. Otherwise the current
                        // time is stored as the last activity.
                        if (User.isActiveExpired(activity)) {
                            getEventBus().post(new FinishActivityEvent());
                            User.setLastActivedTime(activity, 0);
                            UIHelper.goLogin(activity);
                        } else {
                            User.setLastActivedTime(activity, System.currentTimeMillis());

                            // Skips a new check while a request is in flight; the flag is set in
                            // onStart and cleared in onSuccess and onFailure.
                            if (updateChecking) {
                                return;
                            }

                            // A missing value defaults to "0", which parses to 0, so the first
                            // resume after install always passes the interval test.
                            long lastCheckTimeMills = StringUtil.getLong(PreferenceModel.getInstance().getValue(AppData.getLastCheckUpdateTimeKey(), "0"), 0);

                            if (activity instanceof ActivityBase) {
                                final ActivityBase activityBase = (ActivityBase) activity;
                                // Example: a stored time of T and a resume at T + 3,600,000 gives
                                // a difference below 86,400,000, so no check runs. Activities with
                                // backEnabled set are also skipped until a pause clears the flag.
                                if (System.currentTimeMillis() - lastCheckTimeMills > UPDATE_CHECK_INTERVAL && !activityBase.backEnabled) {
                                    AfinalClient.getInstance().checkUpdate(PhoneTools.getVersionName(getApplicationContext()), getClientType(), "1", new HttpCallBack() {
                                        @Override
                                        public void onStart() {
                                            updateChecking = true;
                                        }

                                        @Override
                                        public void onSuccess(Object rawData) {
                                            updateChecking = false;
                                            UpdateResultInfo updateResult = (UpdateResultInfo) rawData;
                                            // An update URL means a newer version exists, so the
                                            // dialog appears on the activity that triggered the
                                            // check. An empty URL clears the stored check time
                                            // instead.
                                            if (!cn.oa.android.lib.util.StringUtil.isEmpty(updateResult.getUrl())) {
                                                showUpdateDialog(activityBase, updateResult.getUrl());
                                            } else {
                                                PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), "");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t) {
                                            updateChecking = false;
                                            t.printStackTrace();
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Resets the flag on every pause of an ActivityBase, so the activity's
                        // next resume is eligible for the update check.
                        if (activity instanceof ActivityBase) {
                            ((ActivityBase) activity).backEnabled = false;
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }
                };
            }

            if (patternVerifyCallbacks == null) {
                patternVerifyCallbacks = new Application.ActivityLifecycleCallbacks() {

                    // The activity most recently paused in any screen, held only by this listener.
                    private Activity pausedActivity = null;

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                        try {
                            // Verification is asked for only when the same activity instance that
                            // paused resumes again and is not finishing. An example is returning
                            // from outside the app. Switching between two of the app's own
                            // activities does not qualify, because the one resuming differs from
                            // the one that paused.
                            if (pausedActivity != null && !pausedActivity.isFinishing() && pausedActivity == activity) {
                                if (activity instanceof ActivityBase) {
                                    ((ActivityBase) activity).showPatternVerify();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        pausedActivity = activity;
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }
                };
            }

            // Application calls listeners in registration order, so pattern verification runs on
            // resume before the timeout and update logic.
            registerActivityLifecycleCallbacks(patternVerifyCallbacks);
            registerActivityLifecycleCallbacks(activityCallbacks);
            // ExitAppOtherEvent / ExitLoginEvent handlers below
            if (!getEventBus().isRegistered(this)) {
                getEventBus().register(this);
            }


            ExpressionData.init();

            try {
                MobiClickUtils.getInstance().init(this);
                ShareUtil.initShare(this);
                XGPushServiceHelper.registerPushService(getApplicationContext());

                initTpQbSdk();

            } catch (Throwable e) {
                // A failure in any third-party SDK init is reported under the key "err.t->" with
                // the cause's message when there is one. Startup then continues, so later SDKs in
                // the block are skipped but StrictMode setup still runs.
                try {
                    JSONObject msg = new JSONObject();
                    msg.put("err.t->", (e.getCause() != null ? e.getCause() : e).getMessage());
                    getMobiClick().reportCustomError(msg);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } catch (Throwable e) {
            // Catches anything from the rest of onCreate and reports it under "err". Setup after
            // the failing step does not run.
            try {
                JSONObject msg = new JSONObject();
                msg.put("err", (e.getCause() != null ? e.getCause() : e).getMessage());
                getMobiClick().reportCustomError(msg);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Makes every open activity finish, through the same FinishActivityEvent used on timeout.
     */
    public void onEventMainThread(ExitAppOtherEvent event) {
        Log.d("MainApp.ExitAppOtherEvent#" + event.what);
        getEventBus().post(new FinishActivityEvent());
    }

    /**
     * Confirming opens the authentication tips screen with the download URL and leaves the stored
     * check time unchanged. Cancelling stores the current time, which postpones the next check by
     * a full interval.
     */
    private void showUpdateDialog(final ActivityBase end, final String url) {
        end.showDialog("", getString(R.string.update_tips), getString(R.string.ok), getString(cn.oa.android.app.v3.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIHelper.pushAuthenticationTipsActivity(end, url, false);

            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceModel.getInstance().setValue(AppData.getLastCheckUpdateTimeKey(), "" + System.currentTimeMillis());
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Both listeners may be null if onCreate returned at the certificate check, hence the
        // separate null checks.
        if (activityCallbacks != null) {
            unregisterActivityLifecycleCallbacks(activityCallbacks);
        }

        if (patternVerifyCallbacks != null) {
            unregisterActivityLifecycleCallbacks(patternVerifyCallbacks);
        }
    }

    @Override
    public void showNotification(cn.oa.android.support.app.AppData.NotificationMode mode, int total, String title,
                                 Boolean showSound) {
        // showSound is unboxed here, so callers must pass a non-null Boolean.
        cn.oa.android.app.util.NotificationHelper.notify(this, mode, total, title, showSound.booleanValue());

    }

    /**
     * Posts ExitAppEvent, then opens the login screen from the current top activity and finishes
     * that activity.
     */
    public void onEventMainThread(ExitLoginEvent event) {
        Log.d("MainApp.ExitAppOtherEvent#" + event.what);

        try {
            getEventBus().post(new ExitAppEvent());
            UIHelper.goLogin(ActivityManager.get().topActivity());
            ActivityManager.get().topActivity().finish();

        } catch (Exception e) {
            // Exceptions are only logged, for example when there is no top activity to start login
            // from or to finish.
            Log.e("MainApp.ExitLoginEvent:" + e.getMessage());
        }

    }
}
