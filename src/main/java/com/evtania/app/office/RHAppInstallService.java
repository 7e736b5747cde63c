/*
 * Hands an APK file to the system package installer through an IntentService. installApp checks
 * the file and starts this service with its absolute path; onHandleIntent then runs on the worker
 * thread, rebuilds the File and builds an install or view intent whose URI form depends on the
 * Android version. Finally it starts the installer activity and broadcasts an installing event.
 */
package com.evtania.app.office;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.internal.InternalIntents;

import java.io.File;

/**
 * 在后台启动APK安装的服务类。
 */
public class RHAppInstallService extends IntentService {

    private static final String ACTION_INSTALL = "com.evtania.app.office.action.INSTALL";
    private static final String EXTRA_APK_FILE = "com.evtania.app.office.extra.ApkFile";

    public RHAppInstallService() {
        super("RHAppInstallService");
    }

    private void startInstall(File apkFile) {
        Intent apkIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, getPackageName() + ".OfficeFileProvider", apkFile);
            apkIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            grantUriPermission(getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is required because the activity is started from a Service context instead
            // of an Activity.
            apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        } else {
            Uri apkUri = Uri.fromFile(apkFile);
            apkIntent = new Intent(Intent.ACTION_VIEW);
            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }

        this.startActivity(apkIntent);
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.WPS_APP_INSTALLING, null, new RuntimeSessionId());
    }

    public static void installApp(Context context, File apkFile) {
        if (context == null || apkFile == null) {
            return;
        }
        // Missing paths and directories are ignored, and the caller is not told that no install
        // was started.
        if (!apkFile.exists() || apkFile.isDirectory()) {
            return;
        }

        Intent selfIntent = new Intent(context, RHAppInstallService.class);
        selfIntent.setAction(ACTION_INSTALL);
        selfIntent.putExtra(EXTRA_APK_FILE, apkFile.getAbsolutePath());
        context.startService(selfIntent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (ACTION_INSTALL.equals(intent.getAction())) {
            final String apkFilePath = intent.getStringExtra(EXTRA_APK_FILE);
            final File apkFile = new File(apkFilePath);
            startInstall(apkFile);
        }
    }
}
