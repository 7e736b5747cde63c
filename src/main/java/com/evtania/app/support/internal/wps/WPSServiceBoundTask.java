/*
 * Binds a given ServiceConnection to the WPS professional office service off the main thread and
 * reports the outcome to a callback on the main thread. The context is held weakly so the task
 * does not keep an activity alive; if it has been collected the task returns CONTEXT_GONE, and a
 * missing connection gives INVALID_ARGUMENT.
 */
package com.evtania.app.support.internal.wps;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 绑定WPS服务
 */
public class WPSServiceBoundTask
        extends AsyncTask<ServiceConnection, Void, Integer> {
    private final WeakReference<Context> contextRef;

    private final WPSServiceBoundCallback callback;

    public WPSServiceBoundTask(Context context, WPSServiceBoundCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    private Intent createServiceIntent() {
        Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        intent.setPackage("com.kingsoft.moffice_pro");
        // DisplayView is true here, unlike WPSAppStarter's bind, which passes false.
        intent.putExtra("DisplayView", true);
        return intent;
    }


    @Override
    protected Integer doInBackground(ServiceConnection... params) {
        if (contextRef.get() == null) {
            return WPSServiceBoundCallback.CONTEXT_GONE;
        }
        if (params == null || params.length == 0 || params[0] == null) {
            return WPSServiceBoundCallback.INVALID_ARGUMENT;
        }
        Context context = contextRef.get();
        boolean bound = false;
        try {
            bound = context.bindService(createServiceIntent(), params[0], Context.BIND_AUTO_CREATE);
        } catch (SecurityException ignored) {
        }
        return bound ? WPSServiceBoundCallback.BIND_SUCCEEDED : WPSServiceBoundCallback.BIND_FAILED;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The callback is optional; with none the result is dropped.
        if (this.callback != null) {
            this.callback.onBindResult(integer);
        }
    }
}
