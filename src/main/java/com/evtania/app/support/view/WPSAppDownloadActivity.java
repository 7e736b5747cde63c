/*
 * Downloads the WPS Office APK from a given http address into the public Downloads folder, shows
 * progress, then hands the file to the installer service and reports each outcome as an internal
 * broadcast. parseParameters validates the address and startTask runs the download. A finished
 * download leads, on the UI thread, to installDownloadedApk, which registers a local receiver and
 * waits for a WPS_APP_INSTALLING event before finishing the task. Cancelling stops the request and
 * the receiver and reports the install as failed one second later.
 */
package com.evtania.app.support.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.evtania.app.R;
import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.ANRequest;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.office.RHAppInstallService;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.view.loading.TaskLoadingActivity;

import java.io.File;

import okhttp3.Headers;

/*
 * 下载WPS的APK文件.
 */
public class WPSAppDownloadActivity
        extends TaskLoadingActivity {
    private String downloadUrl;
    private Params params;
    private CustomFields fields;
    /**
     * Sent as request headers when non-empty; fields are sent as query parameters.
     */
    private CustomFields headers;
    private BroadcastReceiver resultReceiver;
    /**
     * Millisecond time used to name the APK file; it is set again in parseParameters, and the name
     * stays the same from then on.
     */
    private long startTime;
    /**
     * The running download, kept so performCancel can cancel it.
     */
    private ANRequest request;

    public WPSAppDownloadActivity() {
        startTime = System.currentTimeMillis();
    }

    private void notifyInstallPending() {
        // Ends the loading task before telling listeners that installation is pending.
        onTaskFinished();
        InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_INSTALL_PENDING, null, new RuntimeSessionId());
    }

    private void notifyInstallFailed() {
        InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_INSTALL_FAILED, null, new RuntimeSessionId());
    }

    private File getApkFile() {
        return new File(getDownloadDir(), getApkFileName());
    }

    private String getApkFileName() {
        // Each start time gives its own name, e.g. startTime 12345 gives "moffice_12345.apk", so a
        // new download does not reuse an older file's name.
        return "moffice_" + startTime + ".apk";
    }

    private File getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    private void installDownloadedApk() {
        // The receiver is registered before installation starts, so an event sent once
        // installation is underway is not missed.
        registerInstallReceiver();
        File apkFile = getApkFile();
        if (apkFile.exists()) {
            showInfoMessage(getString(R.string.rhmo_wps_app_installing));
            RHAppInstallService.installApp(this, apkFile);
        } else {
            // A download that reported success but left no file is treated as an install failure.
            finishWithError(getString(R.string.rhmo_wps_app_install_failed));
            notifyInstallFailed();
        }
    }

    private void registerInstallReceiver() {
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                InternalEventType postEvent = intent.getParcelableExtra("PostEvent");
                if (postEvent == null) {
                    return;
                }
                InternalEventType.TypeName dataType = postEvent.getTypeName();
                SerializableSessionId sessionId = intent.getParcelableExtra("SessionId");
                // Only events carrying a RuntimeSessionId session are handled; an intent missing
                // any of these parts is ignored.
                if (dataType == null || sessionId == null ||
                        !(sessionId instanceof RuntimeSessionId)) {
                    return;
                }

                switch (dataType) {
                    // Other event types are ignored.
                    case WPS_APP_INSTALLING: {
                        notifyInstallPending();
                        break;
                    }
                }
            }
        };
        // Local broadcasts stay within this app; the receiver must be unregistered, which
        // performCancel and onDestroy do.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("event.mo.internal"));
    }

    @Override
    protected boolean parseParameters(Bundle parameters) {
        params = parameters.getParcelable("params");
        headers = parameters.getParcelable("headers");
        fields = parameters.getParcelable("fields");
        downloadUrl = parameters.getString("address");
        startTime = System.currentTimeMillis();
        // An address is accepted only if non-blank and starting with "http", which covers "https"
        // too; a rejected one is broadcast as a download failure before returning false.
        boolean validArgument = downloadUrl != null && downloadUrl.trim().length() > 0 && downloadUrl.startsWith("http");
        if (!validArgument) {
            InternalIntents.broadcast(this, InternalEventType.TypeName.WPS_APP_DOWNLOAD_FAILED, null, new RuntimeSessionId());
        }
        return validArgument;
    }

    @Override
    protected void performCancel() {
        // Order of steps: the request is cancelled and the receiver removed, then one second later
        // the task is cancelled and install failure broadcast, leaving the error message visible
        // for that second.
        showErrorMessage(getString(R.string.rhmo_wps_app_download_failed));
        if (request != null) {
            request.cancel(true);
        }
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        }
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTaskCancelled();
                notifyInstallFailed();
            }
        }, 1000);
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }

    @Override
    protected void onCloseClicked() {
        cancelLoading("用户取消");
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.rhmo_wps_app_downloading);
    }

    @Override
    protected void onDestroy() {
        // Nulled after unregistering so this method does not unregister it twice.
        if (resultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same four values onSaveInstanceState writes, under the same keys.
        downloadUrl = savedInstanceState.getString("address");
        params = savedInstanceState.getParcelable("params");
        fields = savedInstanceState.getParcelable("fields");
        headers = savedInstanceState.getParcelable("headers");
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("address", downloadUrl);
        outState.putParcelable("params", params);
        outState.putParcelable("fields", fields);
        outState.putParcelable("headers", headers);
    }

    @Override
    protected void startTask() {
        File apkFile = this.getApkFile();
        // Removes a leftover file at the target path so the download writes a fresh copy.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        ANRequest.DownloadBuilder builder = NetworkingLib.download(downloadUrl, apkFile.getParent(), apkFile.getName());
        if (headers != null && headers.size() != 0) {
            builder.addHeaders(headers.toMap());
        }
        if (this.fields != null && fields.size() != 0) {
            builder.addQueryParameter(fields.toMap());
        }
        this.request = builder.build();
        this.request.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(long bytesDownloaded, long totalBytes) {
                updateProgress(bytesDownloaded, totalBytes);
            }
        });
        request.startDownload(new DownloadListener() {
            @Override
            public void onError(ANError anError) {
                InternalIntents.broadcast(WPSAppDownloadActivity.this, InternalEventType.TypeName.WPS_APP_DOWNLOAD_FAILED, null, new RuntimeSessionId());
                // A failure is always broadcast, but an error caused by cancelling the request, as
                // performCancel does, does not start cancelLoading again.
                if (!"requestCancelledError".equals(anError.getErrorDetail())) {
                    cancelLoading(getString(R.string.rhmo_wps_app_download_failed));
                }
            }

            @Override
            public void onDownloadComplete(Headers headers) {
                // Installation, which shows messages and registers a receiver, is run on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        installDownloadedApk();
                    }
                });
            }
        });
    }
}
