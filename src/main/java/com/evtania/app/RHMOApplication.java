/*
 * Base application that installs a crash handler and sets up Xiaomi push in the main process only.
 * Subclasses supply the token, server address, push switch and crash policy. They may also
 * override the push ID and key; otherwise values from SysAbi are used. onCreate installs
 * FireCrasher first, then runs initPush, then sets the push SDK logger, and calls the superclass
 * last. initPush writes the server address and token to the "docflow_settings" preferences, which
 * the push receiver later reads when registering the device.
 */
package com.evtania.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evtania.app.crash.CrashListener;
import com.evtania.app.crash.FireCrasher;
import com.evtania.app.support.SysAbi;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushConfiguration;

import java.util.List;

/**
 * 应用基类，提供推送及崩溃处理功能
 */
public abstract class RHMOApplication extends Application {
    public static final String LOG_TAG = "示例应用";
    /**
     * Logger handed to the push SDK; every method is empty, so SDK log output is discarded.
     */
    private LoggerInterface logger = new LoggerInterface() {
        @Override
        public void log(String s) {

        }

        @Override
        public void log(String s, Throwable throwable) {

        }

        @Override
        public void setTag(String s) {

        }
    };

    /** 获取指定的小米推送中的APP ID */
    protected String getPushId() {
        // The default null makes initPush fall back to SysAbi for both the push ID and key.
        return null;
    }

    /** 获取指定的小米推送中的APP KEY */
    protected String getPushKey() {
        return null;
    }

    /** 获取请求验证令牌 */
    protected abstract String getToken();

    /** 获取服务器地址 */
    protected abstract String getServerAddress();

    /** 是否启用推送服务 */
    protected abstract boolean isPushEnabled();

    /** 处理应用崩溃 */
    protected abstract FireCrasher.AfterAppCrashed handleCrash(Throwable throwable);

    private void initPush() {
        // Push setup is skipped when the server address is empty, when running outside the main
        // process, or when the subclass turns push off.
        if (TextUtils.isEmpty(getServerAddress()) || !isMainProcess() || !isPushEnabled()) {
            return;
        }

        // The push receiver reads "server" and "token" from these same preferences when
        // registration succeeds, so they are written before registerPush is called.
        getSharedPreferences("docflow_settings", MODE_PRIVATE)
                .edit()
                .putString("server", getServerAddress())
                .putString("token", getToken())
                .apply();

        PushConfiguration config = new PushConfiguration.PushConfigurationBuilder()
                .geoEnable(true)
                .build();

        // Both the own ID and key must be non-empty; if either is missing, both values come from
        // SysAbi instead.
        if(!TextUtils.isEmpty(getPushId()) && !TextUtils.isEmpty(getPushKey())) {
            MiPushClient.registerPush(this, getPushId(), getPushKey(), config);
        } else {
            MiPushClient.registerPush(this, SysAbi.getPushId(), SysAbi.getPushKey(), config);
        }
    }

    /**
     * True only when a running process has this PID and its name equals the package name exactly,
     * so a secondary process with a suffixed name gives false; it also gives false when the
     * activity service is unavailable.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            String packageName = getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == myPid && packageName.equals(info.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        // The crash listener passes each throwable to the subclass, which decides whether recovery
        // of the crashed activity is attempted.
        FireCrasher.install(this, new CrashListener() {
            @Override
            public void onCrash(Throwable throwable, Activity crashedActivity) {
                FireCrasher.AfterAppCrashed action = handleCrash(throwable);
                // Only TRY_RECOVER leads to recover(crashedActivity). A null or any other action ends
                // here.
                if (action != null && action.equals(FireCrasher.AfterAppCrashed.TRY_RECOVER))
                    recover(crashedActivity);
            }
        });

        // init push
        initPush();
        Logger.setLogger(this, logger);

        super.onCreate();
    }
}
