/*
 * Stateless static helpers over an Android Context: finding a running service by class name,
 * checking whether a package is installed, reading application meta-data, testing for an
 * extra-large screen and vibrating. The first three return false or null for a null context or
 * argument instead of throwing. isXLargeTablet and vibrator use the context directly.
 */
package com.evtania.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;

import java.util.List;

/**
 * App, package and device helpers.
 */
public class AppUtils {

    /**
     * @return whether a service with this class name is running in this device's processes
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        if (context == null || serviceClassName == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, so no limit cuts the scan short. The
        // match compares the full class name, such as the value of getName() on the service class,
        // not the simple name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return whether the package is installed
     */
    public static boolean checkAppInstallation(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks only for basic package info. The NameNotFoundException is the only sign
            // that the package is absent, and it becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Gives the same answer as checkAppInstallation under a second name.
     */
    public static boolean checkPackage(Context context, String packageName) {
        return checkAppInstallation(context, packageName);
    }

    /**
     * @return the application meta-data string under key, or null
     */
    public static String getAppMetaData(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any value type is accepted; a numeric entry such as 42 comes back as "42" through
            // String.valueOf. A missing key or a missing meta-data bundle gives null.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static boolean isXLargeTablet(Context context) {
        // Masks out the size bits of screenLayout. The size constants rise from small to xlarge,
        // so the comparison holds for the xlarge size class.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Vibrates for the given milliseconds, when the device can.
     */
    @SuppressWarnings("deprecation")
    public static void vibrator(Context context, int milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Uses the deprecated single-duration vibrate, which is why the warning is suppressed.
            // Devices without a vibrator get no call.
            vibrator.vibrate(milliseconds);
        }
    }
}
