/*
 * Answers questions about two WPS Office editions, PERSONAL and PROFESSIONAL, each mapped to a
 * package name and an office service class name. Install, enabled and version checks query
 * PackageManager for the edition's package. Outdated means the installed versionCode is below that
 * edition's minimum. The running-service check passes the edition's service class name to
 * AppUtils.isServiceRunning.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtania.app.support.WPSOfficeAgent;

import java.util.List;

public final class WPSAppHelper {

    /**
     * These are minimum versionCode values; isWPSAppOutDate uses PERSONAL_MIN_VERSION for PERSONAL
     * and PROFESSIONAL_MIN_VERSION for any other edition.
     */
    public static final int PROFESSIONAL_MIN_VERSION = 148;
    public static final int PERSONAL_MIN_VERSION     = 235;

    private static String getServiceName(WPSOfficeAgent.WPSAppEdition appEdition) {
        // Any other edition returns null; switching on a null enum throws NullPointerException.
        switch (appEdition) {
            case PERSONAL:
                return "cn.wps.moffice.service.OfficeService";
            case PROFESSIONAL:
                return "cn.wps.moffice.service.impl.MOfficeService";
        }
        return null;
    }

    public static String getWpsAppPackageName(WPSOfficeAgent.WPSAppEdition appEdition) {
        switch (appEdition) {
            case PERSONAL:
                return "cn.wps.moffice_eng";
            case PROFESSIONAL:
                return "com.kingsoft.moffice_pro";
        }
        return null;
    }

    public static boolean isWPSAppEnabled(PackageManager pm, WPSOfficeAgent.WPSAppEdition appEdition) {
        // Scans every installed application and returns the enabled flag of the one whose package
        // matches; returns false if none matches.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : packages) {
            if (app.packageName.equals(getWpsAppPackageName(appEdition))) {
                return app.enabled;
            }
        }
        return false;
    }

    public static boolean isWPSAppInstalled(PackageManager pm, WPSOfficeAgent.WPSAppEdition appEdition) {
        try {
            // The flag only controls what extra data is fetched; NameNotFoundException means the
            // package is not installed.
            pm.getPackageInfo(getWpsAppPackageName(appEdition), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWPSAppInstalled(Context context, WPSOfficeAgent.WPSAppEdition appEdition) {
        // A null context counts as not installed.
        return context != null && isWPSAppInstalled(context.getPackageManager(), appEdition);
    }

    public static boolean isWPSAppOutDate(Context context, WPSOfficeAgent.WPSAppEdition appEdition) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        try {
            // Example: PERSONAL with versionCode 230 is outdated (230 < 235), while 235 is not.
            PackageInfo pi = pm.getPackageInfo(getWpsAppPackageName(appEdition), 0);
            int currentApkCode = pi.versionCode;
            int minApkCode =  appEdition == WPSOfficeAgent.WPSAppEdition.PERSONAL ? PERSONAL_MIN_VERSION : PROFESSIONAL_MIN_VERSION;
            return currentApkCode < minApkCode;
        } catch (PackageManager.NameNotFoundException e) {

            // A missing package counts as outdated, whereas a null context above returns false.
            return true;
        }
    }

    public static boolean isWPSServiceRunning(Context context, WPSOfficeAgent.WPSAppEdition appEdition) {
        String serviceName = getServiceName(appEdition);
        // A null service name short-circuits, so AppUtils is only asked about a known name.
        return (serviceName != null && AppUtils.isServiceRunning(context, serviceName));
    }
}
