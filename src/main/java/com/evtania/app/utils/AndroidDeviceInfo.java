package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device facts sent with licence checks and push registrations.
 */
public class AndroidDeviceInfo {

    private final Context context;

    public AndroidDeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * @return five ids: [0] unique id, [1] device id (IMEI/MEID), [2] SIM serial, [3] Android id,
     * [4] hardware serial; an id the app may not read is ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String[] getDeviceIds(Context context) {
        String deviceId = "";
        String simSerial = "";
        String serial = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = orEmpty(tm.getDeviceId());
                simSerial = orEmpty(tm.getSimSerialNumber());
            }
        } catch (Exception ignored) {
            // no READ_PHONE_STATE permission, or no telephony
        }
        try {
            serial = orEmpty(Build.getSerial());
        } catch (Exception ignored) {
            serial = orEmpty(Build.SERIAL);
        }
        return new String[]{getUniqueId(), deviceId, simSerial, getAndroidId(context), serial};
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * A stable id of this device, made from the Android id and the build fingerprint.
     */
    public String getUniqueId() {
        String seed = getAndroidId(context) + Build.FINGERPRINT + Build.MANUFACTURER + Build.MODEL;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    /**
     * "manufacturer;model;brand;os;sdk;uniqueId"
     */
    public String getDeviceInfoString() {
        return getManufacturer() + ";" + getModel() + ";" + getBrand() + ";" + getOsVersion() + ";"
                + getSdkVersion() + ";" + getUniqueId();
    }
}
